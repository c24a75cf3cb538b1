package app.fetch;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Factory {

	// the threads that load pages; they do not keep the program running
	public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(threadLimit(), r -> {
		Thread thread = new Thread(r, "page-loader");
		thread.setDaemon(true);
		return thread;
	});

	// the factory the pages of the whole program are made and kept by
	public static final PageLoader INSTANCE = new PageLoader();

	// threads that load pages at the same time: one per processor, at least two
	static int threadLimit() {
		// For example, 1 processor gives 2 threads and 8 processors give 8.
		return Math.max(2, Runtime.getRuntime().availableProcessors());
	}

	// the tasks that load one page's image for a caller that waits on it
	public static final class ImageLoader {
		private ImageLoader() {
		}

		public static ImageTask create(AbstractPage page) {
			return new ImageTask(page);
		}

		// the page's image as a texture, read when its loading starts (the page is loaded first where it is not);
		// none when the page has no image
		public static LoadedTexture load(AbstractPage page) {
			return new LoadedTexture() {
				@Override
				public Object getRef() {
					return page;
				}

				@Override
				protected org.jogamp.java3d.Texture loadTexture() {
					// Runs on a loader thread once startLoading is called; page.load may read the
					// file there and takes the page's lock.
					java.awt.image.BufferedImage image = page.load();
					return image != null ? new org.jogamp.java3d.utils.image.TextureLoader(image).getTexture() : null;
				}
			};
		}

		// the page of an image file, loaded
		public static AbstractPage load(Path file) {
			AbstractPage page = new FilePage(file);
			// Loaded before it is returned. A failed read still returns the page, without an
			// image.
			page.load();
			return page;
		}
	}

	// whether a load of the requested model is under way; a plain factory keeps no pages, so none is
	public boolean isQueued(Object request) {
		return false;
	}
}
