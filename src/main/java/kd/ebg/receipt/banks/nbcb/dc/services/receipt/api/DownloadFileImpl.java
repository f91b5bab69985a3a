/*
 * Runs the download step as a plain HTTP exchange whose target, save location and file name all
 * come from the context's running params rather than from the request. pack only logs and turns
 * off response logging, so the file bytes stay out of the log. recv drains the stream to disk, and
 * parse turns response logging back on. The flag set in pack is reset in two places: parse on
 * success and the catch block in recv on failure.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.utils.FileCommonUtils;

/**
 * Fetches a generated receipt file by GET from the url in the running params. No request body is
 * built. recv writes the raw bytes to savePath/fileName, and a failure to read or write them fails the
 * download.
 */
public class DownloadFileImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DownloadFileImpl.class);


    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // url and fileName are read here only for the log line; the connection target is set in
        // configFactory.
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        String url = runningParams.get("url");
        String fileName = runningParams.get("fileName");

        String accNo = bankReceiptRequest.getAccNo();
        String transDateStr = LocalDateUtil.formatDate(bankReceiptRequest.getTransDate());
        logger.info("宁波银行机回单文件下载-{}-{}-回单文件名：{}-请求地址：{}", accNo, transDateStr, fileName, url);
        //下载的文件内容不写入响应日志
        EBContext.getContext().setRemoveWriteResponseLog(true);
        // The body is empty because the request is carried entirely by the url given to the
        // factory.
        return "";
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String rspStr) {
        //由于去掉了日志，因此在这里恢复日志
        EBContext.getContext().setRemoveWriteResponseLog(false);
        return BankReceiptResponseEB.success();
    }

    @Override
    public String recv(InputStream inputStream) {
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        String url = runningParams.get("url");
        String savePath = runningParams.get("savePath");
        String fileName = runningParams.get("fileName");
        try {
            byte[] data = readInputStream(inputStream);
            // Decoded with the platform default charset only to decide what to log; the undecoded
            // bytes are what get saved.
            String rspStr = new String(data);
            // The limit counts characters, not bytes. A short text reply under 500 characters is
            // logged, while a receipt file of thousands of bytes is not.
            if (rspStr.length() < 500) {
                logger.info("响应报文：\n" + rspStr);

            }
            File saveDir = FileCommonUtils.getFileByPath(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // An existing file with this name is truncated and overwritten, since FileOutputStream
            // opens without append.
            File file = FileCommonUtils.getFileByPath(saveDir + File.separator + fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {

                fos.write(data);

            }
        } catch (Exception e) {
            // A file that was not written fails the download; parse, which restores the log, is
            // then not run.
            logger.error("宁波银行机回单文件下载-回单文件名：" + fileName + "-请求地址：" + url + "-异常：", e);
            EBContext.getContext().setRemoveWriteResponseLog(false);
            throw new ReceiptException(String.format(ResManager.loadKDString("回单文件%s下载失败。",
                    "DownloadFileImpl_1", "ebg-receipt-banks-nbcb-dc", new Object[0]), fileName), e);
        }
        return "";
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. For example, 2500 bytes arrive as 1024,
     * 1024 and 452. The caller's stream is not closed here.
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }


    @Override
    public String getDeveloper() {
        return "DEV";
    }

    @Override
    public String getBizCode() {
        return "download";
    }

    /**
     * 描述
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电子回单下载","DownloadFileImpl_0","ebg-receipt-banks-nbcb-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        factory.setHttpHeader("Request Method", "GET");
        factory.setHttpHeader("accept", "*/*");
        factory.setHttpHeader("connection", "Keep-Alive");
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        String url = runningParams.get("url");
        // Locale.ROOT keeps the upper-casing independent of the default locale. A url whose
        // upper-cased text lacks HTTPS switches the factory to HTTP; otherwise the protocol left
        // by super.configFactory is kept.
        if (!url.toUpperCase(Locale.ROOT).contains("HTTPS")) {
            factory.setProtocol("HTTP");
        }
        // The whole url, not just a host, is handed to setIp.
        factory.setIp(url);
    }
}
