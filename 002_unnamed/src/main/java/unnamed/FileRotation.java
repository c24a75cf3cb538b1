package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

// a rotation file: the rotation angle of a view and the four corner points A-D of its frame, one per line
// ("<name> x y z"; the angle line "<name> angle"). GUESS: the layout (the editor's own key names are in a hidden table).
public class FileRotation {

	private final Path path;
	/**
	 * The corners start at the origin, so a short or unreadable file leaves the remaining corners
	 * at 0,0,0.
	 */
	private final Point3d[] corners = { new Point3d(), new Point3d(), new Point3d(), new Point3d() };
	private double angle;

	// corners: the frame's corners, or null to take them from the file (when load and the file exists)
	public FileRotation(Path path, Point3d[] corners, boolean load) {
		this.path = path;
		if (corners != null) {
			// At most four corners are taken, and the values are copied, so later changes to the
			// caller's points do not reach here.
			for (int i = 0; i < this.corners.length && i < corners.length; i++)
				this.corners[i].set(corners[i]);
		} else if (load && Files.isRegularFile(path)) {
			read();
		}
	}

	private void read() {
		try {
			int corner = 0;
			for (String line : Files.readAllLines(path)) {
				// Each four-field line becomes the next corner in file order, whatever its name. A
				// two-field line sets the angle, and other lines are skipped.
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 4 && corner < corners.length)
					corners[corner++].set(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
				else if (parts.length == 2)
					angle = Double.parseDouble(parts[1]);
			}
		} catch (IOException | NumberFormatException e) {
			Log.logger.error(e.getMessage());
		}
	}

	public Path toPath() {
		return path;
	}

	public double getAngle() {
		return angle;
	}

	public Point3d getPointA() {
		return corners[0];
	}

	public Point3d getPointB() {
		return corners[1];
	}

	public Point3d getPointC() {
		return corners[2];
	}

	public Point3d getPointD() {
		return corners[3];
	}

	// writes the angle (turned the other way when reversed) and the corners
	public void write(double angle, boolean reversed) {
		// The stored angle is the one written, so after a reversed write getAngle returns the
		// negated value.
		this.angle = reversed ? -angle : angle;
		List<String> lines = new ArrayList<>();
		lines.add("angle " + this.angle);
		// This gives lines such as "angle 90.0" and then "A 0.0 1.0 2.0" through D, the field
		// counts read() expects.
		char name = 'A';
		for (Point3d corner : corners)
			lines.add((name++) + " " + corner.x + " " + corner.y + " " + corner.z);
		try {
			// The whole file is replaced. A failure is logged, not thrown.
			Files.write(path, lines);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}
}
