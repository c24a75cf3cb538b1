package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jogamp.vecmath.Point3d;

// draws the points of the sources that fall in the layers' shapes into an orthographic rasterizer (ImageExportTask).
// The node factory makes the scene nodes of a 3D rendering; rendering into an image does not use it. Only points that carry
// their colour (OctreePoint's COLOR_RGB) can be drawn; the offset is added to each point's height (GUESS), the last flag
// and the progress argument are not read (GUESS: their meaning is not shown by the one caller)
public class ShapeRenderer {
	private final List<Flags2> sources;
	private final List<ExtraItem> layers;

	public ShapeRenderer(List<Flags2> sources, List<? extends ExtraItem> layers, Supplier<ShapeNode> nodeFactory) {
		this.sources = sources;
		// The layers are copied, so later changes to the caller's list do not reach the rendering.
		// The sources list is kept as given.
		this.layers = new ArrayList<>(layers);
	}

	public void renderTo(OrthoRasterizer target, double offset, boolean withinFrustum, boolean sorted, Object progress) {
		for (Flags2 source : sources) {
			List<Point2> points = new ArrayList<>();
			// The second list is fresh and dropped after the call; only the collected points are
			// drawn.
			source.collectInto(layers, new ArrayList<>(), points, withinFrustum, Integer.MAX_VALUE, Function.identity(), 1);
			for (Point2 point : points) {
				if (point instanceof OctreePoint) {
					OctreePoint p = (OctreePoint) point;
					// Points of other kinds are skipped without notice. The offset moves only z,
					// so x and y land where they were.
					target.add(new Point3d(p.x, p.y, p.z + offset), (int) p.get(FieldSemantic.COLOR_RGB));
				}
			}
		}
	}
}
