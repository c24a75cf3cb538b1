package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// the extra shapes of the extruded polygons: their edges in the scene, and a solid raised over a run of points
public class ExtraShapeFactory {

	// the edge from a to b as a line; a selection style (not empty) draws it as selected
	public static Shape3D createEdge(FloatPoint3 a, FloatPoint3 b, Color color, String selection, boolean pickable,
			float width, boolean visible, AppearanceProvider context, boolean lit, boolean blended, boolean twoSided,
			String shader) {
		// Callers must handle null: nothing is built for a hidden edge or a missing endpoint.
		if (!visible || a == null || b == null) {
			return null;
		}
		LineArray line = new LineArray(2, LineArray.COORDINATES);
		line.setCoordinate(0, a);
		line.setCoordinate(1, b);
		// A null selection and an empty one both give the unselected style.
		HandleState state = selection != null && !selection.isEmpty() ? HandleState.SELECTED : HandleState.UNSELECTED;
		Appearance appearance = AppearanceProvider.create(state, shader, "", false, null, color, context, lit);
		// A width of zero or less keeps the line attributes the appearance already has. The
		// blended flag becomes the line's antialiasing setting.
		if (width > 0) {
			appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, blended));
		}
		Shape3D shape = new Shape3D(line, appearance);
		// Pickability is set per shape, so hidden helper edges can stay out of picking.
		shape.setPickable(pickable);
		return shape;
	}

	// the points as the outline of a solid of the given height, placed by the transform (GUESS: raised along the
	// outline's normal, not centred on it)
	public static ExtrudedPolygon create(List<?> points, double height, Matrix transform) {
		List<FloatPoint3> outline = new ArrayList<>();
		for (Object p : points) {
			// Every point that is not a Tuple3f is cast to Tuple3d; any other type throws
			// ClassCastException.
			outline.add(p instanceof Tuple3f f ? new FloatPoint3(f) : new FloatPoint3((Tuple3d) p));
		}
		ExtrudedPolygon shape = new ExtrudedPolygon();
		// The transform is set before extruding; null keeps the shape's own transform.
		if (transform != null) {
			shape.setTransform(transform);
		}
		shape.extrude(outline, null, null, height, false);
		return shape;
	}
}
