/*
 * Builds a grid of signed distances over a bounded plane. The constructor sizes a row-major grid
 * from the surface bounds and cell size and sets every cell to positive infinity, meaning unknown.
 * splatShapes then stores in each cell the distance to the nearest scan point, negative when the
 * point lies below the plane. cleanup can afterwards drop known cells with too few known
 * neighbours and fill gaps from neighbour averages. toImage renders the grid, and toTexCoord maps
 * geometry onto the same grid. Without a valid surface the grid is a 10 by 10 block of unknown
 * cells, which splatShapes and cleanup leave unchanged.
 */
package unnamed;

import geom.ComplexCoordinate;

import annotations.NotNull;

import geom.Point32;
import geom.Point4;
import geom.Point5;
import geom.Transform;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

public class DistanceField {
    private static final int DEFAULT_UNIT = 1;
    /**
     * Multiplied by the 8 neighbours of a cell in cleanup: (int)(0.3 * 8) gives 2, the fewest
     * known neighbours a cell needs to stay known or to be filled.
     */
    private static final float SMOOTH_FACTOR = 0.3f;
    /**
     * A second drop round can remove cells whose support was dropped in the first round.
     */
    private static final int PASSES = 2;
    /**
     * Grid side used when there is no valid surface; toTexCoord then points at its centre, cell
     * 5,5.
     */
    private static final int DEFAULT_SIZE = 10;
    private static int FILL_COLOR = 0x787878;
    public static final ColorMap colorMap = new ColorMap(0.01f);

    private boolean empty;
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Offset in cells, added before toTexCoord divides by the image size.
     */
    private final Point5 offset = new Point5();
    private int width;

    private int height;

    /**
     * Row-major with index x + y * width. Positive infinity marks an unknown cell; any other value
     * is a signed distance in untransformed units.
     */
    private float[] values;

    private float cellSize;

    private float originX;

    private float originY;

    private BoundedPlane surface;

    private Transform transform;

    /**
     * Inverted copy of transform; stays null when no transform is given.
     */
    private Transform inverseTransform;

    public Point5 getOffset() {
        return offset;
    }

    public void setOffset(int x, int y) {
        offset.set(x, y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getValue(int index) {
        return values[index];
    }

    public BoundedPlane getSurface() {
        return surface;
    }

    public Transform getTransform() {
        return transform;
    }

    public Transform getInverseTransform() {
        return inverseTransform;
    }

    // a field can be used when it was built over a surface, not the empty stand-in grid
    public static boolean isSupported(DistanceField field) {
        return field != null && !field.empty && field.surface != null;
    }

    public static DistanceField createDefault() {
        return new DistanceField();
    }

    // an empty field: no surface, every cell unknown
    public DistanceField() {
        this(null, null, null, Double.POSITIVE_INFINITY, DEFAULT_UNIT);
    }
    /**
     * Cell counts round up so the grid covers the whole surface: with minX 0, maxX 2.5 and scale
     * 0.5 the width is ceil(5.0) = 5. A scale of 0 or less falls back to cells of size 1. Origin,
     * cell size, the infinity-filled array and the transform must all be set before splatShapes
     * runs, because it reads each of them.
     */
    public DistanceField(List<ScanPoint> shapes, BoundedPlane surface, Transform transform, double maxDistance, float scale) {
        this.surface = surface;

        boolean projectionValid = hasSurface();
        empty = !projectionValid;

        originX = projectionValid ? surface.getMinX() : 0;
        originY = projectionValid ? surface.getMinY() : 0;
        cellSize = scale <= 0 ? 1 : scale;

        float maxX = projectionValid ? surface.getMaxX() : 1;
        float maxY = projectionValid ? surface.getMaxY() : 1;

        width = (int)(empty ? DEFAULT_SIZE : Math.ceil((maxX - originX) / cellSize));
        height = (int)(empty ? DEFAULT_SIZE : Math.ceil((maxY - originY) / cellSize));
        values = new float[width * height];
        // Because every cell starts at infinity, the first point splatted into a cell is always
        // accepted.
        for (int i = 0; i < values.length; ++i) {
            values[i] = Float.POSITIVE_INFINITY;
        }

        this.transform = transform;
        if (this.transform != null) {
            inverseTransform = new Transform(this.transform);
            inverseTransform.invert();
        }

        splatShapes(shapes, maxDistance);
    }

    private boolean hasSurface() {
        return surface != null && surface.isValid();
    }

    /**
     * @param position position in terms of geometry
     * @param width in terms of output images
     * @param height in terms of output images
     * @return image coordinate
     */
    public Point4 toTexCoord(@NotNull Point32 position, int width, int height) {
        // Rows are measured down from maxY, and the result flips them back with 1 - y / height.
        // The width and height parameters divide the result, not the grid's own fields. With
        // offset 0, gX 1, originX 0, cellSize 0.5 and width 10, u is 2 / 10 = 0.2.
        double x = offset.x;
        double y = offset.y;
        if (!hasSurface() || empty) {
            // Centre of the default 10 by 10 grid.
            x += 5;
            y += 5;
        } else {
            Plane plane = surface.getPlane();

            double gX = plane.xOf((ComplexCoordinate) position);
            double gY = plane.yOf(position);

            x += (gX - originX) / cellSize;
            y += (surface.getMaxY() - gY) / cellSize;
        }

        return new Point4((float)x / width, 1 - (float)y / height);
    }

    private void splatShapes(List<ScanPoint> shapes, double maxDistance) {
        if (CollectionUtil.isEmpty(shapes) || !hasSurface() || empty) {
            return;
        }

        // Distances are compared in transformed units, so maxDistance is scaled to match.
        double scale = transform != null ? transform.getScale() : 1;

        Plane plane = surface.getPlane();
        maxDistance *= scale;
        for (ScanPoint point : shapes) {
            Point32 position = GeometryUtil.transformPoint3dByMatrix(point.getPosition(), transform);

            double gX = plane.xOf((ComplexCoordinate) position);
            double gY = plane.yOf(position);
            double gZ = plane.heightOf(position);
            // Points farther from the plane than maxDistance are ignored.
            if (Math.abs(gZ) > maxDistance) {continue;}

            Hit hit = surface.hitAt(gX, gY);
            if (hit == null) {continue;}

            double hitX = hit.getX();
            double hitY = hit.getY();

            // The hit is rounded to the nearest cell, and hits that fall outside the grid are
            // dropped.
            int i = (int)Math.round((hitX - originX) / cellSize);
            if (i < 0 || i >= width) {continue;}
            int j = (int)Math.round((hitY - originY) / cellSize);
            if (j < 0 || j >= height) {continue;}

            int index = i + j * width;

            // The stored value is the distance so far in untransformed units; it is rescaled and
            // squared here so it can be compared with the squared distance accumulated below.
            double distance = Math.abs(values[index]) * scale;
            distance *= distance;
            // Every squared term is multiplied by the same sign, so |sign| is always the partial
            // squared distance. Each check stops as soon as that partial sum exceeds the cell's
            // current squared distance. A point at exactly the current distance still replaces the
            // stored value.
            float signXY = gZ < 0 ? -1 : 1;
            float sign = signXY * (float)((gX - hitX) * (gX - hitX));
            if (Math.abs(sign) > distance) {continue;}

            sign += signXY * (float)((gY - hitY) * (gY - hitY));
            if (Math.abs(sign) > distance) {continue;}

            sign += signXY * (float)(gZ * gZ);
            if (Math.abs(sign) > distance) {continue;}

            // Example: with scale 1, dx 0.4, dy 0 and gZ -0.3, sign is -(0.16 + 0.09) = -0.25, so
            // the cell stores -sqrt(0.25) = -0.5.
            values[index] = signXY * (float)Math.sqrt(Math.abs(sign)) / (float)scale;
        }
    }

    /**
     * Returns without change when there is no valid surface. Marks are computed for the whole grid
     * before any cell is dropped, so each round judges every cell by the state at its start.
     */
    public void cleanup() {
        if (!hasSurface()) {return;}

        int size = width * height;
        boolean[] knows = new boolean[size];
        boolean[] lookingAt = new boolean[size];
        for (int index = 0; index < size; ++index) {
            if (values[index] != Float.POSITIVE_INFINITY) {
                knows[index] = true;
            }
            lookingAt[index] = false;
        }

        // Evaluates to 2 with the current factor.
        int emptyWeight = Math.max((int)(SMOOTH_FACTOR * 8), 1);

        for (int i = 0; i < PASSES; ++i) {
            // Mark known nodes that have too few known neighbours
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    int index = x + y * width;
                    if (!knows[index]) {continue;}

                    int distance = 0;
                    for (int xx = -1; xx <= 1; ++xx) {
                        int newX = x + xx;
                        if (newX < 0 || newX >= width) {continue;}

                        for (int yy = -1; yy <= 1; ++yy) {
                            if (xx == 0 && yy == 0) {continue;}

                            int newY = y + yy;
                            if (newY < 0 || newY >= height) {continue;}

                            int newIndex = newX + newY * width;
                            if (knows[newIndex]) {
                                ++distance;
                            }
                        }
                    }

                    // For example, a known cell with only one known neighbour among its 8 is
                    // marked. A cell with 2 or more known neighbours stays.
                    if (distance < emptyWeight) {lookingAt[index] = true;}
                }
            } // for x

            // Drop the marked nodes; marks are kept for the following passes
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    int index = x + y * width;
                    if (!lookingAt[index]) {continue;}

                    values[index] = Float.POSITIVE_INFINITY;
                    knows[index] = false;
                }
            }
        } // for (int i = 0; i < PASSES; ...

        // Apply Filter: fill unknown nodes with the average of their known neighbours
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int index = x + y * width;
                // knows is not updated while filling, so only cells that were known before the
                // fill feed averages. The fill reaches one ring of cells out from them and never
                // chains further. Cells dropped above are refilled here whenever they have enough
                // known neighbours.
                if (knows[index]) {continue;}

                double weight = 0;
                int distance = 0;
                for (int xx = -1; xx <= 1; ++xx) {
                    int newX = x + xx;
                    if (newX < 0 || newX >= width) {continue;}

                    for (int yy = -1; yy <= 1; ++yy) {
                        if (xx == 0 && yy == 0) {continue;}

                        int newY = y + yy;
                        if (newY < 0 || newY >= height) {continue;}

                        int newIndex = newX + newY * width;
                        if (knows[newIndex]) {
                            weight += values[newIndex];
                            ++distance;
                        }
                    }
                }

                if (distance >= emptyWeight) {
                    // Signed values are averaged: known neighbours of -0.2 and 0.4 give 0.1. With
                    // fewer than 2 known neighbours the cell stays at infinity.
                    values[index] = (float)weight / distance;
                }
            }
        } // for x
    }
    /**
     * Returns null when the array does not match width times height. Grid row y is drawn at image
     * row height - 1 - y, so the bottom of the grid appears at the bottom of the image.
     */
    public BufferedImage toImage(double maxDistance, double high) {
        float[] edge = new float[3];
        int size = width * height;
        if (values == null || values.length != size) {return null;}

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int index = x + y * width;
                int newX = x;
                int newY = height - 1 - y;
                float value = values[index];
                float signValue = Math.abs(value);

                // Unknown cells, and cells whose absolute distance exceeds high, are painted
                // FILL_COLOR.
                if (value == Float.POSITIVE_INFINITY || signValue > high) {
                    image.setRGB(newX, newY, FILL_COLOR);
                    continue;
                }
                Color color = colorMap.colorFor(value);
                // The colour from the shared colorMap is packed as opaque 0xRRGGBB.
                image.setRGB(newX, newY, 0xff000000 | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue());
            }
        }

        return image;
    }
}
