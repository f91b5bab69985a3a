package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** parseFileContent, the rules that the download job rests on. */
class BankReceiptDownloadImplTest {
    private static final Path PARSE = Paths.get("target", "parse").toAbsolutePath();

    private static Path summary(Path dir, String... lines) throws Exception {
        Files.createDirectories(dir);
        Files.write(dir.resolve("receipt.txt"), List.of(lines));
        return dir;
    }

    private static String line(String seq, String amount, String type, String receiptNo) {
        return String.join("@\\|", seq, "", "", amount, "", "", "ACC1", "", "", type, receiptNo, receiptNo + ".pdf");
    }

    @Test
    void summaryLinesGiveTheFieldsAndTheTypeCodeAsCDOrUnknown() throws Exception {
        Path dir = summary(PARSE.resolve("types"), line("1", "10.00", "1", "R1"),
                line("2", "20.00", "2", "R2"), line("3", "30.00", "7", "R3"), line("4", "40.00", "", "R4"));

        List<Map<String, String>> receipts = BankReceiptDownloadImpl.parseFileContent(dir.toString());

        assertEquals(Map.of("fileName", "R1.pdf", "amount", "10.00", "account", "ACC1", "receiptNo", "R1",
                "transType", "C", "seqNum", "1"), receipts.get(0));
        assertEquals("D", receipts.get(1).get("transType"));
        assertEquals("UNKONW", receipts.get(2).get("transType"));
        assertEquals("UNKONW", receipts.get(3).get("transType"));
        assertFalse(Files.exists(dir.resolve("receipt.txt")));
    }

    @Test
    void shortLinesMissingSummaryAndFoldersOutsideTheWorkingDirectoryAreRefused(@TempDir Path outside) throws Exception {
        Path shortLine = summary(PARSE.resolve("short"), "1@\\|2@\\|3");
        assertThrows(ReceiptException.class, () -> BankReceiptDownloadImpl.parseFileContent(shortLine.toString()));

        Path none = Files.createDirectories(PARSE.resolve("none"));
        String missing = assertThrows(ReceiptException.class,
                () -> BankReceiptDownloadImpl.parseFileContent(none.toString())).getMessage();
        assertTrue(missing.contains("不存在"), missing);

        summary(outside, line("1", "10.00", "1", "R1"));
        String refused = assertThrows(ReceiptException.class,
                () -> BankReceiptDownloadImpl.parseFileContent(outside.toString())).getMessage();
        assertTrue(refused.contains("非法"), refused);
        assertTrue(Files.exists(outside.resolve("receipt.txt")));
    }
}
