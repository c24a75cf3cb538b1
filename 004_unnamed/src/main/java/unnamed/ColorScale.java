package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import geometry.Point22;

/**
 * A diverging colour scale, passing through the colours red, yellow, green,
 * blue and purple over seven diverging values.
 */
public class ColorScale {

    private int size; /* number of colors in the RGB table */
    private int[] reds; /* red components of colors in table */
    private int[] greens; /* green components "" "" "" "" */
    private int[] blues; /* blue components " "" "" "" "" */
    private int startIndex; /* starting index for scaled colour range */

    /* independent variables for color scales */

    private int rampEnd1; /* end index for start-end ramp */
    private int rampEnd2; /* end index for ramp at 60 degrees */
    private int rampEnd3; /* end index for ramp at 120 degrees */
    private int rampEnd4; /* end index for ramp at 180 degrees */
    private int rampEnd5; /* end index for ramp at 240 degrees */

    /* dependent variables for color scales */
    private float[] levels = new float[7]; /* the seven contour levels */
    private int[] levelIndices = new int[7]; /* indices of the seven contour levels */
    private BufferedImage legend;
    private static final String fontName;

    static {
        final char[] chars = "".toCharArray();

        // Decrypt by XOR'ing each character with the key and a table value
        // chosen by the index (mod 7).
        for (int index = 0; index < chars.length; index++) {
            final int tableValue;
            switch (index % 7) {
                case 0:
                    tableValue = 124;
                    break;
                case 1:
                    tableValue = 119;
                    break;
                case 2:
                    tableValue = 86;
                    break;
                case 3:
                    tableValue = 89;
                    break;
                case 4:
                    tableValue = 67;
                    break;
                case 5:
                    tableValue = 9;
                    break;
                default:
                    tableValue = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ tableValue));
        }
        fontName = new String(chars).intern();
    }

    /**
     * Retrieve the legend for this scale.
     *
     * @return The legend.
     */
    public BufferedImage getLegend() {
        return this.legend;
    }

    /**
     * Creates a color scale between seven given levels.
     *
     * @param l0 Level 0
     * @param l1 Level 1
     * @param l2 Level 2
     * @param l3 Level 3
     * @param l4 Level 4
     * @param l5 Level 5
     * @param l6 Level 6
     */
    public ColorScale(final float l0, final float l1, final float l2, final float l3,
                      final float l4, final float l5, final float l6) {

        // initialise the colour table
        this.size = 1530;
        this.reds = new int[this.size];
        this.greens = new int[this.size];
        this.blues = new int[this.size];

        int i = 0;
        int j;

        /* start-end ramp (red to yellow) */
        this.reds[i] = 255;
        this.greens[i] = 0;
        this.blues[i] = 0;
        this.startIndex = i;
        for (j = 1; j <= 255; j++) {
            i += 1;
            this.reds[i] = 255;
            this.greens[i] = j;
            this.blues[i] = 0;
        }

        /* ramp at 60 degrees (yellow to green) */
        this.rampEnd1 = i;
        for (j = 1; j <= 255; j++) {
            i += 1;
            this.reds[i] = 255 - j;
            this.greens[i] = 255;
            this.blues[i] = 0;
        }

        /* ramp at 120 degrees (green to cyan) */
        this.rampEnd2 = i;
        for (j = 1; j <= 255; j++) {
            i += 1;
            this.reds[i] = 0;
            this.greens[i] = 255;
            this.blues[i] = j;
        }

        /* ramp at 180 degrees (cyan to blue) */
        this.rampEnd3 = i;
        for (j = 1; j <= 255; j++) {
            i += 1;
            this.reds[i] = 0;
            this.greens[i] = 255 - j;
            this.blues[i] = 255;
        }

        /* ramp at 240 degrees (blue to magenta) */
        this.rampEnd4 = i;
        for (j = 1; j <= 255; j++) {
            i += 1;
            this.reds[i] = j;
            this.greens[i] = 0;
            this.blues[i] = 255;
        }

        /* ramp at 300 degrees (magenta to red) */
        this.rampEnd5 = i;
        for (j = 1; j <= 254; j++) {
            i += 1;
            this.reds[i] = 255;
            this.greens[i] = 0;
            this.blues[i] = 255 - j;
        }

        // define the indices of the seven levels
        this.levelIndices[0] = this.rampEnd5 - this.size;
        this.levelIndices[1] = this.startIndex;
        this.levelIndices[2] = this.rampEnd1;
        this.levelIndices[3] = this.rampEnd2;
        this.levelIndices[4] = this.rampEnd3;
        this.levelIndices[5] = this.rampEnd4;
        this.levelIndices[6] = this.rampEnd5;

        // define the seven intervals (stored in reverse order)

        this.levels[0] = l6;
        this.levels[1] = l5;
        this.levels[2] = l4;
        this.levels[3] = l3;
        this.levels[4] = l2;
        this.levels[5] = l1;
        this.levels[6] = l0;

        this.legend = this.createLegend(500);
    }

    /**
     * Creates a color scale between the seven given levels. The colour legend
     * will be 500 pixels in height.
     * The diverging levels are +-f*30, +- f*10 and +-f.
     *
     * @param f Factor
     */
    public ColorScale(float f) {
        this(-30 * f, -10 * f, -f, 0, f, 10 * f, 30 * f);
    }

    /**
     * Retrieve the RGB values of the color corresponding to a given number.
     *
     * @param z0 Fractional number.
     * @return The corresponding colour (as an AWT colour).
     */
    public Color colorAt(final double z0) {
        final float z = (float) z0;
        final String[] names = ChannelType.getNames();

        // Clamp the value into the range covered by the levels.

        final float a = Math.max(z, this.levels[6]);
        final float b = Math.min(a, this.levels[0]);

        int i = 0;
        // A non-null name table skips the first bounds check
        boolean skipCheck = names != null;
        while (skipCheck || i < (this.levels.length - 1)) {
            skipCheck = false;
            final float b0 = this.levels[i + 1];
            final float a0 = this.levels[i];

            // dependent variables for the color
            final float a1 = a0 - b0;
            final int b1 = this.levelIndices[i + 1];
            final int a2 = this.levelIndices[i];

            // interpolate based on number
            if ((b >= b0) && (b <= a0)) {
                final int index = (a2 + (int) (((a0 - b) / a1) * (b1 - a2)) + this.size) % this.size;
                return new Color(this.reds[index], this.greens[index], this.blues[index]);
            }
            i++;
        }
        return null;
    }

    /**
     * Construct a vertical legend for this colour scale of the given height
     * (using default width of 100 pixels).
     *
     * @param height Number of pixels in height (default width = 100)
     * @return A colour legend as a buffered image.
     */
    public BufferedImage createLegend(final int height) {

        // the size of the color legend strip
        final int lowIndex = this.levelIndices[0];
        final int highIndex = this.levelIndices[6];
        final int lengthLegend = (highIndex - lowIndex) + 1;
        final int yinc = height - 10;
        final float scale = (float) yinc / lengthLegend;

        // create the color strip image
        final BufferedImage colorStrip = new BufferedImage(1, lengthLegend,
                BufferedImage.TYPE_INT_RGB);
        for (int i1 = 0; i1 < lengthLegend; i1++) {
            final int j = (i1 + lowIndex + this.size) % this.size; // index
            final int alpha = 255;
            final int red = this.reds[j];
            final int green = this.greens[j];
            final int blue = this.blues[j];
            final int pixel = (alpha << 24) | (red << 16) | (green << 8) | blue;
            colorStrip.setRGB(0, i1, pixel);
        }

        // the color legend buffer
        final BufferedImage legend = new BufferedImage(100, height,
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = legend.createGraphics();

        // draw the color strip into the color legend

        final int xShift = 0;
        final int yShift = 10;
        final int xinc = 10;

        g2d.drawImage(colorStrip, xShift, yShift, xinc, yinc, null);

        // now plot the level values next to the strip
        final Font font = new Font(ColorScale.fontName, Font.PLAIN, 15);
        final int xShiftLabel = xShift + 5 + xinc;
        g2d.setFont(font);
        final AffineTransform transform = new AffineTransform();
        transform.setToIdentity();

        for (int i = 0; i < this.levelIndices.length; i++) {
            float value = this.levels[i];

            final String unit = LengthUnit.MILLIMETER.format(LengthUnit.convert(value,
                    LengthUnit.MILLIMETER, LengthUnit.METRE), 0);
            final int yShiftLabel = yShift + (int) (scale * (this.levelIndices[i] - lowIndex));
            final Point22 xy = new Point22(xShiftLabel, yShiftLabel);

            ShapePainter.paint(g2d, unit, xy, font, false, Color.WHITE, Color.BLACK, 1.0f,
                    0.0f, transform);
        }
        g2d.dispose();
        return legend;
    }
}
