package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Settings6 extends ColorScales {
    public static boolean previewEnabled = true;
    public static double viewSize = 1.0;
    public static ColorRamp tiltRange;
    public static boolean showGuides = true;
    public static boolean showShape = true;
    public static boolean showLocators = true;
    public static double widthRatio = 1.0;
    public static double heightRatio = 1.0;
    public static double offsetXRatio = 0.0;
    public static double offsetYRatio = 0.0;
    public static int kernelSize = 3;
    public static double blurRadius = 1.0;
    public static int sampleRate = 1;
    public static double ambientRed = 1.0;
    public static double ambientGreen = 1.0;
    public static double ambientBlue = 0.0;
    public static double ambientAlpha = 0.0;
    public static boolean invertFlag = false;
    public static int textureMode = 3;
    public static double filterScale = 1.0;
    public static int filterRate = 1;
    public static double planeTolerance = 0.01;
    public static double snapScale = 0.05;
    public static double snapLimit = 0.5;
    // the hosts of the item tables, one for each tab of the main window
    public static final List<Host2> hosts = new ArrayList<>();
    // the velocity and transparency the user set, in percent
    public static int velocity;
    public static int transparency;

    public static boolean isInGroup(String groupLabel, TreeItem item) {
        return isInGroupOf(groupLabel, item);
    }
}
