package unnamed;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.Resource;

import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

// the panorama renderer's tile layer (the role of 001's Registry4): its passes are the layer's updates
public class Parent extends Limits {

	// asks for the next, finer pass once the current one is complete
	public void refine() {
		if (isComplete())
			refresh();
	}

	// how many of the nearest cells are shown; the configured count for original and other frames alike (GUESS)
	public static int getVisibleCount(boolean original) {
		return count;
	}

	// the name the layer is logged under
	public String getIdentifier() {
		return toString();
	}

	// the texture of an image buffer, loaded in the background
	public CompletableFuture<Texture> loadBuffer(Buffer2 buffer) {
		return CacheFactory.SHARED.forBuffer(buffer).getFuture();
	}

	public boolean canUse(Resource<?> resource) {
		return Resource.isUsable(resource);
	}
}
