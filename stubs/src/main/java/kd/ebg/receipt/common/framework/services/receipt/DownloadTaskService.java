/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.services.receipt;

/** The plug-in only looks it up. */
public class DownloadTaskService {
}
