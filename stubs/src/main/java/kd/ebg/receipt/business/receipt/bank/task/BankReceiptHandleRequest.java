/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

/** One receipt task: one bank login, one account, one day. */
public class BankReceiptHandleRequest {
    private final long taskId;
    private final String bankLoginId;
    private final String accNo;
    private final LocalDate transDate;
    private Integer taskStatus;

    public BankReceiptHandleRequest(long taskId, String bankLoginId, String accNo, LocalDate transDate) {
        this.taskId = taskId;
        this.bankLoginId = bankLoginId;
        this.accNo = accNo;
        this.transDate = transDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }
}
