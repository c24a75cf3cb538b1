package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GfxTest
{
    @TempDir
    Path dir;

    // the corner detector reads its image so and stops on null
    @Test
    void readImageAnswersTheImageOrNullWhereNoneCanBeRead() throws Exception
    {
        File png = dir.resolve("a.png").toFile();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // the 3 x 2 image written above reads back with width 3.
        assertEquals(3, Gfx.readImage(png.toPath()).getWidth());
        Path text = Files.writeString(dir.resolve("b.png"), "no image");
        // a file named .png that holds text answers null rather than an exception.
        assertNull(Gfx.readImage(text));
        // so does a path with no file.
        assertNull(Gfx.readImage(dir.resolve("missing.png")));
    }
}
