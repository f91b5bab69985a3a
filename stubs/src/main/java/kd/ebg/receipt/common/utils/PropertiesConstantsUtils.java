/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The stand-in's one settings file (the system property host.settings names it, stubs/host.properties
 * by default). A system property of the same name overrides each value.
 */
public class PropertiesConstantsUtils {
    private static final Properties SETTINGS = new Properties();

    static {
        String path = System.getProperty("host.settings", "stubs/host.properties");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            SETTINGS.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the settings file " + path, e);
        }
    }

    public static String getValue(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key));
    }
}
