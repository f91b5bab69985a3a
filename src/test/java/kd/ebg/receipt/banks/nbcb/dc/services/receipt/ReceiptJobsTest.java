package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.bank.BankServer;
import stub.example.ReceiptTaskExample;

/** The jobs through the handles that the host finds, the host stand-in and the bank stand-in. */
class ReceiptJobsTest {
    private static final String ACC = "3301000012345678";
    /** Its receipts file row names a receipt with "..". */
    private static final String BAD_ACC = "3301000099999999";
    private static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    private static HttpServer bank;

    @BeforeAll
    static void startBank(@TempDir Path dir) throws Exception {
        List<String> receipts = new ArrayList<>(Files.readAllLines(Paths.get("stubs/receipts.csv")));
        receipts.add(BAD_ACC + ",2026-12-01,1,10.00,1,HD-OK");
        receipts.add(BAD_ACC + ",2026-12-01,2,20.00,1,../HD-BAD");
        Files.write(dir.resolve("receipts.csv"), receipts);
        bank = BankServer.start(0, dir.resolve("receipts.csv"));
        System.setProperty("port", String.valueOf(bank.getAddress().getPort()));
        System.setProperty("urlPre", "http://127.0.0.1:" + bank.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stopBank() {
        bank.stop(0);
        System.clearProperty("port");
        System.clearProperty("urlPre");
    }

    @AfterEach
    void clear() {
        System.clearProperty("checkPutParam");
    }

    private static List<DownloadListDetail> run(long taskId, String accNo, TaskStatus status) {
        BankReceiptHandleRequest task = new BankReceiptHandleRequest(taskId, "NBCB_DC_01", accNo, DAY);
        task.setTaskStatus(status.getId());
        return ReceiptTaskExample.run(task);
    }

    private static Path emptyBackupFolder(String accNo) throws Exception {
        Path bak = Paths.get("receipt_bak", "NBCB_DC", accNo);
        if (Files.exists(bak)) {
            try (Stream<Path> paths = Files.walk(bak)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        return bak.resolve("2026-12-01");
    }

    private static List<String> names(List<DownloadListDetail> entries) {
        return entries.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }

    @Test
    void fetchListRecordsOneZipEntryLinkedByTheBanksJyxhOrTheLocalSequence() {
        List<DownloadListDetail> entries = run(1L, ACC, TaskStatus.PROCESSING);
        assertEquals(1, entries.size());
        String link = entries.get(0).getFileLink();
        assertTrue(link.startsWith("JY"), link);
        assertEquals(link + "_" + ACC + "_2026-12-01.zip", entries.get(0).getFileName());

        System.setProperty("checkPutParam", "SERIAL");
        link = run(2L, ACC, TaskStatus.PROCESSING).get(0).getFileLink();
        assertTrue(link.matches("\\d{16}"), link);
    }

    @Test
    void downloadFilesEachReceiptUnderItsNewNameAndDropsTheEntriesThatAreNotZip() throws Exception {
        Path bak = emptyBackupFolder(ACC);
        run(3L, ACC, TaskStatus.PROCESSING);
        DownloadListDetail note = new DownloadListDetail();
        note.setFileName("note.txt");
        DownloadListDetailService listService = SpringContextUtil.getBean(DownloadListDetailService.class);
        listService.saveAll(3L, List.of(note));

        List<DownloadListDetail> files = run(3L, ACC, TaskStatus.DOWNLOADING);

        List<String> receiptNos = List.of("HD20261201001", "HD20261201002", "HD20261201003");
        List<String> amounts = List.of("1500.00", "320.50", "88.00");
        assertEquals(3, files.size());
        NBCBDcFileParser parser = new NBCBDcFileParser();
        for (int i = 0; i < 3; i++) {
            String name = files.get(i).getFileName();
            assertEquals(ACC + "_2026-12-01_" + receiptNos.get(i) + "_" + amounts.get(i) + "_" + (i + 1) + ".pdf", name);
            assertTrue(Files.exists(bak.resolve(name)), name);
            parser.parse(name);
            assertEquals(List.of(ACC, DAY, receiptNos.get(i), amounts.get(i)),
                    List.of(parser.getAccNo(), parser.getDate(), parser.getReceiptNo(), parser.getAmount()));
        }
        assertTrue(!names(listService.selectByRefId(3L)).contains("note.txt"));
    }

    @Test
    void anArchiveThatCannotBeSavedFailsTheDownloadByName() throws Exception {
        Path bak = emptyBackupFolder(ACC);
        Files.createDirectories(bak.getParent());
        Files.createFile(bak);
        String zip = run(5L, ACC, TaskStatus.PROCESSING).get(0).getFileName();

        ReceiptException e = assertThrows(ReceiptException.class, () -> run(5L, ACC, TaskStatus.DOWNLOADING));

        assertTrue(e.getMessage().contains(zip), e.getMessage());
        emptyBackupFolder(ACC);
    }

    @Test
    void aReceiptNameWithDotDotIsSkipped() throws Exception {
        Path bak = emptyBackupFolder(BAD_ACC);
        run(4L, BAD_ACC, TaskStatus.PROCESSING);

        List<DownloadListDetail> files = run(4L, BAD_ACC, TaskStatus.DOWNLOADING);

        assertEquals(List.of(BAD_ACC + "_2026-12-01_HD-OK_10.00_1.pdf"), names(files));
        try (Stream<Path> filed = Files.list(bak)) {
            assertEquals(names(files), filed.map(path -> path.getFileName().toString()).collect(Collectors.toList()));
        }
    }
}
