package unnamed;

import app.core.StreamSource;
import app.fetch.BuildFlags;
import app.fetch.ResourceType;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public class FileRecord {
	public Object blockSize;
	public Object dataCapacity;
	public long size;
	public FileRecord R;
	public static int mode;
	public int pageIndex;
	public String name;
	public LocationType locationType;
	public File file;
	public Object format;
	public Object fileExt;
	public String folderName;
	public boolean available;
	public boolean panoramic;
	public Object campaign;
	public boolean image;
	public Object origin;
	public Object project;
	public Object path;
	public int progress;
	public String status;
	public FileTable fileTable;
	public String text;
	public int n;
	public int n2;
	public String text2;

	public FileRecord(FileTable fileTable, File file, LocationType locationType, String text, int n, int n2, String text2) {
		this.fileTable = fileTable;
		this.file = file;
		this.locationType = locationType;
		this.text = text;
		this.n = n;
		this.n2 = n2;
		this.text2 = text2;
	}

	public FileRecord() {
	}

	public String describe(FileEntry fileEntry) {
		return null;
	}

	public Object getCampaign() {
		return campaign;
	}

	public File getFile() {
		return file;
	}

	public Object getFileExt() {
		return fileExt;
	}

	public String getFolderName() {
		return folderName;
	}

	public Object getFormat() {
		return format;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public static int getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public Object getOrigin() {
		return origin;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public Object getPath() {
		return path;
	}

	public Object getProject() {
		return project;
	}

	public boolean hasImage() {
		return image;
	}

	public boolean isAccessible(Path path) {
		return false;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isPanoramic() {
		return panoramic;
	}

	public Object setImage(BufferedImage bufferedImage, boolean flag) {
		return null;
	}

	public void setProgress(int n) {
		this.progress = n;
	}

	public void setStatus(String text) {
		this.status = text;
	}

	public ResourceType getType() {
		return null;
	}

	public StreamSource createHandle() throws IOException  {
		return null;
	}

	public long size(boolean d) {
		return 0;
	}

	public long getFileSize() {
		return 0;
	}

	public <G> boolean matches(BuildFlags<G> model) {
		return false;
	}

	public String toString() {
		return null;
	}

	public boolean checkExists(boolean refresh) {
		return false;
	}
}
