package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RenderResultTest
{
    @Test
    void aResultHasImagesOnlyWithColourAndDepthAndTakesItsSizeFromTheDepth()
    {
        // A result with only a code has no images and a 0x0 size.
        RenderResult failed = RenderResult.ofCode(Context3.MASK);
        assertFalse(failed.hasImages());
        assertEquals(new Dimension(0, 0), failed.size());

        BufferedImage depth = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // The depth is 4x3 and the colour 8x6, so the expected 4x3 shows that the size follows the
        // depth.
        RenderResult result = failed.withDepth(depth).withIrgb(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
        assertTrue(result.hasImages());
        assertEquals(new Dimension(4, 3), result.size());
        // Images alone don't make success; the code is still MASK.
        assertFalse(result.isSuccess());

        RenderResult done = result.withCode(Context3.SUCCESS);
        assertTrue(done.isSuccess());
        assertSame(depth, done.depth());
        // A null code is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> result.withCode(null));
    }
}
