package unnamed;

import java.util.List;

/**
 * The 3D view embedded in a MainFrame10: a view of its own controller, with the compact tool list
 * as the manual view of a MainWindow7.
 */
class EmbeddedView3D extends View3D {

	final MainFrame10 controller;

	EmbeddedView3D(MainFrame10 controller,
			EventBus aView, ViewMode mode, boolean dock, String title) {

		super(aView, mode, dock, title);

		this.controller = controller;
	}

	@Override
	protected List<ControlType> getToolbarItems() {
		// Every embedded view shows the compact list, whatever mode, dock or title it was built
		// with.
		return compactToolList;
	}
}
