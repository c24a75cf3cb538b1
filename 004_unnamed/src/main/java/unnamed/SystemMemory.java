package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public final class SystemMemory {
    private SystemMemory() {
    }

    public static long getTotalPhysical() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // Gives -1 when the platform bean does not offer the physical-memory figures, and format
        // shows that as "?".
        return os instanceof com.sun.management.OperatingSystemMXBean bean ? bean.getTotalMemorySize() : -1;
    }

    public static long getFreePhysical() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        return os instanceof com.sun.management.OperatingSystemMXBean bean ? bean.getFreeMemorySize() : -1;
    }

    public static String format(long bytes) {
        if (bytes < 0)
            return "?";
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        double value = bytes;
        int unit = 0;
        // Divides until the value is under 1024 or the unit is TB. Example: 1536 bytes gives "1.5
        // KB", with the default locale's decimal mark.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.1f %s", value, units[unit]);
    }
}
