package unnamed;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.RefCondition;
import app.core.Resource;
import app.core.TextureResource;

import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

// the panorama renderer's tile layer (the role of 001's Registry4): its passes are the layer's updates
public class Parent extends Limits implements RefCondition<Object> {

	// what a tile in the debug state shows: the placeholder texture (GUESS)
	public static final TextureResource DEBUG = TextureResource.getInstance();

	// the view's refresh switches: auto refresh (nothing sets it: off, GUESS) and whether a refresh runs
	public static class Panel {
		/**
		 * Stays false, as nothing in this class sets it.
		 */
		private boolean autoRefresh;
		private boolean refreshing;

		public boolean isAutoRefresh() {
			return autoRefresh;
		}

		public void setRefreshing(boolean refreshing) {
			this.refreshing = refreshing;
		}
	}

	private final Panel panel = new Panel();
	// the image buffer the layer shows now (Buffer2.bindTo/release)
	private Buffer2 current;

	public Panel getPanel() {
		return panel;
	}

	public Buffer2 getCurrent() {
		return current;
	}

	public void setCurrent(Buffer2 current) {
		// A new buffer takes over the hold given through test. The old one is not released here.
		this.current = current;
	}

	// a buffer bound to the layer stays in use while it is the current one
	@Override
	public boolean test(Resource<?> ref) {
		// Compares identity, not equality: only the very buffer set as current passes, and null
		// never does.
		return ref != null && ref == current;
	}

	// shows the image's channel: its buffer becomes the current one, then the layer redraws
	public Buffer2 applyTo(LocatedEntity info, ChannelKey channel, ProgressListener listener, Owner2 image) {
		// The buffer is bound before the redraw is asked for. info and listener are not read.
		Buffer2 buffer = image.getBuffer(channel).bindTo(this);
		refresh();
		return buffer;
	}

	// asks for the next, finer pass once the current one is complete
	public void refine() {
		// An incomplete pass is left to finish, so no new pass starts over a running one.
		if (isComplete())
			refresh();
	}

	// how many of the nearest cells are shown; the configured count for original and other frames alike (GUESS)
	public static int getVisibleCount(boolean original) {
		// The argument makes no difference: both cases give count.
		return count;
	}

	// the name the layer is logged under
	public String getIdentifier() {
		return toString();
	}

	// the texture of an image buffer, loaded in the background
	public CompletableFuture<Texture> loadBuffer(Buffer2 buffer) {
		// Goes through the shared cache. The future completes once the texture is loaded.
		return CacheFactory.SHARED.forBuffer(buffer).getFuture();
	}

	public boolean canUse(Resource<?> resource) {
		return Resource.isUsable(resource);
	}
}
