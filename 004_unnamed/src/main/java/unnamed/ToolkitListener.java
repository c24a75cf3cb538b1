package unnamed;

import geometry.DoublePoint3;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

// while a sphere's constraints are edited: control and the wheel make the sphere larger or smaller
// and fit it again; a click without a drag ends the editing and places the sphere
class ToolkitListener implements AWTEventListener {
	private final SphereItem sphere;
	private final Selection selection;
	/**
	 * Reset on every press and release, so it only describes the current press.
	 */
	private boolean dragged;

	ToolkitListener(SphereItem sphere, Selection selection) {
		this.sphere = sphere;
		this.selection = selection;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseWheelEvent) {
			MouseWheelEvent wheel = (MouseWheelEvent) event;
			if (wheel.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL && wheel.isControlDown()) {
				// A negative unit count (wheel up) grows the radius by 10%, anything else shrinks
				// it: 2.0 becomes 2.2 or 1.8. Only the sign of the scroll counts.
				double radius = (wheel.getUnitsToScroll() < 0 ? 1.1 : 0.9) * sphere.getRadius(false);
				sphere.setRadius(radius, true);
				sphere.updateShape();
				// The solve runs on the new radius, with its step taken from that radius.
				sphere.solverSession.solve(new DoublePoint3(sphere.getCenter()), sphere.getRadius(false),
						SolverSession.stepFor(sphere.getRadius(false)), Constants.SOLVER_TOLERANCE, sphere.getProject(),
						selection, DragHandle.getInstance().getConstraints(), sphere.pinnedMap, true);
				// Consumed so that components below do not also act on this wheel turn.
				wheel.consume();
			}
			// Wheel events never reach the click logic, even without control held.
			return;
		}
		if (event instanceof MouseEvent) {
			switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				dragged = false;
				break;
			case MouseEvent.MOUSE_DRAGGED:
				dragged = true;
				break;
			case MouseEvent.MOUSE_RELEASED:
				// a release without a drag in between counts as a click
				if (!dragged) {
					AppContext3.getInstance().select(null);
					sphere.afterCreate();
				}
				dragged = false;
				break;
			default:
				break;
			}
		}
	}
}
