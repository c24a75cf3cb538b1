package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that decodes records from a buffer.
 */
class RecordIterator implements Iterator<Vertex> {

  private final ByteBuffer buffer;
  private final byte[] chunk;
  private final int readLength;
  private final RecordCodec codec;
  private final int recordCount;
  private final int recordBytes;
  private static final String exhaustedMessage;

  // decodes the message text
  static {
    final char[] chars = "".toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 7) {
        case 0: key = 8; break;
        case 1: key = 104; break;
        case 2: key = 46; break;
        case 3: key = 47; break;
        case 4: key = 59; break;
        case 5: key = 21; break;
        default: key = 2; break;
      }
      chars[i] = (char) (chars[i] ^ (32 ^ key));
      i++;
    } while (i < chars.length);
    exhaustedMessage = new String(chars).intern();
  }

  /**
   * Creates a new iterator for scanning contiguous record data.
   *
   * @param buffer the buffer containing the record data
   * @param chunk scratch array reused for reading each record
   * @param readLength byte length read for each record
   * @param codec codec instance that receives each decoded record
   * @param recordCount number of records the buffer advances per call
   * @param recordBytes byte length that must remain for another record
   */
  RecordIterator(ByteBuffer buffer, byte[] chunk, int readLength, RecordCodec codec,
      int recordCount, int recordBytes) {
    this.buffer = buffer;
    this.chunk = chunk;
    this.readLength = readLength;
    this.codec = codec;
    this.recordCount = recordCount;
    this.recordBytes = recordBytes;
  }

  /**
   * Returns the next record decoded from the buffer.
   *
   * @return decoded record instance
   */
  @Override
  public RecordCodec next() {
    if (!hasNext()) {
      throw new NoSuchElementException(exhaustedMessage);
    }

    buffer.get(chunk, 0, readLength);
    RecordCodec.decode(chunk, 0, codec);

    if (this.recordCount > 1) {
      buffer.position(buffer.position() + (this.recordCount - 1) * readLength);
    }

    return codec;
  }

  /**
   * Indicates whether additional records are available.
   *
   * @return {@code true} when further decoding can proceed
   */
  @Override
  public boolean hasNext() {
    return buffer.position() + this.recordBytes <= buffer.limit();
  }
}
