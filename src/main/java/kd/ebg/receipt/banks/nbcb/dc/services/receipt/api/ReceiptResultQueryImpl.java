/*
 * Polls the bank for whether a receipt file it was asked to generate is ready, and returns the
 * file's address when it is. pack sends the request string as JYXH, the same element name that
 * receiptDetailPars reads. That value travels inside a signed NBCBEBankData message built by
 * receiptDownloadPack and getRoot. parse hands the reply to receiptDownloadPars, which turns a
 * failed return code or a ZLZT of 0 or 2 into a ReceiptException and otherwise yields WJDZ. A file
 * still being generated therefore shows up as an exception, not as an empty result.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt.api;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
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

public class ReceiptResultQueryImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptResultQueryImpl.class);

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // A fresh session id is fetched per call, as in the detail query.
        String sessionId = LoginAndOut.getLoginAndOut().loginSessionId4Query();
        String userID = RequestContextUtils.getBankParameterValue("userID");
        // Here the request string becomes the JYXH value in ReqParam, not the opReq serialNo.
        String serialNo = bankReceiptRequest.getRequestStr();
        return receiptDownloadPack(userID, sessionId, serialNo);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        return BankReceiptResponseEB.success(receiptDownloadPars(responseStr));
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
        return "srv194_queryReceiptOrder";
    }


    /**
     * @return
     * 描述/动作名称
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("回单生成结果查询","ReceiptResultQueryImpl_0", "ebg-receipt-banks-nbcb-dc", new Object[0]);
    }

    /**
     * Unlike the detail query, the caller's serialNo goes into ReqParam/JYXH and opReq gets its
     * own new sequence. Repeated polls for one JYXH therefore each carry a different serialNo.
     */
    public static String receiptDownloadPack(String userID, String sessionId, String serialNo) {
        Element root = getRoot(userID, sessionId, "srv194_queryReceiptOrder",
                "02", "receiptDownload");

        Element opReq = JDomUtils.addChild(root, "opReq");
        String serialNoNew = Sequence.gen16Sequence();//请求流水号重新生成16位
        JDomUtils.addChild(opReq, "serialNo", serialNoNew);
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "JYXH", serialNo);
        // Signed only after opReq is complete; signData sits beside opReq under root.
        String signData = SignService.sign(opReq);
        JDomUtils.addChild(root, "signData", signData);
        return JDomUtils.doc2Str(new Document(root), "", "UTF-8", false);
    }

    /**
     * Private copy of the header builder. softwareId is fixed at 002, and this class passes
     * functionId 02 and functionName receiptDownload.
     */
    private static Element getRoot(String userID, String sessionId, String serviceId,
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
     * An instance method, unlike receiptDetailPars, because the empty-reply message includes
     * getBizCode(). Only an exactly empty string is rejected before parsing.
     */
    public String receiptDownloadPars(String response) {

        if ("".equals(response)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("接口银行返回响应报文为空%s", "ReceiptResultQueryImpl_5", "ebg-receipt-banks-nbcb-dc", new Object[0]), getBizCode()));
        }
        Element root = JDomUtils.str2DocUTF8(response).getRootElement();
        String retCode = JDomUtils.getUnNullChildText(root, "retCode");
        String errorMsg = JDomUtils.getUnNullChildText(root, "errorMsg");
        // Accepts 0000 or 000000 as retCode; anything else throws with the code and errorMsg.
        if (!"0000".equals(retCode) && !"000000".equals(retCode))
            throw new ReceiptException(String.format(ResManager.loadKDString("回单生成状态查询失败，错误码：%s。", "ReceiptResultQueryImpl_6", "ebg-receipt-banks-nbcb-dc", new Object[0]), retCode)
                    + String.format(ResManager.loadKDString("错误信息：%s","ReceiptResultQueryImpl_7", "ebg-receipt-banks-nbcb-dc", new Object[0]), errorMsg));

        Element opRep = JDomUtils.getUnNullChildElement(root, "opRep");
        Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");
        String ZLZT = JDomUtils.getUnNullChildText(opResult, "ZLZT"); //0-处理中；1-生成完成；2-生成错误
        String WJDZ = JDomUtils.getUnNullChildText(opResult, "WJDZ");

        // ZLZT 0 is a waiting state, yet it is thrown, so a file still in progress reaches the
        // caller as a ReceiptException.
        if ("0".equalsIgnoreCase(ZLZT)) {
            throw new ReceiptException(ResManager.loadKDString("已发起回单文件生成请求，银行处理中。", "ReceiptResultQueryImpl_2", "ebg-receipt-banks-nbcb-dc", new Object[0]));
        } else if ("2".equalsIgnoreCase(ZLZT)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("回单生成状态查询失败，错误码：%s。", "ReceiptResultQueryImpl_6", "ebg-receipt-banks-nbcb-dc", new Object[0]), retCode)
                    + String.format(ResManager.loadKDString("错误信息：%s","ReceiptResultQueryImpl_7", "ebg-receipt-banks-nbcb-dc", new Object[0]), errorMsg));
        }
        // Any ZLZT other than 0 or 2, including 1 or an empty value, returns WJDZ without further
        // checks.
        return WJDZ;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same shared connection setup as the detail query.
        NBCBEBankDataHelper.configConnection(factory);
    }

}
