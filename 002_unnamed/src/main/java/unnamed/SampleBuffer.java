package unnamed;

// the per-pixel buffers of one rendered frame (SceneRenderer): pixel positions, shade, colour, hit flags and the
// order the pixels are handed to the post-processing in
public class SampleBuffer {
    /**
     * Plain public fields. Nothing here allocates the arrays or keeps their lengths matched to the
     * sizes.
     */
    public int width;
    public int height;
    public int outWidth;
    public int outHeight;
    public int[] cols;
    public int[] rows;
    public byte[] shade;
    public byte[] shadeByte;
    public int[] argb;
    public int[] argbCopy;
    public int[] order;
    public int[] rowOrder;
    public boolean[] hit;
    public Object kernel;
}
