/*
 * Builds the main window body: a MigLayout panel that stacks a TopPanel, a ProfilePanel and a
 * BottomPanel, plus the shared notification button, all driven by one AppContext4 model. The
 * constructor creates each child with the model it is given. setModel later pushes a new model to
 * all three children through their getters. Layout and placement constraints come from the static
 * strings table, which is filled when the class loads.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private AppContext4 model;
	/**TopPanel**/
	private TopPanel topPanel;
	/**Middle Panel**/
	private ProfilePanel middlePanel;
	/**Bottom Panel**/
	private BottomPanel bottomPanel;
	
	

	public TopPanel getTopPanel() {
		return topPanel;
	}

	public ProfilePanel getMiddlePanel() {
		return middlePanel;
	}

	public BottomPanel getBottomPanel() {
		return bottomPanel;
	}


	/**
	 * Keeps the stored model and all three children in step; the middle panel receives it through
	 * setContext rather than setModel.
	 */
	public void setModel(AppContext4 model) {
		this.model = model;
		getTopPanel().setModel(this.model);
		getMiddlePanel().setContext(this.model);
		getBottomPanel().setModel(this.model);

	}
	
	
	/**
	 * Create the panel.
	 */
	public MainPanel2(AppContext4 model) {
		this.model = model;
		ProfilePanel.getGuard();
		// The layout, column and row constraints are entries of the strings table, which is ready
		// because static initialisation finishes before any constructor runs.
		setLayout(new MigLayout(strings[4], strings[5], strings[0]));
		/**TopPanel**/
		topPanel = new TopPanel(model);
		add(topPanel, strings[3]);
		
		/**Middle Panel**/
		middlePanel = new ProfilePanel(model);
		add(middlePanel, strings[6]);
		/**Bottom Panel**/
		bottomPanel = new BottomPanel(model);
		bottomPanel.setBorder(null);
		add(bottomPanel, strings[2]);
		
		// The notification button is a single shared instance; this panel registers as its hover
		// listener and has it check directories against the model before adding its button last.
		NotificationButton nButton = NotificationButton.getInstance();
		nButton.addHoverListener(this);
		nButton.checkDirectories(model);
		add(nButton.getButton(), strings[1]);
		

		if (Settings4.getCurrent() != null)

			ProfilePanel.setGuard(new int[4]);
	}
	
	
	private static final String[] strings;
	// decodes the string table, stored in two blocks with different keys
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int length = data.length();
		
		char partLength = 19;
		int pos = -1;
		int key = 39;
		boolean lastBlock = false;
		
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 34;
					break;
				}
				chars[j] ^= key ^ mask;
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			
			pos += partLength;
			if (pos < length) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = data.length();
			partLength = 34;
			pos = -1;
			key = 107;
			lastBlock = true;
		}
		
		
		
		strings = decoded;
	}


}
