/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    /** pack, one exchange with the bank login's address, recv, parse. */
    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest bankReceiptRequest) {
        String requestStr = pack(bankReceiptRequest);
        ConnectionFactory factory = new ConnectionFactory();
        factory.setIp(RequestContextUtils.getBankParameterValue("ip"));
        factory.setPort(RequestContextUtils.getBankParameterValue("port"));
        configFactory(factory);
        String responseStr;
        try (InputStream inputStream = factory.exchange(requestStr)) {
            responseStr = recv(inputStream);
        } catch (IOException e) {
            throw new ReceiptException(getBizCode() + " exchange with the bank failed: " + e, e);
        }
        return parse(bankReceiptRequest, responseStr);
    }

    public String recv(InputStream inputStream) throws IOException {
        return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
    }

    public void configFactory(ConnectionFactory factory) {
        String protocol = EBContext.getContext().getRunningParams().get("exchangeProtocol");
        if (protocol != null) {
            factory.setProtocol(protocol);
        }
    }
}
