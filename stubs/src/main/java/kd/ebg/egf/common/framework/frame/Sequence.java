/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicInteger;

public class Sequence {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /** 13 digits of the clock's milliseconds and a 3-digit counter: 16 characters. */
    public static String gen16Sequence() {
        return System.currentTimeMillis() + String.format("%03d", COUNTER.getAndIncrement() % 1000);
    }
}
