package app.core;

import app.fetch.BuildFlags;
import app.fetch.RequestBuilder;
import app.fetch.ResourceType;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

public class BaseResource {
	public Object targetSize;

	public Object getTargetSize() {
		return targetSize;
	}

	public Class<?> getType() {
		return null;
	}

	public Loader2<?> getSource() {
		return null;
	}

	public RequestBuilder getRef() {
		return null;
	}

	public void release(boolean preserveData) {
	}

	public BufferedImage load() throws IOException  {
		return null;
	}

	public boolean isModelLoaded() {
		return false;
	}

	public boolean exists(boolean forceCheck) {
		return false;
	}

	public ResourceType getResourceType() {
		return null;
	}

	public Path getLocalPath() {
		return null;
	}

	public long getMemorySize(boolean all) {
		return 0;
	}

	public <G> boolean sameSource(BuildFlags<G> buildFlags) {
		return false;
	}

	public void detach() {
	}

	public String toString() {
		return null;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public boolean matches(BuildFlags<? extends StreamSource> buildFlags) {
		return false;
	}
}
