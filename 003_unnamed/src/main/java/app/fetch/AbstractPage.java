package app.fetch;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.Log;

// an image that is loaded when it is asked for and kept while some listener still wants it
public abstract class AbstractPage extends BuildFlags<BufferedImage> {

	/**
	 * isEnabled compares against this one instance, so every page that stands for no image must be
	 * this object.
	 */
	private static final AbstractPage EMPTY = new EmptyPage();

	private final CacheStrategy strategy;
	protected final Factory registry;
	private final List<Condition<? super BufferedImage>> listeners = new CopyOnWriteArrayList<>();
	private BufferedImage image;
	// edited since it was loaded or saved: such an image is not dropped
	private boolean dirty;
	/**
	 * Both flags are read without the lock while load runs under it, so they are volatile.
	 */
	private volatile boolean loading;
	private volatile boolean failed;

	protected AbstractPage(CacheStrategy strategy, Factory factory) {
		this.strategy = strategy;
		this.registry = factory;
	}

	// the page that stands for no image
	public static AbstractPage empty() {
		return EMPTY;
	}

	// the page taken where none is given
	public static AbstractPage defaultPage() {
		return empty();
	}

	public boolean isEnabled() {
		return this != EMPTY;
	}

	public Factory getFactory() {
		return registry;
	}

	// how the image is kept once read; null when the page was made without one
	public CacheStrategy getCacheStrategyOrNull() {
		return strategy;
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getValue() {
		return getImage();
	}

	protected void setImage(BufferedImage bitmap) {
		this.image = bitmap;
	}

	public boolean hasImage() {
		return image != null;
	}

	public boolean hasValue() {
		return hasImage();
	}

	public boolean isLoaded() {
		return image != null;
	}

	// whether what the image is read from is loaded; for a page of its own that is the image
	public boolean isModelLoaded() {
		return isLoaded();
	}

	public boolean isLoadedInProgress() {
		return loading;
	}

	// loaded, or given up on
	public boolean isReady() {
		// An empty page counts as ready after its first load: it reads no image, so failed is set.
		return !loading && (image != null || failed);
	}

	// the image, loaded now when it is not there yet
	public BufferedImage getBitmap() {
		// The check here takes no lock; load checks again under its lock, so concurrent callers
		// read the image only once.
		return image != null ? image : load();
	}

	// loads the image unless it is there; null when it can't be read
	public synchronized BufferedImage load() {
		if (image != null)
			return image;
		// Set before the read so that the factory's isQueued sees the page as being loaded.
		loading = true;
		try {
			BufferedImage loaded = loadImage();
			failed = loaded == null;
			// A successful read clears failed. Without a cache strategy the image is kept exactly
			// as read.
			if (loaded != null)
				setImage(strategy != null ? strategy.apply(loaded) : loaded);
		} catch (IOException | RuntimeException e) {
			failed = true;
			Log.LOGGER.error(this + ": " + e);
		} finally {
			loading = false;
		}
		return image;
	}

	public CompletableFuture<BufferedImage> loadAsync() {
		return CompletableFuture.supplyAsync(this::load, Factory.EXECUTOR);
	}

	// drops the image so that the next load reads it again
	public synchronized void invalidate() {
		// Clearing failed keeps isReady false until the next load has run.
		failed = false;
		releaseImage();
	}

	void releaseImage() {
		image = null;
	}

	// lets go of the page: its image is dropped unless it is to be kept
	public synchronized void release(boolean preserveData) {
		if (!preserveData)
			releaseImage();
	}

	public synchronized void setDirty(boolean isDirty) {
		this.dirty = isDirty;
	}

	public AbstractPage addListener(Condition<? super BufferedImage> listener) {
		// Null and duplicate listeners are ignored; contains compares with equals.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
		return this;
	}

	public void removeListener(Condition<? super BufferedImage> listener) {
		listeners.remove(listener);
	}

	// a page is active while some listener still wants it
	public boolean isActive() {
		return isRequested();
	}

	// whether some listener still wants this page
	public boolean isRequested() {
		for (Condition<? super BufferedImage> listener : listeners)
			if (listener.matches(this))
				return true;
		return false;
	}

	// forgets the listeners that no longer want the page; with none left the image is let go, unless it was edited
	public synchronized void releaseUnused() {
		// Removing while iterating is allowed because the copy-on-write list iterates over a
		// snapshot. A sticky listener is kept even when it no longer matches, so it keeps the
		// image held.
		for (Condition<? super BufferedImage> listener : listeners)
			if (!listener.isSticky() && !listener.matches(this))
				listeners.remove(listener);
		// An edited page keeps its image even with no listener left; saveAs clears the flag.
		if (listeners.isEmpty() && !dirty) {
			releaseImage();
			detach();
		}
	}

	// the memory the image takes while it is held
	public long getMemoryUsage() {
		// A page without an image reports 0, whatever its size would be.
		return hasImage() ? getByteSize(false) : 0L;
	}

	// lets go of what the page holds on to besides its image
	protected void detach() {
	}

	public AbstractPage saveAs(File file, ImageFormat format) {
		BufferedImage bitmap = getBitmap();
		// With no image to save, nothing is written and null is returned instead of the page.
		if (bitmap == null) {
			Log.LOGGER.error(this + ": no image to save to " + file);
			return null;
		}
		Gfx.write(bitmap, file, format);
		setDirty(false);
		return this;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	// the image is there, or the file it is read from is
	public boolean exists(boolean forceCheck) {
		Path path = getPath();
		// The file is looked up on disk on every call.
		return hasImage() || (path != null && path.toFile().exists());
	}

	@Override
	public boolean isAvailable() {
		return exists(false);
	}

	// The pages name the next four under one of two names each; each name forwards to the other and a page
	// overrides one of them.
	public Path getPath() {
		// A subclass that overrides neither method of a pair makes the two call each other until
		// the stack overflows. The same holds for getSource and getRef, and for isSameAs and
		// sameSource.
		return getLocalPath();
	}

	public Path getLocalPath() {
		return getPath();
	}

	public ResourceType getStorage() {
		return getResourceType();
	}

	public ResourceType getResourceType() {
		return getStorage();
	}

	public long getByteSize(boolean estimate) {
		return getMemorySize(estimate);
	}

	public long getMemorySize(boolean all) {
		return getByteSize(all);
	}

	// whether the image can be read again once dropped: strictly only from a file, else from any stored source
	public boolean isPersistent(boolean strict) {
		ResourceType type = getStorage();
		// For example, FILE is persistent either way and RAM never is; any other type is
		// persistent only when strict is false.
		return type == ResourceType.FILE || (!strict && type != ResourceType.RAM);
	}

	// the request the page is built for: a page names it as its source or as its ref, each forwarding to the other
	public RequestBuilder getSource() {
		return getRef();
	}

	@Override
	public RequestBuilder getRef() {
		return getSource();
	}

	protected <G> boolean isSameAs(BuildFlags<G> flags) {
		return sameSource(flags);
	}

	protected <G> boolean sameSource(BuildFlags<G> flags) {
		return isSameAs(flags);
	}

	protected abstract BufferedImage loadImage() throws IOException;

	private static final class EmptyPage extends AbstractPage {

		EmptyPage() {
			// The empty page has no factory; its strategy is never used, because its read yields
			// nothing.
			super(CacheStrategy.ANY, null);
		}

		@Override
		public int getWidth() {
			return 0;
		}

		@Override
		public int getHeight() {
			return 0;
		}

		@Override
		public Path getPath() {
			return null;
		}

		@Override
		public ResourceType getStorage() {
			return ResourceType.RAM;
		}

		@Override
		public long getByteSize(boolean estimate) {
			return 0L;
		}

		@Override
		public boolean isPersistent(boolean strict) {
			return false;
		}

		// no request made it
		@Override
		public RequestBuilder getSource() {
			return null;
		}

		@Override
		protected <G> boolean isSameAs(BuildFlags<G> flags) {
			// The empty page is the same only as itself.
			return flags == this;
		}

		@Override
		protected BufferedImage loadImage() {
			return null;
		}
	}
}
