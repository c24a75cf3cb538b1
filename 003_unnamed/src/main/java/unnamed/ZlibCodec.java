/*
 * Compresses and decompresses whole byte arrays in memory in zlib format, each call reading a
 * stream to its end into a new array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class ZlibCodec {
   public static byte[] deflate(byte[] data) throws IOException {
      // The stream compresses as it is read, so copying it out to the end yields the whole
      // compressed result.
      DeflaterInputStream input = new DeflaterInputStream(new ByteArrayInputStream(data));
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      IOUtils.copy(input, output);
      return output.toByteArray();
   }

   public static byte[] inflate(byte[] data) throws IOException {
      InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(data));
      // The input length is only a starting capacity; the buffer grows when the inflated output is
      // larger.
      ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
      IOUtils.copy(input, output);
      return output.toByteArray();
   }
}
