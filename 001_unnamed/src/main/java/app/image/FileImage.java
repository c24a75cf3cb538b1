/*
 * Wraps an image that exists only in memory. The constructors turn the given image into a
 * BufferedImage and store it once through the parent's setImage. After that, this class's setImage
 * and readImage both throw, so the buffer never changes. Width, height, byte size and identity are
 * all read from that buffer. The fromImage helper builds the shared constant images, and saveTo
 * writes the buffer to a file and returns a new image for that file.
 */
package app.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations2.ParamMemberTarget;
import unnamed.ImageConstant;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * Image held in memory, created from an existing image.
 */
class FileImage
	extends BaseImage2 {
	
	final @ParamMemberTarget ImageInput source;

	private static final String[] strings;

	static { // decodes the packed string table
		// The ten entries are filled from two packed blocks, one after the other.
		final String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = ',';
		int key = 94;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			index++;
			// Each segment's length comes from the character just before it; the first block
			// starts with a length of ','.
			final char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 1;
					break;
				}
				// Each character is XOR-ed with key^mask, where the mask depends on the position
				// mod 7, so position 8 uses the case 1 mask.
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			// When the first block is used up, the loop resets its state to decode the second
			// block with its own key and first length; lastBlock ends the loop after that block.
			if (lastBlock) {
				break;
			}
			// continue with the second packed block
			data = "";
			dataLength = data.length();
			segmentLength = '0';
			key = 51;
			lastBlock = true;
			index = -1;
		}
		strings = decoded;
	}

	private static final ResourceFilter<BufferedImage> alwaysFilter = ResourceFilter.alwaysTrue();
	/**
	 * Static fields are set up in source order, so alwaysFilter must be declared above these
	 * constants or fromImage would attach a null filter.
	 */
	static final BaseImage2 transparentImage = fromImage(ImageConstant.TRANSP.image);
	static final BaseImage2 whiteImage = fromImage(ImageConstant.WHITE.image);
	static final BaseImage2 errorImage = fromImage(ImageConstant.ERROR.image);

	/**
	 * Creates a FileImage from an image buffer.
	 * @param input the source
	 * @param env the context
	 */
	public FileImage(final ImageInput input, final Environment env) {
		this(input, input.resource.image, env);
	}

	public FileImage(final ImageInput input, final Image image, final Environment env) {
		super(input.context, env);
		this.source = Objects.requireNonNull(input, strings[0]);
		if (!this.source.resource.isValid()) {
			throw new IllegalArgumentException(strings[8]);
		}

		final BufferedImage img;
		// A BufferedImage goes through the context's convert. Any other Image is drawn at the
		// origin onto a new buffer of the context's image type.
		if (image instanceof BufferedImage) {
			img = input.context.convert((BufferedImage)image);
		} else {
			img = new BufferedImage(image.getWidth(null),
					image.getHeight(null), input.context.getImageType());
			final Graphics g = img.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}

		// This calls super.setImage directly because this class's own setImage always throws.
		super.setImage(img);
	}

	@Override
	public boolean isLoaded() {
		return this.getBuffer()!=null;
	}

	/** Cannot set an image to a FileImage.
	 * @param img new image
	 * @throws UnsupportedOperationException always
	 */
	@Override
	protected void setImage(final BufferedImage img) {
		// The buffer is set only in the constructor and stays fixed afterwards.
		throw new UnsupportedOperationException(strings[4]);
	}

	@Override
	public int getWidth() {
		return this.getBuffer().getWidth();
	}

	@Override
	public int getHeight() {
		return this.getBuffer().getHeight();
	}

	@Override
	public Path getPath() {
		return null;
	}

	@Override
	protected BufferedImage readImage() throws IOException {
		throw new UnsupportedOperationException(strings[5]);
	}

	@Override
	void release() {}

	@Override
	public synchronized void setRetained(final boolean b) {}

	@Override
	public ResourceType getStorageType() { return ResourceType.RAM; }

	@Override
	protected <G> boolean isSameAs(final BaseImage<G> delegate) {
		// Buffers are compared by reference, so two FileImages converted separately are not the
		// same, even if their pixels match.
		return delegate instanceof FileImage &&
				this.getBuffer() == (((FileImage)delegate).getBuffer());
	}

	@Override
	public long getByteSize(final boolean update) {
		// DataBuffer.getSize counts array elements, not bytes; a 10x10 TYPE_INT_ARGB buffer gives
		// 100.
		return this.getBuffer()==null ? 0 : this.getBuffer().getRaster().getDataBuffer().getSize();
	}
	@Override
	public String toString() {
		final String superstr = super.toString();
		final String obsstring;
		if (this.getBuffer()!=null) {
			final String temp = this.getBuffer().toString();
			obsstring = strings[1]+temp;
		} else {
			obsstring = strings[6];
		}
		return strings[9]+superstr+strings[2]+obsstring;
	}

	@Override
	public boolean isDirty(final boolean update) {
		return false;
	}

	/**
	 * Create an Image from an existing BufferedImage.
	 * @param img BufferedImage object
	 * @return new Image object which can't be changed later
	 */
	public static BaseImage2 fromImage(final BufferedImage img) {
		final ImageInput input = ImageInput.of(img);
		final BaseImage2 base = Context.FileKeys.createFromImage(input, img);
		// Every constant image gets the always-true filter as a listener.
		return base.addListener(alwaysFilter);
	}
	
	@Override
	public BaseImage2 saveTo(final File file, final ImageFormat format) {
		if (this.getBuffer()==null) {
			Log.logger.error(strings[3]);
			return null; //can't do if image isn't loaded
		}
		ImageUtil.write(this.getBuffer(), file, format);
		// The result is a fresh image for the written file, not this in-memory one.
		final BaseImage2 base = Context.FileKeys
				.create(ImageInput.of(Location.GENERIC, file.toPath()));
		base.setRetained(false);
		// A failed write is only logged; the new image is still returned.
		if (!base.isWritten()) {
			Log.logger.error(strings[7]+file);
		}
		return base;
	}
	
	@Override public @ParamMemberTarget ImageInput getSource() {
		return source;
	}
}
