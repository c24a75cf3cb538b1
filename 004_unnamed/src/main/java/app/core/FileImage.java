package app.core;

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
}
