package unnamed;

import java.util.EnumSet;
import java.util.Set;

public enum FileType2 {
    UNDEFINED, UHD, PANO, PTX, E57, E57RGBBW, POI, VIRTUAL;

    /**
     * Each call returns a new set, so callers may change it without affecting others; UNDEFINED is
     * in neither set.
     */
    public static Set<FileType2> primaryTypes() {
        return EnumSet.of(UHD, PANO, PTX, E57, E57RGBBW);
    }

    public static Set<FileType2> secondaryTypes() {
        return EnumSet.of(POI, VIRTUAL);
    }

    public static boolean isPrimary(FileType2 type) {
        return primaryTypes().contains(type);
    }

    public static boolean isSecondary(FileType2 type) {
        return secondaryTypes().contains(type);
    }
}
