package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CornerDetector {

    List<Corner> edges = new ArrayList<Corner>();

    private int[] pixels;
    int width;
    int height;

    /*
    ======================================================
    summary:
        Input picture represented as array, together with its width and height.

     */
    public CornerDetector(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }


    /*
    ======================================================
    summary:
        calculate value of the 2D gaussian at x,y
     */
    private double gaussian(double x, double y, double sigma){
        return ( 1.0f / (TWO_PI * (sigma * sigma)) ) * Math.exp(-((x * x + y * y) / (2 * sigma * sigma)));
    }


    /*
    ======================================================
    summary:
        Calculate image gradient from pixel x,y
    parameters:
        x - column of pixel
        y - row of pixel
     */
    private float[] gradient(int x, int y) {
        int xm = x - 1;
        int xc = x;
        int xp = x + 1;
        int ym = y - 1;
        int yc = y;
        int yp = y + 1;

        if(xm < 0) xm = 0;
        if(ym < 0) ym = 0;
        if(xp >= width) xp = width - 1;
        if(yp >= height) yp = height - 1;

        // matrix for convolution on image
        //   xm ym     xc ym     xp ym
        // | p00 |   | p10 |   | p20 |
        //   xm yc     xc yc     xp yc
        // | p01 |   | p11 |   | p21 |
        //   xm yp     xc yp     xp yp
        // | p02 |   | p12 |   | p22 |

        int p00 = pixels[xm + ym * width];
        int p10 = pixels[xc + ym * width];
        int p20 = pixels[xp + ym * width];
        int p01 = pixels[xm + yc * width];
        int p21 = pixels[xp + yc * width];
        int p02 = pixels[xm + yp * width];
        int p12 = pixels[xc + yp * width];
        int p22 = pixels[xp + yp * width];
        // Sobel operator X
        //   xm ym     xc ym     xp ym
        // |  -1 |   |   0 |   |   1 |
        //   xm yc     xc yc     xp yc
        // |  -2 |   |   0 |   |   2 |
        //   xm yp     xc yp     xp yp
        // |  -1 |   |   0 |   |   1 |
        float xGradient = (p20 + 2 * p21 + p22 - (p00 + 2 * p01 + p02)) / (4 * 255.0f);


        // Sobel operator Y
        //   xm ym     xc ym     xp ym
        // |  -1 |   |  -2 |   |  -1 |
        //   xm yc     xc yc     xp yc
        // |   0 |   |   0 |   |   0 |
        //   xm yp     xc yp     xp yp
        // |   1 |   |   2 |   |   1 |
        float yGradient = (p02 + 2 * p12 + p22 - (p00 + 2 * p10 + p20)) / (4 * 255.0f);

        return new float[]{xGradient, yGradient};
    }

    private float[] sumXX, sumYY, sumXY;

    /*
    ======================================================
    summary:
        Calculate structure matrix

     */
    private void accumulateTensor(double sigma) {
        // Compute structure tensor data
        sumXX = new float[width * height];
        sumYY = new float[width * height];
        sumXY = new float[width * height];

        float[][][] gradients = new float[width][height][];

        // First compute all gradients. We're reusing these later, when
        // shifting the window over the image.
        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
                gradients[x][y] = gradient(x, y);
            }
        }

        int n = (int)(2.0f * sigma);
        int d = (1 + n * 2);
        float[][] gaussCache = new float[d][d];
        for(int y = -n; y <= n; y++) {
            for(int x = -n; x <= n; x++) {
                gaussCache[x + n][y + n] = (float) gaussian(x, y, sigma);
            }
        }

        // Scanning all pixels, keeping a cache of gauss values
        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
                int index = x + y * width;

                for(int xY = -n; xY <= n; xY++) {
                    for(int xX = -n; xX <= n; xX++) {
                        int xInd = x + xX;
                        int yInd = y + xY;

                        if(xInd < 0 || xInd >= width ||
                           yInd < 0 || yInd >= height) continue;

                        float xDerivative = gradients[xInd][yInd][0];
                        float yDerivative = gradients[xInd][yInd][1];
                        double gauss = gaussCache[xX + n][xY + n];
                        sumXX[index] += gauss * xDerivative * xDerivative;
                        sumYY[index] += gauss * yDerivative * yDerivative;
                        sumXY[index] += gauss * xDerivative * yDerivative;
                    }
                }
            }
        }
    }

    /*
        Calculate 'cornerness' of point
     */
    private float cornerResponse(int x, int y, float k) {
        int index = x + y * width;

        float xx = sumXX[index], xy = sumXY[index];
        float yx = sumXY[index], yy = sumYY[index];

        return xx * yy               // Determinant
               - xy * yx
               - k * (xx + yy) * (xx + yy); // Trace
    }

    private boolean isLocalMax(float[] value, int x, int y) {
        int[] xOffsets = new int[]{-1, 0, 1, 1, 1, 0, -1, -1};
        int[] yOffsets = new int[]{-1, -1, -1, 0, 1, 1, 1, 0};

        double center = value[x + y * width];
        for(int i = 0; i < xOffsets.length; i++) {
            int xN = x + xOffsets[i];
            int yN = y + yOffsets[i];

            double neighbour = value[xN + yN * width];
            if(neighbour >= center) {
                return false;
            }
        }
        return true;
    }

    /*
        Computes the corner response of every pixel. Non-positive values are left at zero,
        their logarithm would only be noise.
     */
    private float[] computeResponse(double maxDarken) {
        // Once structure tensor is filled -> generate corner response function
        float[] response = new float[width * height];

        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                double k = cornerResponse(x, y, (float)maxDarken);

                // Threshold out low values, they're just logarithmic noise
                if(k <= 0) continue;

                // Convert to log, and re-map to sane color space
                k = 255.0f * Math.log(1.0f + k) / Math.log(256.0f);
                response[x + y * width] = (float)k;
            }
        }

        return response;
    }

    /*
        Looking for local maxima of the corner response above a threshold,
        then dropping corners closer than 'min_edge_lenght' to an equal or stronger one.
     */
    public void findCorners(double sigma, double maxDarken, int min_edge_lenght) {
        int currentState = getState();
        accumulateTensor(sigma);

        float[] response = computeResponse(maxDarken);

        if (currentState != 0) {
            Checks.setEnabled(!Checks.isEnabled());
        }

        for(int y = 1; y < height - 1; y++) {
            for(int x = 1; x < width - 1; x++) {
                float value = response[x + y * width];

                // Values near zero are noise
                if(value <= 0.001) continue;

                if(isLocalMax(response, x, y)) {
                    edges.add(new Corner(this, x, y, value));
                }
            }
        }

        System.out.println(edges.size()+messages[6]);

        // Prune too-close points: a corner is dropped when another corner
        // within min_edge_lenght is at least as strong

        boolean[] shouldRemove = new boolean[edges.size()];

        // Find all edges which are too close to others
        int counter = 0;
        for(Corner corner : edges) {
            for(int i = 0; i < edges.size(); i++) {
                if(shouldRemove[i]) continue;


                Corner other = edges.get(i);
                if(other == corner) continue;
                int distance = (int)Math.sqrt((corner.x - other.x) * (corner.x - other.x) +
                                              (corner.y - other.y) * (corner.y - other.y));

                if(distance <= min_edge_lenght) {
                    if(!(other.strength < corner.strength)) {
                        shouldRemove[counter] = true;
                        break;
                    }
                }
            }
            counter++;
        }

        List<Corner> newEdges = new ArrayList<Corner>();
        for(int i = 0; i < edges.size(); i++) {
            if(!shouldRemove[i]) {
                newEdges.add(edges.get(i));
            }
        }

        edges = newEdges;
        System.out.println(edges.size()+messages[7]);
    }

    /*
        Darkened copy of the source image with a cross drawn on every corner.
    */
    public int[] markCorners() {
        int code = getCode();
        int[] result = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = x + y * width;
                result[index] = (int)(pixels[index] * 0.75);
            }
        }

        for(Corner corner : edges) {
            for(int  i = -3; i <= 3; i++) {
                if(corner.x + i >= 0 && corner.x + i < width) {
                    result[corner.x + i + corner.y * width] = 0xFF;
                }
                if(corner.y + i >= 0 && corner.y + i < height) {
                    result[corner.x + (corner.y + i) * width] = 0xFF;
                }
            }
        }
        if (Checks.isEnabled()) {
            code++;
            setState(code);
        }
        return result;
    }


    public static void main(String[] args) {
        Path source = Paths.get(args[0]);
        System.out.println(messages[0]);
        BufferedImage bufferedImage = Gfx.readImage(source);
        if (bufferedImage == null) {
            return;
        }
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        int maxSize = 8192;
        float scale = Math.min((float) maxSize / width, (float) maxSize / height);
        if (scale < 1.0f) {
            System.out.println(messages[5]);
            bufferedImage = Gfx.resize(bufferedImage, (int) (scale * width), (int) (scale * height));
            width = bufferedImage.getWidth();
            height = bufferedImage.getHeight();
        }
        System.out.println(messages[4]);
        int[] pixels = new int[width * height];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                Color rgbValue = new Color(bufferedImage.getRGB(i, j));
                pixels[i + j * width] = Gfx.toGray(rgbValue.getRed(), rgbValue.getGreen(), rgbValue.getBlue());
            }
        }

        System.out.println(messages[2]);
        double sigma = 1.2, threshold = 0.06;
        int border_between_save_corners = 8;

        CornerDetector cornerDetector = new CornerDetector(pixels, width, height);
        cornerDetector.findCorners(sigma, threshold, border_between_save_corners);

        System.out.println(messages[1]);
        pixels = cornerDetector.markCorners();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                image.setRGB(i, j, pixels[i + j * width]);
            }
        }

        Gfx.writeImage(image, source.getParent().resolve(messages[3]).toFile());
    }

    private static int state;

    public static void setState(int state) {
        CornerDetector.state = state;
    }

    private static final String messages[] = init();

    private static String[] init() {
        setState(0);
        final byte[] xorKey = new byte[]{20, 78, 3, 61, 83, 59, 46};
        String[] decoded = new String[8];
        String decodedString;
        String fileString = "";
        int length = fileString.length();
        char b = 17;
        int pos = -1;
        int i = 0;
        main_msg:
        while (true) {
            int seed = 118;
            String chunk = fileString.substring(++pos, pos + b);
            int state_magic = -1;
            while (true) {
                char[] bytes = chunk.toCharArray();
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] ^= seed ^ xorKey[k % xorKey.length];
                }
                decodedString = new String(bytes).intern();
                switch (state_magic) {
                    case 0:
                        decoded[i++] = decodedString;
                        if ((pos += b) < length) {
                            b = fileString.charAt(pos);
                            break;
                        }
                        return decoded;
                    default:
                        decoded[i++] = decodedString;
                        if ((pos += b) < length) {
                            b = fileString.charAt(pos);
                            continue main_msg;
                        }
                        fileString = "";
                        length = fileString.length();
                        b = 25;
                        pos = -1;
                        break;
                }
                // second block of strings uses another seed
                seed = 36;
                chunk = fileString.substring(++pos, pos + b);
                state_magic = 0;
            }
        }
    }

    private static final double TWO_PI = Math.PI * 2;

    public static int getState() {
        return state;
    }

    public static int getCode() {
        if (getState() == 0) {
            return 114;
        }
        return 0;
    }

}
