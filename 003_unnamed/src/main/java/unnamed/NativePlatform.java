package unnamed;

import java.util.Locale;

public enum NativePlatform {
    WINDOWS(".dll"),
    MAC(".dylib"),
    LINUX(".so");

    public static final NativePlatform CURRENT = detect();

    private final String extension;

    NativePlatform(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    private static NativePlatform detect() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows"))
            return WINDOWS;
        if (os.startsWith("mac") || os.startsWith("darwin"))
            return MAC;
        return LINUX;
    }
}
