/*
 * Builds a grid of signed distances laid over a raster surface's bounds, one float per cell in
 * row-major order, with positive infinity marking an unset cell. The constructor sizes the grid
 * from the surface extent and cell size, then runs accumulate. For each vertex, accumulate
 * transforms it, finds the surface pixel under it and keeps the smallest signed distance in that
 * pixel's cell, negative below the surface. smooth then clears sparse cells and fills gaps from
 * their neighbours, and toImage renders the grid through the colour ramp. project maps a frame
 * point to coordinates normalised against caller-given extents.
 */
package unnamed;

import annotations.NonNull;

import geometry.Bounded;
import geometry.Point23;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;

public class ScalarFieldGrid
{
    private static final int NEIGHBOR_RADIUS = 1;
    private static final float BLEND_WEIGHT = 0.3f;
    private static final int MIN_PASSES = 2;
    private static final int DEFAULT_SIZE = 10;
    public static final ColorScale COLOR_RAMP = new ColorScale(0.01f);
    /**
     * Grey drawn for cells that are unset or whose magnitude exceeds the caller's limit.
     */
    private static int BACKGROUND_RGB = 0x787878;

    private final Point3 point = new Point3();
    /**
     * Indexed as y * width + x; any cell still at positive infinity has received no vertex.
     */
    private float[] values;
    private int width;
    private int height;
    private float cellSize;
    private float originX;
    private float originY;
    private RasterSurface source;
    private Transform transform;
    private Transform inverseTransform;
    /**
     * Set when the source is null or invalid; the grid is then 10 by 10, and accumulate returns
     * early, so every cell stays unset.
     */
    private boolean degenerate;
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int v) {
        this.index = v;
    }

    public Point3 getPoint() {
        return this.point;
    }

    public void setPoint(int x, int y) {
        this.point.set(x, y);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public float getValue(int p_index) {
        return this.values[p_index];
    }

    public RasterSurface getSource() {
        return this.source;
    }

    public Transform getTransform() {
        return this.transform;
    }

    public Transform getInverseTransform() {
        return this.inverseTransform;
    }

    /**
     * With no source the grid is degenerate, so this yields a 10 by 10 grid of unset cells.
     */
    public static ScalarFieldGrid createEmpty() {
        return new ScalarFieldGrid(null, null, null, Double.POSITIVE_INFINITY, 1.0F);
    }

    public ScalarFieldGrid(List<Vertex> vertices, RasterSurface p_source, Transform p_transform, double maxMagnitude, float cellSizeFactor)
    {
        this.source = p_source;

        boolean valid = isReady();
        if (!valid) this.degenerate = true;

        this.originX = (valid ? p_source.getMinX() : 0.0F);
        this.originY = (valid ? p_source.getMinY() : 0.0F);
        // A zero or negative factor falls back to 1, which also keeps the width and height
        // divisions below finite.
        this.cellSize = (cellSizeFactor <= 0.0F ? 1.0F : cellSizeFactor);

        float originWidth = valid ? p_source.getMaxX() : 1.0F;
        float originHeight = valid ? p_source.getMaxY() : 1.0F;

        // Ceiling counts a partial cell at the far edge, e.g. minX 0, maxX 2.5 and cell size 1
        // give 3 columns.
        this.width = (this.degenerate ? 10 : (int)Math.ceil((originWidth - this.originX) / this.cellSize));
        this.height = (this.degenerate ? 10 : (int)Math.ceil((originHeight - this.originY) / this.cellSize));

        this.values = new float[this.width * this.height];
        for (int i = 0; i < this.values.length; i++)
            this.values[i] = Float.POSITIVE_INFINITY;

        this.transform = p_transform;
        if (this.transform != null) {
            // The given transform is kept as is and a copy is inverted; with no transform the
            // inverse stays null.
            this.inverseTransform = new Transform(this.transform);
            this.inverseTransform.invert();
        }
        // Runs last because it needs the origin, cell size, dimensions, filled array and transform
        // set above.
        accumulate(vertices, maxMagnitude);
    }

    private boolean isReady() {
        return this.source != null && this.source.isValid();
    }

    /**
     * Adds v's position in cell units to the stored point, with y counted downward from the
     * surface's top edge; an unready grid uses 5,5, the centre of its 10 by 10 cells. x is divided
     * by rnd, and y is flipped as 1 - y / limit.
     */
    public Point23 project(@NonNull Point32 v, int rnd, int limit) {
        double x = this.point.x;
        double y = this.point.y;

        double localX = 5.0D;
        double localY = 5.0D;

        if ((isReady()) && (!this.degenerate)) {
            Frame2 frame = this.source.getFrame();
            double offsetX = frame.xOf((Bounded) v);
            double offsetY = frame.getY(v);
            localX = (offsetX - this.originX) / this.cellSize;
            localY = (this.source.getMaxY() - offsetY) / this.cellSize;
        }

        x += localX;
        y += localY;

        return new Point23((float)x / rnd, 1.0F - (float)y / limit);
    }

    private void accumulate(List<Vertex> vertices, double maxDistance)
    {
        // With no vertices every cell keeps its unset value.
        if (CollectionChecks.isEmpty((Collection) vertices)) return;
        if ((!isReady()) || (this.degenerate)) return;
        double scale = this.transform != null ? this.transform.getScale() : 1.0D;
        Frame2 frame = this.source.getFrame();

        // The cutoff is multiplied by the transform's scale, so it applies in transformed units;
        // vertices farther from the surface plane are skipped.
        double threshold = maxDistance * scale;
        for (Vertex v : vertices) {
            Point32 atom = CoordinateConverter.convert(v.getPosition(), this.transform);

            double x = frame.xOf((Bounded) atom);
            double y = frame.getY(atom);
            double z = frame.getZ(atom);

            if (Math.abs(z) > threshold) continue;
            // A null pixel means the vertex lies off the surface, so it adds nothing.
            Pixel pixel = this.source.findPixel(x, y);
            if (pixel == null) continue;

            double px = pixel.getX();
            double py = pixel.getY();

            // Rounds to the nearest cell; a pixel outside the grid in either direction is dropped.
            int u = (int)Math.round((px - this.originX) / this.cellSize);
            if ((u < 0) || (u >= this.width)) continue;
            int vIndex = (int)Math.round((py - this.originY) / this.cellSize);
            if ((vIndex < 0) || (vIndex >= this.height)) continue;
            int index = vIndex * this.width + u;

            // The partial sums of squared offsets are checked against the cell's current magnitude
            // after each axis, so a vertex is rejected as soon as it cannot beat the stored value;
            // an unset cell, being infinite, accepts the first vertex.
            double magnitude = Math.abs((double)this.values[index]);
            // The sign comes only from z, so every vertex below the surface plane gives a negative
            // value.
            float sign = z < 0.0D ? -1.0F : 1.0F;

            float comp = sign * (float)((x - px) * (x - px));
            if (Math.abs(comp) > magnitude) continue;

            comp += sign * (float)((y - py) * (y - py));
            if (Math.abs(comp) > magnitude) continue;

            comp += sign * (float)(z * z);
            if (Math.abs(comp) > magnitude) continue;

            // Stores the root with its sign, divided by scale to return to untransformed units.
            this.values[index] = (sign * (float)Math.sqrt(Math.abs(comp)) / (float)scale);
        }
    }

    public void smooth()
    {
        if (!isReady()) return;

        int size = this.width * this.height;
        boolean[] defined = new boolean[size];
        boolean[] empty = new boolean[size];

        for (int i = 0; i < size; i++) {
            if (this.values[i] != Float.POSITIVE_INFINITY)
                defined[i] = true;
            empty[i] = false;
        }

        int kernelSize = 2 * NEIGHBOR_RADIUS + 1;
        int diameter = kernelSize * kernelSize;
        // For radius 1 the kernel is 3 by 3, so 0.3 times 8 neighbours gives 2.4, truncated to 2;
        // the floor of 1 guards smaller weights.
        int minNeighbors = Math.max((int)(BLEND_WEIGHT * (diameter - 1)), 1);

        // Remove defined cells with too few defined neighbours
        for (int pass = 0; pass < MIN_PASSES; pass++)
        {
            for (int x = 0; x < this.width; x++) {
                for (int y = 0; y < this.height; y++) {
                    int idx = y * this.width + x;
                    if (!defined[idx]) continue;
                    int count = 0;
                    for (int dx = -NEIGHBOR_RADIUS; dx <= NEIGHBOR_RADIUS; dx++) {
                        int xx = x + dx;
                        if ((xx < 0) || (xx >= this.width)) continue;
                        for (int dy = -NEIGHBOR_RADIUS; dy <= NEIGHBOR_RADIUS; dy++) {
                            int yy = y + dy;
                            if (((dx != 0) || (dy != 0)) && ((yy >= 0) && (yy < this.height)) && defined[(yy * this.width + xx)])
                                count++;
                        }
                    }
                    // Edge and corner cells have fewer possible neighbours, so they are more
                    // likely to be cleared.
                    if (count < minNeighbors)
                        empty[idx] = true;
                }
            }
            for (int p = 0; p < size; p++) {
                if (!empty[p]) continue;
                this.values[p] = Float.POSITIVE_INFINITY;
                defined[p] = false;
            }
        }
        // Fill undefined cells with the average of their defined neighbours
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                int idx = y * this.width + x;
                if (!defined[idx])
                {
                    double sum = 0.0D;
                    int count = 0;
                    for (int dx = -NEIGHBOR_RADIUS; dx <= NEIGHBOR_RADIUS; dx++) {
                        int xx = x + dx;
                        if ((xx < 0) || (xx >= this.width)) continue;
                        for (int dy = -NEIGHBOR_RADIUS; dy <= NEIGHBOR_RADIUS; dy++) {
                            int yy = y + dy;
                            if ((dx != 0) || (dy != 0))
                            {
                                if ((yy < 0) || (yy >= this.height)) continue;
                                int neighbor = yy * this.width + xx;
                                if (defined[neighbor])
                                {
                                    sum += this.values[neighbor];
                                    count++;
                                }
                            }
                        }
                    }
                    // A cell with fewer defined neighbours than the minimum stays at positive
                    // infinity.
                    if (count >= minNeighbors)
                        this.values[idx] = (float)sum / count;
                }
            }
        }
    }

    public BufferedImage toImage(double unused, double maxAbs)
    {
        int rgb;
        float[] c0 = new float[3];

        int size = this.width * this.height;
        // Returns null when the value array does not match the current width and height.
        if ((this.values == null) || (this.values.length != size)) return null;

        BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                int idx = y * this.width + x;
                int px = x;
                // Flips rows so that grid row 0, at the surface's minimum y, is drawn at the
                // bottom of the image.
                int py = this.height - 1 - y;
                float v = this.values[idx];
                float magnitude = Math.abs(v);

                if ((v == Float.POSITIVE_INFINITY) || (magnitude > maxAbs))
                {
                    rgb = BACKGROUND_RGB;
                    image.setRGB(px, py, rgb);
                    continue;
                }

                Color color = COLOR_RAMP.colorAt(v);
                // Packs the ramp colour into the red, green and blue bytes of an opaque pixel.
                image.setRGB(px, py, 0xFF000000 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue());
            }

        }

        return image;
    }
}
