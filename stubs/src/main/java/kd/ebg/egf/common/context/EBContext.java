/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private final Map<String, String> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    /** The stand-in writes no response log, so there is nothing to switch off. */
    public void setRemoveWriteResponseLog(boolean removeWriteResponseLog) {
    }
}
