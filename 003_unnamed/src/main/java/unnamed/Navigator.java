package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Tuple3d;

// the navigation state of the 3D view: where the camera stands, where it looks, how fast it moves
public final class Navigator {

    private static volatile boolean enabled = true;
    private static volatile boolean autoMove;
    private static volatile double speed = 1.0;
    private static volatile double offset;
    private static volatile double zoom = 1.0;
    private static final double[] position = new double[3];
    private static final double[] direction = {0.0, 0.0, -1.0};
    private static volatile Color primaryColor;
    private static volatile Color secondaryColor;

    private Navigator() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setAutoMove(boolean value) {
        autoMove = value;
    }

    public static double getSpeed() {
        return speed;
    }

    public static void setSpeed(float value) {
        speed = value;
    }

    public static double getOffset() {
        return offset;
    }

    public static void setZoom(double value) {
        zoom = value;
    }

    public static synchronized void setPosition(double x, double y, double z, Tuple3d lookAt) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
        if (lookAt != null) {
            double dx = lookAt.x - x;
            double dy = lookAt.y - y;
            double dz = lookAt.z - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len > 0.0) {
                direction[0] = dx / len;
                direction[1] = dy / len;
                direction[2] = dz / len;
                offset = len;
            }
        }
    }

    // copies the direction the camera looks in and where it stands into look and eye
    public static synchronized void captureView(Tuple3d look, Tuple3d eye, Object up, Object target) {
        if (look != null) {
            look.set(direction[0], direction[1], direction[2]);
        }
        if (eye != null) {
            eye.set(position[0], position[1], position[2]);
        }
    }

    public static void applyProfile(Color primary, Color secondary) {
        primaryColor = primary;
        secondaryColor = secondary;
    }
}
