/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.bos.dataentity.resource;

public class ResManager {
    /** The stand-in holds no translations: the given text is the text. */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
