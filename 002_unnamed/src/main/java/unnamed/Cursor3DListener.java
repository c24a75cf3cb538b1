package unnamed;

import geometry.Bounded;
import geometry.Coordinate;
import geometry.Geometry2;
import geometry.Point32;
import geometry.Vector3;

import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

// the 3D view as the shapes, handles and pickers see it: where the cursor is, how to pick and project
public interface Cursor3DListener {

	Point32 getCursorPoint(Object hint);

	Geometry2 pickPoint(int x, int y);

	void pickRay(Vector3 origin, Geometry2 end, Vector3 direction, Object hint);

	void computeRay(Vector3 direction, Point32 origin, Vector3 up, Object hint);

	Point32 getPointOf(PickResult result);

	PickCanvas getPickCanvas();

	Bounded project(Point32 point);

	Bounded project(Coordinate point);

	double getScaleFactor(Geometry2 point, Object unit);

	Platform3 getPlatform();

	ProjectInfo getProject();

	String getViewId();

	String getLabelKey();
}
