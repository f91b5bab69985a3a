package kd.ebg.receipt.banks.nbcb.dc.services.receipt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.junit.jupiter.api.Test;

class ReceiptResultQueryImplTest {

    private static String answer(String zlzt) {
        return "<NBCBEBankData><retCode>0000</retCode><errorMsg>unknown JYXH</errorMsg><opRep><opResult>"
                + "<ZLZT>" + zlzt + "</ZLZT><WJDZ>download/JY1.zip</WJDZ></opResult></opRep></NBCBEBankData>";
    }

    @Test
    void onlyAFinishedOrderGivesTheFileAddress() {
        ReceiptResultQueryImpl query = new ReceiptResultQueryImpl();
        assertEquals("download/JY1.zip", query.receiptDownloadPars(answer("1")));
        String pending = assertThrows(ReceiptException.class, () -> query.receiptDownloadPars(answer("0"))).getMessage();
        assertTrue(pending.contains("处理中"), pending);
        String failed = assertThrows(ReceiptException.class, () -> query.receiptDownloadPars(answer("2"))).getMessage();
        assertTrue(failed.contains("0000") && failed.contains("unknown JYXH"), failed);
    }
}
