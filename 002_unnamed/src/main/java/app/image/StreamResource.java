package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.FileExtension;
import unnamed.Log;

/**
 * The byte stream of a file resource, opened anew for each reader.
 */
public class StreamResource extends TextureSource<StreamSource> {
	private final ResourceRef source;

	StreamResource(ResourceRef source, ResizeTracker resources) {
		super(StreamSource.class, resources);
		this.source = source;
	}

	@Override
	protected StreamSource readContent() throws IOException {
		final Path path = source.getLocation();
		// Checked before loading, so an unreadable file fails the load rather than each open
		// giving null.
		if (!Files.isReadable(path)) {
			throw new IOException("cannot read " + path);
		}
		// The extension is worked out once per load and shared by every stream opened.
		final FileExtension extension = FileExtension.fromPath(path);
		return new StreamSource() {
			@Override
			public InputStream openStream() {
				try {
					// Each call opens a new stream, which the caller must close.
					return Files.newInputStream(path);
				} catch (IOException e) {
					// An open that fails after loading is logged and gives null; it is not thrown.
					Log.logger.error(Log.describe(e));
					return null;
				}
			}

			@Override
			public FileExtension getMetadata() {
				return extension;
			}
		};
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public StreamResource addListener(Bindable listener) {
		super.addListener(listener);
		return this;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public StreamResource removeListener(Bindable listener) {
		super.removeListener(listener);
		return this;
	}

	@Override
	public Nullable getType() {
		return Nullable.FILE;
	}

	@Override
	protected <G> boolean sameContent(TextureSource<G> other) {
		// Same content means an equal ref, so the same path.
		return other instanceof StreamResource s && source.equals(s.source);
	}

	@Override
	public long byteSize(boolean compressed) {
		try {
			// The file's size on disk; compressed is not used, and a file that cannot be read
			// gives 0.
			return Files.size(source.getLocation());
		} catch (IOException e) {
			return 0L;
		}
	}

	@Override
	public long lastModified() {
		try {
			return Files.getLastModifiedTime(source.getLocation()).toMillis();
		} catch (IOException e) {
			// When the time cannot be read, the parent's value is used.
			return super.lastModified();
		}
	}

	@Override
	public boolean canReload(boolean monitor) {
		// The readability check comes first, so refresh is not called for an unreadable file.
		return Files.isReadable(source.getLocation()) && refresh();
	}

	@Override
	public ResourceRef getSource() {
		return source;
	}

	@Override
	public String toString() {
		return super.toString() + " " + source;
	}
}
