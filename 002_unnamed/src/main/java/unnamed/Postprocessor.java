// Plain stand-in for the frame post-processing engine: it writes the buffer's colours, as rendered, as a PNG image.
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

public class Postprocessor {

    public static boolean apply(Consumer<Object> progress, double first, double second, Object options, float compression,
            SampleBuffer buffer, int scale, double roll, Path output, String frame, boolean flag1, int mode, boolean flag2,
            boolean flag3, int alpha, boolean flag4, Object extra) {
        // No pixels or an empty size returns false before any file is touched.
        if (buffer.argb == null || buffer.width <= 0 || buffer.height <= 0) {
            return false;
        }
        BufferedImage image = new BufferedImage(buffer.width, buffer.height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, buffer.width, buffer.height, buffer.argb, 0, buffer.width);
        try {
            // The directory is created if missing; the file is frame + ".png" inside it, and false
            // comes back when ImageIO finds no PNG writer.
            Files.createDirectories(output);
            return ImageIO.write(image, "png", output.resolve(frame + ".png").toFile());
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
