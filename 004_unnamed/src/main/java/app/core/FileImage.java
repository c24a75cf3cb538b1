package app.core;

import app.fetch.Resource;
import app.oblevo.ClBufferWrapper;

public class FileImage {
	public Object buffer;
	public FileImage image;
	public RefCondition condition;

	public void close() {
	}

	public long estimateSize(boolean flag) {
		return 0;
	}

	public Object getBuffer() {
		return buffer;
	}

	public FileImage getImage() {
		return image;
	}

	public void removeCondition(RefCondition refCondition) {
	}

	public void setCondition(RefCondition refCondition) {
		this.condition = refCondition;
	}

	public ClBufferWrapper toBuffer() {
		return null;
	}

	public FileImage load() {
		return null;
	}

	public <G> boolean sameAs(Resource<G> other) {
		return false;
	}

	public long getMemorySize(boolean accurate) {
		return 0;
	}

	public String toString() {
		return null;
	}

	public boolean prepare(boolean force) {
		return false;
	}

	public Kind getKind() {
		return null;
	}

	public FileMetadata getSource() {
		return null;
	}

	public void dispose() {
	}
}
