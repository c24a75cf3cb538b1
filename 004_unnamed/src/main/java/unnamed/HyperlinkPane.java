/*
 * A read-only HTML pane owned by an HtmlNodeView that reacts to hyperlink events. Hovering a link
 * whose URL contains one table entry selects the matching context index of the owner's current
 * node. Activating a link containing another entry opens a POV window for that selected context;
 * other activations look up a candidate by id and pass it to the owner. selectedIndex is shared by
 * the ENTERED, ACTIVATED and EXITED branches, so the POV branch acts only after an ENTERED event
 * has set it. A static linkSuspended flag changes how the loops run.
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
import javax.swing.text.html.HTMLEditorKit;

/**
 * Html Pane
 */
public class HyperlinkPane extends JEditorPane implements HyperlinkListener,
		MouseListener, MouseMotionListener {
	private HtmlNodeView owner = null;
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	/**
	 * -1 means no context is selected; otherwise it is an index into the current node's context
	 * list.
	 */
	private int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public HTMLEditorKit getHtmlEditorKit() {
		return editorKit;
	}

	public HyperlinkPane(final HtmlNodeView owner) {
		super();
		
		final boolean isLinkActive = isLinkActive();
		
		setEditorKit(editorKit);

		this.owner = owner;
		selectedIndex = -1;
		addHyperlinkListener(this);
		addMouseMotionListener(this);
		addMouseListener(this);
		setEditable(false);
		setOpaque(true);
		
		if (!isLinkActive) {
			Guard2.check(new Guard2[4]);
		}
	}

	@Override
	public void repaint(int x, int y, int width, int height) {

		// Ignores the requested rectangle, so every repaint request redraws the whole pane.
		super.repaint(0, 0, this.getWidth(), this.getHeight());
	}

	/** when a link is choosen go here */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		handleHyperlink(e);
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void resetSelection() {
	}

	public void handleHyperlink(HyperlinkEvent e) {
		boolean isLinkSuspended = isLinkSuspended();
		
		HyperlinkEvent.EventType type = e.getEventType();
		URL url = e.getURL();
		final JEditorPane pane = (JEditorPane) e.getSource();
		final String urlDescription = url.toString();
		String urlFile = null;

		// startsWith with an empty prefix is always true, so the first character is always
		// dropped; for example, a path "/12" becomes "12".
		urlFile = url.getFile().replace(strings[2], " ");
		if (urlFile.startsWith("")) {
			urlFile = urlFile.substring(1);
		}

		Candidate currentNode = owner.getCurrentNode();

		if (type == HyperlinkEvent.EventType.ENTERED) {
			if (urlDescription.contains(strings[0])) {
				if (currentNode != null) {
					setSelectedIndex(-1);
					// i counts positions so it equals the index of the matching context, e.g. ids
					// [a, b, c] and urlFile "b" select 1. Without suspension the loop stops at the
					// first match; while suspended it keeps going and the last match wins.
					int i = 0;
					final Iterator<Context> contexts = currentNode.getContexts().iterator();
					// while suspended, the first context, where there is one, is read before hasNext() is checked
					boolean checkNext = !isLinkSuspended || currentNode.getContexts().isEmpty();
					while (!checkNext || contexts.hasNext()) {
						checkNext = true;

						if (contexts.next().getId().toString().equals(urlFile)) {
							setSelectedIndex(i);
							repaint();
							
							if (!isLinkSuspended) {
								break;
							}
						}
						i++;
					}
					resetSelection();
				}
			}
		}

		if (type == HyperlinkEvent.EventType.ACTIVATED) {
			boolean openNode = true;

			if (urlDescription.contains(strings[1])) {
				openNode = false;

				// Needs a current node and a selection left by an earlier ENTERED event; the index
				// must still lie inside the node's context list for get to succeed.
				if ((currentNode != null) && (getSelectedIndex() != -1)) {
					owner.getSite().execute(CommandType.CREATE_POV_WINDOW,
							currentNode.getContexts().get(getSelectedIndex()));
					repaint();
					// while suspended, the link also opens the node
					openNode = isLinkSuspended;
				}
			}

			if (openNode) {
				String nodeId = "";
				// Without suspension the loop joins all parts but the last, e.g. [x, y, z] gives
				// "xy"; while suspended, part 0 is added twice. A single part leaves nodeId empty.
				final String[] parts = urlFile.replace("", "").split("");

				// while suspended, the first part is read before the bound is checked
				boolean checkBound = !isLinkSuspended;
				int i = 0;
				while (!checkBound || i < parts.length - 1) {
					checkBound = true;

					if (i == 0) {
						nodeId = parts[i];
					}
					if (i != 0 || isLinkSuspended) {
						nodeId += "" + parts[i];
					}
					i++;
				}

				final Candidate node = AppContext3.getInstance().findCandidate(
						nodeId);
				owner.applyNode(node, null, null, true);
			}
		} else if (type == HyperlinkEvent.EventType.EXITED) {
			// Clears the tooltip and drops any selection, repainting only when one existed.
			pane.setToolTipText(null);
			if (getSelectedIndex() != -1) {
				setSelectedIndex(-1);
				repaint();
			}
		}
		
		// While Guard2.current() is non-null, each event flips the static flag, so consecutive
		// events alternate between the two loop modes in every pane.
		if (Guard2.current() != null) {
			setLinkSuspended(!isLinkSuspended);
		}
	}
	
	/**
	 * Static, so it is shared by all panes; the static block sets it to false when the class
	 * loads.
	 */
	private static boolean linkSuspended;

	public static void setLinkSuspended(final boolean b) {
		linkSuspended = b;
	}
	
	public static boolean isLinkSuspended() {
		return linkSuspended;
	}
	
	public static boolean isLinkActive() {
		return !isLinkSuspended();
	}

	private static final int[] xorKey = { 0x1c, 0x1c, 0x6f, 0x24, 0x22, 0x3b, 0x44 };
	
	/**
	 * Three entries: 0 and 1 are matched against link URLs, and 2 is replaced by spaces in link
	 * paths.
	 */
	private final static String[] strings;
	static {
		String decryptedStrings[] = new String[3];
		int decryptIdx = 0;
		String encryptedBlobs = "";
		int encryptedBlobSize = encryptedBlobs.length();
		
		// Active
		setLinkSuspended(false);
		
		int chunkSize = 4;
		int encryptedPos = -1;

		// Each chunk, 4 chars at first, is XORed char by char with 102 ^ xorKey[i % 7]; the char
		// after each chunk gives the next chunk's length, and passing the blob's end ends the
		// loop.
		decrypt_loop: while (true) {
			encryptedPos++;
			String encryptedBlob = encryptedBlobs.substring(encryptedPos,
					encryptedPos + chunkSize);

			final char[] textChars = encryptedBlob.toCharArray();
			int n = textChars.length;
			int i = 0;
			// a chunk of at most one char is decoded before the first bounds check
			boolean checkBounds = (n > 1);

			while (!checkBounds || n > i) {
				textChars[i] = (char) (textChars[i] ^ (102 ^ xorKey[i % xorKey.length]));
				i++;
				checkBounds = true;
			}

			String decryptedBlob = new String(textChars).intern();

			decryptedStrings[decryptIdx++] = decryptedBlob;

			encryptedPos += chunkSize;
			if (encryptedPos < encryptedBlobSize) {
				chunkSize = encryptedBlobs.charAt(encryptedPos);
			} else {
				break decrypt_loop;
			}
		}

		strings = decryptedStrings;
	}

	// shows the given line of the page at the caret; a negative line shows the top
	public void scrollTo(int n) {
		javax.swing.text.Element root = getDocument().getDefaultRootElement();
		int offset = n < 0 || root.getElementCount() == 0 ? 0
				: root.getElement(Math.min(n, root.getElementCount() - 1)).getStartOffset();
		setCaretPosition(Math.min(offset, getDocument().getLength()));
	}
}
