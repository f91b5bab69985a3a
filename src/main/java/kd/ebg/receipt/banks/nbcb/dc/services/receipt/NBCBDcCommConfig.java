/*
 * Holds the bank-business settings for the NBCB_DC version. The EBConfigMark annotations give each
 * field's key and default, and EBConfigBuilder builds an instance per bank login for the receipt
 * handlers. Every value is TEXT, so flags hold "false" as a string.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMarkType;

@EBConfigMarkType(configType = ConfigType.BANKBUSINESS, bankVersionID = "NBCB_DC")
public class NBCBDcCommConfig {
    /**
     * Prefix placed in front of the path returned by the result query to form each archive URL.
     */
    @EBConfigMark(name = "urlPre", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "https://mybank.nbcb.com.cn/", desc = "", required = true)
    public String urlPre;

    @EBConfigMark(name = "isNeedLogin", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "false", desc = "", required = true)
    public String isNeedLogin;

    /**
     * Stored under the key nbcb_dc_isSig although the field is named isSig.
     */
    @EBConfigMark(name = "nbcb_dc_isSig", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "false", desc = "", required = true)
    public String isSig;

    /**
     * JYXH keeps the bank-returned value as the list row's file link; any other value makes the
     * fetch step use its generated serial number instead.
     */
    @EBConfigMark(name = "checkPutParam", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "JYXH", desc = "", required = true)
    public String checkPutParam;

    public String getUrlPre() {
        return urlPre;
    }

    public void setUrlPre(String urlPre) {
        this.urlPre = urlPre;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getIsSig() {
        return isSig;
    }

    public void setIsSig(String isSig) {
        this.isSig = isSig;
    }

    public String getCheckPutParam() {
        return checkPutParam;
    }

    public void setCheckPutParam(String checkPutParam) {
        this.checkPutParam = checkPutParam;
    }
}
