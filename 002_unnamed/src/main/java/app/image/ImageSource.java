package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An image resource: reads its image when it is asked for and keeps it while it is in use.
 */
public abstract class ImageSource extends TextureSource<BufferedImage>
{
	/**
	 * EMPTY never has an image; FALLBACK holds a 1x1 ARGB image, all zero and so transparent, set
	 * as its texture when it is made.
	 */
	private static final ImageSource EMPTY = new Fixed( null );
	private static final ImageSource FALLBACK = new Fixed( new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ) );

	protected final Point3Ref targetMode;
	protected final ResizeTracker tracker;
	private final Set<Object> guards = new CopyOnWriteArraySet<>();
	/**
	 * Starts true, so a new source counts as valid before anyone marks it.
	 */
	private volatile boolean inUse = true;

	protected ImageSource( final Point3Ref targetMode, final ResizeTracker tracker )
	{
		super( BufferedImage.class, tracker );
		this.targetMode = targetMode;
		this.tracker = tracker;
	}

	// the source that has no image
	public static ImageSource empty() { return EMPTY; }

	// a blank image for where none could be read
	public static ImageSource fallback() { return FALLBACK; }

	// where the default texture comes from: the fallback image, held in memory
	public static ImageRef defaultRef() { return ImageRef.of( FALLBACK ); }

	public BufferedImage build() { return resolve(); }

	public void setInUse( final boolean newState )
	{
		this.inUse = newState;
		// Clearing the flag unloads the image at once, even while guards still hold it.
		if ( !newState ) onUnload();
	}

	public boolean isValid() { return this.inUse; }

	public boolean hasImage() { return isLoaded(); }

	public boolean isMultiFrame() { return false; }

	// the pixel type the image is read into
	public Point3Ref getTargetSize() { return this.targetMode; }

	public abstract Path getFilePath();

	public Path getPath() { return getFilePath(); }

	public Path getFile() { return getFilePath(); }

	// keeps the image for the holder of the guard; the image is read now
	public ImageSource acquire( final Guard<?> guard )
	{
		// The set compares by equals, so a second guard of the same owner is not added again.
		this.guards.add( guard );
		resolve();
		return this;
	}

	/**
	 * Owners added here share the set with guards, so release(null) also drops them.
	 */
	public void addGuard( final Object owner ) { this.guards.add( owner ); }

	// lets go of the guard (of all of them for null); with none left the image is dropped, to be read again when asked for
	public void release( final Guard<?> guard )
	{
		// null means release all, not a missing guard.
		if ( guard == null ) this.guards.clear();
		else this.guards.remove( guard );
		// Releasing a guard that was never held still unloads when the set is empty.
		if ( this.guards.isEmpty() ) onUnload();
	}

	public CompletableFuture<BufferedImage> loadAsync() { return whenLoaded(); }

	public long estimateSize( final boolean compressed ) { return byteSize( compressed ); }

	public long byteLength() { return getMemorySize( false ); }

	@Override
	public long getMemorySize( final boolean compressed )
	{
		final BufferedImage image = getValue();
		if ( image == null ) return 0L;
		final DataBuffer raster = image.getRaster().getDataBuffer();
		// Bytes of the backing buffer, elements times bits per element over 8: a 2048x1024
		// TYPE_INT_RGB image is 2097152 ints times 32 / 8, so 8388608 bytes. compressed is not
		// used, and no image gives 0.
		return (long) raster.getSize() * DataBuffer.getDataTypeSize( raster.getDataType() ) / 8;
	}

	public int getWidth() { return getWidth2(); }

	public int getHeight() { return getHeight2(); }

	/**
	 * Asking for the size calls resolve, so it reads the image when none is held; no image gives
	 * 0.
	 */
	public int getWidth2()
	{
		final BufferedImage image = resolve();
		return image != null ? image.getWidth() : 0;
	}

	public int getHeight2()
	{
		final BufferedImage image = resolve();
		return image != null ? image.getHeight() : 0;
	}

	public boolean matchesKey( final TextureSource<? extends StreamSource> other )
	{
		// An invalid source never matches; the keys are compared with the other's key's equals.
		return this.isValid() && other != null && other.getKey().equals( this.getKey() );
	}

	// lets go of the entry the image is read through
	protected void releaseEntry() {}

	@Override
	protected void detach()
	{
		// The entry is let go before the parent detaches.
		releaseEntry();
		super.detach();
	}

	private static final class Fixed extends ImageSource
	{
		private final BufferedImage image;

		Fixed( final BufferedImage image )
		{
			super( Point3Ref.ANY, ResizeTracker.INSTANCE );
			this.image = image;
			// A null image never sets a texture, so EMPTY stays without a value.
			if ( image != null ) setTexture( image );
		}

		@Override
		protected BufferedImage loadImage() { return this.image; }

		/**
		 * A fixed source has no file, so getFilePath, getPath and getFile all give null.
		 */
		@Override
		public Path getFilePath() { return null; }
	}
}
