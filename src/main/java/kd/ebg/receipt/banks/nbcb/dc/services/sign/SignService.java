package kd.ebg.receipt.banks.nbcb.dc.services.sign;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.nbcb.dc.services.receipt.NBCBDcCommConfig;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The signData of a request. Without the nbcb_dc_isSig setting it is empty; with it, the Base64
 * SHA256withRSA signature of opReq's UTF-8 XML text, made with the PKCS#8 private key in the file
 * that the bank login parameter signKeyFile names (PEM or DER).
 */
public class SignService {

    public static String sign(Element opReq) {
        String bankLoginId = EBContext.getContext().getRunningParams().get("bankLoginId");
        NBCBDcCommConfig nbcbDcCommConfig = EBConfigBuilder.getInstance().buildConfig(
                NBCBDcCommConfig.class, bankLoginId);
        if (!Boolean.parseBoolean(nbcbDcCommConfig.getIsSig())) {
            return "";
        }
        String keyFile = RequestContextUtils.getBankParameterValue("signKeyFile");
        try {
            byte[] key = Files.readAllBytes(Paths.get(keyFile));
            String pem = new String(key, StandardCharsets.US_ASCII);
            if (pem.startsWith("-----")) {
                key = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
            signature.update(new XMLOutputter(Format.getRawFormat()).outputString(opReq).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new ReceiptException(String.format(ResManager.loadKDString("签名失败，私钥文件：%s。", "SignService_0",
                    "ebg-receipt-banks-nbcb-dc", new Object[0]), keyFile), e);
        }
    }
}
