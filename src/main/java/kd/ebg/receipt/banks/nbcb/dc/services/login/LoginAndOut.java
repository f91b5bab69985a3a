package kd.ebg.receipt.banks.nbcb.dc.services.login;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.nbcb.dc.services.NBCBEBankDataHelper;
import kd.ebg.receipt.banks.nbcb.dc.services.receipt.NBCBDcCommConfig;
import kd.ebg.receipt.banks.nbcb.dc.services.receipt.api.AccountReceiptQueryImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The sessionId put in the header of every request. Without the isNeedLogin setting the bank takes
 * its no-login session id "-1"; with it, each call sends one login request and uses the sessionId
 * that the bank answers.
 */
public class LoginAndOut {
    private static final LoginAndOut LOGIN_AND_OUT = new LoginAndOut();

    public static LoginAndOut getLoginAndOut() {
        return LOGIN_AND_OUT;
    }

    public String loginSessionId4Query() {
        String bankLoginId = EBContext.getContext().getRunningParams().get("bankLoginId");
        NBCBDcCommConfig nbcbDcCommConfig = EBConfigBuilder.getInstance().buildConfig(
                NBCBDcCommConfig.class, bankLoginId);
        if (!Boolean.parseBoolean(nbcbDcCommConfig.getIsNeedLogin())) {
            return "-1";
        }
        BankReceiptRequest loginRequest = BankReceiptRequest.builder().requestStr(Sequence.gen16Sequence()).build();
        return (String) new LoginImpl().doBiz(loginRequest).getData();
    }

    private static class LoginImpl extends AbstractBankReceiptImpl {

        @Override
        public String pack(BankReceiptRequest bankReceiptRequest) {
            String userID = RequestContextUtils.getBankParameterValue("userID");
            Element root = new AccountReceiptQueryImpl().getRoot(userID, "-1", getBizCode(), "00", "login");
            Element opReq = JDomUtils.addChild(root, "opReq");
            JDomUtils.addChild(opReq, "serialNo", bankReceiptRequest.getRequestStr());
            JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            return JDomUtils.doc2Str(new Document(root), "", "UTF-8", false);
        }

        @Override
        public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
            Element root = JDomUtils.str2DocUTF8(responseStr).getRootElement();
            String retCode = JDomUtils.getUnNullChildText(root, "retCode");
            if (!"0000".equals(retCode) && !"000000".equals(retCode)) {
                throw new ReceiptException(String.format(ResManager.loadKDString("登录失败，返回码：%s。", "LoginAndOut_0", "ebg-receipt-banks-nbcb-dc", new Object[0]), retCode)
                        + String.format(ResManager.loadKDString("错误信息：%s", "LoginAndOut_1", "ebg-receipt-banks-nbcb-dc", new Object[0]), JDomUtils.getUnNullChildText(root, "errorMsg")));
            }
            return BankReceiptResponseEB.success(JDomUtils.getUnNullChildText(root, "sessionId"));
        }

        @Override
        public String getDeveloper() {
            return "dev";
        }

        @Override
        public String getBizCode() {
            return "srv001_login";
        }

        @Override
        public String getBizDesc() {
            return ResManager.loadKDString("登录", "LoginAndOut_2", "ebg-receipt-banks-nbcb-dc", new Object[0]);
        }

        @Override
        public void configFactory(ConnectionFactory factory) {
            NBCBEBankDataHelper.configConnection(factory);
        }
    }
}
