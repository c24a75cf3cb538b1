package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An image that is read when it is asked for and kept while some listener still wants it.
 * Several members stand under two names (getSource/getRequest, loadImage/readImage, isSameAs/matchesSource,
 * getStorageType/getSourceType, getPath/getFilePath, getByteSize/getMemorySize, getWidth/getWidth4):
 * a subclass overrides one of them and the other forwards to it.
 */
public abstract class BaseImage2 extends BaseImage<BufferedImage> {

	/**
	 * a 1x1 transparent image; Blank retains and preloads it, so flush() keeps it
	 */
	private static final BaseImage2 DEFAULT = new Blank(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

	protected final CachePolicy policy;
	protected final Context environment;
	private final List<ResourceFilter<? super BufferedImage>> stopConditions = new CopyOnWriteArrayList<>();
	/**
	 * new images start pinned, so they may be read
	 */
	private volatile boolean pinned = true;
	private volatile boolean retained;
	private volatile boolean loading;
	private volatile boolean failed;

	protected BaseImage2(final CachePolicy policy, final Context environment) {
		super(BufferedImage.class, environment);
		// a null policy becomes ANY, so readText can always apply it
		this.policy = policy != null ? policy : CachePolicy.ANY;
		this.environment = environment;
	}

	// the blank image that stands where no image is given
	public static BaseImage2 defaultImage() {
		return DEFAULT;
	}

	public boolean isEnabled() {
		return this != DEFAULT;
	}

	/**
	 * each of this pair forwards to the other; a subclass that overrides neither recurses until
	 * StackOverflowError. The same holds for the other pairs named above
	 */
	public ImageInput getSource() {
		return getRequest();
	}

	public ImageInput getRequest() {
		return getSource();
	}

	@Override
	public Object getResource() {
		return getSource();
	}

	// an image that could not be read is set unpinned: it is dropped and not read again
	public void setPinned(final boolean pinned) {
		// pinned is cleared before onClose(), so a read that starts after the drop returns null
		// instead of reading again
		this.pinned = pinned;
		if (!pinned) {
			onClose();
		}
	}

	public boolean isValid() {
		return pinned;
	}

	// a retained image is kept by flush()
	public synchronized void setRetained(final boolean retained) {
		this.retained = retained;
	}

	protected BufferedImage loadImage() throws IOException {
		return readImage();
	}

	protected BufferedImage readImage() throws IOException {
		return loadImage();
	}

	@Override
	protected BufferedImage readText() throws IOException {
		// a null returned here still marks the value loaded in BaseImage, so an unpinned or
		// stopped image stays empty until onClose(); failed is left as it was
		if (!pinned) {
			return null;
		}
		for (ResourceFilter<? super BufferedImage> condition : stopConditions) {
			if (!condition.test(this)) {
				return null;
			}
		}
		// loading brackets the read, so isReady() is false while it runs; finally clears it on
		// every path
		loading = true;
		try {
			final BufferedImage image = loadImage();
			failed = image == null;
			return image != null ? policy.apply(image) : null;
		} catch (IOException | RuntimeException e) {
			failed = true;
			// getValue() catches only IOException, so a runtime failure is wrapped to be logged
			// there instead of escaping to the caller
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			loading = false;
		}
	}

	public BufferedImage getImage() {
		return getValue();
	}

	public BufferedImage load() {
		return getValue();
	}

	public BufferedImage fetchImage() {
		return getValue();
	}

	// the image if it is loaded, without loading it
	public BufferedImage getBuffer() {
		return getLoaded();
	}

	protected void setImage(final BufferedImage image) {
		setValue(image);
	}

	// sets the image; null drops it, so that it is read again when next asked for
	public void setData(final BufferedImage image) {
		if (image == null) {
			onClose();
		} else {
			setImage(image);
		}
	}

	public boolean isLoaded() {
		return getLoaded() != null;
	}

	public boolean isLoadedNow() {
		return isLoaded();
	}

	public boolean isComplete() {
		return isLoaded();
	}

	// loaded, or given up on; with recheck an image that failed counts as not ready
	@Override
	public boolean isReady(final boolean recheck) {
		return !loading && (isLoaded() || (failed && !recheck));
	}

	public boolean isReady() {
		return isReady(false);
	}

	/**
	 * returns whether an image is held afterwards; getValue() is called for a failed image only
	 * when forceRecheck clears the flag first
	 */
	public boolean prepare(final boolean forceRecheck) {
		if (forceRecheck) {
			failed = false;
		}
		if (!isLoaded() && !failed) {
			getValue();
		}
		return isLoaded();
	}

	public CompletableFuture<BufferedImage> whenReady() {
		final BufferedImage image = getLoaded();
		// a loaded image completes at once; otherwise the load runs on the common ForkJoinPool
		return image != null ? CompletableFuture.completedFuture(image) : CompletableFuture.supplyAsync(this::getValue);
	}

	public boolean isSuccess() {
		return isValid() && !failed && exists();
	}

	// the image is there, or the file it is read from is
	public boolean exists() {
		final Path path = getPath();
		return isLoaded() || (path != null && path.toFile().exists());
	}

	public boolean isWritten() {
		final Path path = getPath();
		return path != null && path.toFile().exists();
	}

	public ResourceType getStorageType() {
		return getPath() != null ? ResourceType.FILE : ResourceType.RAM;
	}

	public ResourceType getSourceType() {
		return getStorageType();
	}

	@Override
	public ResourceType getScope() {
		return getSourceType();
	}

	public Path getPath() {
		return getFilePath();
	}

	// null for an image held in memory
	public Path getFilePath() {
		return null;
	}

	// the size of the image's file in bytes; 0 for an image without a file (the flag is not read)
	public long fileSize(final boolean refresh) {
		final Path path = getFilePath();
		try {
			return path != null && Files.isRegularFile(path) ? Files.size(path) : 0L;
		} catch (IOException e) {
			return 0L;
		}
	}

	public long getByteSize(final boolean estimate) {
		return getMemorySize(estimate);
	}

	/**
	 * the flag is not read. E.g. 100 x 50 TYPE_INT_ARGB: 5000 elements, 1 bank, 32 bits, so 20000
	 * bytes; the long cast comes first so large images do not overflow int
	 */
	public long getMemorySize(final boolean all) {
		final BufferedImage image = getLoaded();
		if (image == null) {
			return 0L;
		}
		final DataBuffer buffer = image.getRaster().getDataBuffer();
		return (long) buffer.getSize() * buffer.getNumBanks() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8;
	}

	@Override
	public long sizeInBytes(final boolean net) {
		return getByteSize(net);
	}

	public long getMemoryUsage() {
		return isLoaded() ? getByteSize(false) : 0L;
	}

	public int getWidth() {
		return getWidth4();
	}

	public int getHeight() {
		return getHeight4();
	}

	/**
	 * loads the image when needed; 0 when there is none
	 */
	public int getWidth4() {
		final BufferedImage image = getValue();
		return image != null ? image.getWidth() : 0;
	}

	public int getHeight4() {
		final BufferedImage image = getValue();
		return image != null ? image.getHeight() : 0;
	}

	protected <G> boolean isSameAs(final BaseImage<G> other) {
		return matchesSource(other);
	}

	protected <G> boolean matchesSource(final BaseImage<G> other) {
		return this == other;
	}

	@Override
	protected <R> boolean matches(final BaseImage<R> other) {
		return isSameAs(other);
	}

	@Override
	public BaseImage2 addListener(final ResourceFilter<? super BufferedImage> listener) {
		super.addListener(listener);
		return this;
	}

	// keeps the image for the given owner while the owner lives
	public BaseImage2 attach(final Object owner) {
		return addListener(ResourceFilter.<BufferedImage>weakRef(owner));
	}

	/**
	 * the holder is added before loading, so it is among the listeners that the load's change
	 * reaches
	 */
	public BaseImage2 acquire(final ResourceFilter<? super BufferedImage> holder) {
		addListener(holder);
		getValue();
		return this;
	}

	public void release(final ResourceFilter<? super BufferedImage> holder) {
		removeListener(holder);
	}

	// a load goes on only while every stop condition holds
	public void addStopCondition(final ResourceFilter<? super BufferedImage> condition) {
		if (condition != null && !stopConditions.contains(condition)) {
			stopConditions.add(condition);
		}
	}

	public void removeStopCondition(final ResourceFilter<? super BufferedImage> condition) {
		stopConditions.remove(condition);
	}

	// drops the image unless it is retained; it is read again when next asked for
	public void flush() {
		// a retained image, such as the default one, is kept whole
		if (retained) {
			return;
		}
		onClose();
		release();
		registerListener();
	}

	// lets go of what the image holds besides its pixels
	void release() {
	}

	// sets up the image's own listening on what it is made from once it has let go of its pixels
	protected void registerListener() {
	}

	/**
	 * loads the image when needed; logs and returns null when there is none, otherwise returns
	 * this
	 */
	public BaseImage2 saveTo(final File file, final ImageFormat format) {
		final BufferedImage image = getValue();
		if (image == null) {
			Log.logger.error(this + ": no image to save to " + file);
			return null;
		}
		ImageUtil.write(image, file, format);
		return this;
	}

	private static final class Blank extends BaseImage2 {
		private final ImageInput source;
		private final BufferedImage image;

		Blank(final BufferedImage image) {
			super(CachePolicy.ANY, Context.FileKeys);
			this.source = ImageInput.of(image);
			this.image = image;
			// retained so that flush() keeps the default; setImage marks it loaded, so getValue()
			// need not read it
			setRetained(true);
			setImage(image);
		}

		@Override
		public ImageInput getSource() {
			return source;
		}

		@Override
		protected BufferedImage loadImage() {
			return image;
		}
	}
}
