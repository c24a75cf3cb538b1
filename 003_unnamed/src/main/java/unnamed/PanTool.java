package unnamed;

import geometry2.DoublePoint3;

import java.util.List;

import org.jogamp.vecmath.Vector3d;

// pans the view: the camera moves so that the scene shifts from the first clicked point to the second
public class PanTool extends ViewTool {

    public PanTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    protected int getClickCount() {
        return 2;
    }

    @Override
    public Messages newKey() {
        return new Messages("pan");
    }

    @Override
    protected void apply(ViewCanvas canvas) {
        Vector3d move = new Vector3d();
        // move is point 0 minus point 1: points (2,0,0) then (5,0,0) give (-3,0,0).
        move.sub(getPoint(0), getPoint(1));
        DoublePoint3 eye = canvas.getEyePosition();
        DoublePoint3 center = canvas.getCenter();
        // Eye and center move by the same vector, so the view direction does not change.
        eye.add(move);
        center.add(move);
        canvas.setCamera(eye, center);
    }
}
