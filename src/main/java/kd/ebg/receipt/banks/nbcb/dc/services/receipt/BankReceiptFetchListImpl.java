/*
 * Builds the single list row that the download step later expands into receipts. For a task in the
 * processing state, doBiz sends AccountReceiptQueryImpl the account, the date and a freshly
 * generated serial number. It then records one DownloadListDetail whose file link is either the
 * bank's returned value or that serial number, depending on checkPutParam. The row's name ends in
 * .zip. isBreak returns true for this handler.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.receipt.banks.nbcb.dc.services.receipt.api.AccountReceiptQueryImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * 是否匹配
     *
     * @param request 请求接口
     * @return 是否匹配
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Only a non-null request whose task status equals the PROCESSING id is handled here.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    /**
     * 执行
     *
     * @param request 请求接口
     * @return 业务处理响应
     */
    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        List<DownloadListDetail> result = new ArrayList<>(16);
        //后文附件下载 入参
        String serialNo = Sequence.gen16Sequence();
        // 构造回单查询基本信息请求
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .accNo(accNo).transDate(transDate).requestStr(serialNo).build();
        // 构造回单查询基本信息响应结果
        IBankReceipt accountReceiptQuery = new AccountReceiptQueryImpl();
        BankReceiptResponseEB bankReceiptResponseEB = accountReceiptQuery.doBiz(bankReceiptRequest);
        // The query result is cast to String and kept only when checkPutParam is JYXH.
        String fileLink = (String) bankReceiptResponseEB.getData();
        DownloadListDetail downloadListDetail = new DownloadListDetail();
        String transDateStr = LocalDateUtil.formatDate(transDate);
        NBCBDcCommConfig nbcbDcCommConfig = EBConfigBuilder.getInstance().
                buildConfig(NBCBDcCommConfig.class, request.getBankLoginId());
        //入参拼接方式
        if (!Objects.equals(nbcbDcCommConfig.getCheckPutParam(), "JYXH")) {
            fileLink = serialNo;
        }
        downloadListDetail.setFileLink(fileLink);
        // Example: link S1 and account 6222 give S1_6222_<formatted date>.zip; the .zip suffix is
        // what makes the download step treat the row as an archive.
        downloadListDetail.setFileName(String.format("%s_%s_%s.zip",
                fileLink, accNo, transDateStr));
        result.add(downloadListDetail);
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。",
                    "BankReceiptFetchListImpl_0", "ebg-receipt-banks-nbcb-dc",
                    new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * 获取开发人员
     *
     * @return 开发人员
     */
    @Override
    public String getDeveloper() {
        return "DEV01";
    }

    /**
     * 获取业务代码
     *
     * @return 业务代码
     */
    @Override
    public String getBizCode() {
        return "NBCB_DC_BankReceiptFetchList";
    }

    /**
     * 获取业务描述
     *
     * @return 业务描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取回单文件列表",
                "BankReceiptFetchListImpl_1", "ebg-receipt-banks-nbcb-dc",
                new Object[0]);
    }

    /**
     * 是否中断业务处理
     *
     * @return 是否中断
     */
    @Override
    public boolean isBreak() {
        return true;
    }

}
