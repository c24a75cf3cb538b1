package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class ImageCodecUtil {

    private static final int WHITE_RGB = 0xFFFFFF;      // simple white detector
    private static final int RGB_MASK = 0xFEFEFE;       // clears the lowest bit of every colour channel
    private static final byte[] header = new byte[] {};
    public static JTextArea logArea;                    // used to visualize processing
    private static final String NEWLINE                 = "\n";

    private Path outputDir;

    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 100;
                        break;
                    case 1:
                        salt = 20;
                        break;
                    case 2:
                        salt = 30;
                        break;
                    case 3:
                        salt = 86;
                        break;
                    case 4:
                        salt = 59;
                        break;
                    case 5:
                        salt = 80;
                        break;
                    default:
                        salt = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            position = -1;
            key = 108;
            secondPart = true;
        }
        messages = decoded;
        logArea = new JTextArea();
    }


    /**
     * Read image
     * @param imgLocation image path
     * @return image
     */
    public BufferedImage readImage(String imgLocation) {

        long start = System.currentTimeMillis();
        try {
            BufferedImage img = ImageIO.read(new File(imgLocation));
            if (logArea != null) {
                logArea.append(messages[33] +
                        imgLocation + messages[22] +
                        ( System.currentTimeMillis() - start ) + messages[21]);
            }
            return img;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Load bytes to memory
     * @param fname File location
     * @return bytebuffer
     */
    public byte[] readBytes(String fname) {

        long start = System.currentTimeMillis();
        try {
            Path location = Paths.get(fname);
            byte[] buffer = Files.readAllBytes(location);
            if (logArea != null) {
                logArea.append(messages[12] +
                        fname + messages[22] +
                        ( System.currentTimeMillis() - start ) + messages[21]);
            }
            return buffer;
        } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Write image file to disk
     * @param imgPath image path
     * @param img image
     */
    public void  writePng(BufferedImage img, String imgPath) {
        long start = System.currentTimeMillis();
        ImageUtil.write(img, imgPath, ImageFormat.PNG);
        if (logArea != null) {
            logArea.append(messages[29] +
                    imgPath + messages[22] +
                    (System.currentTimeMillis() - start) + messages[21]);
        }
    }

    /**
     * write bytebuffer to disk
     * @param bytes image bytes
     * @param imgPath image path
     */
    public void writeBytes(byte[] bytes, String imgPath) {
        long start = System.currentTimeMillis();
        try {
            FileOutputStream fos = new FileOutputStream(imgPath);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
        }
        if (logArea != null) {
            logArea.append(messages[25] +
                               imgPath + messages[10] +
                               ( System.currentTimeMillis() - start ) + messages[6]);
        }
    }

    /**
     * create image from bytebuffer
     * @param imageBytes image bytes
     * @return image
     */
    public static BufferedImage bytesToImage(byte[] imageBytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(imageBytes));
        } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * create byte[] from image
     * @param image image
     * @return image bytes
     */
    public static byte[] imageToBytes(BufferedImage image) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write( image, ImageFormat.PNG.formatName(), baos);
            baos.flush();
            byte[] imageInByte = baos.toByteArray();
            baos.close();
            return imageInByte;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Embed image dimensions to first 8 bytes of resulting bytebuffer.
     * Dimension is stored as int type, and the bytes of height and width are interleaved in pairs.
     * The body is then copied after the header length.
     * @param b_image image bytes
     * @return custom
     */
    private byte[] embedDimensions (byte[] b_image, int height, int width) {
        long start = System.currentTimeMillis();

        byte[] result = new byte[b_image.length];
        byte[] c_height = ByteBuffer.allocate(4).putInt(height).array();
        byte[] c_width = ByteBuffer.allocate(4).putInt(width).array();
        // height
        System.arraycopy(c_height, 0, result, 0, 2); //HEAD | H1 H2
        System.arraycopy(c_width, 0, result, 2, 2);  //HEAD | H1 H2 W1 W2
        System.arraycopy(c_height, 2, result, 4, 2); //HEAD | H1 H2 W1 W2 H3 H4
        System.arraycopy(c_width, 2, result, 6, 2);  //HEAD | H1 H2 W1 W2 H3 H4 W3 W4
        // body
        System.arraycopy(b_image, header.length, result, header.length, b_image.length-header.length);

        if (logArea != null) {
            logArea.append(messages[1] +
                    ( System.currentTimeMillis() - start ) + messages[21]);
        }

        return result;
    }

    /**
     * Copy bytes and put the header in front of them
     * @param c_image bytes
     * @return bytes with header
     */
    private byte[] applyHeader(byte[] c_image) {
        long start = System.currentTimeMillis();

        try {
            byte[] result = new byte[c_image.length];
            try {
                System.arraycopy(header, 0, result, 0, header.length);
                System.arraycopy(c_image, header.length, result, header.length, c_image.length - header.length);

                if (logArea != null) {
                    logArea.append(messages[13] +
                            ( System.currentTimeMillis() - start ) + messages[21]);
                }

                return result;
            } catch(Exception e) {
                throw e;
            }

        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Get dimensions from raw bytebuffer
     * @param c_image bytes
     * @return dimension
     */
    public Dimension readDimensions(byte[] c_image) {
        byte[] c_height = new byte[4];
        byte[] c_width = new byte[4];
        System.arraycopy(c_image, 0, c_height, 0, 2); //HEAD | H1 H2
        System.arraycopy(c_image, 2, c_width, 0, 2);  //HEAD | H1 H2 W1 W2
        System.arraycopy(c_image, 4, c_height, 2, 2); //HEAD | H1 H2 W1 W2 H3 H4
        System.arraycopy(c_image, 6, c_width, 2, 2);  //HEAD | H1 H2 W1 W2 H3 H4 W3 W4
        int height = ByteBuffer.wrap(c_height).getInt();
        int width = ByteBuffer.wrap(c_width).getInt();

        return new Dimension(width, height);
    }

    /**
     * Combine mask, alpha and color zones
     * @param image source of the alpha channel and of the dimensions
     * @param mask  source of the rgb channels
     * @param color white pixels here clear the lowest bit of the rgb channels, others set it
     * @return combined image
     */
    private BufferedImage combineLayers(BufferedImage image, BufferedImage mask, BufferedImage color) {

        int height = image.getHeight();
        int width = image.getWidth();
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        int pixel, alpha;
        long start = System.currentTimeMillis();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                pixel = mask.getRGB(x,y);
                alpha = image.getRGB(x,y);

                if ( (color.getRGB(x,y) & 0xffffff) == WHITE_RGB ) { pixel = (pixel &  RGB_MASK ) ; } else
                                       { pixel = (pixel | 1) ;              }
                // combining pixels to single ARGB value
                combined.setRGB(x,y, ((alpha & 0xff ) << 24) | (  pixel & 0xffffff ) );
            }
        }

        if (logArea != null) {
            logArea.append(messages[11] +
                    ( System.currentTimeMillis() - start ) + messages[21]);
        }

        return combined;
    }

    private void splitLayers(BufferedImage combined, BufferedImage mask, BufferedImage alpha) {

        int height = combined.getHeight();
        int width = combined.getWidth();

        int pixel, newpixel;

        final byte[] alpha_px = ((DataBufferByte) alpha.getRaster().getDataBuffer()).getData();
        long start = System.currentTimeMillis();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                pixel = combined.getRGB(x,y);

                // splitting
                // alpha value of the pixel
                newpixel = (pixel >> 24) & 0xff;

                // mask
                mask.setRGB(x, y, ((pixel >> 16 & 0xff) << 16) | ((pixel >> 8 & 0xff) << 8) | (pixel & 0xff));

                alpha_px[(x + (y * width))] = ((byte) newpixel);

            }
        }

       alpha.getRaster().setDataElements(0, 0, width, height, alpha_px);

        if (logArea != null) {
            logArea.append(messages[0] +
                    ( System.currentTimeMillis() - start ) + messages[21]);
        }
    }

    /**
     * Extracts the mask stored in the image: pixels whose lowest bit is clear in every colour channel
     * become white, all others stay black.
     *
     * @param c_image input rgb image
     * @return mask
     */
    private BufferedImage extractMask(byte[] c_image) {

        long start = System.currentTimeMillis();

        BufferedImage image = bytesToImage(c_image);

        BufferedImage mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);

        int height =  image.getHeight();
        int width  = image.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // fetch with or without alpha - doesn't matter
                if ((image.getRGB(x,y) & 0x010101 )  == 0 ) { mask.setRGB(x,y, WHITE_RGB); };
            }
        }

        if (logArea != null) {
            logArea.append(messages[14] +
                    ( System.currentTimeMillis() - start ) + messages[21]);
        }
        return mask;
    }

    // deletes the listed files, skipping those whose names contain either of two markers
    private void deleteFiles(String path, String[] files) {

        File f;
        for (int i = 0; i < files.length; i ++) {
            if (files[i].contains(messages[32]) || files[i].contains(messages[35])) {
                continue;
            }
            f = new File(path + "" + files[i]);
            if (f.delete()) {
                if (logArea != null) {
                    logArea.append(messages[31] + f.getAbsolutePath() + NEWLINE);
                }
            } else {
                if (logArea != null) {
                    logArea.append(messages[2] + f.getAbsolutePath() + NEWLINE);
                }
            }
        }
        return;
    }

    /**
     * Combines the layer images found in the folder into single images, writes them and deletes the layers
     * @param formatFolder folder with the layer images
     */
    public void encodeFolder(File formatFolder) {

        String[] files = formatFolder.list();
        String folderLocation = formatFolder.getAbsolutePath();
        String prefix = "";
        String splitter = "";
        boolean needToDelete = false;

        for (int i = 0; i < 2; i++) {

            if (i == 1) {
                splitter = messages[3];
            }
            BufferedImage master = null;
            BufferedImage mask = null;
            BufferedImage alpha = null;

            for (int j = 0; j < files.length; j++) {
                if (files[j].contains(messages[34] + splitter + "")) {
                    int end = files[j].indexOf(messages[7] + splitter + "");
                    prefix = files[j].subSequence(0, end).toString();
                    master = readImage(folderLocation + "" + files[j]);
                }
                if (files[j].contains(messages[17] + splitter + "")) {
                    alpha = readImage(folderLocation + "" + files[j]);
                }
                if (files[j].contains(messages[19] + splitter + "")) {
                    mask = readImage(folderLocation + "" + files[j]);
                }
            }

            if ( (mask != null) || (master != null) || (alpha != null) ) {

                int height = master.getHeight();
                int width = master.getWidth();
                BufferedImage combined = combineLayers(mask, master, alpha);
                byte[] b_image = imageToBytes(combined);
                byte[] c_image = embedDimensions(b_image, height, width);

                if (c_image != null) {
                    writeBytes(c_image, folderLocation + "" + prefix + splitter + messages[37]);
                    if (!needToDelete) { needToDelete = true; }
                } else {
                    needToDelete = false;
                }
            }

        }

        if (needToDelete) {
            deleteFiles(folderLocation, files);
        }

        if (logArea != null) {
            logArea.append(messages[30] + formatFolder + NEWLINE);
        }
    }

    /**
     * Splits every combined image of the folder back into its layer images
     * @param formatFolder folder with the combined images
     */
    public void decodeFolder(File formatFolder) {
        String folderLocation = formatFolder.getAbsolutePath();
        String[] files = formatFolder.list();

        String flif_layer = "";
        String flif_image = "";
        String flif_mask = "";
        BufferedImage alpha;

        for (int i = 0; i < files.length; i ++) {
            if (files[i].endsWith(messages[5])) {
                int end = files[i].indexOf(messages[37]);
                String prefix = files[i].subSequence(0, end).toString();

                flif_layer = folderLocation + "" + prefix + messages[4];
                flif_image = folderLocation + "" + prefix + messages[38];
                flif_mask = folderLocation + "" + prefix + messages[27];

                byte[] headed_image = applyHeader(readBytes(folderLocation + "" + files[i]));
                BufferedImage buffer = bytesToImage(headed_image);
                BufferedImage master = new BufferedImage(buffer.getWidth(), buffer.getHeight(), BufferedImage.TYPE_INT_RGB);
                alpha = new BufferedImage(buffer.getWidth(), buffer.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                splitLayers(buffer, master, alpha);
                writePng(master, flif_layer);
                writePng(alpha, flif_image);

                writePng(extractMask(headed_image), flif_mask);
            }
        }

        if (logArea != null) {
            logArea.append(messages[9] + formatFolder + NEWLINE);
        }

    }

    // copies the data folder to the output folder and collects the image folders inside it
    public ArrayList<File> collectOutputFiles(File app) {


        ArrayList<File> flifImageFolders = new ArrayList<>();
        String[] files = app.list();

        String outputFolder = "";

        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(messages[23])) {
                 outputFolder = app.getAbsolutePath() + "" + files[i];
            }
        }

        if (outputFolder.equals("")) { return flifImageFolders; }

        Path dataDir = Paths.get(outputFolder, messages[24]);
        outputDir = Paths.get(outputFolder, messages[18]);

        copyRecursively(dataDir.toFile(), outputDir.toFile());
        files = dataDir.toFile().list();

        for (int i = 0; i < files.length; i++) {
            Path p = dataDir.resolve(files[i]);
            if (!p.toFile().isDirectory() || p.endsWith(messages[20])) { continue; }

            Path path = Paths.get(p + messages[15]);
            String[] svfiles = path.toFile().list();
            for (int j = 0; j < svfiles.length; j++) {
                Path fi = path.resolve(svfiles[j] + messages[8]);
                logArea.append(fi.toString() + NEWLINE);
                flifImageFolders.add(fi.toFile());
            }

        }

        return flifImageFolders;
    }

    // copies a file or a whole folder tree
    public static void copyRecursively (File sourceLocation, File targetLocation) {

        try {

            if (!sourceLocation.exists()) {
                if (logArea != null) {
                    logArea.append(messages[26] + sourceLocation.getAbsolutePath() + messages[28]);
                }
                return;
            }
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();

                    if (logArea != null) {
                        logArea.append(messages[16] + sourceLocation + messages[36] + targetLocation + NEWLINE);
                    }
                }
                String[] children = sourceLocation.list();
                for (String child : children)
                    copyRecursively(new File(sourceLocation, child), new File(targetLocation, child));
            }
            else {
                InputStream in = new FileInputStream(sourceLocation);
                OutputStream out = new FileOutputStream(targetLocation);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
                in.close();
                out.close();
            }
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
