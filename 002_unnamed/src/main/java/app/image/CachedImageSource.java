/*
 * Loads a BufferedImage for a texture source through the entry that its tracker keeps under the
 * source key. loadImage acquires the entry's stream source, chooses an ImageFormat from the
 * source's extension and reads the image at the target size. Width and height come from the loaded
 * image when there is one. Otherwise they come from a Dimension that is read once from the
 * source's info stream and then cached. In-use changes go to the tracker entry first and then to
 * the superclass, and matching with other sources is by source key.
 */
package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An ImageSource that reads its image through the entry its tracker keeps for the source.
 */
@SuppressWarnings( "ConstantConditions" )
class CachedImageSource extends ImageSource implements Bindable<StreamSource>
{
	/**
	 * Its sourceKey indexes the tracker's entries, and its origin is passed to the image reader
	 * and used as the file path for FILE sources.
	 */
	@NonNull final   Textures cacheKey;
	/**
	 * Header dimensions cached after the first read, so later width and height queries skip the
	 * info stream; it stays null until a read succeeds.
	 */
	private          Dimension size;
	
	CachedImageSource( @NonNull final Textures source, @Nullable final Point3Ref targetMode, @NonNull final ResizeTracker parent )
	{
		super( targetMode, parent );
		// A null source is rejected here, so getSourceKey and the other methods can dereference
		// cacheKey without checks.
		this.cacheKey = Objects.requireNonNull( source, messages[2] );
	}
	
	SourceKey<?> getSourceKey() { return this.cacheKey.sourceKey; }
	
	@NonNull
	public Textures getCacheKey() { return this.cacheKey; }
	
	@Override
	public void setInUse( final boolean newState )
	{
		this.getEntry().setInUse( newState );
		super.setInUse( newState );
	}
	
	@Nullable
	protected TextureEntry findEntry()
	{
		// findEntry may return null, which suits callers where the entry may already have left the
		// tracker; getEntry is used wherever an entry is required.
		return ( this.tracker ).findEntry( this.getSourceKey() );
	}
	
	@NonNull
	protected TextureEntry getEntry()
	{
		return ( this.tracker ).getEntry( this.getSourceKey() );
	}
	
	@Override
	protected BufferedImage loadImage() throws IOException
	{
		var entry = this.getEntry();
		// Passes this source to the entry's acquire and reads the stream source from the holder it
		// returns.
		var source = entry.acquire( this ).getValue();
		var format = source.getExtension();
		var type = ImageFormat.fromExtension( format );
		
		// An unknown extension is logged and clears in-use, then null is returned instead of
		// throwing, so callers just see no image.
		if ( type == ImageFormat.UNKNOWN )
		{
			Log.LOGGER.error( messages[11] + format.toString() + messages[0] + this );
			this.setInUse( false );
			return null;
		}
		
		try
		{
			// try-with-resources closes the stream whether readImage returns an image, returns
			// null or throws.
			try ( var data = source.openStream() )
			{
				var targetSize = this.getTargetSize();
				
				var image = ImageUtil.readImage( data, type, targetSize, this.getCacheKey().getOrigin() );
				
				// A null image is logged but still returned, and in-use is left unchanged, unlike
				// on the failure paths.
				if ( image == null )
				{
					Log.LOGGER.error( messages[8] + this.getSourceKey().toString() );
				}
				
				return image;
			}
		}
		catch ( final OutOfMemoryError e )
		{
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it is
			// rethrown as IOException so callers handle a single checked type.
			Log.LOGGER.error( messages[7] + this );
			this.setInUse( false );
			
			throw new IOException( messages[9], e );
		}
		catch ( final Exception e )
		{
			// Any other exception, including runtime ones from the reader, is logged with its
			// stack trace, clears in-use and is rethrown wrapped.
			Log.LOGGER.error( messages[13] + this );
			Log.LOGGER.error( Log.stackTrace( e ) );
			this.setInUse( false );
			
			throw new IOException( messages[3], e );
		}
	}
	
	@Override
	public boolean isMultiFrame() { return this.getSourceKey().getDescriptor().isMultiFrame(); }
	
	@Override
	public boolean isAvailable( final boolean imageOnly )
	{
		// This only logs at debug level; the result always comes from the entry.
		if ( imageOnly && this.tracker.isTracked( this.getSourceKey() ) )
			Log.LOGGER.debug( messages[4] );
		
		return this.getEntry().isAvailable( imageOnly );
	}
	
	@Override
	public SourceType getSourceType() { return this.getEntry().getSourceType(); }
	
	@Override
	public Path getFilePath()
	{
		if ( this.getSourceType() == SourceType.FILE )
			return CollectionUtils.castOrNull( this.getEntry().getKey().getOrigin(), Path.class );
		return null;
	}
	
	@Override
	public long getMemorySize( final boolean compressed )
	{
		if ( this.hasImage() )
		{
			var raster = this.getImage().getRaster().getDataBuffer();
			// Bytes equal element count times bits per element divided by 8, e.g. a 100×100
			// TYPE_INT_ARGB raster has 10000 int elements of 32 bits, giving 40000 bytes; the long
			// cast before multiplying keeps large rasters from overflowing int.
			return (long) raster.getSize() * DataBuffer.getDataTypeSize( raster.getDataType() ) / 8;
		}
		
		return 0;
	}
	
	@Override
	protected <G> boolean isSameSource( final TextureSource<G> other )
	{
		// Only another CachedImageSource can match, and the target mode is not compared, so two
		// sources of one key at different sizes count as the same source.
		if ( other instanceof CachedImageSource im )
			return this.getSourceKey().equals( im.getSourceKey() );
		
		return false;
	}
	
	@Override
	protected void releaseEntry()
	{
		var entry = this.findEntry();
		
		// The entry may already be gone from the tracker, so release happens only if it is still
		// found.
		if ( entry != null ) entry.release( this );
	}
	
	@Override
	public String toString() { return String.format( messages[12], super.toString(), this.getCacheKey().toString() ); }
	
	@Override
	public int getWidth2()
	{
		if ( this.getImage() != null )
			return this.getImage().getWidth();
		else if ( this.size != null )
			return this.size.width;
		else
		{
			try
			{
				var source = this.getEntry().acquire( this ).getValue();
				// A null source returns 0 without caching a size, so the next call tries again.
				if ( source == null ) return 0;
				
				var format = ImageFormat.fromExtension( this.getEntry().getExtension() );
				
				// The size is cached even when its width is 0, so later calls return 0 from the
				// cache without rereading.
				this.size = ImageUtil.readSize( source.openInfoStream(), format );
				
				if ( this.size.width != 0 ) return this.size.width;
			}
			catch ( NullPointerException | IOException e )
			{
				// If readSize returns null, size.width throws a NullPointerException that lands
				// here, leaving size null so a later call retries.
				Log.LOGGER.debug( messages[10] + this.toString() );
				Log.LOGGER.debug( Log.stackTrace( e ) );
			}
			
			Log.LOGGER.debug( messages[5] + this.toString() );
			return 0;
		}
	}
	
	@Override
	public int getHeight2()
	{
		if ( this.getImage() != null )
			return this.getImage().getHeight();
		else if ( this.size != null )
			return this.size.height;
		else
		{
			// Unlike the width path, the acquire happens outside the try, so its exceptions
			// propagate, and the info stream is closed by try-with-resources.
			var source = this.getEntry().acquire( this ).getValue();
			if ( source != null )
			{
				try ( var in = source.openInfoStream() )
				{
					this.size = ImageUtil.readSize( in, ImageFormat.fromExtension( this.getEntry().getExtension() ) );
					
					if ( this.size.height != 0 ) return this.size.height;
				}
				catch ( NullPointerException | IOException e )
				{
					Log.LOGGER.debug( messages[1] + this.toString() );
					Log.LOGGER.debug( Log.stackTrace( e ) );
				}
			}
			
			Log.LOGGER.debug( messages[6] );
			return 0;
		}
	}
	
	@Override
	public boolean matchesKey( final TextureSource<? extends StreamSource> other )
	{
		// Returns false when this source is not valid or other is null; otherwise other's key must
		// equal this source key.
		return this.isValid() && other != null && other.getKey().equals( this.getSourceKey() );
	}
	
	// a source bound to this image has changed: whether it is the one this image reads
	@Override
	public boolean isEquivalent( final TextureSource<? extends StreamSource> source )
	{
		return this.matchesKey( source );
	}
	
	/**
	 * Log and error texts, looked up by index; the static block below fills this array once.
	 */
	private static final String[] messages;
	
	static
	{
		// the messages are stored as two encrypted blobs of length-prefixed chunks
		String[] decoded = new String[14];
		int count = 0;
		String[] packed = { "", "" };
		char[] firstChunk = { '\u0016', '\u0017' };
		int[] keys = { 103, 87 };
		int[] mask = { 39, 52, 66, 105, 93, 119, 104 };
		for ( int part = 0; part < packed.length; part++ )
		{
			String data = packed[part];
			char chunk = firstChunk[part];
			int pos = -1;
			do
			{
				pos++;
				char[] chars = data.substring( pos, pos + chunk ).toCharArray();
				int i = 0;
				do
				{
					chars[i] = (char) ( chars[i] ^ ( keys[part] ^ mask[i % 7] ) );
				}
				while ( ++i < chars.length );
				decoded[count++] = new String( chars ).intern();
				pos += chunk;
				if ( pos < data.length() ) chunk = data.charAt( pos );
			}
			while ( pos < data.length() );
		}
		messages = decoded;
	}
}
