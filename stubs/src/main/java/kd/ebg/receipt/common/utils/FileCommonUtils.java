/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileCommonUtils {
    public static File getFileByPath(String path) {
        return new File(path);
    }

    /** The absolute path with "." and ".." resolved. */
    public static String checkPath(String path) {
        return Paths.get(path).toAbsolutePath().normalize().toString();
    }

    public static boolean moveFile(File source, String destDir, String newName) {
        try {
            Files.move(source.toPath(), Paths.get(destDir, newName), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
