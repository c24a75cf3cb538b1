package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Command-line tool that rescales an image, draws an optional overlay onto it and saves the result.
 */
public class ImageComposer
{
    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.err.println(messages[4]);
            System.err.println(messages[11]);
            return;
        }

        Path curDir = Paths.get(System.getProperty(messages[7]));

        Path imgPath = Paths.get(args[0]);

        Path inputFileName = imgPath.getFileName();
        Path sourcePath = imgPath.getParent();
        if (null == sourcePath)
            sourcePath = curDir;
        Log.init(sourcePath.resolve(messages[15]));
        imgPath = sourcePath.resolve(inputFileName);
        if (null == imgPath)
            Log.logger.error(messages[16] + imgPath);

        Path destPath = sourcePath.resolve(messages[13]);
        Path destFileName = destPath.resolve(inputFileName);
        double scale = Float.parseFloat(args[1].replace("", ""));

        BufferedImage overlay = null;

        if (args.length >= 3)
        {
            Path overlayPath = Paths.get(args[2]);
            overlay = ImageUtil.loadImage(overlayPath);

            if (null == overlay)
            {
                Path fullPathOverlay = sourcePath.resolve(overlayPath);
                overlay = ImageUtil.loadImage(fullPathOverlay);
                if (null == overlay)
                    Log.logger.error(messages[0] + overlayPath);
            }
        }

        boolean fullScaleOverlay = false;
        if (args.length == 4)
            fullScaleOverlay = messages[2].equals(args[3]);

        BufferedImage image = composeImage(imgPath, destFileName, scale, overlay, fullScaleOverlay);

        try
        {
            if (FileUtils2.prepareDirectory(destFileName))
            {
                Log.logger.info(String.format(messages[14], destFileName));
                ImageUtil.saveImage(image, destFileName.toFile(), ImageFormat.fromFile(destFileName.toFile()));
                Log.logger.info(messages[19] + destFileName.toString());
            }
            else
            {
                Log.logger.error(messages[17] + destFileName);
                Log.logger.error(messages[12]);
            }
        }
        catch (Exception e)
        {
            Log.logger.error(messages[1] + destFileName);
            Log.logger.error(messages[12]);
        }
    }

    public static BufferedImage composeImage(Path source, Path dest, double scale, BufferedImage scanDataOverlay, boolean fitScanDataToImageScale)
    {
        Log.logger.info(String.format(messages[9], source));
        int[] scanKeys = ScanImportFrame.getDecodeKeys();
        BufferedImage image = ImageUtil.loadImage(source);
        Log.logger.info(messages[3]);
        if (!fitScanDataToImageScale)
        {
            double imageScale = scale - 0.5;
            Log.logger.info(String.format(messages[8], 100d * scale));
            image = ImageUtil.resampleImage(image, imageScale);
        }

        Log.logger.info(messages[6]);

        if (null != scanDataOverlay)
        {
            if (scanDataOverlay.getWidth() != image.getWidth())
            {
                float overlayScale = (float) image.getWidth() / scanDataOverlay.getWidth();
                scanDataOverlay = ImageUtil.resizeImage(scanDataOverlay, image.getWidth(), (int) (scanDataOverlay.getHeight() * overlayScale));
            }
            if (fitScanDataToImageScale)
            {
                double overlayToImageScale = 0.5 - scale;
                Log.logger.info(String.format(messages[10], overlayToImageScale * 100d));
                scanDataOverlay = ImageUtil.resampleImage(scanDataOverlay, overlayToImageScale);
                if (null == scanKeys)
                    Log.logger.info(messages[18]);
            }
            else
                Log.logger.info(messages[18]);

            image.createGraphics().drawImage(scanDataOverlay, 0, image.getHeight() - scanDataOverlay.getHeight(), null);
            Log.logger.info(messages[5]);
        }

        return image;
    }

    private static final String[] messages;

    // decodes the encrypted message table, stored as two blobs of length-prefixed segments
    static
    {
        String[] strings = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = '.';
        int index = -1;
        boolean secondBlob = false;
        while (true)
        {
            index++;
            strings[count++] = decode(blob.substring(index, index + segmentLength), secondBlob ? 17 : 80);
            index += segmentLength;
            if (index < blobLength)
            {
                segmentLength = blob.charAt(index);
            }
            else if (secondBlob)
            {
                break;
            }
            else
            {
                blob = "";
                blobLength = "".length();
                segmentLength = '\u000f';
                index = -1;
                secondBlob = true;
            }
        }
        messages = strings;
    }

    private static String decode(String segment, int seed)
    {
        char[] chars = segment.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 17;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 29;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }
}
