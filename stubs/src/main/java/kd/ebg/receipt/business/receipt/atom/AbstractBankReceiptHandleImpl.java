/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    @Override
    public boolean isBreak() {
        return false;
    }
}
