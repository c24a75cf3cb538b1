package app.core;

import app.fetch.ImageTask;
import app.fetch.Resource;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

public class Buffer2 {
	private static Buffer2 instance;
	public Object handler;
	public Object byteSize;
	public Object source;
	public Object kind;
	public boolean ready;
	public BufferedImage image;
	public Path path;
	public Object data;
	public boolean active;
	public long memoryUsage;
	public boolean enabled;

	public Buffer2() {
		instance = this;
	}

	public void addCondition(ImageTask imageTask) {
	}

	public void addCondition(RefCondition<BufferedImage> refCondition) {
	}

	public static TextureResource blank() {
		return null;
	}

	public void clear() {
	}

	public static TextureResource defaultBuffer() {
		return null;
	}

	public static Buffer2 empty() {
		return instance;
	}

	public Object equalsSource(Buffer2 buffer2) {
		return null;
	}

	public Object getByteSize() {
		return byteSize;
	}

	public Object getData() {
		return data;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Object getKind() {
		return kind;
	}

	public long getMemoryUsage() {
		return memoryUsage;
	}

	public Path getPath() {
		return path;
	}

	public Object getSize(boolean flag) {
		return null;
	}

	public Object getSource() {
		return source;
	}

	public void invalidate() {
	}

	public boolean isActive() {
		return active;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isValid(boolean flag) {
		return false;
	}

	public boolean load() {
		return false;
	}

	public Object loadAsync() {
		return null;
	}

	public void removeCondition(RefCondition<BufferedImage> refCondition) {
	}

	public Object removeFilter(TextureResource textureResource) {
		return null;
	}

	public Object setEnabled(boolean flag) {
		this.enabled = flag; return null;
	}

	public BufferedImage toImage() {
		return null;
	}

	public Object withFilter(TextureResource textureResource) {
		return null;
	}

	public void setValid(boolean valid) {
	}

	public boolean isAccessible() {
		return false;
	}

	public boolean prepare(boolean force) {
		return false;
	}

	public long getMemorySize(boolean accurate) {
		return 0;
	}

	public <G> boolean sameAs(Resource<G> other) {
		return false;
	}

	public void unbind() {
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public boolean matches(Resource<? extends ResizeHandler> other) {
		return false;
	}
}
