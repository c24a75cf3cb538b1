package app.core;

import unnamed.AppLogger;
import unnamed.ExtensionLike;
import unnamed.ImageFormat;
import unnamed.LayerSpec;

public class ImageKey<T> {
	public Loader2<?> loader;
	public Object id;
	public Object key;
	public Object origin;
	public boolean layer;
	public Object options;
	public Object frame;

	public void applyTransforms(ImageFormat[] imageFormats) {
	}

	public Object getFrame() {
		return frame;
	}

	public Object getKey() {
		return key;
	}

	public Object getOptions() {
		return options;
	}

	public Object getOrigin() {
		return origin;
	}

	public void getPath() {
	}

	public boolean isLayer() {
		return layer;
	}

	public ImageKey<?> unwrap() {
		return null;
	}

	public int hashCode() {
		return 0;
	}

	public boolean equals(Object object) {
		return false;
	}

	public Descriptor copy() {
		return null;
	}

	public Descriptor addLoggers(AppLogger... loggers) {
		return null;
	}

	public String toString() {
		return null;
	}

	public boolean hasAlias() {
		return false;
	}

	public LayerSpec withFlags(ExtensionLike... flags) {
		return null;
	}

	public boolean isLocked() {
		return false;
	}
}
