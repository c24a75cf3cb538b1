package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ZlibCodecTest
{
    @Test
    void inflateGivesBackWhatDeflatePacked() throws Exception
    {
        byte[] data = "point cloud ".repeat(200).getBytes(StandardCharsets.UTF_8);
        byte[] packed = ZlibCodec.deflate(data);
        // 2400 bytes of repeated text must come out smaller once deflated.
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, ZlibCodec.inflate(packed));
    }
}
