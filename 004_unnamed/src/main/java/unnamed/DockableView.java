package unnamed;

public class DockableView {
	public Object htmlView;

	public Object getHtmlView() {
		return htmlView;
	}
}
