package unnamed;

import java.awt.Color;
import java.awt.Image;

/**
 * An image provider implementation that builds an image representing a text string.
 * This class extends ImageProvider and holds attributes for text content, size, thickness, fill color, and stroke color.
 * The image is built on demand when required.
 */
public class TextImage extends ImageProvider {

    /**
     * Constructs a TextImage object with the specified text, size, and thickness.
     * 
     * @param t the text to render in the image
     * @param s the size of the text
     * @param r the rendering thickness
     */
    public TextImage(String t, int s, int r) {
        setText(t);
        setSize(s);
        setThickness(r);
    }

    /**
     * Builds and returns the image representing the text string.
     * The image is generated using the fill and stroke colors configured in the object.
     * 
     * @return the generated Image containing the text rendering
     */
    @Override
    protected Image buildImage() {
        setImage((Image) IconLoader2.renderText(getText(),
                getSize(),
                getThickness(),
                getFillColor(),
                getStrokeColor()));
        return getImage();
    }

    /**
     * Retrieves the stroke color used for rendering the text.
     * 
     * @return the Color used for stroking the text
     */
    private Color getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Retrieves the fill color used for the text.
     * 
     * @return the Color used to fill the text
     */
    private Color getFillColor() {
        return this.fillColor;
    }

    /**
     * Retrieves the text string that defines the image content.
     * 
     * @return the text string
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets the text string for the image and clears any previously generated image.
     * 
     * @param str the text string to set
     */
    public void setText(String str) {
        this.text = str;
        setImage((Image) null); // Clear the current image as text changed.
    }

    /**
     * Retrieves the size for the text image.
     * 
     * @return the size
     */
    public int getSize() {
        return this.size;
    }

    /**
     * Sets the size for the text image and clears any previously generated image.
     * 
     * @param val the size to set
     */
    public void setSize(int val) {
        this.size = val;
        setImage((Image) null); // Clear the current image as size changed.
    }

    /**
     * Retrieves the thickness used for rendering the text.
     * 
     * @return the rendering thickness
     */
    public int getThickness() {
        return this.thickness;
    }

    /**
     * Sets the rendering thickness for the text image and clears any previously generated image.
     * 
     * @param t the thickness value to set
     */
    public void setThickness(int t) {
        this.thickness = t;
        setImage((Image) null); // Clear the current image as thickness changed.
    }

    /**
     * Sets the fill color for the text rendering.
     * 
     * @param newColor the Color to be used for filling the text
     */
    public void setFillColor(Color newColor) {
        this.fillColor = newColor;
    }

    /**
     * Sets the stroke color for the text rendering.
     * 
     * @param newColor the Color to be used for stroking the text
     */
    public void setStrokeColor(Color newColor) {
        this.strokeColor = newColor;
    }
    
    private String text;               ///< The text string to be rendered.
    private int size;                  ///< The size of the text.
    private int thickness;             ///< The rendering thickness.
    private Color fillColor = Color.BLACK;   ///< The fill color for the text.
    private Color strokeColor = Color.RED.brighter(); ///< The stroke color for the text.
    
}
