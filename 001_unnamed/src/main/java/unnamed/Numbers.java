package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Conversions between stored angles (radians) and the degrees shown to the user.
 */
public final class Numbers {

  private Numbers() {
  }

  public static double toDisplayAngle(double radians) {
    return Math.toDegrees(radians);
  }

  public static double fromDisplayAngle(double degrees) {
    return Math.toRadians(degrees);
  }

  public static void processPath(Path path, boolean readOnly) throws IOException {
    // setWritable answers false when the permission could not be changed; readOnly true clears
    // write access.
    if (!path.toFile().setWritable(!readOnly)) {
      throw new IOException(path.toString());
    }
  }
}
