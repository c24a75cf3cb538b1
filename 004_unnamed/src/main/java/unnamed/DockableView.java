package unnamed;

/**
 * Holds an HtmlNodeView, which stays null until the public field is set.
 */
public class DockableView {
	public HtmlNodeView htmlView;

	public HtmlNodeView getHtmlView() {
		return htmlView;
	}
}
