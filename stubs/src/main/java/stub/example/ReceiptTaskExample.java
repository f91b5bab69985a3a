/*
 * Example of the host platform's part (a stand-in; the host is not served by any registry): runs one
 * receipt task for an account and a day through the plug-in's handles, from PROCESSING to DOWNLOADING,
 * and reads each filed receipt's name back with the plug-in's file parser.
 */
package stub.example;

import java.time.LocalDate;
import java.util.List;
import java.util.ServiceLoader;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/** Arguments: account, day (yyyy-MM-dd). The settings come from stubs/host.properties. */
public class ReceiptTaskExample {

    public static void main(String[] args) {
        BankReceiptHandleRequest task = new BankReceiptHandleRequest(1L, "NBCB_DC_01", args[0], LocalDate.parse(args[1]));
        try {
            task.setTaskStatus(TaskStatus.PROCESSING.getId());
            for (DownloadListDetail entry : run(task)) {
                System.out.println("list entry: " + entry.getFileName());
            }
            task.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            List<DownloadListDetail> files = run(task);
            for (AbstractFileParser parser : ServiceLoader.load(AbstractFileParser.class)) {
                if ("NBCB_DC".equals(parser.getBankVersion())) {
                    for (DownloadListDetail file : files) {
                        parser.parse(file.getFileName());
                        System.out.printf("filed %s: account %s, date %s, receipt %s, amount %s%n", file.getFileName(),
                                parser.getAccNo(), parser.getDate(), parser.getReceiptNo(), parser.getAmount());
                    }
                }
            }
        } catch (ReceiptException e) {
            System.out.println("bank error: " + e.getMessage());
        }
    }

    /** Runs the handle whose match accepts the task and stores the entries it returns in the task's list. */
    public static List<DownloadListDetail> run(BankReceiptHandleRequest task) {
        RequestContextUtils.setRunningParam("bankLoginId", task.getBankLoginId());
        RequestContextUtils.setRunningParam("accNo", task.getAccNo());
        RequestContextUtils.setRunningParam("transDate", LocalDateUtil.formatDate(task.getTransDate()));
        for (IBankReceiptHandle handle : ServiceLoader.load(IBankReceiptHandle.class)) {
            if (handle.match(task)) {
                List<DownloadListDetail> entries = handle.doBiz(task).getData();
                SpringContextUtil.getBean(DownloadListDetailService.class).saveAll(task.getTaskId(), entries);
                return entries;
            }
        }
        throw new IllegalStateException("no handle accepts task status " + task.getTaskStatus());
    }
}
