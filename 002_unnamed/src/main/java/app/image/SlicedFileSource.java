/*
 * Serves one byte range of a file as an in-memory stream, with the file, range and extension taken
 * from a FileSegment. openStream opens the file, skips to the range offset, reads the range length
 * into an array and returns a ByteArrayInputStream over it. The file is closed by
 * try-with-resources before the caller gets the stream, so the stream holds no file handle.
 * Failures are logged and reported as null rather than thrown. getMetadata passes the segment's
 * extension through without reading the file.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.FileExtension;
import unnamed.Log;

class SlicedFileSource implements StreamSource {

    final FileSegment source;
    
    SlicedFileSource(FileSegment segment) {
        source = segment;
    }
    
    @Override
    public @Nullable InputStream openStream() {
        
        try (FileInputStream stream = new FileInputStream(source.file)) {
            
            // skip can move less than asked, for example past end of file. A short count is turned
            // into an exception carrying the offset, the bytes skipped and the file.
            long skipped = stream.skip(source.range.getOffset());
            
            if (skipped != source.range.getOffset()) throw new Exception(String.format(messages[0], source.range.getOffset(), skipped, source.file));
    
            // The length is narrowed to int, so a range too long for an array fails here and ends
            // in the catch below.
            byte[] buffer = new byte[(int) source.range.getLength()];
            
            // All bytes must arrive in this single read call. A shorter count, or -1 at end of
            // file, is treated as a failure.
            long read = stream.read(buffer);
            
            if (read != source.range.getLength()) {
                throw new Exception(String.format(messages[1], source.range.getOffset(), source.range.getLength(), read, source.file));
            }
            
            return new ByteArrayInputStream(buffer);
            
        } catch (Exception e) {
            // Every failure, including a missing file, logs only the stack trace and gives the
            // caller null instead of a stream.
            Log.LOGGER.error(Log.getStackTrace(e));
            
            return null;
        }
    }

    @Override
    public FileExtension getMetadata() {
        return source.extension;
    }
    
    private static final String[] messages;

    // Decodes the message table from its length-prefixed, XOR-masked form
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '.';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (104 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
