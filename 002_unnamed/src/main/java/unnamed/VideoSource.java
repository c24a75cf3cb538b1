/*
 * Gives access to a video item in two forms: a JavaFX Media built from the item's file URI, and a
 * still image taken from the first frame read through OpenCV. Both routes return null for items of
 * archived projects, since each opens the item path directly as a file.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javafx.scene.media.Media;

import org.opencv.core.Mat;
import org.opencv.videoio.VideoCapture;

public class VideoSource extends MediaItem {

    final MediaProject source;
    /**
     * Message table: entry 1 is logged when media is requested for an archived project, and entry
     * 0 when the capture cannot be opened.
     */
    private static final String[] logTag;

    // decodes the obfuscated string table
    static {
        final int[] mask = {89, 118, 91, 13, 70, 84, 64};
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (1 ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        logTag = decoded;
    }

    VideoSource(MediaProject source, Path reference) {
        super(reference);
        this.source = source;
    }

    public Media getMedia() {
        return toMedia();
    }

    public Media toMedia() {
        if (CellHolder.isArchived(source)) {
            Log.warn(logTag[1], getPath());
            return null;
        } else {
            return new Media(getPath().toUri().toString());
        }
    }

    @Override
    public BufferedImage loadImage() {
        if (CellHolder.isArchived(source)) {
            return null;
        }
        BufferedImage img = null;
        VideoCapture cap = new VideoCapture(getPath().toAbsolutePath().toString());
        if (!cap.isOpened()) {
            // A capture that fails to open is only logged; the method still goes on to the read
            // and returns null when no non-empty frame comes back.
            Log.logger.error(new Messages(logTag[0]));
        }
        Mat frame = new Mat();
        // Only the first frame is decoded; a failed read or an empty frame leaves img null.
        if (cap.read(frame)) {
            if (!frame.empty()) {
                img = DockContent.toImage(frame);
            }
        }
        return img;
    }
}
