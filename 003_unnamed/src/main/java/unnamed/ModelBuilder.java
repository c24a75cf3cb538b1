package unnamed;

import geom.Model;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

// the scan source a project line describes (SourceLoader): its file kind, the image kind and size, the files it takes
// attributes from, its value, its position, and the remaining attributes; commit ends the description
public class ModelBuilder {
	private final String kind;
	private ViewSize viewSize;
	private ImageType imageType;
	/**
	 * One file per input attribute; setting one again replaces the earlier file.
	 */
	private final Map<InputAttribute, Path> attributeFiles = new EnumMap<>(InputAttribute.class);
	private double value;
	private double[] position;
	private final ConfigProperties attributes = new ConfigProperties();
	private boolean committed;

	private ModelBuilder(String kind) {
		this.kind = kind;
	}

	// a builder for a source of that kind (the extension the line names)
	public static ModelBuilder createFromString(String kind) {
		return new ModelBuilder(kind);
	}

	public void setViewSize(ViewSize viewSize) {
		this.viewSize = viewSize;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public void setAttributeFile(InputAttribute attribute, Path file, boolean notify) {
		attributeFiles.put(attribute, file);
	}

	public void setValue(double value, boolean notify) {
		this.value = value;
	}

	// the source's position
	public void applyFeature(Model point) {
		// Only the three coordinates are copied; later changes to the point do not reach the
		// builder.
		this.position = new double[] { point.x(), point.y(), point.z() };
	}

	public ConfigProperties getAttributeMap() {
		return attributes;
	}

	// a key naming one of the attribute files is taken as that file (GUESS: the builder's own keys are the input
	// attributes); any other key is left to the attribute map
	public boolean setProperty(String key, String text) {
		for (InputAttribute attribute : InputAttribute.values()) {
			// A key in any letter case of an attribute's name matches.
			if (attribute.name().equalsIgnoreCase(key)) {
				// Text that is not a valid path throws InvalidPathException.
				setAttributeFile(attribute, Path.of(text), false);
				return true;
			}
		}
		return false;
	}

	public void commit() {
		this.committed = true;
	}
}
