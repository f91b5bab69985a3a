/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.receipt.util;

import org.jdom2.Element;

public class JDomExtUtils {
    public static Element createRoot(String name) {
        return new Element(name);
    }
}
