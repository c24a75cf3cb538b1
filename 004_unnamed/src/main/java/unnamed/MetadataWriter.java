package unnamed;

import java.io.DataOutputStream;

/** Where a node writes its metadata: the stream, and the folders its models and textures go to. */
public class MetadataWriter {

	private final DataOutputStream stream;
	private final String modelDir;
	private final String textureDir;

	/**
	 * Only references are held; the stream is neither opened nor closed here, so the caller owns
	 * it.
	 */
	public MetadataWriter(DataOutputStream stream, String modelDir, String textureDir) {
		this.stream = stream;
		this.modelDir = modelDir;
		this.textureDir = textureDir;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public String getModelDir() {
		return modelDir;
	}

	public String getTextureDir() {
		return textureDir;
	}
}
