package kd.ebg.receipt.banks.nbcb.dc.services.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import stub.bank.BankServer;

class LoginAndOutTest {

    @Test
    void noLoginGivesTheBanksNoLoginSessionId() {
        assertEquals("-1", LoginAndOut.getLoginAndOut().loginSessionId4Query());
    }

    @Test
    void loginGivesTheSessionIdThatTheBankAnswers() throws Exception {
        HttpServer bank = BankServer.start(0, Paths.get("stubs/receipts.csv"));
        System.setProperty("port", String.valueOf(bank.getAddress().getPort()));
        System.setProperty("isNeedLogin", "true");
        try {
            String first = LoginAndOut.getLoginAndOut().loginSessionId4Query();
            String second = LoginAndOut.getLoginAndOut().loginSessionId4Query();
            assertNotEquals("-1", first);
            assertNotEquals(first, second);
        } finally {
            bank.stop(0);
            System.clearProperty("port");
            System.clearProperty("isNeedLogin");
        }
    }
}
