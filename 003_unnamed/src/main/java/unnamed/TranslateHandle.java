package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

// the three axis arrows of the translate tool; they show while an edition runs on the tool's owner
public class TranslateHandle extends ToolHandle {
    /**
     * Arrows are one unit long, with tip strokes starting 0.1 back from the end.
     */
    private static final double LENGTH = 1.0;
    private static final double TIP = 0.1;

    private final Tool tool;
    private final List<Switch> switches = new ArrayList<>();
    private boolean editing;

    public TranslateHandle(Tool tool) {
        this.tool = tool;
    }

    @Override
    protected synchronized BranchGroup buildBranch(ComponentHost container) {
        BranchGroup group = new BranchGroup();
        // ALLOW_DETACH lets the branch be removed from a live scene.
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setPickable(true);
        // A branch built during an edition starts visible, matching the current state.
        Switch visibility = new Switch(editing ? Switch.CHILD_ALL : Switch.CHILD_NONE);
        // This capability is needed to change the shown children once the switch is live.
        visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
        visibility.addChild(axis(new Point3d(LENGTH, 0, 0), new Color3f(1f, 0f, 0f)));
        visibility.addChild(axis(new Point3d(0, LENGTH, 0), new Color3f(0f, 1f, 0f)));
        visibility.addChild(axis(new Point3d(0, 0, LENGTH), new Color3f(0f, 0f, 1f)));
        group.addChild(visibility);
        // Kept so that handle can update the branch in every container.
        switches.add(visibility);
        return group;
    }

    // a shaft from the origin to the end, with two short strokes making its tip
    private static Shape3D axis(Point3d end, Color3f color) {
        Point3d back = new Point3d(end);
        // The tip's base is 90% of the way out: end (1,0,0) gives (0.9,0,0).
        back.scale(1.0 - TIP / LENGTH);
        Point3d side1 = new Point3d(back);
        Point3d side2 = new Point3d(back);
        // The x arrow's strokes spread along y, the others' along x: end (0,1,0) gives (±0.05,
        // 0.9, 0).
        if (end.x != 0) {
            side1.y += TIP / 2;
            side2.y -= TIP / 2;
        } else {
            side1.x += TIP / 2;
            side2.x -= TIP / 2;
        }
        Point3d origin = new Point3d();
        // Each pair of points is one segment: the shaft, then the two tip strokes.
        Point3d[] points = {origin, end, end, side1, end, side2};
        LineArray lines = new LineArray(points.length, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        lines.setCoordinates(0, points);
        for (int i = 0; i < points.length; i++) {
            lines.setColor(i, color);
        }
        return new Shape3D(lines);
    }

    @Override
    public synchronized void handle(Event2 event) {
        if (event.getType() == EventType.EDITION_START) {
            editing = true;
        } else if (event.getType() == EventType.EDITION_END) {
            editing = false;
        } else {
            // Other events leave the switches unchanged.
            return;
        }
        for (Switch visibility : switches) {
            visibility.setWhichChild(editing ? Switch.CHILD_ALL : Switch.CHILD_NONE);
        }
    }
}
