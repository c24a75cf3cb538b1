/*
 * Static helpers for sampling and rendering textures on a sphere, writing the results as PNG files
 * and measuring how far two images differ. renderAndExport plots a list of points into a
 * DoubleImage built over a new BufferedImage whose height is half its width, writes that buffer as
 * a PNG, then hands the DoubleImage to writeScaledPng for two smaller copies. relativeDifference
 * compares two DoubleImage values pixel by pixel after bringing them to the same width. Log texts
 * and path parts come from the shared messages table, which the static initializer fills once when
 * the class is initialized.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations2.ParamMemberTargetAlt;
import geometry2.GridIndex;
import geometry2.Point3;
import geometry2.Point4Adapter;
import unnamed.BackgroundTask;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.MemoryUtil;
import unnamed.SphericalProjection;
import unnamed.TextureSampler;

public class ImageUtils {
  /**
   * The protected constructor stops callers from creating instances of this static helper class
   * but still lets subclasses extend it.
   */
  protected ImageUtils() {}

  // Calculate the tile size for the image at the given sperical coordinates.
  public static GridIndex tileSize(
      int width,
      int height,
      int pixelSize,
      int r,
      double theta,
      double phi,
      int minX,
      int minY) {
    double widthPixelsPerMeter = (Math.PI * 2) * (Math.cos(Math.PI * ((r / 2.0) - height) / r) * theta) / phi;
    double heightPixelsPerMeter = Math.PI * theta / phi;
    // The int cast truncates toward zero, and it runs before the clamp below: a zero rate gives
    // Infinity, which casts to Integer.MAX_VALUE, and NaN casts to 0.
    int x = (int) (0.5 * pixelSize / widthPixelsPerMeter);
    int y = (int) (0.5 * r / heightPixelsPerMeter);
    // clamp to the range [minX, minY]
    if (x > minY) x = minY;
    if (y > minY) y = minY;
    if (x < minX) x = minX;
    if (y < minX) y = minX;
    return new GridIndex(x, y);
  }

  // Compute the facet index delta for the pgiven image and coordinate.
  public static Point3 tileDelta(
      int width,
      int height,
      int radiusMeters,
      int theta,
      double phi) {
    // These are the same rates as tileSize with the roles shifted: theta takes the place of r and
    // radiusMeters the place of phi. Writing theta / 2.0 keeps the cosine argument in floating
    // point, so an int theta is not truncated.
    double widthPixelsPerMeter = (Math.PI * 2) * (Math.cos(Math.PI * ((theta / 2.0) - height) / theta) * phi) / radiusMeters;
    double heightPixelsPerMeter = Math.PI * phi / theta;
    return new Point3(widthPixelsPerMeter, heightPixelsPerMeter);
  }

  // Compute a pixel value for given texture coordinates.
  public static int pixelValue(float gray, RenderProfile normal, TemplateMethod type) {
    TextureSampler image = new TextureSampler(normal, gray);
    // A sampler that reports more than one entry yields 0. Otherwise only the centre coordinate
    // (0.5, 0.5) is sampled.
    if (image.count() > 1) return 0;
    return image.sample(0.5, 0.5, normal, type);
  }

  // Samples the texture in the direction of the given vector.
  public static int vectorValue(
      float x,
      float y,
      float z,
      int texSize,
      int texTheta,
      RenderProfile normal) {
    // The products are computed in float and then widened to double for the square root; e.g. (3,
    // 4, 0) gives length 5, which is passed to the sampler with the projected texture coordinates.
    double length = Math.sqrt((x * x) + (y * y) + (z * z));
    Point3 p = SphericalProjection.project(x, y, z, texSize, texTheta);
    return TextureSampler.sampleAt(normal, length, p.x, p.y, texSize, texTheta);
  }

  /**
   * Renders the points into a new image imageWidth pixels wide and writes it as a PNG named after
   * filename, then writes scaled copies of it.
   */
  public static void renderAndExport(BackgroundTask backgroundTask,
      final float geometryScale,
      final List<Point4Adapter> plist,
      final String filename,
      final String auxPath,
      final int imageWidth,
      final boolean testRead,
      final RenderProfile normalProfile,
      final TemplateMethod method) {
    // The start time feeds the elapsed-time log line that is written after the full-size PNG.
    Calendar startCal = Calendar.getInstance();
    long startMillis = startCal.getTimeInMillis();
    final int sclp = imageWidth;
    // The height is half the width by int division, so 4096 gives 2048 and 4097 also gives 2048.
    final int sclq = sclp / 2;
    final BufferedImage u;
    // An alpha channel is allocated only when the profile asks for one.
    if (normalProfile.hasAlpha()) {
      u = new BufferedImage(sclp, sclq, BufferedImage.TYPE_INT_ARGB);
    } else {
      u = new BufferedImage(sclp, sclq, BufferedImage.TYPE_INT_RGB);
    }
    final DoubleImage t = DoubleImage.create(u, normalProfile);
    // Without a DoubleImage nothing is plotted or written: the error is logged and the method
    // returns.
    if (t == null) {
      Log.logger.error(messages[7]);
      return;
    }
    String bpName = "";
    for (Point4Adapter p : plist) {
      // Each point is plotted by its x, y and z with the given method, so an empty list plots
      // nothing.
      t.plot(p.x, p.y, p.z, method);
    }
    // The base name is filename with a trailing suffix dropped when it has one. The output name
    // then adds a fixed tag and the PNG extension.
    if (filename.endsWith(messages[13])) {
      bpName = filename.substring(0, filename.length() - messages[15].length());
    } else {
      bpName = filename;
    }
    String pngExtension = ImageFormat.PNG.extension();
    Path outputPath = Paths.get(bpName + messages[8] + pngExtension);
    ImageUtil.write(u, outputPath.toFile(), ImageFormat.PNG);
    MemoryUtil.formatLogLine(messages[6], startMillis);
    // The scaled copies are made from t, and their file names are derived from outputPath.
    writeScaledPng(t, outputPath);
  }

  // Writes the given image scaled to 2048 pixels (4096 when wider than 5000), and a copy at half that size.
  public static void writeScaledPng(@ParamMemberTargetAlt DoubleImage result, Path filePath) {
    // A null image is logged and skipped, so no file is written.
    if (result == null) {
      Log.logger.error(messages[3]);
      return;
    }
    if (result.width() <= 2048) {
      // An image at most 2048 pixels wide only draws a warning; it is still scaled and written.
      Log.logger.warn(messages[0] + filePath + messages[4] + result.width());
    }
    int size = 2048;
    // For example, width 6000 writes copies of 4096 and 2048, and width 3000 writes copies of 2048
    // and 1024.
    if (result.width() > 5000) size = 2048 * 2;

    // The scaled file name comes from replacing text in the original path, and the half-size name
    // comes from replacing text in the scaled path.
    Path scaledPath = Paths.get(filePath.toString().replace(messages[12], messages[2]));
    DoubleImage i2 = DoubleImage.scale(result, size, false);
    ImageUtil.write(i2.toImage(), scaledPath.toFile(), ImageFormat.PNG);

    size = size / 2;
    Path halfScaledPath = Paths.get(scaledPath.toString().replace(messages[1], messages[10]));
    // The half-size copy is scaled from the first copy, not from the original.
    i2 = DoubleImage.scale(i2, size, false);
    ImageUtil.write(i2.toImage(), halfScaledPath.toFile(), ImageFormat.PNG);
  }

  /**
   * Returns the mean of |base - compare| / base over the pixels where neither value is zero, or 0
   * when there are none; e.g. base 200 and compare 150 contribute 0.25.
   */
  public static double relativeDifference(final DoubleImage base, final DoubleImage compare) {
    // Only the widths are compared. When they differ, the wider image is scaled down to the
    // narrower width, and the height used afterwards is that of base_.
    final boolean selfCheck = base.width() != compare.width();
    DoubleImage base_ = base;
    DoubleImage compare_ = compare;
    if (selfCheck) {
      Log.logger.warn(messages[14]);
      if (base.width() > compare.width()) {
        base_ = DoubleImage.scale(base, compare.width(), true);
      }
      // This is compared against base_ after it may have been shrunk, so at most one of the two
      // images is rescaled.
      if (compare.width() > base_.width()) {
        compare_ = DoubleImage.scale(compare, base_.width(), true);
      }
    }
    final int xr = base_.width();
    final int yr = base_.height();
    final float[][] cd = new float[xr][yr];
    float maxDiff = 0.0000000001f;
    float totalDiff = 0f;
    int totalPop = 0;
    Log.logger.debug(String.format(messages[5], base_.width(), base_.height()));
    for (int x = 0; x < base_.width(); x++) {
      for (int y = 0; y < base_.height(); y++) {
        double basePixel = base_.valueAt(x, y);
        double compPixel = compare_.valueAt(x, y);
        // A zero pixel on either side is left out of both the sum and the count, which also avoids
        // dividing by a zero base value.
        if (basePixel == 0) continue;
        if (compPixel == 0.0) continue;
        float fractional = (float) (Math.abs(basePixel - compPixel) / basePixel);
        totalDiff += fractional;
        maxDiff = Math.max(maxDiff, fractional);
        cd[x][y] = fractional;
        totalPop++;
      }
    }
    // When no pixel was counted there is no mean, so the error is logged and 0 is returned.
    if (totalPop == 0) {
      Log.logger.error(messages[9]);
      return 0;
    }
    final double average = totalDiff / totalPop;
    // The second logged figure is the share of pixels that were counted, as a percentage.
    Log.logger.debug(String.format(messages[11],
        average * 100.0,
        100.0f * totalPop / base_.width() / base_.height()
    ));
    final float d = (float) average;
    final BufferedImage u = new BufferedImage(base_.width(), base_.height(), BufferedImage.TYPE_3BYTE_BGR);
    for (int x = 0; x < base_.width(); x++) {
      for (int y = 0; y < base_.height(); y++) {
        float s = cd[x][y] / d;
        u.setRGB(x, y, ImageUtil.colorFor(s).getRGB());
      }
    }
    return average;
  }

  /**
   * Texts for log lines and path parts, read by fixed index across this class.
   */
  private static final String[] messages;

  static {
    // Sixteen slots are filled by two runs, and the second run starts at the slot index the first
    // one returns.
    String[] a = new String[16];
    int b = unpack(a, 0, "", (char) 4, 73);
    unpack(a, b, "", ',', 65);
    messages = a;
  }

  // Decodes the length-prefixed chunks of a packed string into the table, returning the next free slot.
  private static int unpack(String[] table, int count, String packed, char length, int seed) {
    int i = -1;
    while (true) {
      i = i + 1;
      char[] p = packed.substring(i, i + length).toCharArray();
      for (int x = 0; x < p.length; x++) {
        int key;
        switch (x % 7) {
          case 0:
            key = 9;
            break;
          case 1:
            key = 79;
            break;
          case 2:
            key = 107;
            break;
          case 3:
            key = 32;
            break;
          case 4:
            key = 1;
            break;
          case 5:
            key = 74;
            break;
          default:
            key = 126;
            break;
        }
        p[x] = (char) (p[x] ^ (seed ^ key));
      }
      table[count++] = new String(p).intern();
      i += length;
      if (i >= packed.length()) {
        return count;
      }
      length = packed.charAt(i);
    }
  }
}
