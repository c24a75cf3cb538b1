package unnamed;

import java.io.File;

class DownloadItem {
	final Downloads parent;
	private final File file;
	private final String status;
	private float progress;

	DownloadItem(Downloads parent, File file, String status) {
		this.parent = parent;
		this.file = file;
		this.status = status;
	}

	public String getName() {
		return file.getName();
	}

	public String getStatus() {
		return progress >= 1.0f ? "100%" : status;
	}

	public long getSize() {
		return file.length();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0.0f, Math.min(1.0f, progress));
	}
}
