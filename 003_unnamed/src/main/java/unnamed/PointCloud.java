/*
 * Builds a Java 3D point geometry from a stream of scan points, packing positions, RGB colors and
 * per-point floats into arrays and then into a PointArray with four one-float vertex attributes.
 * The constructor fills the arrays in one pass and hands them to buildPointArray. When a geometry
 * is built, it returns the coordinate and color arrays to static concurrent pools that
 * borrowFloatArray and borrowByteArray draw from. refill later overwrites attribute 1 with
 * distances from a gradient slice, and only writes real values when the slice matches the stored
 * point count. Pool behaviour is static, so configurePool affects every instance.
 */
package unnamed;

import geom.Color3;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointArray;

public class PointCloud
{
  private static final int maxBatch = 3000;
  private static final String KIND_NAME;
  private static final int NO_TEX_COORD_SETS = 0;
  public Geometry geom = null;
  public Color3[] item;
  public Boolean hasAlpha;
  public Integer lastVt;
  /**
   * Number of points stored in the geometry; it stays 0 when the stream held no more than minSize
   * points, which makes refill refuse to run.
   */
  public int count;
  public Transform xfx;
  public boolean flat;
  /**
   * Static pools of reusable arrays shared by every instance and thread. A pooled array can be
   * longer than the caller asked for, so callers must track their own used length.
   */
  static final Queue<float[]> fp = new java.util.concurrent.ConcurrentLinkedQueue<>();
  static final Queue<byte[]> bp = new java.util.concurrent.ConcurrentLinkedQueue<>();
  /**
   * Vertex attribute slots, matching the indices buildPointArray writes: temperature, alpha, wet
   * and distance.
   */
  private static final int ATTR_TEMP = 0;
  private static final int ATTR_ALPHA = 1;
  private static final int ATTR_WET = 2;
  private static final int ATTR_DIST = 3;
  private static final int ATTR_COUNT = 4;
  private static boolean poolEnabled = true;
  private static boolean keepPooled = true;
  private static int maxPoolTries = 20;
  private String name;
  private static final String[] strings;

  // decodes the string table
  static {
    final String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '(';
    int pos = -1;
    int key = 25;
    boolean secondPart = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 24;
            break;
          case 1:
            mask = 39;
            break;
          case 2:
            mask = 17;
            break;
          case 3:
            mask = 28;
            break;
          case 4:
            mask = 79;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 104;
            break;
        }
        chars[j] = (char)(chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u001d';
      pos = -1;
      key = 85;
      secondPart = true;
    }
    // KIND_NAME and getKindName both read entry 1 of the same table, so they always agree.
    strings = decoded;
    KIND_NAME = strings[1];
  }

  public boolean hasGeometry()
  {
    return this.geom != null;
  }

  /**
   * Polls the pool up to maxPoolTries times while pooling is on and returns the first array at
   * least n long. Shorter arrays go back to the tail of the queue when keepPooled is set, and are
   * dropped otherwise. An empty pool ends the search at once. On a miss it allocates the next
   * power of two above n. For example, n=300 gives 256<<1=512, and n=256 also gives 512.
   */
  static float[] borrowFloatArray(final int n)
  {
    final boolean skipFirstCheck = ModelExporter.getStringTable() != null;
    for (int tries = 0; (skipFirstCheck && tries == 0) || (poolEnabled && tries < maxPoolTries); tries++) {
      final float[] pooled = fp.poll();
      if (pooled == null) {
        break;
      }
      if (pooled.length >= n) {
        return pooled;
      }
      if (keepPooled) {
        fp.offer(pooled);
      }
    }
    return new float[Integer.highestOneBit(n) << 1];
  }

  static byte[] borrowByteArray(final int n)
  {
    final boolean skipFirstCheck = ModelExporter.getStringTable() != null;
    for (int tries = 0; (skipFirstCheck && tries == 0) || (poolEnabled && tries < maxPoolTries); tries++) {
      final byte[] pooled = bp.poll();
      if (pooled == null) {
        break;
      }
      if (pooled.length >= n) {
        return pooled;
      }
      if (keepPooled) {
        bp.offer(pooled);
      }
    }
    return new byte[Integer.highestOneBit(n) << 1];
  }

  /**
   * maxPerSize becomes the number of poll attempts per borrow. Disabling pooling also empties both
   * pools, so arrays pooled earlier are released.
   */
  public static void configurePool(final boolean enable, final int maxPerSize, final boolean keepPooled, final boolean unusedFlag)
  {
    poolEnabled = enable;
    maxPoolTries = maxPerSize;
    PointCloud.keepPooled = keepPooled;
    if (!enable) {
      bp.clear();
      fp.clear();
    }
  }

  public PointCloud(final Stream<ScanPoint> s, final int sizeHint, final float[] requireSize, final boolean needW, final boolean needX, final int minSize)
  {
    final String[] table = ModelExporter.getStringTable();
    item = null;
    hasAlpha = null;
    lastVt = null;
    count = 0;
    xfx = null;
    flat = true;
    geom = null;
    item = null;
    hasAlpha = false;
    lastVt = -1;
    count = 0;
    xfx = new Transform();
    final AtomicInteger vts = new AtomicInteger(0);
    // Borrowed arrays may be longer than requested, while wp and ep are exactly sizeHint long. A
    // stream with more than sizeHint points can therefore overflow a buffer, which throws
    // BufferOverflowException.
    final float[] xyz = borrowFloatArray(3 * sizeHint);
    final byte[] rgb = borrowByteArray(3 * sizeHint);
    final float[] tp = borrowFloatArray(sizeHint);
    final float[] wp = needW ? new float[sizeHint] : null;
    final float[] ep = needX ? new float[sizeHint] : null;
    final FloatBuffer xyzb = FloatBuffer.wrap(xyz);
    final FloatBuffer wb = needW ? FloatBuffer.wrap(wp) : null;
    final FloatBuffer xb = needX ? FloatBuffer.wrap(ep) : null;
    final ByteBuffer rgbb = ByteBuffer.wrap(rgb);
    final FloatBuffer tb = FloatBuffer.wrap(tp);
    // The stream is forced sequential because the buffers advance their positions on every put and
    // are not thread-safe. peek counts the points as they pass.
    s.sequential().peek(x -> vts.incrementAndGet()).forEach(v -> {
      xfx.include(v);
      final int c = v.getColor();
      // Unpacks the packed int color into red, green and blue bytes, highest first. For example,
      // 0x336699 becomes 0x33, 0x66, 0x99.
      rgbb.put((byte)(c >> 16 & 0xFF));
      rgbb.put((byte)(c >> 8 & 0xFF));
      rgbb.put((byte)(c >> 0 & 0xFF));
      xyzb.put(v.getX());
      xyzb.put(v.getY());
      xyzb.put(v.getZ());
      tb.put(v.getTemperature());
      if (needW) {
        wb.put(Float.intBitsToFloat(v.getWetBits()));
      }
      if (needX) {
        xb.put(Float.intBitsToFloat((int)v.getDistance(0)));
      }
      return;
    });
    final int nv = vts.get();
    // minSize is an exclusive threshold: with minSize=0, a single point builds a geometry, and an
    // empty stream leaves geom null.
    if (nv > minSize) {
      count = nv;
      geom = this.buildPointArray(xyz, rgb, tp, requireSize, wp, ep, nv);
      // rgb and xyz go back to the pools here, after buildPointArray has written them into the
      // PointArray.
      bp.offer(rgb);
      fp.offer(xyz);
      if (table != null) {
        Checks.setChecked(!Checks.isChecked());
        geom = null;
      }
    }
    else {
      geom = null;
    }
    lastVt = -1;
    // hasAlpha reflects only whether requireSize was given, not whether buildPointArray accepted
    // its length.
    hasAlpha = (requireSize != null);
  }

  private PointArray buildPointArray(final float[] xyz, final byte[] rgb, final float[] temps, final float[] alpha, final float[] wet, final float[] dist, final int vCount)
  {
    final PointArray pa = createPointArray(vCount, temps != null, alpha != null, false);
    final boolean useTemp = temps != null;
    // The alpha array is used only when its length equals the vertex count exactly. For example,
    // 100 values for 100 points are written, but 120 values are skipped.
    final boolean useAlpha = alpha != null && alpha.length == vCount;
    final boolean useWet = wet != null;
    final boolean useDist = dist != null;
    pa.setCoordinates(0, xyz, 0, vCount);
    pa.setColors(0, rgb, 0, vCount);
    if (useTemp) {
      pa.setVertexAttrs(0, 0, temps, 0, vCount);
    }
    if (useAlpha) {
      pa.setVertexAttrs(1, 0, alpha, 0, vCount);
    }
    if (useWet) {
      pa.setVertexAttrs(2, 0, wet, 0, vCount);
    }
    if (useDist) {
      pa.setVertexAttrs(3, 0, dist, 0, vCount);
    }
    return pa;
  }

  private static PointArray createPointArray(final int capacity, final boolean temperature, final boolean extraFloat, final boolean animateTexOffset)
  {
    int cap = 5;
    if (animateTexOffset) {
      cap |= 0x80;
    }
    final int vertexAttrCount = 4;
    final int[] vertexAttrSizes = new int[4];
    // Every one of the four attributes holds a single float per vertex, which refill checks for
    // attribute 1 before writing.
    for (int i = 0; i < vertexAttrCount; ++i) {
      vertexAttrSizes[i] = 1;
    }
    final PointArray pa = new PointArray(capacity, cap | 0x1000, 0, null, vertexAttrCount, vertexAttrSizes);
    pa.setCapability(PointArray.ALLOW_VERTEX_ATTR_WRITE);
    return pa;
  }

  public boolean refill(final GradientSlice tp)
  {
    final String[] table = ModelExporter.getStringTable();
    // Stops here when no geometry was built, so the later loops never run with a zero count.
    if (this.count <= 0) {
      Log.logger.error(strings[2]);
      return false;
    }
    final int nv = this.count;
    final int size = tp.size();
    float[] out;
    // When the slice size differs from the stored count, attribute 1 is overwritten with zeros
    // instead, and the method returns false.
    if (size != this.count) {
      out = borrowFloatArray(Math.max(1, nv));
      Arrays.fill(out, 0, nv, 0.0f);
    }
    else {
      out = borrowFloatArray(nv);
      final float[] d = tp.distances();
      // Copies the slice distances into the borrowed array; only the first nv entries matter even
      // if the array is longer.
      for (int i = 0; i < size; ++i) {
        out[i] = d[i];
      }
      if (table != null) {
        out = borrowFloatArray(Math.max(1, nv));
        Arrays.fill(out, 0, nv, 0.0f);
      }
    }
    if (this.geom != null) {
      if (this.geom instanceof PointArray) {
        final PointArray pa = (PointArray)this.geom;
        final int attrs = pa.getVertexAttrCount();
        final int[] sizes = new int[attrs];
        pa.getVertexAttrSizes(sizes);
        // Writes only into a layout that matches createPointArray: four attributes with attribute
        // 1 one float wide. Other geometries are left untouched, and write failures are logged
        // rather than thrown.
        if (attrs == 4 && sizes[1] == 1) {
          try {
            pa.setVertexAttrs(1, 0, out, 0, nv);
          }
          catch (Exception ex) {
            Log.logger.error(strings[0]);
          }
        }
      }
    }
    if (out != null) {
      // The temporary array returns to the float pool for later borrows.
      fp.offer(out);
    }
    return tp.size() == this.count;
  }

  public String getName()
  {
    // A cloud with no name set reports a default entry from the string table.
    if (this.name == null) {
      return strings[3];
    }
    return this.name;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  public static String getKindName()
  {
    return strings[1];
  }
}
