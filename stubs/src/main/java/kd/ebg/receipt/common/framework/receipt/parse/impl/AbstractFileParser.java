/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.time.LocalDate;
import java.util.regex.Pattern;

/** Reads a filed receipt's name back: the name without its extension, split on getFileSplit(). */
public abstract class AbstractFileParser {
    private String[] parsed;

    public void parse(String fileName) {
        int dot = fileName.lastIndexOf('.');
        parsed = (dot < 0 ? fileName : fileName.substring(0, dot)).split(Pattern.quote(getFileSplit()));
    }

    public String getParsedString(int index) {
        return parsed[index];
    }

    public abstract String getAccNo();

    public abstract LocalDate getDate();

    public abstract String getReceiptNo();

    public abstract String getAmount();

    public abstract String getFileSplit();

    public abstract String getBankVersion();
}
