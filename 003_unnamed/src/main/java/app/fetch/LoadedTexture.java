package app.fetch;

import org.jogamp.java3d.Texture;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

// a texture that is read once it is asked for; the conditions bound to it are the shapes that still want it
public abstract class LoadedTexture extends BuildFlags<Texture> {

	private static final LoadedTexture EMPTY = new LoadedTexture() {
		@Override
		public Object getRef() {
			return null;
		}

		@Override
		protected Texture loadTexture() {
			return null;
		}
	};

	static {
		// The empty texture is marked as started and completed, so no read ever runs for it and
		// isLoaded is true at once.
		EMPTY.started = true;
		EMPTY.future.complete(null);
	}

	private final CompletableFuture<Texture> future = new CompletableFuture<>();
	private boolean started;

	// the texture that stands for none: read already, without a texture
	public static LoadedTexture empty() {
		return EMPTY;
	}

	// reads the texture; null when there is none to read
	protected abstract Texture loadTexture() throws IOException;

	public LoadedTexture bind(Condition<? super Texture> condition) {
		filter(condition);
		return this;
	}

	public void unbind(Condition<? super Texture> condition) {
		remove(condition);
	}

	// starts reading the texture unless it is read or being read
	public void startLoading() {
		// Only the first caller sets started. The read runs outside the lock, so callers never
		// wait for it here.
		synchronized (this) {
			if (started)
				return;
			started = true;
		}
		CompletableFuture.runAsync(() -> {
			try {
				// A null texture completes the future normally: the texture counts as loaded, but
				// there is none.
				future.complete(loadTexture());
			} catch (IOException | RuntimeException e) {
				// A failed read leaves isLoaded false for good; started stays set, so the read is
				// never tried again.
				future.completeExceptionally(e);
			}
		}, Factory.EXECUTOR);
	}

	// the texture once it is read, reading it first when nobody has asked for it yet
	public CompletableFuture<Texture> load() {
		startLoading();
		return future;
	}

	// binds the condition to the texture and starts reading it
	public LoadedTexture load(Condition<? super Texture> condition) {
		bind(condition);
		startLoading();
		return this;
	}

	// the texture once it is read, without starting to read it
	public CompletableFuture<Texture> toFuture() {
		return future;
	}

	// the texture itself once it is read; none before
	public Texture getMetadata() {
		// join does not block here, since isLoaded means the future is done.
		return isLoaded() ? future.join() : null;
	}

	public boolean isLoaded() {
		return future.isDone() && !future.isCompletedExceptionally();
	}
}
