/*
 * Downloads the bank's receipt archives for one account and date and turns them into individually
 * named PDF files in one backup directory. doBiz runs for tasks in the downloading state. For each
 * .zip list row it sends the row's file link to ReceiptResultQueryImpl as a serial number and
 * fetches urlPre plus the returned path. It then unzips the archive, reads receipt.txt through
 * parseFileContent and moves each listed receipt under a name built from its fields. isInsideDir
 * keeps both the source and the renamed file inside their directories. Non-zip rows are deleted
 * from storage only once at least one receipt has been produced.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.nbcb.dc.services.receipt.api.ReceiptResultQueryImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * 回单清单记录服务类
     */
    public DownloadListDetailService downloadListDetailService;
    /**
     * 回单任务服务类
     */
    public DownloadTaskService downloadTaskService;

    /**
     * 初始化
     *
     * @param request 请求接口
     */
    public void init(BankReceiptHandleRequest request) {
        // Both services are looked up from the Spring context on every doBiz call, because doBiz
        // calls init first; they stay null until then.
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    /**
     * 是否匹配
     *
     * @param request 请求接口
     * @return 是否匹配
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Only a non-null request whose task status equals the DOWNLOADING id is handled here; a
        // missing status counts as no match.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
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
        // init must run before the list lookup below, which uses downloadListDetailService.
        this.init(request);
        long taskId = request.getTaskId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        String transDateStr = LocalDateUtil.formatDate(transDate);
        // Archives, extracted folders and renamed PDFs for this account and date all share this
        // one directory, keyed by the NBCB_DC version id.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate("NBCB_DC", accNo, transDateStr);
        List<DownloadListDetail> downloadListDetails = this.downloadListDetailService.selectByRefId(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        // 构造回单查询基本信息请求
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .accNo(accNo).transDate(transDate).build();
        String bankLoginId = request.getBankLoginId();
        NBCBDcCommConfig nbcbDcCommConfig = EBConfigBuilder.getInstance().buildConfig(
                NBCBDcCommConfig.class, bankLoginId);
        //回单地址
        String urlPre = nbcbDcCommConfig.getUrlPre();
        // Ids of rows that are not archives. They are deleted only after the loop, and only if
        // some receipt was produced, because an empty result throws first.
        List<Long> ids = new ArrayList<>(1);
        for (DownloadListDetail detail : downloadListDetails) {
            // The suffix check ignores case, so a name ending in .ZIP is processed too.
            if (!detail.getFileName().toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
                ids.add(detail.getId());
                continue;
            }
            // For an archive row the file link carries the serial number the result query expects;
            // the same request object is reused, with only requestStr changed per row.
            String serialNo = detail.getFileLink();
            bankReceiptRequest.setRequestStr(serialNo);
            IBankReceipt receiptResultQuery = new ReceiptResultQueryImpl();
            BankReceiptResponseEB bankReceiptResponseEB = receiptResultQuery.doBiz(bankReceiptRequest);
            //根据流水号获取回单路径
            String filePath = (String) bankReceiptResponseEB.getData();
            // An empty path from the bank skips this row without failing the task by itself.
            if (EBGStringUtils.isEmpty(filePath)) {
                logger.info("srv194_queryReceiptOrder接口返回的WJDZ字段返回为空，联系银行排查");
                continue;
            }
            //获取所有回单的压缩包url
            String url = urlPre + filePath;
            String fileName = detail.getFileName();
            //  判断是否https
            if (url.toUpperCase(Locale.ROOT).contains("HTTPS")) {
                RequestContextUtils.setRunningParam("exchangeProtocol", "HTTPS");
            } else {
                RequestContextUtils.setRunningParam("exchangeProtocol", "HTTP");
            }
            logger.info("第一种方式下载------GET");
            DownloadUtils.download(url, fileName, bakFilePath);
            //附件路径
            File zipFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + fileName);
            // A missing archive is only logged; the unzip call below then decides whether this row
            // goes on.
            if (!zipFile.exists()) {
                logger.info("宁波银行机回单文件下载-{}-{}-回单文件名：{}-请求地址：{} 压缩包不存在",
                        accNo, transDateStr, fileName, url);
            }
            //解压zip
            if (GZFileUtils.unZipFiles(bakFilePath + File.separator + fileName, bakFilePath)) {
                //循环文件夹 找到里面回单的目录
                File file = FileCommonUtils.getFileByPath(bakFilePath);
                //回单文件名称，默认将zip文件名当作文件名
                String unZipFilePath = bakFilePath + File.separator + fileName.replace(".zip", "");
                // The default folder is the archive name without .zip. Any non-empty subdirectory
                // of the backup directory replaces it, and with several such folders the last one
                // returned by listFiles wins, an order the file system does not fix.
                for (File nextFile : file.listFiles()) {
                    if (nextFile.isDirectory() && nextFile.listFiles().length > 0) {
                        unZipFilePath = nextFile.getPath();
                    }
                }
                //压缩包解压后直接为receipt.txt时，在备份目录下解析
                String fileNamePath = bakFilePath + File.separator + "receipt.txt";
                File receiptTxtFile = FileCommonUtils.getFileByPath(fileNamePath);
                // A receipt.txt lying directly in the backup directory takes priority over any
                // subdirectory.
                if (receiptTxtFile.exists()) {
                    unZipFilePath = bakFilePath;
                }
                // parseFileContent throws when receipt.txt is absent, which aborts the whole task,
                // and deletes the file once it has been read.
                List<Map<String, String>> receiptDetail = parseFileContent(unZipFilePath);
                for (Map<String, String> map : receiptDetail) {
                    String receiptName = map.get("fileName");
                    // Example: account 6222, receipt number R1, amount 10.00 and sequence 5 give
                    // 6222_<transDate>_R1_10.00_5.pdf. Here transDate is concatenated through
                    // LocalDate.toString, not through transDateStr.
                    String newFileName = accNo + "_" + transDate + "_" + map.get("receiptNo") + "_" + map.get("amount")
                            + "_" + map.get("seqNum") + ".pdf";
                    //判断回单文件是否存在
                    File receiptFile = FileCommonUtils.getFileByPath(unZipFilePath + File.separator + receiptName);
                    // Both paths are compared in canonical form, so a summary name or built name
                    // that uses .. or separators to reach outside the extraction or backup
                    // directory is skipped.
                    if (!isInsideDir(unZipFilePath, receiptFile)
                            || !isInsideDir(bakFilePath, new File(bakFilePath + File.separator + newFileName))) {
                        logger.info("回单文件名不合法：{} - {}", receiptName, newFileName);
                        continue;
                    }
                    if (receiptFile.exists()) {
                        DownloadListDetail receiptInfo = new DownloadListDetail();
                        // Each produced receipt keeps the archive's serial number as its file
                        // link.
                        receiptInfo.setFileLink(serialNo);
                        receiptInfo.setFileName(newFileName);
                        //回单内容重命名
                        boolean isMove = FileCommonUtils.moveFile(receiptFile,
                                bakFilePath, newFileName);
                        logger.info("文件：{} 重命名：{} 是否成功：{}", receiptName, newFileName, isMove);
                        // Only a receipt that stands under its new name is returned.
                        if (isMove) {
                            result.add(receiptInfo);
                        }
                    } else {
                        // A receipt listed in the summary but absent from the archive is only
                        // logged and does not stop the others.
                        logger.info("压缩包中不包含文件名：{}的文件，但是概要文件中有该回单文件的记录，"
                                + "请联系银行推送该文件名的文件！", receiptName);
                    }
                }
                //删除zip文件
                boolean isDelete = zipFile.delete();
                logger.info("账号：{}-日期：{}-回单文件：{} 是否被删除：{}", accNo, transDateStr, fileName, isDelete);
            }
        }
        // A task that yields no renamed receipt fails here as a whole, even when rows were skipped
        // only for empty paths or failed moves.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。",
                    "BankReceiptDownloadImpl_1", "ebg-receipt-banks-nbcb-dc",
                    new Object[0]));
        }
        if (!ids.isEmpty()) {
            downloadListDetailService.deleteAll(ids);
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Tests containment on canonical paths, which resolve ".." segments. Appending the separator
     * to base stops a sibling such as /data/bak2 from matching base /data/bak. A path equal to
     * base itself returns false, and an IOException during resolution counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解析接口返回概要文件内容
     */
    public static List<Map<String, String>> parseFileContent(String bakFilePath) {
        // bakFilePath here is the extraction folder chosen by doBiz, not necessarily the backup
        // root.
        String fileNamePath = bakFilePath + File.separator + "receipt.txt";
        // The summary path must begin with the working directory as returned by checkPath; this is
        // a plain string prefix test on the path as given.
        String storageRootPath = FileCommonUtils.
                checkPath(System.getProperty("user.dir"));
        if (!fileNamePath.startsWith(storageRootPath)) {
            throw new ReceiptException(String.format(
                    ResManager.loadKDString("非法的访问路径：%s",
                            "BankReceiptDownloadImpl_8", "ebg-receipt-banks-nbcb-dc",
                            new Object[0]), storageRootPath));
        }
        File file = FileCommonUtils.getFileByPath(fileNamePath);
        List<Map<String, String>> list = new ArrayList<>(16);
        // A missing summary throws; an existing one is read line by line as UTF-8.
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                 BufferedReader br = new BufferedReader(isr)) {
                String line;
                while ((line = br.readLine()) != null) {
                    logger.info(line);
                    // Each line is split on the literal sequence @\| into fields: 0 is the
                    // sequence number, 3 the amount, 6 the account, 9 the direction code, 10 the
                    // receipt number and 11 the receipt file name. A line with fewer than twelve
                    // fields raises an index error that the catch below turns into a
                    // ReceiptException.
                    String fileName = line.split("@\\\\\\|")[11];
                    String amount = line.split("@\\\\\\|")[3];
                    String account = line.split("@\\\\\\|")[6];
                    String receiptNo = line.split("@\\\\\\|")[10];
                    String transType = line.split("@\\\\\\|")[9];
                    String seqNum = line.split("@\\\\\\|")[0];
                    // 此处转换收付方向
                    if (EBGStringUtils.isNotEmpty(transType)) {
                        if (transType.equals(PropertiesConstantsUtils.getValue("REFERENCE_RELEASE"))) {
                            transType = "C";
                        } else if (transType.equals(PropertiesConstantsUtils.getValue("TRANSFER_WITHDRAWAL"))) {
                            transType = "D";
                        } else {
                            transType = "UNKONW";
                        }
                    } else {
                        transType = "UNKONW";
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("fileName", fileName);
                    map.put("amount", amount);
                    map.put("account", account);
                    map.put("receiptNo", receiptNo);
                    map.put("transType", transType);
                    map.put("seqNum", seqNum);
                    list.add(map);
                }
                logger.info("读取概要文件" + file.getName() + "完成");
            } catch (Exception e) {
                logger.info("宁波银行解析回单概要文件过程发生异常。{}", e.getMessage());
                throw new ReceiptException(ResManager.loadKDString("执行获取解析回单概要文件过程发生异常。",
                        "BankReceiptDownloadImpl_3", "ebg-receipt-banks-nbcb-dc",
                        new Object[0]), e);
            }
            // After a full read the summary is deleted, so a later call on the same folder throws
            // unless a new archive supplies one; a failed delete is not logged.
            boolean isDelete = file.delete();
            if (isDelete) {
                logger.info("概要文件" + file + "删除成功");
            }
        } else {
            throw new ReceiptException(String.format(
                    ResManager.loadKDString("概要文件%s不存在。"
                                    + "请和银行确认推送路径，和银行是否推送文件。",
                            "BankReceiptDownloadImpl_9", "ebg-receipt-banks-nbcb-dc",
                            new Object[0]), file));
        }
        return list;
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
        return "NBCB_DC_BankReceiptDownload";
    }

    /**
     * 获取业务描述
     *
     * @return 业务描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("回单文件下载",
                "BankReceiptDownloadImpl_6", "ebg-receipt-banks-nbcb-dc",
                new Object[0]);
    }

}
