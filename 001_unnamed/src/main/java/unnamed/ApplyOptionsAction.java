package unnamed;

import java.awt.Container;

// the filter button of an explorer's tool bar: shows or hides its column choosers, as SearchAction does for a main frame
class ApplyOptionsAction extends SearchAction {
	private static final long serialVersionUID = 1L;

	ApplyOptionsAction(Container owner, String name) {
		super(owner, name, null);
	}
}
