/*
 * A plain data holder with only public fields and no behavior: image size and offsets, per-channel
 * value arrays, raw and compressed bytes, a mask, a scale with its scaled image, and a list of
 * entries.
 */
package unnamed;

import geometry2.Point4Adapter;

import java.awt.image.BufferedImage;
import java.util.List;

public class ImageBuffer {
   public int width;
   public int height;
   public int[] xs;
   public int[] ys;
   public int offsetX;
   public int offsetY;
   public byte[] rawData;
   public byte[] compressedData;
   public int[] redValues;
   public int[] greenValues;
   public int[] blueValues;
   public int[] alphaValues;
   public int stride;
   public int depth;
   public BufferedImage image;
   public boolean[] mask;
   public double scale;
   public BufferedImage scaledImage;
   public List<Point4Adapter> entries;

}
