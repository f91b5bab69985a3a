/*
 * Builds and reads the signed XML exchange that asks the bank for an account's receipt detail on
 * one transaction date. pack gathers the account, the date, a query session id and the configured
 * userID, and hands them to receiptDetailPack. receiptDetailPack nests a header from getRoot, an
 * opReq block and a signature. parse passes the reply to receiptDetailPars, which checks two
 * levels of result codes and returns the JYXH text as the success payload. Each pack call asks
 * LoginAndOut for the session id, so a session must be obtainable before sending.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt.api;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.nbcb.dc.services.NBCBEBankDataHelper;
import kd.ebg.receipt.banks.nbcb.dc.services.login.LoginAndOut;
import kd.ebg.receipt.banks.nbcb.dc.services.sign.SignService;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;

import org.jdom2.Document;
import org.jdom2.Element;

public class AccountReceiptQueryImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AccountReceiptQueryImpl.class);

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        LocalDate transDate = bankReceiptRequest.getTransDate();
        // A session id is fetched on every pack call rather than kept in a field, so each request
        // carries whatever LoginAndOut provides at that moment.
        String sessionId = LoginAndOut.getLoginAndOut().loginSessionId4Query();
        String userID = RequestContextUtils.getBankParameterValue("userID");
        // The request string goes into opReq/serialNo as it is; unlike the result query, no new
        // sequence is generated here.
        String serialNo = bankReceiptRequest.getRequestStr();
        return receiptDetailPack(accNo, transDate,
                userID, sessionId, serialNo);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        // Failures in the reply surface as ReceiptException from receiptDetailPars; parse only
        // wraps the returned JYXH text.
        return BankReceiptResponseEB.success(receiptDetailPars(responseStr));
    }

    /**
     * 开发人员
     *
     * @return
     */
    @Override
    public String getDeveloper() {
        return "dev";
    }

    /**
     * 服务编号
     *
     * @return
     */
    @Override
    public String getBizCode() {
        // The same literal is written separately into the serviceId element in receiptDetailPack,
        // so a change here does not reach the message.
        return "srv193_accountReceiptQuery";
    }

    /**
     * @return
     * 描述/动作名称
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("回单查询", "AccountReceiptQueryImpl_0", "ebg-receipt-banks-nbcb-dc", new Object[0]);

    }

    /**
     * Adds the header, then opReq, then signData. SignService.sign is handed opReq only after its
     * last child is added, and signData is placed beside opReq under root rather than inside it.
     */
    public String receiptDetailPack(String accNo, LocalDate transDate, String userID, String sessionId, String serialNo) {
        Element root = getRoot(userID, sessionId, "srv193_accountReceiptQuery",
                "01", "receiptDetail");

        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        // reqTime is the local clock as 14 digits running from year to second, with no separators.
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "ZHHA", accNo);
        // ZZH is always sent as an empty element.
        JDomUtils.addChild(ReqParam, "ZZH", "");
        // BASIC_ISO_DATE on a LocalDate yields 8 digits (year, month, day) with no separators and
        // no offset.
        JDomUtils.addChild(ReqParam, "CXRQ", transDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        String signData = SignService.sign(opReq);
        JDomUtils.addChild(root, "signData", signData);
        return JDomUtils.doc2Str(new Document(root), "", "UTF-8", false);
    }

    /**
     * Fills the shared NBCBEBankData header. softwareId is fixed at 002 and customerId carries
     * userID; serviceId, functionId and functionName come from the caller.
     */
    public Element getRoot(String userID, String sessionId, String serviceId,
                           String functionId, String functionName) {
        Element root = JDomExtUtils.createRoot("NBCBEBankData");
        JDomUtils.addChild(root, "sessionId", sessionId);
        JDomUtils.addChild(root, "serviceId", serviceId);
        JDomUtils.addChild(root, "customerId", userID);
        JDomUtils.addChild(root, "softwareId", "002");
        JDomUtils.addChild(root, "functionId", functionId);
        JDomUtils.addChild(root, "functionName", functionName);
        return root;
    }

    /**
     * Static, so it needs no instance. Only an exactly empty string is rejected before parsing. A
     * reply is accepted only when both retCode and YDDM are 0000 or 000000.
     */
    public static String receiptDetailPars(String response) {
        if ("".equals(response)) {
            throw new ReceiptException(ResManager.loadKDString("银行返回响应报文为空。","AccountReceiptQueryImpl_1","ebg-receipt-banks-nbcb-dc", new Object[0]));
        }

        Element root = JDomUtils.str2DocUTF8(response).getRootElement();
        String retCode = JDomUtils.getUnNullChildText(root, "retCode");
        String errorMsg = JDomUtils.getUnNullChildText(root, "errorMsg");
        // Example: retCode 0000 or 000000 passes, while 0001 throws with both the code and
        // errorMsg in the message.
        if (!"0000".equals(retCode) && !"000000".equals(retCode)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("客户回单信息查询失败，返回码：%s。", "AccountReceiptQueryImpl_8", "ebg-receipt-banks-nbcb-dc", new Object[0]),retCode)
                    + String.format(ResManager.loadKDString("错误信息：%s","AccountReceiptQueryImpl_9","ebg-receipt-banks-nbcb-dc", new Object[0]),errorMsg));
        }

        Element opRep = JDomUtils.getUnNullChildElement(root, "opRep");
        Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");

        // A second code sits in opRep/opResult, so a passing top-level retCode alone does not make
        // the query succeed.
        String YDDM = JDomUtils.getUnNullChildText(opResult, "YDDM");
        String SBYY = JDomUtils.getUnNullChildText(opResult, "SBYY");
        if (!"0000".equals(YDDM) && !"000000".equals(YDDM)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("客户回单信息查询失败，应答代码：%s。","AccountReceiptQueryImpl_6","ebg-receipt-banks-nbcb-dc", new Object[0]), YDDM)
                    + String.format(ResManager.loadKDString("失败原因：%s。","AccountReceiptQueryImpl_7","ebg-receipt-banks-nbcb-dc", new Object[0]),SBYY));
        }
        String serialNo = JDomUtils.getUnNullChildText(opResult, "JYXH");//交易序号，用来查询回单文件

        return serialNo;
    }

    /**
     * Connection settings come from the shared helper, the same call ReceiptResultQueryImpl makes.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        NBCBEBankDataHelper.configConnection(factory);
    }

}
