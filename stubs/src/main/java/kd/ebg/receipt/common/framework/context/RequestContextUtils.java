/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.context;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;

public class RequestContextUtils {
    /** Writes the map that EBContext.getContext().getRunningParams() reads. */
    public static void setRunningParam(String name, String value) {
        EBContext.getContext().getRunningParams().put(name, value);
    }

    /** The bank login's parameters (userID, the bank's address, ...) stand in the settings file. */
    public static String getBankParameterValue(String name) {
        return PropertiesConstantsUtils.getValue(name);
    }
}
