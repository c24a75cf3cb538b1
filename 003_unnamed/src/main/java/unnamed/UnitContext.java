package unnamed;

import geom.Point3;
import geom.Transform;
import geom.Vector3;

// the handles an angle measurement shows around its plane: drawn, picked and applied by each kind of handle
public abstract class UnitContext {

    public abstract Transform updateHandles(AngleMeasure am, AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC);

    public abstract NamedEntry pickHandle(Plane plane, ViewConfig matrix, float scale,
            AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC);

    public abstract void applyState(SceneItem reporter, Vector3 axis, double angle,
            AngleMeasure am);
}
