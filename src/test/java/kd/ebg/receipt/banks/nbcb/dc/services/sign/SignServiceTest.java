package kd.ebg.receipt.banks.nbcb.dc.services.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignServiceTest {

    @AfterEach
    void clear() {
        System.clearProperty("nbcb_dc_isSig");
        System.clearProperty("signKeyFile");
    }

    private static Element opReq() {
        Element root = new Element("NBCBEBankData");
        Element opReq = new Element("opReq").addContent(new Element("serialNo").setText("回单0001"));
        root.addContent(opReq);
        return opReq;
    }

    @Test
    void signatureIsEmptyWhenSigningIsOff() {
        assertEquals("", SignService.sign(opReq()));
    }

    @Test
    void signatureVerifiesWithThePublicKeyWhenSigningIsOn(@TempDir Path dir) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        Path keyFile = dir.resolve("key.pem");
        Files.writeString(keyFile, "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keyPair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n");
        System.setProperty("nbcb_dc_isSig", "true");
        System.setProperty("signKeyFile", keyFile.toString());
        Element opReq = opReq();

        String signData = SignService.sign(opReq);

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keyPair.getPublic());
        verifier.update(new XMLOutputter(Format.getRawFormat()).outputString(opReq).getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(signData)));
    }
}
