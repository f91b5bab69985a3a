/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.utils;

import java.util.Map;
import java.util.ServiceLoader;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class DownloadUtils {
    /** Runs the plug-in's registered "download" atom for the running task's account and day. */
    public static void download(String url, String fileName, String savePath) {
        RequestContextUtils.setRunningParam("url", url);
        RequestContextUtils.setRunningParam("fileName", fileName);
        RequestContextUtils.setRunningParam("savePath", savePath);
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(runningParams.get("accNo"))
                .transDate(LocalDateUtil.parserDate(runningParams.get("transDate"))).build();
        for (IBankReceipt atom : ServiceLoader.load(IBankReceipt.class)) {
            if ("download".equals(atom.getBizCode())) {
                atom.doBiz(request);
                return;
            }
        }
        throw new ReceiptException("no registered download atom");
    }
}
