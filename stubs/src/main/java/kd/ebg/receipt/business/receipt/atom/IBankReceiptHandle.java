/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

/** One step of a receipt task; the host runs the handle whose match accepts the task. */
public interface IBankReceiptHandle {
    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    boolean isBreak();
}
