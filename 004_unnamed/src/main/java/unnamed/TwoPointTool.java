/*
 * Base for tools defined by two model-space points, which addPoint fills in order as the user
 * clicks.
 */
package unnamed;

import java.awt.geom.Point2D;

public abstract class TwoPointTool extends AnnotationLayer implements InteractiveLayer
{
	Point2D startPoint = null;
	Point2D endPoint = null;

	public abstract FeatureFlags getType();

	@Override
	public void addPoint(Point2D point)
	{
		boolean debug = FeatureFlags.isDebug();
		// Outside debug mode the first point also becomes the end point, because endPoint is still
		// null. Once both are set, later points are ignored.
		if (startPoint == null)
		{
			startPoint = point;
			if (debug)
			{
				return;
			}
		}
		if (endPoint == null)
		{
			endPoint = point;
		}
	}
}
