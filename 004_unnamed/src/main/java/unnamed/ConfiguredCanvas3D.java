/*
 * A Canvas3D subclass that keeps one static mode shared by all instances. The static initializer
 * sets the mode to 7 when it is still 0, so getMinLimit returns 0 unless setMode(0) is called
 * later.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class ConfiguredCanvas3D extends Canvas3D {
    private static int mode;

    static {
        if(getMode() == 0) {
            setMode(7);
        }
    }

    public ConfiguredCanvas3D(final GraphicsConfiguration config) {
        super(config);
    }

    public ConfiguredCanvas3D(final GraphicsConfiguration config, boolean offScreen) {
        super(config, offScreen);
    }

    public static void setMode(int mode) {
        ConfiguredCanvas3D.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * This returns 25 only while the mode is 0, and 0 for any other mode.
     */
    public static int getMinLimit() {
        if(getMode() == 0) {
            return 25;
        }
        return 0;
    }

}
