/*
 * An HTML view for a PageView that follows hyperlink events to track which locator of the
 * browser's current node is hovered. Activating a link either dispatches a POV window event for
 * the hovered locator or looks up a node through Session2 and submits it to the browser. A static
 * state shared by all instances drives getOffset, whose non-zero result changes how the loops in
 * handleLink end. The static initializer sets that state to 97 and fills the strings used to match
 * URLs. The mouse listener methods are empty.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLEditorKit;

/**
 * hoverIndex is the position of the hovered locator in the current node's locator list, or -1 when
 * none is hovered.
 */
public class LinkPane extends JEditorPane implements HyperlinkListener, MouseListener, MouseMotionListener {

	public int getHoverIndex() {
		return hoverIndex;
	}

	public void setHoverIndex(int hoverIndex) {
		this.hoverIndex = hoverIndex;
	}

	private PageView browser = null;

	public HTMLEditorKit getHtmlEditorKit() {
		return editorKit;
	}

	private HTMLEditorKit editorKit = new HTMLEditorKit();
	private int hoverIndex = -1;


	public LinkPane(PageView browser) {

		// Read before any setup; a non-zero offset toggles the global Checks flag once per
		// construction.
		int offset = getOffset();
		this.setEditorKit(editorKit);
		this.browser = browser;
		this.hoverIndex = -1;
		this.addHyperlinkListener(this);
		this.addMouseMotionListener(this);


		this.addMouseListener(this);
		this.setEditable(false);
		this.setOpaque(true);

		if (offset != 0) {
			Checks.setEnabled(!Checks.isEnabled());
		}

	}


	@Override
	public void repaint(int x, int y, int width, int height) {
		// Widens any partial repaint to the whole component, so hover changes redraw everything.
		super.repaint(0, 0, this.getWidth(), this.getHeight());
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent he) {
		handleLink(he);
	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}



	public void reset() {

	}

	// shows the given line of the document at the top of the view; a negative line is the start
	public void scrollToLine(int line) {
		Element root = getDocument().getDefaultRootElement();
		int offset = line < 0 || root.getElementCount() == 0 ? 0
				: root.getElement(Math.min(line, root.getElementCount() - 1)).getStartOffset();
		setCaretPosition(offset);
		try {
			java.awt.geom.Rectangle2D area = modelToView2D(offset);
			if (area != null) {
				scrollRectToVisible(area.getBounds());
			}
		} catch (BadLocationException e) {
			// A failed view lookup is only logged, and the caret has already moved.
			Log.logger.debug(e.getMessage());
		}
	}

	public void handleLink(HyperlinkEvent he) {

		int offset = getOffset();
		boolean f = offset != 0;
		HyperlinkEvent.EventType type = he.getEventType();

		URL url = he.getURL();

		JEditorPane pane = (JEditorPane) he.getSource();
		String urlSt = url.toString();

		// The first occurrence test below is followed by dropping the leading character of the
		// path.
		String urlPart = url.getFile().replace(strings[0], " ");
		if (urlPart.startsWith("")) {
			urlPart = urlPart.substring(1);
		}

		Candidate entity = browser.getCurrentNode();

		if (type == HyperlinkEvent.EventType.ENTERED) {
			if (urlSt.contains(strings[1])) {
				// The hover index is cleared before the scan, so a URL that matches no locator
				// leaves no hover. With ids a, b, c and a urlPart of "b", the index becomes 1.
				if (entity != null) {

					this.setHoverIndex(-1);

					int n = 0;

					Iterator<Locator> li = entity.getLocators().iterator();
					// with a non-zero offset the first locator, where there is one, is read unchecked and the scan does not stop on a match
					boolean checkNext = !f || entity.getLocators().isEmpty();
					while (true) {
						if (checkNext && !li.hasNext()) {
							break;
						}
						Locator atom = li.next();
						if (atom.getId().toString().equals(urlPart)) {
							this.setHoverIndex(n);

							repaint();
							if (!f) {
								break;
							}
						}
						n++;
						checkNext = true;
					}

					reset();

				}
			}
		} else {
			if (type == HyperlinkEvent.EventType.ACTIVATED) {

				// Links containing strings[2] are locator links; they open the POV window only
				// when a locator is hovered, and otherwise nothing happens unless f is true.
				boolean openPage = !urlSt.contains(strings[2]);
				if (!openPage) {
					if (entity != null) {

						if (getHoverIndex() != -1) {
							browser.getProject().dispatch(ViewEvent.CREATE_POV_WINDOW,
									entity.getLocators().get(this.getHoverIndex()));
							repaint();
							// with a non-zero offset the page link is followed as well
							openPage = f;
						}
					}

				}

				if (openPage) {
					String pagerPart = "";
					String[] parts = urlPart.replace("", "").split("");
					int page = 0;
					boolean checkEnd = !f;
					// the last part is not joined
					while (true) {
						if (checkEnd && page >= parts.length - 1) {
							break;
						}

						if (page == 0) {
							pagerPart = parts[page];
						}
						if (page != 0 || f) {
							pagerPart = pagerPart + "" + parts[page];
						}

						page++;
						checkEnd = true;
					}

					// The joined name is resolved through the session and submitted with the final
					// flag set to true.
					Candidate lastEntity = Session2.getInstance().findNode(pagerPart);
					browser.submitApply(lastEntity, null, null, true);

				}

			} else if (type == HyperlinkEvent.EventType.EXITED) {
				pane.setToolTipText(null);

				// Only repaints when a hover was actually cleared.
				if (getHoverIndex() != -1) {
					this.setHoverIndex(-1);
					repaint();
				}
			}

		}

		// The new state is offset+1, which is 1 or 57; either is non-zero, so later getOffset
		// calls return 0.
		if (Checks.isEnabled()) {
			offset++;
			setState(offset);
		}


	}

	public static void setState(int state) {
		LinkPane.state = state;
	}

	public static int getState() {
		return state;
	}

	// 56 while the state is still zero, otherwise 0
	public static int getOffset() {
		if (getState() == 0) {
			return 56;
		}
		return 0;
	}

	/**
	 * Shared by every LinkPane instance and set at class load, so instances affect one another
	 * through it.
	 */
	private static int state;
	private static final String[] strings;

	static {
		String[] strs = new String[3];
		int strsCounter = 0;
		String str4 = "";
		int str4Len = str4.length();
		int str4Piece = 3;
		// Makes state non-zero from the start, so getOffset returns 0 until something sets the
		// state to 0.
		setState(97);
		int xorIndx = -1;
		while (true) {
			xorIndx++;
			char[] ch = str4.substring(xorIndx, xorIndx + str4Piece).toCharArray();
			int xorIndx2 = 0;
			do {
				// Each char is XORed with 24 combined with a mask that cycles every seven
				// positions.
				ch[xorIndx2] = (char) (ch[xorIndx2] ^ (24 ^ xormod(xorIndx2)));
				xorIndx2++;
			} while (xorIndx2 < ch.length);

			String xorDecodeStr = new String(ch).intern();
			strs[strsCounter++] = xorDecodeStr;
			xorIndx += str4Piece;

			if (xorIndx >= str4Len)
				break;
			str4Piece = str4.charAt(xorIndx);
		}

		strings = strs;
	}

	/**
	 * Returns one of seven masks, chosen by the position modulo 7.
	 */
	private static int xormod(int xorIndx2) {
		switch (xorIndx2 % 7) {
			case 0:
				return 1;
			case 1:
				return 74;
			case 2:
				return 60;
			case 3:
				return 115;
			case 4:
				return 97;
			case 5:
				return 66;
			default:
				return 35;
		}
	}

}
