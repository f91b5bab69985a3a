package kd.ebg.receipt.banks.nbcb.dc.services.receipt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.junit.jupiter.api.Test;

class AccountReceiptQueryImplTest {

    private static String answer(String retCode, String yddm) {
        return "<NBCBEBankData><retCode>" + retCode + "</retCode><errorMsg>bank says no</errorMsg><opRep><opResult>"
                + "<YDDM>" + yddm + "</YDDM><SBYY>no receipts</SBYY><JYXH>JY1</JYXH></opResult></opRep></NBCBEBankData>";
    }

    @Test
    void bankErrorsEndInReceiptExceptionWithTheBanksCode() {
        assertEquals("JY1", AccountReceiptQueryImpl.receiptDetailPars(answer("000000", "0000")));
        assertThrows(ReceiptException.class, () -> AccountReceiptQueryImpl.receiptDetailPars(""));
        String retCode = assertThrows(ReceiptException.class,
                () -> AccountReceiptQueryImpl.receiptDetailPars(answer("9001", "0000"))).getMessage();
        assertTrue(retCode.contains("9001") && retCode.contains("bank says no"), retCode);
        String yddm = assertThrows(ReceiptException.class,
                () -> AccountReceiptQueryImpl.receiptDetailPars(answer("0000", "1001"))).getMessage();
        assertTrue(yddm.contains("1001") && yddm.contains("no receipts"), yddm);
    }
}
