/*
 * Reads receipt file names split on underscores, with field 0 the account, 1 the date, 2 the
 * receipt number and 3 the amount, the order in which the download step names its PDF files.
 */
package kd.ebg.receipt.banks.nbcb.dc.services.receipt;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class NBCBDcFileParser extends AbstractFileParser {

    public String getAccNo() {
        return getParsedString(0);
    }

    public LocalDate getDate() {
        return LocalDateUtil.parserDate(getParsedString(1));
    }

    public String getReceiptNo() {
        return getParsedString(2);
    }

    public String getAmount() {
        return getParsedString(3);
    }

    @Override
    public String getFileSplit() {
        return "_";
    }

    @Override
    public String getBankVersion() {
        return "NBCB_DC";
    }
}
