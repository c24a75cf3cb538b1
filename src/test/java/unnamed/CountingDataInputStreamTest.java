package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class CountingDataInputStreamTest
{
    @Test
    void positionIsTheStartOffsetPlusTheBytesReadSinceTheLastTake() throws IOException
    {
        byte[] data = { 0, 0, 1, 2, 0x7f, 3, 4, 5, 6, 7, 8, 9 };
        try (CountingDataInputStream in = new CountingDataInputStream(new ByteArrayInputStream(data), 100))
        {
            assertEquals(100, in.getPosition());
            // Bytes 0, 0, 1, 2 read big-endian as an int give 1 * 256 + 2 = 258, and the position
            // moves on by four.
            assertEquals(258, in.readInt());
            assertEquals(104, in.getPosition());
            // The next two bytes, 0x7f and 3, make the short 0x7f03.
            assertEquals(0x7f03, in.readShort());
            assertEquals(106, in.getPosition());

            // taking the count hands back the bytes read so far and starts counting anew from the offset
            assertEquals(6, in.takeByteCount());
            assertEquals(100, in.getPosition());
            in.readByte();
            assertEquals(101, in.getPosition());
        }
    }
}
