/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.utils;

public class Sequence {
    public static String gen16Sequence() {
        return kd.ebg.egf.common.framework.frame.Sequence.gen16Sequence();
    }
}
