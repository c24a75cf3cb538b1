package app.fetch;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import fetch.FetchOptions;
import geom.Point32;

// a depth panorama read from an image: one depth a pixel (0 where none), laid out equirectangular
// (columns around the full turn, rows from the top pole to the bottom one)
public class Frame2 {

  private final int width;
  private final int height;
  private final double[] depths;

  public Frame2(int width, int height, double[] depths) {
    this.width = width;
    this.height = height;
    this.depths = depths;
  }

  // a one-band image holds the depth as its sample, a colour image as its packed 24-bit RGB value
  public static Frame2 load(BufferedImage image, FetchOptions options) {
    if (image == null) return null;
    int w = image.getWidth();
    int h = image.getHeight();
    // The array is row-major: entry y * w + x holds pixel (x, y).
    double[] depths = new double[w * h];
    boolean oneBand = image.getRaster().getNumBands() == 1;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // The alpha byte is dropped. For example, 0xFF000102 gives a depth of 258.
        depths[y * w + x] = oneBand ? image.getRaster().getSample(x, y, 0) : (image.getRGB(x, y) & 0xFFFFFF);
      }
    }
    return new Frame2(w, h, depths);
  }

  public int width() {
    return width;
  }

  public int height() {
    return height;
  }

  public double valueAt(int x, int y) {
    return depths[y * width + x];
  }

  // the depth at a pixel of a w x h view of the frame, and the point it is at, into out
  public double sampleDepth(int w, int h, int x, int y, Point32 out) {
    // Nearest-neighbour scaling with truncation. For example, a frame width of 1024 and a view
    // width of 256 map x 10 to column 40.
    double d = valueAt(x * width / w, y * height / h);
    // Angles are taken at pixel centres: theta runs from 0 at the top row towards pi at the
    // bottom, and phi over the full turn.
    double theta = Math.PI * (y + 0.5) / h;
    double phi = 2 * Math.PI * (x + 0.5) / w;
    // Spherical to Cartesian, with z along the pole axis; a depth of 0 gives the origin.
    out.set(d * Math.sin(theta) * Math.cos(phi), d * Math.sin(theta) * Math.sin(phi), d * Math.cos(theta));
    return d;
  }

  // the points around a pixel (rows y +- ry, columns x +- rx, wrapping around the turn) whose depth is within
  // tolerance (a fraction of depth) of depth
  public List<Point32> collectSamples(int w, int h, int x, int y, int ry, int rx, double depth, double tolerance) {
    List<Point32> samples = new ArrayList<>();
    // Rows are clipped at the poles and do not wrap.
    for (int j = Math.max(0, y - ry); j <= Math.min(h - 1, y + ry); j++) {
      // When 2 * rx + 1 exceeds w, some columns are visited twice and their points are added
      // twice.
      for (int i = x - rx; i <= x + rx; i++) {
        // Wraps negative columns as well. For example, w 100 and i -3 give column 97.
        int col = ((i % w) + w) % w;
        Point32 p = new Point32();
        double d = sampleDepth(w, h, col, j, p);
        // Pixels without depth are skipped. The tolerance is relative: depth 10 with tolerance 0.1
        // accepts depths from 9 to 11.
        if (d != 0 && Math.abs(d - depth) <= tolerance * depth) {
          samples.add(p);
        }
      }
    }
    return samples;
  }
}
