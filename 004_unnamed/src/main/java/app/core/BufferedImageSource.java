package app.core;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import unnamed.ExtensionLike;

/**
 * The key of an image held in memory; its resource reads the image encoded as PNG.
 */
public class BufferedImageSource extends ImageKey<BufferedImage> {
	/**
	 * Extra load arguments are ignored; every key builds a MemoryImage around the same image
	 * object.
	 */
	private static final Loader2<BufferedImage> MEMORY = (cache, image, args) -> new MemoryImage(cache, image);

	public BufferedImageSource(BufferedImage bufferedImage) {
		super(MEMORY, bufferedImage);
	}

	private static final class MemoryImage extends LocalResource {
		private final BufferedImage image;
		private byte[] encoded;

		MemoryImage(CacheFactory cacheFactory, BufferedImage image) {
			super(cacheFactory);
			this.image = image;
		}

		@Override
		protected synchronized StreamSource createHandle() throws IOException {
			// The PNG bytes are encoded on the first handle only and reused by every later one;
			// the lock keeps two first calls from encoding twice.
			if (encoded == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				encoded = out.toByteArray();
			}
			return new ByteArraySource(encoded, getFileView());
		}

		@Override
		public long getLength(boolean block) {
			// -1 until a handle has been created, because the length is only known once the image
			// is encoded.
			return encoded != null ? encoded.length : -1L;
		}

		@Override
		public long getSize() {
			// The in-memory size at four bytes a pixel, e.g. 100 x 50 gives 20000; the long cast
			// comes before the multiplication so large images cannot overflow int.
			return (long) image.getWidth() * image.getHeight() * 4L;
		}

		@Override
		public ImageKey<BufferedImage> getLocator() {
			return new BufferedImageSource(image);
		}

		@Override
		public ExtensionLike getFileView() {
			return ExtensionLike.of("image.png");
		}

		@Override
		public String getLocation() {
			return image.toString();
		}

		@Override
		public Kind getKind() {
			return Kind.RAM;
		}

		@Override
		public boolean checkExists(boolean block) {
			return true;
		}

		@Override
		protected <G> boolean equalsSource(Resource<G> other) {
			// Same image object, not equal pixels.
			return other instanceof MemoryImage that && that.image == image;
		}
	}
}
