/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

import kd.ebg.receipt.common.utils.FileCommonUtils;

public class FileStorageUtil {
    /** receipt_bak/bankVersion/accNo/date under the working directory, made when missing. */
    public static String getFileBakPathByAccNoAndDate(String bankVersion, String accNo, String date) {
        String root = FileCommonUtils.checkPath(System.getProperty("user.dir"));
        File dir = new File(String.join(File.separator, root, "receipt_bak", bankVersion, accNo, date));
        dir.mkdirs();
        return dir.getPath();
    }
}
