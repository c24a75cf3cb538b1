/*
 * Converts unit normal vectors to and from pixel colours in three layouts and builds normal-map
 * images from a depth Frame2. MEDIUM stores spherical angles as base-256 digits with density in
 * alpha, INT packs angles and a 3-bit confidence into one 32-bit value, and FULL writes theta and
 * phi to separate pixels in the upper and lower halves of a square image. renderNormalMap fits a
 * normal per output pixel from depth samples and can write any of the three layouts.
 * renderSmoothedNormalMap reads a map through readPixelVector, refits pixels that disagree with
 * their neighbours, and can then filter them. main chains these stages using paths taken from the
 * string table built in the static initializer.
 */
package unnamed;

import annotations.Nullable;

import fetch.FetchOptions;
import app.fetch.Frame2;

import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Transform;
import geom.Tuple3;
import geom.Vector3;
import geometry.Coefficient;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** normal-to-color mapping used to render and read normal maps in the MEDIUM, INT and FULL formats. */
public class NormalMapCodec {
  /**
   * String table filled once by the static initializer; main and the log calls only index into it.
   */
  private static final String[] val;

  public static final int UINT16_RANGE = 256 * 256;

  public static final RenderMode defaultMode = RenderMode.INT;

  // INT encoding: 15 bits theta, 14 bits phi, 3 bits depth (32-bit pixel).
  private static final int thetaBitCount = 15;
  private static final int phiBitCount = 14;
  private static final int depthBitCount = 3;
  /**
   * Bin counts are 32768, 16384 and 8, and each mask is its bin count minus one, so the three
   * fields fill exactly 15 + 14 + 3 = 32 bits.
   */
  private static final int thetaBins = (int) Math.pow(2, thetaBitCount);
  private static final int phiBins = (int) Math.pow(2, phiBitCount);
  private static final int depthBins = (int) Math.pow(2, depthBitCount);
  private static final int thetaMask = thetaBins - 1;
  private static final int phiMask = phiBins - 1;
  private static final int depthMask = depthBins - 1;

  // write a normal at a pixel. MEDIUM format: angles scaled to 0..2559 and split into base-256 digits, density in alpha.

  public static void writePixel(int x, int y, double nx, double ny, double nz, int density, BufferedImage image) {
    // The axes are permuted as (-nx, nz, ny) here, and every reader undoes it with (-x, z, y), so
    // all three formats agree on orientation.
    Point3 angles = MatrixUtil.toAngle(-nx, nz, ny);
    double theta = angles.x;
    double phi = angles.y + Math.PI / 2;
    int scale = 2559;
    // Example: theta = π gives R = (int)(π·2559/2π) = 1279, and phi = π/2 gives B = 1279; both
    // then split into a high digit 4 and a low byte 255.
    int R = (int) (theta * scale / (2 * Math.PI));
    int B = (int) (phi * scale / Math.PI);
    int y1 = R / 256;
    R -= 256 * y1;
    int y2 = B / 256;
    B -= 256 * y2;
    // Both high digits are at most 9 because 2559/256 < 10, so G = y1·10 + y2 stays within 0..99
    // and fits one byte (44 in the example).
    int G = y1 * 10 + y2;
    // G goes in bits 16–23, the low byte of B in bits 8–15 and the low byte of R in bits 0–7;
    // readPixel reads them back as r, g and b.
    image.setRGB(x, y, density << 24 | G << 16 | B << 8 | R);
  }

  // read a pixel's normal from MEDIUM format. returns density (alpha), or -1 if empty.

  private static int readPixel(BufferedImage image, Transform transform, int x, int y, Vector3 normal) {
    if (image == null) return -1;

    int imageWidth = image.getWidth();
    final int imageHeight = image.getHeight();

    // Taking x modulo the width lets callers pass horizontally wrapped columns past the right
    // edge.
    int i = image.getRGB(x % imageWidth, y);
    final int a = (i >> 24) & 0xFF; // density
    final int r = (i >> 16) & 0xFF;
    final int g = (i >> 8) & 0xFF;
    final int b = i & 0xFF;

    // This reverses the G = y1·10 + y2 packing: g1 is always 0 for written pixels, g0 recovers y1
    // and R0 recovers y2 (44 → 4 and 4, so R = 4·256 + 255 = 1279).
    int g1 = r / 100;
    int g0 = (r - 100 * g1) / 10;
    int R0 = r - 100 * g1 - 10 * g0;

    int R = g0 * 256 + b;
    int B = R0 * 256 + g;

    // A zero alpha means nothing was written or the density was 0, so the already-split channels
    // are discarded.
    if (a == 0) return -1;

    int scale = 2559;
    Point3 angles = new Point3(R * (2 * Math.PI) / scale, -Math.PI / 2 + B * Math.PI / scale);
    Point32 xyz = MatrixUtil.toCartesian(angles);

    normal.set(-xyz.x, xyz.z, xyz.y);

    if (transform != null) transform.transform(normal);

    return a;
  }

  // write a pixel in INT format: the whole 32-bit value is the encoded direction (15 theta + 14 phi + 3 depth).

  public static void writeEncodedPixel(int x, int y, double nx, double ny, double nz, int density, BufferedImage image) {
    int rgb = encodeDirection(nx, ny, nz, density);
    image.setRGB(x, y, rgb);
  }

  /**
   * encode a unit normal direction + density into a 32-bit integer
   * density is clamped to depthBins - 1 and stored in the low 3 bits
   * high 29 bits: 15 bits theta (maps 2π) + 14 bits phi (maps π from -π/2 to π/2)
   */
  public static int encodeDirection(double nx, double ny, double nz, int density) {
    Point3 angles = MatrixUtil.toAngle(-nx, nz, ny);
    double theta = angles.x;
    double phi = angles.y + Math.PI / 2;
    int thetaBin = (int) (theta * thetaBins / (2 * Math.PI));
    // theta equal to exactly 2π (or phi equal to π) would produce one bin past the end and
    // overflow into the neighbouring field, so it is clamped to the last bin.
    if (thetaBin == thetaBins) thetaBin = thetaBins - 1;
    int phiBin = (int) (phi * phiBins / Math.PI);
    if (phiBin == phiBins) phiBin = phiBins - 1;
    // A density of 0 stores depth bin 0, which decodeDirection treats as empty, so a zero-density
    // normal cannot be read back.
    int densityBin = Math.min(density, depthBins - 1);
    // A thetaBin of 16384 or more sets bit 31, so encoded values may be negative ints; for example
    // theta = π, phi = π/2 and density 5 give 0x80010005.
    return (thetaBin << (phiBitCount + depthBitCount)) | (phiBin << depthBitCount) | densityBin;
  }

  /**
   * decode an INT-format pixel back into a direction
   * depth bin 0 means empty — returns null
   */
  public static Direction3f decodeDirection(int rgb) {
    int depthBin = rgb & depthMask;
    if (depthBin == 0) return null;
    // >> is an arithmetic shift and copies bit 31 into the high bits, but masking with thetaMask
    // removes those bits again.
    int thetaBin = (rgb >> (phiBitCount + depthBitCount)) & thetaMask;
    int phiBin = (rgb >> depthBitCount) & phiMask;
    double theta = thetaBin * (2 * Math.PI) / thetaBins;
    double phi = -Math.PI / 2 + phiBin * Math.PI / phiBins;
    Point32 xyz = MatrixUtil.toCartesian(new Point3(theta, phi));
    return new Direction3f((float) (-xyz.x), (float) xyz.z, (float) xyz.y);
  }

  // read a direction from INT format into normal; returns depth bin as confidence, or -1 if empty

  private static int readDirectionPixel(BufferedImage image, Transform transform, int x, int y, Vector3 normal) {
    if (image == null) return -1;

    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();

    int rgb = image.getRGB(x % imageWidth, y);
    // The returned depth bin (1..7) serves as confidence, so INT densities are capped at 7 rather
    // than 255.
    int depthBin = rgb & depthMask;
    if (depthBin == 0) return -1;
    Direction3f decoded = decodeDirection(rgb);
    if (decoded == null) return -1;
    normal.set(decoded);
    if (transform != null) transform.transform(normal);
    return depthBin;
  }

  // read the confidence (density) from a MEDIUM pixel; 0 = empty/unknown

  private static int readAlpha(BufferedImage image, int x, int y) {
    // Coordinates outside the image are only logged here and the read below still runs.
    if (x < 0 || x >= image.getWidth() || y < 0 || y >= image.getHeight()) {
      Log.logger.debug(val[6]);
    }
    int i = image.getRGB(x, y);
    final int a = (i >> 24) & 0xFF;
    return a;
  }

  // read the depth bin from an INT pixel; 0 = empty/unknown

  private static int readDepthBits(BufferedImage image, int x, int y) {
    if (x < 0 || x >= image.getWidth() || y < 0 || y >= image.getHeight()) {
      Log.logger.debug(val[7]);
    }
    return image.getRGB(x, y) & depthMask;
  }

  // FULL format: theta in thousandths of a degree in the upper half, phi in the lower half; alpha = 255 - density.

  public static void writeDegreePixel(int x, int y, double nx, double ny, double nz, int density, BufferedImage image) {
    // In FULL layout, row y + h of the lower half holds phi for the theta pixel at row y, so the
    // image must be twice as tall as the normal region.
    final int h = (int) (0.5 * image.getHeight());
    final Point3 angles = MatrixUtil.toAngle(-nx, nz, ny);
    final boolean debugMode = PickResult2.isDebug();
    double theta = angles.x;
    double phi = angles.y + Math.PI / 2;
    // Angles are stored as thousandths of a degree in three base-256 digits: theta = π gives
    // 180000 = 2·65536 + 191·256 + 32, so R, G and B are 2, 191 and 32.
    int degreesTimes1000 = (int) (1000 * theta * 180 / Math.PI);
    int phiDegreesTimes1000 = (int) (1000 * phi * 180 / Math.PI);
    int R = degreesTimes1000 / 65536;
    degreesTimes1000 -= 65536 * R;
    int G = degreesTimes1000 / 256;
    degreesTimes1000 -= 256 * G;
    int B = degreesTimes1000;

    int phiR = phiDegreesTimes1000 / 65536;
    phiDegreesTimes1000 -= 65536 * phiR;
    int phiG = phiDegreesTimes1000 / 256;
    phiDegreesTimes1000 -= 256 * phiG;
    int phiB = phiDegreesTimes1000;

    // Alpha holds 255 − density, so readers recover density by subtracting from 255 again; density
    // 0 writes an opaque alpha of 255.
    int red = 255 - density;
    image.setRGB(x, y, red << 24 | R << 16 | G << 8 | B);
    // The phi pixel always has full alpha; only the theta pixel's alpha carries density.
    image.setRGB(x, y + h, (255) << 24 | phiR << 16 | phiG << 8 | phiB);
    if (debugMode) {
      Checks.check(!Checks.isEnabled());
    }
  }

  /**
   * Reads a FULL-layout normal: density comes from the theta pixel's inverted alpha, and phi is
   * read from the same column h rows lower, where h is half the image height.
   */
  public static int readDegreePixel(BufferedImage image, Transform transform, int x, int y, Vector3 normal) {
    if (image == null) {
      return -1;
    }
    final int imageWidth = image.getWidth();
    final int imageHeight = image.getHeight();
    final int h = (int) (0.5 * imageHeight);

    int i = image.getRGB(x % imageWidth, y);
    final int density = 255 - ((i >> 24) & 0xFF);

    // Density 0 means alpha was 255, so the method returns −1 without reading the phi pixel.
    if (density == 0) {
      return -1;
    }

    final int R = (i >> 16) & 0xFF;
    final int G = (i >> 8) & 0xFF;
    final int B = (i) & 0xFF;

    i = image.getRGB(x % imageWidth, y + h);
    final int phiR = (i >> 16) & 0xFF;
    final int phiG = (i >> 8) & 0xFF;
    final int phiB = (i) & 0xFF;

    // Dividing the thousandths of a degree by 180000 and multiplying by π converts them to
    // radians; phi is shifted back down by π/2 to undo the writer's offset.
    Point3 angles = new Point3(
        (R * 256 * 256 + G * 256 + B) * Math.PI / 180000.0,
        (-Math.PI / 2) + (phiR * 256 * 256 + phiG * 256 + phiB) * Math.PI / 180000.0);
    final Point32 xyz = MatrixUtil.toCartesian(angles);

    normal.set(-xyz.x, xyz.z, xyz.y);

    if (transform != null)
      transform.transform(normal);

    return density;
  }

  /**
   * FULL-layout counterpart of readAlpha: the bound check allows only the upper half, because the
   * lower half stores phi.
   */
  private static int readInvertedAlpha(BufferedImage image, int x, int y) {
    if (x < 0 || x >= image.getWidth() || y < 0 || y >= (int) (0.5 * image.getHeight())) {
      Log.logger.debug(val[6]);
    }
    int i = image.getRGB(x, y);
    final int density = 255 - ((i >> 24) & 0xFF);
    return density;
  }

  // read a single density/confidence value from a pixel in any format.

  public static int readPixelValue(BufferedImage image, int imgX, int imgY, RenderMode mode) {
    // FULL and any other mode not named here fall to the default branch, which uses the FULL
    // readers.
    return switch (mode) {
      case MEDIUM -> readAlpha(image, imgX, imgY);
      case INT -> readDepthBits(image, imgX, imgY);
      default -> readInvertedAlpha(image, imgX, imgY);
    };
  }

  // read a normal vector from a pixel in any format.

  public static int readPixelVector(BufferedImage image, Transform transform, int imgX, int imgY, Vector3 normal, RenderMode mode) {
    // Every branch returns −1 for an empty pixel and otherwise a density or confidence whose range
    // depends on the mode (up to 255 for MEDIUM and FULL, 1..7 for INT).
    return switch (mode) {
      case MEDIUM -> readPixel(image, transform, imgX, imgY, normal);
      case INT -> readDirectionPixel(image, transform, imgX, imgY, normal);
      default -> readDegreePixel(image, transform, imgX, imgY, normal);
    };
  }

  // render a normal map from a depth Frame, writing to a BufferedImage.
  // with debugMode every loop runs its first pass unchecked and the filters are bypassed.

  public static BufferedImage renderNormalMap(@Nullable Frame2 frame, int nSize, double maxError, double sampleFraction, int radius, boolean isDebugMode, RenderMode renderMode) {
    // Two flags are used: debugMode comes from PickResult2 and alters loops and filters, while the
    // isDebugMode parameter only logs progress every 100 columns.
    final boolean debugMode = PickResult2.isDebug();
    if (frame == null) return null;
    int width = nSize;
    final int h = width / 2;
    // MEDIUM and INT need nSize × nSize/2 pixels; FULL needs a square so that phi has room in the
    // lower half.
    BufferedImage image = switch (renderMode) {
      case MEDIUM, INT -> new BufferedImage(width, h, BufferedImage.TYPE_INT_ARGB);
      default -> new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB);
    };
    final int imageWidth = frame.width();
    final int imageHeight = frame.height();
    // ratio maps an output pixel to a frame pixel; for example, a 2048-wide frame with nSize 1024
    // samples every second frame column and row.
    final double ratio = imageWidth / (double) width;
    final double densityOfSamples = 0.1;
    double ratio2 = imageWidth / (double) 1024;
    // The sampling radius is given for a 1024-wide frame and scales with the frame's width: radius
    // 3 on a 2048-wide frame gives sx = sy = 6.
    final int sx = (int) (radius * ratio2);
    final int sy = (int) (radius * ratio2);
    List sampleVectors = new ArrayList<>();
    double[] vals = new double[3];
    double[] xvals = new double[3];

    Direction3f normal = new Direction3f();

    double dTheta = Math.PI / imageHeight;
    // With sx = sy = 6 and sampleFraction 0.15, the window is 13 × 13 and minTileSize =
    // (int)(0.15·169) = 25; the floor of 3 keeps at least a minimal set of samples.
    int minTileSize = (int) (sampleFraction * (2 * sx + 1) * (2 * sy + 1));
    if (minTileSize < 3)
      minTileSize = 3;

    int[] xd = {0, -1, 1};
    int[] yd = {0, -1, 1};

    final Direction3f lookupNormal = new Direction3f();

    Intercept intercept;
    Point32 p2 = new Point32();
    new Point32();

    for (int imgX = 0; imgX < width || (debugMode && imgX == 0); ++imgX) {
      if (isDebugMode && (imgX % 100 == 0)) {
        Log.logger.debug(val[9] + imgX);
      }
      final int fx = (int) (imgX * ratio);
      final int fx0 = (fx >= imageWidth ? imageWidth - 1 : fx);
      for (int imgY = 0; imgY < h || (debugMode && imgY == 0); ++imgY) {
        final int fy = (int) (imgY * ratio);
        final int fy0 = (fy >= imageHeight ? imageHeight - 1 : fy);
        // Rows whose vertical window would leave the frame are skipped; the check uses sx, which
        // equals sy here.
        if (fy0 - sx < 0 || (fy0 + sx >= imageHeight && !debugMode))
          continue;
        sampleVectors.clear();
        // A depth of 0 means no depth at this pixel, so sampleVectors stays empty and the size
        // check below skips the pixel.
        double d = frame.sampleDepth(imageWidth, imageHeight, fx0, fy0, p2);
        if (d != 0)
          sampleVectors = frame.collectSamples(imageWidth, imageHeight, fx0, fy0, sy, sx, d, densityOfSamples);
        if (sampleVectors.size() < minTileSize && !debugMode)
          continue;

        // The fit's distance serves as an error and its direction as the normal; pixels whose
        // error is above maxError are skipped.
        intercept = Intercept.fromSamples(sampleVectors, minTileSize, true);
        double dIsInBounds = intercept.distance;
        if (dIsInBounds > maxError && !debugMode)
          continue;

        // Density grows with the fit quality: an error of 0.001 gives log10(1000) = 3, an error of
        // 0 gives infinity, which is clamped to 255, and errors above about 0.32 round to 0 and
        // are read back as empty.
        int alpha = Math.min((int) (double) Math.round(Math.log10(1.0 / dIsInBounds)), 255);

        normal.set(intercept.direction);

        NormalLookup.lookup(fx0, fy0, imageWidth, imageHeight, lookupNormal);

        // The fitted direction has no defined sign, so it is flipped whenever it points the same
        // way as the reference normal from NormalLookup.
        if (VectorMath.dot((Tuple3) normal, (Tuple3) lookupNormal) > 0.0) normal.negate();

        // Each break depends on debugMode, so in debug mode the branches fall through and a MEDIUM
        // or INT render also writes the later formats at the same pixel.
        switch (renderMode) {
          case MEDIUM:
            writePixel(imgX, imgY, normal.x, normal.y, normal.z, alpha, image);
            if (!debugMode) break;
          case INT:
            writeEncodedPixel(imgX, imgY, normal.x, normal.y, normal.z, alpha, image);
            if (!debugMode) break;
          default:
            writeDegreePixel(imgX, imgY, normal.x, normal.y, normal.z, alpha, image);
        }
      }
    }

    return image;
  }

  // refit the normals of an existing normal map from neighboring normals at similar depth,
  // then optionally drop pixels whose neighbors mostly disagree with them.
  public static BufferedImage renderSmoothedNormalMap(@Nullable Frame2 frame, BufferedImage sourceNormalImage,
                                                      boolean isDebugMode, RenderMode renderMode,
                                                      int smoothingRadius, double dotSimThreshold, double deformThreshold,
                                                      double belowNeighborRatio, double sigmaFraction,
                                                      boolean enableSmoothing, int wlsRadius,
                                                      double depthWeightFraction, double qualityDotSim) {
    final boolean debugMode = PickResult2.isDebug();
    if (frame == null) return null;
    final int imageWidth = frame.width();
    final int imageHeight = frame.height();
    final int w = sourceNormalImage.getWidth();
    // The map region is assumed to be w × w/2 whatever the layout; in FULL mode, rows at h and
    // below are the phi half and are never visited as centre pixels.
    final int h = (int) (0.5 * w);
    final int size = w * h;

    // per-pixel results (only upper half, since normal map is h x w)
    final Vector3[] normalBuf = new Vector3[size];
    final double[] closestDist = new double[size];
    final boolean[] isValid = new boolean[size];
    for (int i = 0; i < size || (debugMode && i == 0); ++i) {
      normalBuf[i] = null;
      closestDist[i] = Double.POSITIVE_INFINITY;
      isValid[i] = false;
    }

    final double ratio = imageWidth / (double) w;
    final double dTheta = Math.PI / imageHeight;
    final int[] xd = {0, -1, 1};
    final int[] yd = {0, -1, 1};
    final double depthToleranceSquared = 0.010000000000000002;
    final double depthTolerance = 0.1;
    // Neighbours whose |dot| with the mean falls below cos(dotSimThreshold) count as deviating;
    // with 0.0873 rad the limit is about 0.996.
    final double maxSpread = Math.cos(dotSimThreshold);
    Math.cos(deformThreshold);
    // With sigmaFraction 0.1 and radius 9, the window is 19 × 19 and the minimum is (int)(0.1·361)
    // = 36 neighbours; the floor is 3.
    final int minimumCount = (int) (sigmaFraction * (2 * smoothingRadius + 1) * (2 * smoothingRadius + 1));
    final int tileMinimumCount = minimumCount < 3 ? 3 : minimumCount;
    final Vector3 tmpNormal = new Vector3();
    List<Point32> normalsPlusFlipped = new ArrayList<>();
    List<Vector3> normals = new ArrayList<>();
    Direction3f fNormal = new Direction3f();
    Intercept intercept = new Intercept();
    final int sx = 10;
    new Point32();
    Point32 p = new Point32();

    for (int x = 0; x < w || (debugMode && x == 0); ++x) {
      if (isDebugMode && (x % 100 == 0)) {
        Log.logger.debug(val[10] + x);
      }
      int fx = (int) (x * ratio);
      if (fx >= imageWidth) fx = imageWidth - 1;
      for (int y = 0; y < h || (debugMode && y == 0); ++y) {
        int fy = (int) (y * ratio);
        if (fy >= imageHeight) fy = imageHeight - 1;
        // Rows closer than smoothingRadius to the top or bottom are skipped, which keeps every
        // yIndex inside the map.
        if (y - smoothingRadius < 0 || y + smoothingRadius >= h)
          continue;
        normalsPlusFlipped.clear();
        normals.clear();
        double d = frame.sampleDepth(imageWidth, imageHeight, fx, fy, p);
        if (d != 0) {
          for (int i = -smoothingRadius; i <= smoothingRadius || (debugMode && i == -smoothingRadius); ++i) {
            int xIndex = x + i;
            // Columns wrap around in both the map and the frame, so the left and right edges are
            // treated as adjacent.
            if (xIndex < 0) xIndex += w;
            if (xIndex >= w) xIndex -= w;
            int fxIndex = fx + (int) (ratio * i);
            if (fxIndex < 0) fxIndex += imageWidth;
            if (fxIndex >= imageWidth) fxIndex -= imageWidth;
            for (int j = -smoothingRadius; j <= smoothingRadius || (debugMode && j == -smoothingRadius); ++j) {
              int yIndex = y + j;
              int fyIndex = fy + (int) (ratio * j);
              // Frame rows are clamped only at the bottom edge; the row skip above keeps the top
              // side in range.
              if (fyIndex >= imageHeight) fyIndex = imageHeight - 1;
              double dx = frame.valueAt(fxIndex, fyIndex);
              // A neighbour counts only if it has depth, its depth is within 0.1 of the centre's,
              // and the source map has a normal at that pixel.
              if (dx != 0 && Math.abs(dx - d) < depthTolerance
                  && readPixelVector(sourceNormalImage, null, xIndex, yIndex, tmpNormal, renderMode) != -1) {
                tmpNormal.normalize();
                normals.add(new Vector3(tmpNormal));
                // Each normal is added with both signs so that the fit does not depend on each
                // source pixel's stored orientation.
                normalsPlusFlipped.add(new Point32(tmpNormal.x, tmpNormal.y, tmpNormal.z));
                normalsPlusFlipped.add(new Point32(-tmpNormal.x, -tmpNormal.y, -tmpNormal.z));
              }
            }
          }
        }
        if (normals.size() < tileMinimumCount) continue;
        boolean valid = true;
        // The mean direction is the normalized sum of the collected normals.
        final Vector3 average = new Vector3(VectorStatistics.normalizedSum(normals.stream().map(Coefficient::new).toList()));
        for (Vector3 v : normals) {
          if (Math.abs(VectorMath.dot((Tuple3) v, (Tuple3) average)) < maxSpread) {
            valid = false;
            if (!debugMode) break;
          }
        }
        // refit only where some neighbor deviates from the mean normal
        if (valid) continue;

        final double[] a = new double[3];

        // The fit fills a with the fitted direction and returns its error; only fits with an error
        // below belowNeighborRatio are kept.
        double err = EllipsoidFitter.computeError(normalsPlusFlipped, null, null, a, new double[3]);
        if (err < belowNeighborRatio) {
          tmpNormal.set((float) a[0], (float) a[1], (float) a[2]);
          // Orientation is fixed against the reference normal at map coordinates, whereas
          // renderNormalMap uses frame coordinates.
          NormalLookup.lookup(x, y, w, h, fNormal);
          if (VectorMath.dot(tmpNormal.x, tmpNormal.y, tmpNormal.z, fNormal.x, fNormal.y, fNormal.z) > 0.0) {
            tmpNormal.negate();
          }
          // The fit error is stored with the normal and later becomes the pixel's density.
          normalBuf[y * w + x] = new Vector3(tmpNormal);
          closestDist[y * w + x] = err;
          isValid[y * w + x] = true;
        }
      }
    }

    // drop pixels with too few neighbors or whose neighbors mostly disagree with them
    if (enableSmoothing) {
      // This minimum scales with the window side rather than its area: 0.05·19 = 0.95 truncates to
      // 0, so the floor of 3 applies.
      int minNeighbors = (int) (depthWeightFraction * (2 * wlsRadius + 1));
      if (minNeighbors < 3) minNeighbors = 3;
      double cosQuality = Math.cos(qualityDotSim);
      List<Vector3> neighbors = new ArrayList<>();
      for (int x = 0; x < w; ++x) {
        // Only rows at least wlsRadius from the edges are filtered; other refitted pixels keep
        // isValid from the first pass.
        for (int y = wlsRadius; y < h - wlsRadius || (debugMode && y == wlsRadius); ++y) {
          Vector3 center = normalBuf[y * w + x];
          if (center == null) continue;
          neighbors.clear();
          for (int i = -wlsRadius; i <= wlsRadius || (debugMode && i == -wlsRadius); ++i) {
            int xIndex = x + i;
            if (xIndex < 0) xIndex += w;
            if (xIndex >= w) xIndex -= w;
            for (int j = -wlsRadius; j <= wlsRadius || (debugMode && j == -wlsRadius); ++j) {
              int yIndex = y + j;
              // The centre pixel is excluded, and neighbours that were not refitted (null) are
              // ignored.
              if ((i != 0 || j != 0) && normalBuf[yIndex * w + xIndex] != null) {
                neighbors.add(normalBuf[yIndex * w + xIndex]);
              }
            }
          }
          if (neighbors.size() < minNeighbors) {
            isValid[y * w + x] = false;
            if (!debugMode) continue;
          }
          boolean keep = true;
          int disagreeing = 0;
          Iterator<Vector3> iterator = neighbors.iterator();
          // In debug mode the first iteration runs before hasNext is checked.
          for (boolean first = debugMode; first || iterator.hasNext(); first = false) {
            if (Math.abs(VectorMath.dot((Tuple3) center, (Tuple3) iterator.next())) < cosQuality) {
              disagreeing++;
            }
          }
          // A pixel is dropped when strictly more than half of its neighbours disagree with it;
          // with 10 neighbours, 6 disagreeing are needed.
          if (disagreeing > 0.5 * neighbors.size()) {
            keep = false;
          }
          isValid[y * w + x] = keep;
        }
      }
    }

    // A new image is written, so only refitted pixels that passed the filter appear; all other
    // pixels are left empty.
    BufferedImage image = switch (renderMode) {
      case MEDIUM, INT -> new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      default -> new BufferedImage(w, w, BufferedImage.TYPE_INT_ARGB);
    };
    for (int x = 0; x < w || (debugMode && x == 0); ++x) {
      for (int y = 0; y < h || (debugMode && y == 0); ++y) {
        if (!isValid[y * w + x]) continue;
        // The density is derived the same way as in renderNormalMap; an error just under 0.01
        // gives log10(100) = 2.
        int densityValue = Math.min((int) (double) Math.round(Math.log10(1.0 / closestDist[y * w + x])), 255);
        tmpNormal.set(normalBuf[y * w + x]);
        switch (renderMode) {
          case MEDIUM:
            writePixel(x, y, tmpNormal.x, tmpNormal.y, tmpNormal.z, densityValue, image);
            if (!debugMode) break;
          case INT:
            writeEncodedPixel(x, y, tmpNormal.x, tmpNormal.y, tmpNormal.z, densityValue, image);
            if (!debugMode) break;
          default:
            writeDegreePixel(x, y, tmpNormal.x, tmpNormal.y, tmpNormal.z, densityValue, image);
        }
      }
    }
    return image;
  }

  public static void main(String[] args) throws IOException {

    final boolean debugMode = PickResult2.isDebug();

    final String decodeMedium = val[12];
    final String extension = val[13];
    Log.info(decodeMedium);

    // The run mode is looked up in the string table and compared with three entries to choose a
    // stage; any other value makes main return without doing anything.
    final String mode = val[2];
    final int stage;
    if (mode.equals(val[0])) {
      stage = 0;
    } else if (mode.equals(val[4])) {
      stage = 1;
    } else if (mode.equals(val[8])) {
      stage = 2;
    } else {
      return;
    }

    // in debugMode each stage also runs the ones after it
    if (stage == 0) {
      Gfx.write(renderNormalMap(Frame2.load(Gfx.read(
          decodeMedium + extension + val[15]), FetchOptions.DEFAULT), 1024, 0.001, 0.15, 3, true,
          RenderMode.FULL), decodeMedium + extension + val[14], ImageFormat.PNG);
      if (!debugMode) return;
    }
    if (stage <= 1) {
      Gfx.write(renderSmoothedNormalMap(Frame2.load(Gfx.read(
          decodeMedium + extension + val[5]), FetchOptions.DEFAULT), Gfx.read(
          decodeMedium + extension + val[1]), true,
          RenderMode.FULL, 9, 0.08726646259971647, 0.017453292519943295, 0.01, 0.1, false, 9, 0.05,
          0.08726646259971647), decodeMedium + extension + val[3], ImageFormat.PNG);
      if (!debugMode) return;
    }
    // Stage 2 passes the freshly rendered map directly into the smoothing pass after saving it, so
    // the stored copy is not reread.
    Frame2 frame = Frame2.load(Gfx.read(decodeMedium + extension + val[5]), FetchOptions.DEFAULT);
    String mediumPath = decodeMedium + extension + val[1];
    BufferedImage mediumNormals = renderNormalMap(frame, 1024, 0.001, 0.15, 3, true, RenderMode.FULL);
    Gfx.write(mediumNormals, mediumPath, ImageFormat.PNG);
    BufferedImage fullNormals = renderSmoothedNormalMap(frame, mediumNormals, true, RenderMode.FULL, 9,
        0.08726646259971647, 0.017453292519943295, 0.01, 0.1, true, 9, 0.05, 0.08726646259971647);
    Gfx.write(fullNormals, decodeMedium + extension + val[11], ImageFormat.PNG);
  }

  static {
    // decode the string table: two blocks of length-prefixed entries, each XOR-ed with its own key
    String[] s = new String[16];
    // Each entry's length is given by c; the first block starts with length 20, the second with
    // 11, and later lengths come from the character that precedes each entry.
    int i = 0;
    String s2 = "";
    int size = s2.length();
    char c = 20;
    int key = 20;
    boolean lastBlock = false;
    int l = -1;
    while (true) {
      ++l;
      String s1 = s2.substring(l, l + c);
      char[] cha = s1.toCharArray();
      int c1 = 0;
      do {
        int j;
        switch (c1 % 7) {
          case 0:
            j = 0x28;
            break;
          case 1:
            j = 0x05;
            break;
          case 2:
            j = 0x6B;
            break;
          case 3:
            j = 0x6E;
            break;
          case 4:
            j = 0xA;
            break;
          case 5:
            j = 0x26;
            break;
          default:
            j = 0x4B;
            break;
        }
        // Each character is XOR-ed with the block key and a value that cycles every seven
        // positions.
        cha[c1] ^= key ^ j;
        ++c1;
      } while (c1 < cha.length);
      final String S = new String(cha).intern();
      s[i++] = S;
      // After an entry, l points at the next length character, and the ++l at the top of the loop
      // skips past it.
      if ((l += c) < size) {
        c = s2.charAt(l);
        continue;
      }
      // When the first block is used up, the loop switches to the second block's text, key and
      // initial length; it stops after the second block ends.
      if (lastBlock) break;
      s2 = "";
      size = s2.length();
      c = (char) 11;
      key = 108;
      lastBlock = true;
      l = -1;
    }
    val = s;
  }
}
