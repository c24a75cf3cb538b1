package unnamed;

import geometry.Point32;

import java.util.Objects;

// one place a viewer has shown: the location, the view angle, the colour tag and where the eye stood
public class HistoryEntry {

	private final FileEntry location;
	private final Double angle;
	private final ArtifactType colorTag;
	private Point32 position;

	public HistoryEntry(PovWindow viewer, FileEntry location, Double angle, ArtifactType colorTag) {
		this.location = location;
		this.angle = angle;
		this.colorTag = colorTag;
	}

	public FileEntry getLocation() {
		return location;
	}

	public Double getAngle() {
		return angle;
	}

	public ArtifactType getColorTag() {
		return colorTag;
	}

	public Point32 getPosition() {
		return position;
	}

	public void setPosition(Point32 position) {
		this.position = position;
	}

	// the same location seen the same way (the eye position may differ)
	public boolean isSameAs(HistoryEntry other) {
		return other != null && Objects.equals(location, other.location) && Objects.equals(angle, other.angle)
				&& colorTag == other.colorTag;
	}
}
