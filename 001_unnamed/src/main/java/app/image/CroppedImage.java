package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import annotations2.ParamMemberTarget;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An observable delegate image resizing a static rectangular section of another image.
 */
class CroppedImage extends BaseImage2 implements ResourceFilter<BufferedImage> {

	private static final String[] strings;

	static { // decodes the packed string table
		final String[] decoded = new String[2];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char segmentLength = '%';
		final int key = 110;
		int index = -1;
		while (true) {
			index++;
			final char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 3;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	/**
	 * Returns the image this one is cropped from.
	 */
	@ParamMemberTarget public BaseImage2 getDelegate() { return getContext().create(source); } 

	private final ImageInput source;
	private final ImageRegion region;

	@Override public Environment getContext() { return (Environment)super.getContext(); }

	/**
	 * Constructor
	 * @param input copied from
	 * @param r rectangle with dimensions of desired image
	 */
	CroppedImage(final ImageInput input, final ImageRegion r, final Environment env) {
		super(input.context, env);
		assert input != null;
		assert r != null;
		this.source = input;
		this.region = r;
	}

	/** Returns true if a region is set or the attached image is loaded. */
	@Override public boolean isLoaded() {
		return this.region!=null || this.getDelegate().isLoaded();
	}

	/** Returns true if the attached image is dirty */
	@Override public boolean isDirty(final boolean update) {
		return this.getDelegate().isDirty(update);
	}

	@Override public ResourceType getStorageType() {
		return this.getDelegate().getStorageType();
	}

	/** Forwards call to attached image */
	@Override public Path getPath() {
		return this.getDelegate().getPath();
	}

	/** Returns true if the given image crops the same source with the same region. */
	@Override protected <G> boolean isSameAs(final BaseImage<G> obs) {
		if (obs instanceof CroppedImage) {
			final CroppedImage fobs = (CroppedImage) obs;
			return this.source.equals(fobs.source) && this.region.equals(fobs.region);
		}
		return false;
	}

	/** Returns 0 if update is true, else the size of the attached image. */
	@Override public long getByteSize(final boolean update) {
		return update ? 0 : this.getDelegate().getByteSize(false);
	}

	@Override protected void registerListener() {
		this.getDelegate().removeListener(this); //no further updates
	}


	@Override public String toString() {
		return String.format(strings[1], this.region.toString(), super.toString(), this.getDelegate().toString());
	}

	/** Returns null for a null image, else the region cut out of the given image,
	 * or null if cutting fails. */
	BufferedImage crop(final BufferedImage bimg) {
		if (bimg==null) {
			return null;
		}

		int width = region.width, height = region.height;
		final int x = region.x, y = region.y;
		if (width==0 || width>bimg.getWidth())
			width = bimg.getWidth();
		else if (width<0)
			width = bimg.getWidth()-x+width;

		if (height==0 || height>bimg.getHeight())
			height = bimg.getHeight();
		else if (height<0)
			height = bimg.getHeight()-y+height;

		//clamp to the image bounds
		if (x+width>bimg.getWidth())
			width = bimg.getWidth()-x;
		if (y+height>bimg.getHeight()) {
			Log.logger.debug(strings[0]+this.region.toString());
			height = bimg.getHeight()-y;
		}

		if (width<=0) width = 1; //at least one px
		if (height<=0) height = 1;

		try {
			return ImageUtil.crop(bimg, x, y, width, height);
		} catch (final Exception e) {
			return null;
		}
	}


	@Override protected BufferedImage readImage() throws IOException {
		return this.crop(this.getDelegate().addListener(this).fetchImage());
	}

	@Override
	public CroppedImage addListener(final @ParamMemberTarget ResourceFilter<? super BufferedImage> l) {
		super.addListener(l);
		this.getDelegate().addListener(this);//make sure it listens to our targets' changes
		return this;
	}

	@Override public void removeListener(final ResourceFilter<?super BufferedImage> l) {
		super.removeListener(l);
	}

	/** Returns isUpToDate for underlying image. */
	@Override public boolean isUpToDate() {
		if (this.getDelegate()==null || super.isUpToDate()) {
			return true; // all is well
		}
		this.getDelegate().removeListener(this);
		return this.getDelegate().isUpToDate();
	}
	/** Returns dimensions of output image if known, else specified dimensions. */
	@Override public int getWidth() {
		return this.getBuffer()!=null ? this.getBuffer().getWidth() : this.region.width;
	}
	/** Returns dimensions of output image if known, else specified dimensions. */
	@Override public int getHeight() {
		return this.getBuffer() != null ? this.getBuffer().getHeight() : this.region.height;
	}

	/** Returns true if this image is loaded and the underlying image is the same as the given one. */
	@Override public boolean test(final BaseImage<? extends BufferedImage> obs) {
		return this.isLoadedNow() && (this.getDelegate()!=null &&
				this.getDelegate().isSameAs(obs));
	}
	
	// GUESS: the location a cropped image is read from is its source's key
	ImageKey<?> getInputLocation() {
		return source.key;
	}

	@Override public @ParamMemberTarget ImageInput getSource() {
		return new ImageInput(source.resource, this.getInputLocation(),
				region, source.getContext());
	}
}
