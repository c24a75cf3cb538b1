/*
 * Packs a numeric scale and a fractional (x, y) offset into one ARGB pixel, and decodes such a
 * pixel back into those values. The scale is multiplied by 1000 and split into base-256 digits
 * held in majorCode, middleCode and minorCode. Green and blue carry the lower two digits. Red
 * carries majorCode in its hundreds digit and the tenths of the x and y offsets in its tens and
 * units digits. Constructors fill these fields through setScale, setFrame or setColor, and sample
 * builds the pixel from them; sampleInto adds a bounds check against width and height and can
 * write the result into an image.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point3f;

import app.image.ColorProfile;
import app.image.ExportMode;
import app.image.FileFormat;
import app.image.Grid;

import java.awt.image.BufferedImage;

public class ColorSampler {
    private static final int MAX_SHIFT_8 = 256;
    private static final int MAX_SHIFT_16 = 65536;
    private FileFormat format;
    private int majorCode;
    private int middleCode;
    private int minorCode;
    /**
     * Width and height stay -1 until a frame is set, and sampleInto returns 0 while width is below
     * 1.
     */
    private int width = -1;
    private int height = -1;
    private int rgb = 0;
    private double xOffset = 0.0d;
    private double yOffset = 0.0d;
    private double scale = 0.0d;
    private ColorProfile pointMode;

    public int getMajorCode() {
        return this.majorCode;
    }

    public int getMiddleCode() {
        return this.middleCode;
    }

    public int getMinorCode() {
        return this.minorCode;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRgb() {
        return this.rgb;
    }

    public double getXOffset() {
        return this.xOffset;
    }

    public double getYOffset() {
        return this.yOffset;
    }

    public double getScale() {
        return this.scale;
    }

    public FileFormat getFormat() {
        return this.format;
    }

    public ColorProfile getPointMode() {
        return this.pointMode;
    }

    public void setPointMode(ColorProfile mode) {
        this.pointMode = mode;
    }

    /**
     * Leaves every code at zero and width at -1, so sampling through sampleInto yields 0 until
     * setFrame or setColor runs.
     */
    ColorSampler(FileFormat format) {
        this.format = format;
    }

    public ColorSampler(FileFormat format, double amount) {
        setScale(format, amount);
    }

    public ColorSampler(FileFormat format, double scale, int w, int h) {
        setFrame(format, scale, w, h);
    }

    public ColorSampler(FileFormat format, int rgb, int wrapLimit, int noiseScale) {
        setColor(format, rgb, wrapLimit, noiseScale);
    }

    /**
     * Decodes the pixel at (x, y) and takes the whole image size as the frame.
     */
    public ColorSampler(FileFormat format, BufferedImage image, int x, int y) {
        setColor(format, image.getRGB(x, y), image.getWidth(), image.getHeight());
    }

    public ColorSampler(double scale, double xp, double yp, int width, int height, FileFormat format, ColorProfile pointMode) {
        sampleAt(scale, width, height, xp, yp, format, pointMode);
    }

    public void setScale(FileFormat format, double amount) {
        int[] switchMap = PickResult2.getSwitchMap();
        this.format = format;
        // Example: amount 70.0 gives ks 70000, majorCode 1, middleCode (70000 - 65536) / 256 = 17
        // and minorCode 4464 - 4352 = 112. Anything finer than a thousandth is truncated.
        int ks = (int) (1000.0d * amount);
        this.majorCode = ks / 65536;
        // sampleInto returns 0 for any majorCode above 1. Middle and minor are cleared here, and
        // the method stops only when getSwitchMap returns null; otherwise they are recomputed
        // below.
        if (this.majorCode > 1) {
            this.middleCode = 0;
            this.minorCode = 0;
            if (switchMap == null) {
                return;
            }
        }
        this.middleCode = (ks - (65536 * this.majorCode)) / 256;
        this.minorCode = ks - (65536 * this.majorCode);
        this.minorCode -= 256 * this.middleCode;
    }

    public void setFrame(FileFormat format, double scale, int w, int h) {
        setScale(format, scale);
        this.width = w;
        this.height = h;
    }

    /**
     * Sets scale and frame, then samples without an image, returning the packed pixel, or 0 when
     * the point lies outside the frame.
     */
    public int sampleAt(double scale, int w, int h, double xp, double yp, FileFormat format, ColorProfile pointMode) {
        setFrame(format, scale, w, h);
        return sample2(xp, yp, format, pointMode);
    }

    /**
     * The switch has only a default branch, so every format is decoded the same way.
     */
    public void setColor(FileFormat format, int rgb, int w, int h) {
        this.format = format;
        switch (this.format) {
            default:
                this.rgb = rgb;
                this.pointMode = Grid.profileFor(rgb, format);
                // Example: red 153 gives majorCode 1, xOffset 0.5 and yOffset 0.3. With green 17
                // and blue 112, the scale is (65536 + 4352 + 112) / 1000 = 70.0.
                int val = ImageUtil.getChannel(rgb, ChannelIndex.RED);
                this.minorCode = ImageUtil.getChannel(rgb, ChannelIndex.BLUE);
                this.middleCode = ImageUtil.getChannel(rgb, ChannelIndex.GREEN);
                this.majorCode = val / 100;
                int xOffPre = (val - (100 * this.majorCode)) / 10;
                int yOffPre = val - (100 * this.majorCode);
                int xOffPre2 = yOffPre - (10 * xOffPre);
                this.xOffset = xOffPre / 10.0d;
                this.yOffset = xOffPre2 / 10.0d;
                this.scale = ((this.majorCode * 65536) + (this.middleCode * 256) + this.minorCode) / 1000.0d;
                // A decoded scale of zero marks the pixel as carrying no point, whatever profile
                // Grid returned.
                if (this.scale == 0.0d) {
                    this.pointMode = ColorProfile.NOPOINT;
                }
                this.width = w;
                this.height = h;
                if (Settings4.getCurrent() != null) {
                    PickResult2.setSwitchMap(new int[2]);
                    return;
                }
                return;
        }
    }

    /**
     * Returns 0 for a null image; otherwise it uses the default format and the STANDARD profile
     * and writes the pixel into the image when it is in range.
     */
    public static int sampleImage(BufferedImage image, double scale, double xp, double yp) {
        if (image == null) {
            return 0;
        }
        return sampleImage(image, scale, xp, yp, ExportMode.DEFAULT_FORMAT, ColorProfile.STANDARD);
    }

    public static int sampleImage(BufferedImage image, double scale, double xp, double yp, ColorProfile pointMode) {
        if (image == null) {
            return 0;
        }
        return sampleImage(image, scale, xp, yp, ExportMode.DEFAULT_FORMAT, pointMode);
    }

    public static int sampleImage(@NonNull BufferedImage image, double scale, double xp, double yp, FileFormat format, ColorProfile pointMode) {
        return new ColorSampler(format, scale, image.getWidth(), image.getHeight()).sampleInto(image, xp, yp, format, pointMode);
    }

    /**
     * Computes the pixel for a frame of the given size without touching any image. The codes
     * follow the given format, while alpha uses the default format.
     */
    public static int sampleImage(FileFormat format, double amount, double xp, double yp, int width, int height) {
        return new ColorSampler(format, amount, width, height).sample2(xp, yp, ExportMode.DEFAULT_FORMAT, ColorProfile.STANDARD);
    }

    public static int sampleImage(double scale, double xp, double yp, int width, int height, FileFormat format, ColorProfile pointMode) {
        return new ColorSampler(format, scale, width, height).sample2(xp, yp, format, pointMode);
    }

    public int sample(double xp, double yp) {
        return sample(xp, yp, ExportMode.DEFAULT_FORMAT, ColorProfile.STANDARD);
    }

    /**
     * Alpha comes from the profile for the format, and red is rebuilt as majorCode * 100 plus one
     * decimal digit of each offset. Example: majorCode 1, xp 0.5 and yp 0.3 give red 153, the
     * reverse of setColor. Only the first decimal digit of each offset survives.
     */
    public int sample(double xp, double yp, FileFormat format, ColorProfile pointMode) {
        this.xOffset = xp;
        this.yOffset = yp;
        int xOffPre = (int) (10.0d * this.xOffset);
        int yOffPre = (int) (10.0d * this.yOffset);
        int r = (this.majorCode * 100) + (xOffPre * 10) + yOffPre;
        this.rgb = (pointMode.alphaFor(format) << 24) | (r << 16) | (this.middleCode << 8) | this.minorCode;
        return this.rgb;
    }

    /**
     * The integer parts of xp and yp pick the pixel, and the fractional parts become the offsets.
     * Example: xp 12.57 selects column 12 with offset digit 5. Outside the frame it returns 0 and
     * leaves the image untouched. A null image only computes the pixel.
     */
    private int sampleInto(BufferedImage image, double xp, double yp, FileFormat format, ColorProfile pointMode) {
        if (this.width < 1) {
            return 0;
        }
        this.rgb = 0;
        // A null profile falls back to STANDARD so that alphaFor can be called.
        if (pointMode == null) {
            pointMode = ColorProfile.STANDARD;
        }
        if (this.majorCode > 1) {
            return 0;
        }
        int inext = (int) xp;
        int jnext = (int) yp;
        double icur = xp - inext;
        double jcur = yp - jnext;
        if (jnext >= 0 && jnext < this.height && inext >= 0 && inext < this.width) {
            this.rgb = sample(icur, jcur, format, pointMode);
            if (image != null) {
                image.setRGB(inext, jnext, this.rgb);
            }
        }
        return this.rgb;
    }

    /**
     * Computes the pixel for a point without writing it anywhere.
     */
    public int sample2(double xp, double yp, FileFormat format, ColorProfile pointMode) {
        return sampleInto(null, xp, yp, format, pointMode);
    }

    public void paintInto(BufferedImage image, double xp, double yp, FileFormat format, ColorProfile pointMode) {
        sampleInto(image, xp, yp, format, pointMode);
    }

    /**
     * Recovers only the scale. r / 100 drops the two offset digits, so red 153, green 17 and blue
     * 112 give 70.0.
     */
    public static float toScalar(int rgb, FileFormat format) {
        int r = ImageUtil.getChannel(rgb, ChannelIndex.RED);
        int g = ImageUtil.getChannel(rgb, ChannelIndex.GREEN);
        int b = ImageUtil.getChannel(rgb, ChannelIndex.BLUE);
        switch (format) {
            default:
                return (((r / 100) * 65536) + (g * 256) + b) / 1000.0f;
        }
    }

    /**
     * Treats the angles as radians and returns a unit vector: x = cos yaw * cos pitch, y = sin yaw
     * * cos pitch, z = sin pitch. A pitch of 0 keeps the vector in the xy plane.
     */
    public static Point3f toVector(float yaw, float pitch) {
        float phi = (float) Math.cos(yaw);
        float theta = (float) Math.cos(pitch);
        float psi = (float) Math.sin(yaw);
        float sigma = (float) Math.sin(pitch);
        return new Point3f(phi * theta, theta * psi, sigma);
    }
}
