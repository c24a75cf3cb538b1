/*
 * Image source whose pixels come from a loading-cache entry rather than from the tracker's stream.
 * Its constructor creates a cache entry for the given key. loadImage waits on that entry and
 * applies the target mode to the result. A LoadException or an interrupt yields null, while an
 * ExecutionException becomes an IOException.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import annotations.NonNull;
import unnamed.KeyedCacheEntry;
import unnamed.CollectionUtils;
import unnamed.LoadException;
import unnamed.LoadingCache;

/**
 * An ImageSource displaying an image produced by a loading cache entry.
 */
@SuppressWarnings( "ConstantConditions" )
class FutureImageSource extends CachedImageSource
{
	@NonNull KeyedCacheEntry<BufferedImage> imageFuture;
	@NonNull private Point3Ref mode;
	
	<TKey> FutureImageSource( LoadingCache<TKey, BufferedImage> loader, TKey key, Point3Ref targetMode )
	{
		// Rather than taking a caller-given key, the superclass gets a key from
		// SourceDefaults.newKey() along with the SourceDefaults tracker.
		super( SourceDefaults.newKey(), targetMode, SourceDefaults.TRACKER );
		// A null target mode becomes Point3Ref.ANY, so loadImage can call apply without a null
		// check.
		this.mode = CollectionUtils.orDefault( targetMode, Point3Ref.ANY );
		
		this.imageFuture = loader.newEntry( key );
	}
	
	@Override
	protected BufferedImage loadImage() throws IOException
	{
		try
		{
			var imageFuture = this.imageFuture.get();
			return this.mode.apply( imageFuture );
		}
		catch ( LoadException e )
		{
			return null;
		}
		catch ( InterruptedException e )
		{
			// Restores the interrupt flag that catching cleared, so code further up the stack
			// still sees the interrupt.
			Thread.currentThread().interrupt();
			return null;
		}
		catch ( ExecutionException e )
		{
			// The message names the cache entry, and the cause keeps the underlying failure.
			throw new IOException( errorPrefix + this.imageFuture.toString(), e );
		}
	}
	
	private static final String errorPrefix;
	
	static
	{
		// the prefix is stored encrypted and decoded here
		char[] chars = "".toCharArray();
		int[] mask = { 109, 52, 63, 91, 98, 60, 74 };
		int i = 0;
		do
		{
			chars[i] = (char) ( chars[i] ^ ( 91 ^ mask[i % 7] ) );
		}
		while ( ++i < chars.length );
		errorPrefix = new String( chars ).intern();
	}
}
