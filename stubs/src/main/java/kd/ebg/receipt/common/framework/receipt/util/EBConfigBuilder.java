/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;

/** Fills each @EBConfigMark field from the settings file, else from its defaultValue. */
public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    /** The stand-in holds the settings of one bank login, whatever its id. */
    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                EBConfigMark mark = field.getAnnotation(EBConfigMark.class);
                if (mark != null) {
                    String value = PropertiesConstantsUtils.getValue(mark.name());
                    field.set(config, value == null ? mark.defaultValue() : value);
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }
}
