package unnamed;

import java.awt.Dimension;

// the image set of a copy job as TileExporter cuts it into tiles: the source and scaled sizes, the key its files are
// named by, the tiles' columns, border, offset and first index, and the set's type (ConversionFrame, MapExportTask read it)
public class TileSetInfo {
	private Dimension sourceSize;
	private Dimension imageSize;
	private String key;
	private int columns;
	private int border;
	private double offset;
	private int index;
	private String type;

	// the name an output of a set is written under: the set's key followed by the output's label (GUESS; the flag is not read)
	public static String buildName(OutputFormat format, String key, boolean flag) {
		String label = format.getLabel();
		return label == null ? key : key + label;
	}

	public void setSourceSize(Dimension sourceSize) {
		this.sourceSize = sourceSize;
	}

	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// the set's files lie in a folder named by its key, beside the job's file (TileExporter writes them to root/key)
	public String getFolderName() {
		return key;
	}

	public String getFilePrefix() {
		return key;
	}

	public String getLabel() {
		return key;
	}
}
