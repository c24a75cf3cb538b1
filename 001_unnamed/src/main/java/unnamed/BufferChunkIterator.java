/*
 * Steps through a ByteBuffer record by record, copying the leading chunkSize bytes of each record
 * into a shared array and filling one reused ByteChunk from them; hasNext asks for a full span of
 * bytes before the limit.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

class BufferChunkIterator implements Iterator<Point2>
{
	private final ByteBuffer buffer;
	private final byte[] bytes;
	private final int chunkSize;
	private final ByteChunk chunk;
	private final int chunkCount;
	private final int span;
	private static final String NO_ELEMENT_MESSAGE = decode( "".toCharArray() );

	BufferChunkIterator(ByteBuffer buffer, byte[] bytes, int chunkSize, ByteChunk chunk, int chunkCount, int span)
	{
		this.buffer = buffer;
		this.bytes = bytes;
		this.chunkSize = chunkSize;
		this.chunk = chunk;
		this.chunkCount = chunkCount;
		this.span = span;
	}

	@Override
	public boolean hasNext()
	{
		return buffer.position() + span <= buffer.limit();
	}

	@Override
	public ByteChunk next()
	{
		if ( !hasNext()) throw new NoSuchElementException(NO_ELEMENT_MESSAGE);

		buffer.get( bytes, 0, chunkSize );
		ByteChunk.fill( bytes, 0, chunk );

		// Skips the other chunkCount - 1 chunks, so chunkSize 4 and chunkCount 3 advance the
		// position by 12 per call; the same chunk object is returned every time.
		if ( chunkCount > 1 ) buffer.position( buffer.position() + ( ( chunkCount - 1 ) * chunkSize ) );

		return chunk;
	}

	// Reverses the XOR masking of a stored string literal
	private static String decode(char[] chars)
	{
		int[] mask = { 105, 105, 69, 9, 15, 115, 56 };

		for ( int i = 0; i < chars.length; i++ ) chars[ i ] ^= 1 ^ mask[ i % 7 ];

		return new String( chars ).intern();
	}
}
