/*
 * Builds the main window panel: a MigLayout holding left, center and right panels that share one
 * SubscriptionSession, the shared NotificationPanel's button, and a content panel. Layout and
 * constraint strings come from the STRINGS table, built once when the class loads. setSession
 * later swaps the session and pushes it to all three side panels.
 */
package unnamed;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	private static final String[] STRINGS;

	// decodes the texts used by this panel
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\r';
		int position = -1;
		int key = 96;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 26;
					break;
				}
				// Each character is XORed with key ^ mask, where the mask cycles through seven
				// values by position within the segment.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			// The second block uses its own first segment length and key.
			segmentLength = '\u0013';
			position = -1;
			key = 24;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	private static final long serialVersionUID = 1L;
	private SubscriptionSession context;
	private LeftPanel leftPanel;
	private ColorChannelPanel centerPanel;
	private RightPanel rightPanel;
	// the list the shown records are put at the top of
	final JPanel content = new JPanel(new GridBagLayout());

	public LeftPanel getLeftPanel() {
		return leftPanel;
	}

	public ColorChannelPanel getCenterPanel() {
		return centerPanel;
	}

	public RightPanel getRightPanel() {
		return rightPanel;
	}

	/**
	 * Relies on the constructor having created all three panels; each of them gets the same new
	 * session object.
	 */
	public void setSession(SubscriptionSession newSession) {
		context = newSession;
		getLeftPanel()
				.setSession(context);
		getCenterPanel()
				.setSession(context);
		getRightPanel()
				.setSession(context);
	}

	/**
	 * Create the panel.
	 */
	public MainPanel(SubscriptionSession newSession) {
		context = newSession;
		setLayout(new MigLayout(STRINGS[2],
				STRINGS[4],
				STRINGS[5]));

		leftPanel = new LeftPanel(context);
		add(leftPanel, STRINGS[0]);

		centerPanel = new ColorChannelPanel(context);
		add(centerPanel, STRINGS[1]);

		rightPanel = new RightPanel(context);
		rightPanel.setBorder(null);
		
		// The padding plus one is passed to setMode only when Checks is enabled, e.g. padding 4
		// gives mode 5; otherwise no mode is set.
		int mode = ColorChannelPanel.getPadding();
		add(rightPanel, STRINGS[6]);
		
		
		
		NotificationPanel main = NotificationPanel.getInstance();

		main.attachMouseListener(this);

		main.checkDirectories(context);

		add(main.getButton(), STRINGS[3]);
		// Added last and without a constraint string.
		add(content);

		if (Checks.isEnabled()) {
			mode += 1;
			ColorChannelPanel.setMode(mode);
		}

	}
}
