package unnamed;

import geometry.DoublePoint3;

// told by a manipulator panel of what its interaction does: the target and point picked, the drag, the end
public interface PanelConfig {
    void onDeactivated();

    void onTargetChanged(ManipulatorTarget target);

    void onPointChanged(DoublePoint3 point);

    /**
     * Called during a drag, separately from onPointChanged for the picked point.
     */
    void onDrag(DoublePoint3 point);
}
