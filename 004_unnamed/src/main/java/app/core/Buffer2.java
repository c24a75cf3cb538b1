package app.core;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import annotations.Nullable;

/**
 * An image resource: decodes its image on demand and keeps it while in use.
 */
public abstract class Buffer2 extends Resource<BufferedImage> {
	/**
	 * Every blank buffer is built on this one shared 1×1 ARGB image, so pixels drawn into it show
	 * in all of them.
	 */
	private static final BufferedImage BLANK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	protected final CacheFactory handler;
	@Nullable
	protected final LoadMode loadMode;
	protected int orientation;
	private volatile boolean valid = true;

	protected Buffer2(@Nullable LoadMode loadMode, CacheFactory handler) {
		super(BufferedImage.class, handler);
		this.loadMode = loadMode;
		this.handler = handler;
	}

	public static Buffer2 blank() {
		return CacheFactory.SHARED.open(ImageResource.ofImage(BLANK));
	}

	public static Buffer2 empty() {
		// This is the same as blank().
		return blank();
	}

	public abstract BufferedImage load() throws IOException;

	protected abstract <G> boolean sameAs(Resource<G> other);

	@Override
	public abstract ImageResource getSource();

	public abstract Path getPath();

	@Override
	protected BufferedImage readContent() throws IOException {
		// While the buffer is not valid, reading gives null without calling load.
		return valid ? load() : null;
	}

	@Override
	protected <G> boolean equalsSource(Resource<G> other) {
		return sameAs(other);
	}

	// kept while it is the layer's current image
	public Buffer2 bindTo(unnamed.Parent layer) {
		// The filter is added before the layer takes the buffer as current, so the buffer is kept
		// from that moment.
		withFilter(layer);
		layer.setCurrent(this);
		return this;
	}

	public void release(unnamed.Parent layer) {
		removeFilter(layer);
		// The layer's current image is cleared only while it is still this buffer, so another
		// image that took over stays.
		if (layer.getCurrent() == this)
			layer.setCurrent(null);
	}

	protected void unbind() {
	}

	@Override
	protected void detach() {
		unbind();
	}

	@Override
	public Buffer2 withFilter(RefCondition<? super BufferedImage> condition) {
		return (Buffer2) super.withFilter(condition);
	}

	public BufferedImage getImage() {
		return getOrLoad();
	}

	public BufferedImage toImage() {
		return getImage();
	}

	public BufferedImage getData() {
		return getImage();
	}

	public CompletableFuture<BufferedImage> loadAsync() {
		// supplyAsync with no executor runs on the common ForkJoinPool.
		return CompletableFuture.supplyAsync(this::getOrLoad);
	}

	public void addCondition(RefCondition<? super BufferedImage> condition) {
		withFilter(condition);
	}

	public void removeCondition(RefCondition<? super BufferedImage> condition) {
		removeFilter(condition);
	}

	/**
	 * Drops the decoded image; it is read again when next asked for.
	 */
	public void clear() {
		invalidate(true);
	}

	protected int getOrientation() {
		return orientation;
	}

	public void setValid(boolean valid) {
		// Setting valid to false drops the image at once. Setting it back to true does not reload;
		// the next getOrLoad does.
		this.valid = valid;
		if (!valid) {
			invalidate();
		}
	}

	public boolean isValid(boolean hard) {
		return valid && isReloadable(hard);
	}

	public boolean isAccessible() {
		return isAvailable();
	}

	public boolean isActive() {
		return valid && isAvailable();
	}

	public boolean prepare(boolean force) {
		// force bypasses readiness, but never validity.
		return valid && (isReady() || force);
	}

	@Override
	public boolean checkExists(boolean block) {
		return prepare(block);
	}

	public long getMemorySize(boolean accurate) {
		// A null image counts as 0 bytes.
		BufferedImage image = getValue();
		if (image == null) {
			return 0L;
		}
		DataBuffer buffer = image.getRaster().getDataBuffer();
		// Size is elements × banks × bits per element / 8. A 100×100 TYPE_INT_ARGB image is 10000
		// × 1 × 32 / 8 = 40000 bytes. The long cast comes first so large images do not overflow an
		// int.
		return (long) buffer.getSize() * buffer.getNumBanks() * DataBuffer.getDataTypeSize(buffer.getDataType()) / Byte.SIZE;
	}

	@Override
	public long getSize(boolean local) {
		return getMemorySize(local);
	}

	public long getByteSize() {
		return getMemorySize(true);
	}

	public long getMemoryUsage() {
		return getMemorySize(true);
	}

	public int getWidth() {
		// This decodes the image when needed, and gives 0 when there is no image.
		BufferedImage image = getOrLoad();
		return image != null ? image.getWidth() : 0;
	}

	public int getHeight() {
		BufferedImage image = getOrLoad();
		return image != null ? image.getHeight() : 0;
	}
}
