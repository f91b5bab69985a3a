package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.bank.BankServer;
import stub.example.ReceiptTaskExample;

/** The jobs through the handles that the host finds, the host stand-in and the bank stand-in. */
class ReceiptJobsTest {
    private static final String ACC = "3301000012345678";
    private static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    private static HttpServer bank;

    @BeforeAll
    static void startBank() throws Exception {
        bank = BankServer.start(0, Paths.get("stubs/receipts.csv"));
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

    private static List<DownloadListDetail> run(long taskId, TaskStatus status) {
        BankReceiptHandleRequest task = new BankReceiptHandleRequest(taskId, "NBCB_DC_01", ACC, DAY);
        task.setTaskStatus(status.getId());
        return ReceiptTaskExample.run(task);
    }

    @Test
    void fetchListRecordsOneZipEntryLinkedByTheBanksJyxhOrTheLocalSequence() {
        List<DownloadListDetail> entries = run(1L, TaskStatus.PROCESSING);
        assertEquals(1, entries.size());
        String link = entries.get(0).getFileLink();
        assertTrue(link.startsWith("JY"), link);
        assertEquals(link + "_" + ACC + "_2026-12-01.zip", entries.get(0).getFileName());

        System.setProperty("checkPutParam", "SERIAL");
        link = run(2L, TaskStatus.PROCESSING).get(0).getFileLink();
        assertTrue(link.matches("\\d{16}"), link);
    }
}
