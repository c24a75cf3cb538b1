package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry2.DoublePoint3;

/**
 * Where a 3D view stands: the locator it shows, the image channel, the caption and whether the view is locked to it.
 * The canvas keeps it as its selection; the view platform is placed by its transform.
 */
public class ViewLocation {
	private FileEntry current;
	private ArtifactType channel;
	private String caption;
	private boolean locked;

	public ViewLocation(FileEntry locator, ArtifactType channel, String caption, boolean locked) {
		// update takes caption and lock before channel, unlike this constructor's order.
		update(locator, caption, locked, channel);
	}

	/** The locator shown, null when the view shows none. */
	public FileEntry getCurrent() {
		return current;
	}

	public void update(FileEntry locator, String caption, boolean locked, ArtifactType channel) {
		this.current = locator;
		this.caption = caption;
		this.locked = locked;
		this.channel = channel;
	}

	/** Forgets the locator; caption, channel and lock stay until the next update. */
	public void clear() {
		current = null;
	}

	/** Eye to world: the locator's origin, turned about the vertical axis by its heading (radians). */
	public Matrix4d getTransform() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		if (current == null)
			return m;
		// rotY overwrites the whole matrix, translation included, so the translation must be set
		// after it, never before.
		m.rotY(current.getHeading());
		DoublePoint3 center = new DoublePoint3(current.getOrigin());
		m.setTranslation(new Vector3d(center));
		return m;
	}

	@Override
	public String toString() {
		// Absent parts are dropped: a null caption, null locator and null channel with no lock
		// give an empty string.
		return (caption != null ? caption : "") + (current != null ? " " + current.getName() : "")
				+ (channel != null ? " [" + channel + "]" : "") + (locked ? " (locked)" : "");
	}
}
