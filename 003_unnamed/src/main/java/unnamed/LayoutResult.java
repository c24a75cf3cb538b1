package unnamed;

// what a layout reader read: the widget tree of the layout file, null when nothing was read
public class LayoutResult {
	private Widget widget;

	/**
	 * Callers must handle null, which is the value when nothing was read.
	 */
	public Widget getWidget() {
		return widget;
	}
}
