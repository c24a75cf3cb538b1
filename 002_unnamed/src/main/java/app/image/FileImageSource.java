/*
 * Texture source that builds ClImageBuffers from a file anchor and uses the anchor's resource id
 * as its key. Availability is checked by testing whether the anchor's path exists on disk. Every
 * instance registers with the shared ResizeTracker instance. Two sources are the same when their
 * anchors are equal, and recycle frees the loaded buffers before the superclass recycle runs.
 */
package app.image;

import annotations.NonNull;
import unnamed.Anchor;

/**
 * A texture source loading image buffers from a file on the disk.
 */
public class FileImageSource extends TextureSource<ClImageBuffers>
{
	@NonNull private final Anchor file;

	protected FileImageSource( Anchor file )
	{
		// Delegates with ClImageBuffers.class as the buffer type handed to the superclass.
		this( ClImageBuffers.class, file );
	}
	
	protected FileImageSource( final Class<ClImageBuffers> type, final Anchor file )
	{
		super( type, ResizeTracker.INSTANCE );
		
		this.file = file;
	}
	
	protected static FileImageSource create( Anchor file )
	{
		return new FileImageSource( file );
	}
	
	@Override
	protected ClImageBuffers loadImage()
	{
		return new ClImageBuffers( file );
	}
	
	@Override
	protected <G> boolean isSameSource( final TextureSource<G> other )
	{
		if ( other instanceof FileImageSource )
		{
			return this.file.equals( ( (FileImageSource) other ).file );
		}
		
		return false;
	}
	
	@Override
	public long getMemorySize( final boolean originalSize )
	{
		// No loaded buffers counts as 0 bytes; otherwise the buffers report their own size, with
		// originalSize passed on unchanged.
		if ( this.getImage() == null ) return 0;
		
		return this.getImage().getMemorySize( originalSize );
	}
	
	@Override
	public String toString()
	{
		String s = super.toString(), s2 = this.file.getResourceId().toString();
		return messages[0] + s + messages[1] + s2;
	}
	
	@Override
	public boolean isAvailable( final boolean forEdit ) { return this.file.getPath().toFile().exists(); }
	
	@Override
	public SourceType getSourceType() { return SourceType.FILE; }
	
	@Override
	public ResourceId getKey() { return this.file.getResourceId(); }
	
	@Override
	void recycle()
	{
		var buffers = this.getImage();
		
		// Buffers are released only when they were loaded, and this happens before super.recycle
		// runs.
		if ( buffers != null )
			buffers.releaseBuffers();
		
		super.recycle();
	}
	
	private static final String[] messages;
	
	static
	{
		// the messages are stored as an encrypted blob of length-prefixed chunks
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int[] mask = { 38, 120, 44, 11, 74, 42, 50 };
		char chunk = '\u0011';
		int pos = -1;
		do
		{
			pos++;
			char[] chars = packed.substring( pos, pos + chunk ).toCharArray();
			int i = 0;
			do
			{
				chars[i] = (char) ( chars[i] ^ ( 8 ^ mask[i % 7] ) );
			}
			while ( ++i < chars.length );
			decoded[count++] = new String( chars ).intern();
			pos += chunk;
			if ( pos < packed.length() ) chunk = packed.charAt( pos );
		}
		while ( pos < packed.length() );
		messages = decoded;
	}
}
