package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Writes data to a file in blocks, each followed by a 4-byte checksum.
 * 
 * Can resume writing at a given offset.
 *
 */
public class ChecksumFileOutputStream extends FilterOutputStream implements AutoCloseable{
	private long blockSize;
	private int dataCapacity;
	private byte[] buffer;

	private int count;

	public ChecksumFileOutputStream(File output, long blockSize, long offset) throws IOException {
		super(null);
		
        if (!_assertionsDisabled && blockSize - 4 >= Integer.MAX_VALUE)
            throw new AssertionError();
		this.blockSize = blockSize;
		// the last 4 bytes of every block hold its checksum
		this.dataCapacity = (int)(blockSize - 4);
		this.buffer = new byte[dataCapacity];

        if(offset != 0) {
        	if(!output.exists())
        		throw new FileNotFoundException(ErrorMessages.format(_fileNotFoundMessage, new Object[]{output.toString()}));
        	
            int lastNumBlock = (int) (offset / blockSize);
            count = (int) (offset % blockSize);
            try (FileInputStream lastBlock = new FileInputStream(output)) {
                lastBlock.skip(lastNumBlock * blockSize);
                lastBlock.read(buffer, 0, count);
            }
            // the partial last block is dropped from the file and rewritten from the buffer
            FileOutputStream appendStream = new FileOutputStream(output, true);
            appendStream.getChannel().truncate(lastNumBlock * blockSize);
            out = appendStream;
            return;
		}

        FileUtils2.prepareFile(output);
        count = 0;
        out = new FileOutputStream(output, false);
    }

	@Override
	public void write(int b) throws IOException{
		if(count == dataCapacity)
			flush();
		
		buffer[count] = (byte)(b & 0xff);
		count++;
	}

	@Override
	public void flush() throws IOException{
		if(count != 0) {
			out.write(buffer);
			int checksum = Checksums.compute(buffer);
			
			// checksum is for Big Endian (highest byte in array - highest byte in number)
			out.write((checksum >> 24) & 0xff);
			out.write((checksum >> 16) & 0xff);
			out.write((checksum >> 8) & 0xff);
			out.write((checksum >> 0) & 0xff);
			
			count = 0;
			Arrays.fill(buffer, (byte)0);
		}
		
		super.flush();
	}
	
	@Override
	public void close() throws IOException{
		super.close();
	}
	
    final static boolean _assertionsDisabled;

	private static final String _fileNotFoundMessage;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (40 ^ (i % 7 == 0? 70 : i % 7 == 1? 16 : i % 7 == 2? 77 : i % 7 == 3? 38 : i % 7 == 4? 70 : i % 7 == 5? 67 : 33)));
			i++;
		} while (i < chars.length);
		_fileNotFoundMessage = new String(chars).intern();
		_assertionsDisabled = !Checksums.class.desiredAssertionStatus();
	}

}
