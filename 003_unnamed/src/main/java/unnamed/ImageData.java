/*
 * Holds the buffers, dimensions and derived images for one picture as public fields with no
 * behaviour; other code fills and reads them directly.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.List;

import geom.Point3D;

public
    class
        ImageData
{
    /**
     * xValues and yValues are int arrays because of the brackets on their names; the rest are
     * plain ints.
     */
    public
        int
            width,
            height,
            xValues[],
            yValues[],
            pointCount,
            stride;
    public
        byte[]
            rawBytes,
            maskBytes;
    public
        int[]
            redValues,
            greenValues,
            blueValues,
            alphaValues;
    public
        int
            pixelCount,
            lineCount;
    public
        BufferedImage
            image;
    public
        boolean[]
            filled;
    public
        double
            ratio;
    public
        BufferedImage
            previewImage;
    public
        List<Point3D>
            entries;
}
