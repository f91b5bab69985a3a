package kd.ebg.receipt.banks.nbcb.dc.services.login;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LoginAndOutTest {

    @Test
    void noLoginGivesTheBanksNoLoginSessionId() {
        assertEquals("-1", LoginAndOut.getLoginAndOut().loginSessionId4Query());
    }
}
