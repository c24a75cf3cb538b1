package settings;

import java.awt.Color;

/**
 * The colour settings of one patch mode: how patches are shown (0 off, 1 virtual, 2 patch, 3 flattened),
 * their colours, the colour balance and the size and opacity of the patch points.
 */
public class ColorOptions {
    private byte mode;
    private Color primaryColor = Color.WHITE;
    private Color secondaryColor = Color.BLACK;
    private float alpha = 100f;
    private float threshold = 0.5f;
    private float red = 0f;
    private float green = 1f;
    private float blue = 1f;
    private byte size = 1;
    private byte opacity = 1;

    public ColorOptions(ClDevice device) {
        this.mode = switch (device == null ? ClDevice.VIRTUAL : device) {
            case VIRTUAL -> 1;
            case DEMO_PATCH -> 2;
            case DEMO_HQ_FLATTEN -> 3;
            default -> 0;
        };
    }

    public ColorOptions(ColorOptions other) {
        this.mode = other.mode;
        this.primaryColor = other.primaryColor;
        this.secondaryColor = other.secondaryColor;
        this.alpha = other.alpha;
        this.threshold = other.threshold;
        this.red = other.red;
        this.green = other.green;
        this.blue = other.blue;
        this.size = other.size;
        this.opacity = other.opacity;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getRed() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getGreen() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getBlue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public int getSize() {
        return size;
    }

    public void setSize(byte size) {
        this.size = size;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(byte opacity) {
        this.opacity = opacity;
    }
}
