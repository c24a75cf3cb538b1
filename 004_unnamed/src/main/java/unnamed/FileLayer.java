/*
 * Abstract base for layers drawn from a file: the constructor stores the given path and the file's
 * name and, only if the file exists, its absolute parent directory with backslashes turned into
 * forward slashes, while subclasses implement paint. A static Guard2 array, shared by all
 * instances, is read and replaced through getSlots and setSlots.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.FloatVector2;
import geometry.Point23;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

/**
 * Represents a layer bound to a file path.
 */
public abstract class FileLayer {

    private String path;
    private String parentPath;
    private String fileName;

    static {
        if (getSlots() != null) {
            setSlots(new Guard2[5]);
        }
    }

    public String getPath() {
        return path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getFileName() {
        return fileName;
    }

    public FileLayer(String source) {
        Guard2[] layers = getSlots();
        path = source;
        File file = new File(path);
        fileName = file.getName();
        // For a missing file parentPath stays null; for an existing C:\maps\a.png it becomes
        // C:/maps.
        if (file != null && file.exists()) {
            parentPath = file.getParentFile().getAbsolutePath();
            parentPath = parentPath.replace("\\", "/");
        }
        if (layers != null) {
            Guard2.setSlots(new Guard2[1]);
        }
    }

    public abstract void paint(Graphics2D g2, FloatPoint3 sourcePoint, Point23 destPoint, FloatVector2 size, float scaleX, float scaleY, AffineTransform oldTransform, DoublePoint3 dontPaint);

    private static Guard2[] guardSlots;

    public static void setSlots(Guard2[] slots) {
        guardSlots = slots;
    }

    public static Guard2[] getSlots() {
        return guardSlots;
    }

}
