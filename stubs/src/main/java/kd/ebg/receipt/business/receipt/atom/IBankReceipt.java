/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/** One exchange with the bank. */
public interface IBankReceipt {
    String pack(BankReceiptRequest bankReceiptRequest);

    BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr);

    BankReceiptResponseEB doBiz(BankReceiptRequest bankReceiptRequest);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
