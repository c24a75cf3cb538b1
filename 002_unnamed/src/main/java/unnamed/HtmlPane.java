package unnamed;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

// The HTML side of a page view: shows the page and follows its links in the same view.
public class HtmlPane extends JEditorPane {

	public HtmlPane(HtmlPageView owner) {
		setContentType("text/html");
		setEditable(false);
		addHyperlinkListener(e -> {
			// Only a click follows a link; hover events and links without a URL are ignored.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
				owner.setPageUrl(e.getURL());
				owner.reload();
			}
		});
	}

	// moves the caret, and the view with it; a negative position means the top
	public void setPosition(int position) {
		int length = getDocument().getLength();
		// Clamped to the document length because setCaretPosition throws past the end.
		setCaretPosition(position < 0 ? 0 : Math.min(position, length));
	}
}
