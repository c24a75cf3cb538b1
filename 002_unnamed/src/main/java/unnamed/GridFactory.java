package unnamed;

import java.awt.Dimension;

import app.image.FileFormat;

// the names of a tile set's files, and one set's tile grid: the source and tiled sizes, the tiles per row, the
// margin rows left out at top and bottom, the view angle and offset, and what the set is called
public class GridFactory {
    private Dimension sourceSize;
    private Dimension targetSize;
    private String name = "";
    private String description = "";
    private int tilesPerRow = 1;
    private int margin;
    private double angle;
    private int offset;
    // GUESS: sets are read as the first pixel format, at full resolution
    private final FileFormat layout = FileFormat.FORMAT_V1;
    private final int options = 1;

    public static String describe(ComponentKind kind, String prefix, boolean upperCase) {
        // WHOLE has an empty name, so only the prefix is left. A null prefix counts as empty.
        String name = kind == ComponentKind.WHOLE ? "" : kind.name();
        return (prefix == null ? "" : prefix) + (upperCase ? name : name.toLowerCase());
    }

    // the file name of an image of a set: the set's base name and the variant's name, lower case when asked
    // (GUESS: "<base>_<variant>"; the caller adds the extension)
    public static String fileName(ImageVariant variant, String baseName, boolean lowerCase) {
        String name = variant.name();
        // For example, base "tiles" with a constant named TOP and lowerCase gives "tiles_top".
        return baseName + "_" + (lowerCase ? name.toLowerCase() : name);
    }

    // the opaque flag the coordinate code branches on: null in a normal run, as AppContext3's flags
    public static String[] currentMode() {
        return AppContext3.getFlags();
    }

    // the vertical angle of each of a panorama's rows, from the roll of its first row over half a turn
    // (GUESS: an equirectangular buffer of nRow rows)
    public static double[] create(int nRow, double viewRoll) {
        double[] angles = new double[nRow];
        for (int i = 0; i < nRow; i++) {
            // The half-row offset puts each angle at its row's centre. With nRow 4 and roll 0 the
            // angles are π/8, 3π/8, 5π/8 and 7π/8.
            angles[i] = viewRoll + Math.PI * (i + 0.5) / nRow;
        }
        return angles;
    }

    public void setSourceSize(Dimension sourceSize) {
        this.sourceSize = sourceSize;
    }

    public void setTargetSize(Dimension targetSize) {
        this.targetSize = targetSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTilesPerRow(int tilesPerRow) {
        this.tilesPerRow = tilesPerRow;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    // tiles per row
    public int getWidth() {
        return tilesPerRow;
    }

    // tile rows: the tiled image's height in tiles of its width's tile size (half the row for a panorama of unknown size)
    public int getHeight() {
        // The tiled size is used in preference to the source size.
        Dimension size = targetSize != null ? targetSize : sourceSize;
        if (size == null || size.width <= 0) {
            // Without a usable width, 8 tiles per row give 4 rows, and 1 tile per row gives 1 row.
            return Math.max(1, tilesPerRow / 2);
        }
        // Rows are rounded up so the whole image is covered. With 8 tiles per row, 4000×1500 gives
        // 3 rows and 4000×1600 gives 4.
        return Math.max(1, (int) Math.ceil((double) tilesPerRow * size.height / size.width));
    }

    // the rows up to which tiles are drawn: all but the margin rows
    public int getRowBound() {
        // This is zero or negative when the margin is at least the height.
        return getHeight() - margin;
    }

    public FileFormat getLayout() {
        return layout;
    }

    public int getOptions() {
        return options;
    }
}
