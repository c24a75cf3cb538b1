/*
 * Builds a MigLayout panel that creates the summary, list and detail panels with one shared
 * AppContext5 controller and adds them in turn. It then adds the button of the shared
 * StatusMenuButton instance. The layout and cell constraints all come from stringTable, which the
 * static block fills once before any instance exists. setController later swaps the controller and
 * pushes it to the three sub panels built by the constructor.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel holding the summary, list and detail panels together with the status
 * menu button.
 */
public class ControlPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept so the constructor and setController hand the same instance to all three sub panels.
	 */
	private AppContext5 controller;

	private SummaryPanel summaryPanel;
	private ModifierKeyPanel listPanel;
	private DetailPanel detailPanel;
	/**
	 * Filled by the static initializer; the constructor reads indexes 0 to 6 as MigLayout layout
	 * and cell constraint strings.
	 */
	private static final String[] stringTable;

	// decodes the string table
	static {
		String[] table = new String[7];
		int count = 0;
		String s = "";
		int length = s.length();
		char chunkLength = 28;
		int pos = -1;
		// Each pass takes chunkLength characters after pos and XORs them with key ^ mask, where
		// mask cycles through seven values by character index. It interns the result into the next
		// table slot, then reads the next chunk length from the character that follows the chunk.
		outer: while (true) {
			int key = 6;
			pos++;
			String chunk = s.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				boolean checkEnd;
				if (charCount <= 1) {
					checkEnd = false;
				} else {
					checkEnd = true;
				}
				while (true) {
					if (checkEnd) {
						if (charCount <= charIndex)
							break;
						checkEnd = false;
						continue;
					}
					while (true) {
						int mask;
						switch (charIndex % 7) {
						case 0:
							mask = 66;
							break;
						case 1:
							mask = 78;
							break;
						case 2:
							mask = 1;
							break;
						case 3:
							mask = 30;
							break;
						case 4:
							mask = 32;
							break;
						case 5:
							mask = 73;
							break;
						default:
							mask = 38;
						}
						chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
						charIndex++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
					}
				}
				// mode -1 marks the first source, decoded with key 6. When that source runs out,
				// the loop switches to a second source with key 58 and mode 0. Only the end of
				// that second source stores the table and leaves the loop.
				switch (mode) {
				case 0:
					table[count++] = new String(chars).intern();
					pos += chunkLength;
					if (pos >= length) {
						stringTable = table;
						break outer;
					}
					chunkLength = s.charAt(pos);
					break;
				default:
					table[count++] = new String(chars).intern();
					pos += chunkLength;
					if (pos < length) {
						chunkLength = s.charAt(pos);
						continue outer;
					}
					s = "";
					length = s.length();
					chunkLength = 13;
					pos = -1;
				}
				key = 58;
				pos++;
				chunk = s.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}

	/**
	 * Returns the summary panel.
	 * @return the summary panel.
	 */
	public SummaryPanel getSummaryPanel() {
		return summaryPanel;
	}

	/**
	 * Returns the list panel.
	 * @return the list panel.
	 */
	public ModifierKeyPanel getListPanel() {
		return listPanel;
	}

	/**
	 * Returns the detail panel.
	 * @return the detail panel.
	 */
	public DetailPanel getDetailPanel() {
		return detailPanel;
	}

	/**
	 * Sets the controller and passes it on to all sub panels.
	 * 
	 * @param controller the controller for this panel and its sub panels.
	 */
	public void setController(AppContext5 controller) {
		this.controller = controller;

		// The sub panels already exist from the constructor; without these calls they would keep
		// the controller passed at construction.
		getSummaryPanel().setController(this.controller);
		getListPanel().setController(this.controller);
		getDetailPanel().setController(this.controller);
	}

	public ControlPanel(AppContext5 controller) {
		this.controller = controller;

		setLayout(new MigLayout(stringTable[4], stringTable[3], stringTable[1]));
		summaryPanel = new SummaryPanel(this.controller);
		add(summaryPanel, stringTable[5]);

		listPanel = new ModifierKeyPanel(this.controller);
		add(listPanel, stringTable[0]);

		detailPanel = new DetailPanel(this.controller);
		detailPanel.setBorder(null);
		// The flag is read here and used at the end to set simple mode to its negation, but only
		// when Guard2.current() is non-null.
		final boolean drm = ModifierKeyPanel.getAltField();
		add(detailPanel, stringTable[6]);

		// The status menu button is one shared instance. It gets a mouse listener on this panel
		// and checks directories with the controller before its button is added as the last cell.
		final StatusMenuButton mt = StatusMenuButton.getInstance();
		mt.attachMouseListener(this);
		mt.checkDirectories(this.controller);

		add(mt.getButton(), stringTable[2]);
		if(Guard2.current()!=null)
			ModifierKeyPanel.setSimpleMode(!drm);
	}

}
