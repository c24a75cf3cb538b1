package unnamed;

import geometry.Vector3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class Platform2 {
	private static int[] flags;

	public static int[] flags() { return flags; }

	public static int[] getFlags() { return flags; }

	// Rather than a menu bar, a tool bar is used

	Scene3DPanel host;

	private JToolBar toolBar;

	public JToolBar getToolBar() {
		return toolBar;
	}

	// view type, mode and scale buttons

	private JRadioButton primaryModeButton = null;
	private JRadioButton secondaryModeButton = null;
	private JRadioButton tertiaryModeButton = null;
	private JRadioButton quaternaryModeButton = null;

	private JRadioButton autoModeRadio = null;
	private JRadioButton manualModeRadio = null;
	private JRadioButton lockModeRadio = null;
	private JRadioButton sensorModeRadio = null;
	private JRadioButton ratioModeRadio = null;
	private JRadioButton pageModeRadio = null;

	private JButton firstActionButton = null;
	private JButton secondActionButton = null;
	private JButton thirdActionButton = null;
	private JButton fourthActionButton = null;
	private JButton fifthActionButton = null;

	private JLabel statusLabel = null;

	private StatusProgressPanel state = new StatusProgressPanel();

	// set once the tool bar is built; refreshState() does nothing before
	private boolean built = false;

	// clipboard used by the copy menu of the status label
	private Clipboard clipboard = null;

	public Platform2(Scene3DPanel host) {
		this.host = host;
		// and build
		toolBar = buildToolBar();
	}

	/**
	 * builds the tool bar
	 *
	 * @return the tool bar
	 */
	private JToolBar buildToolBar() {

		// usual swing horiz tool bar

		JToolBar t = new JToolBar(SwingConstants.HORIZONTAL);
		t.setFloatable(false);

		String iconDir = strings[40];
		int iconSize = 26;

		// Selection mode part

		JToolBar selectionMode = new JToolBar();

		selectionMode.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		Messages messages = Messages.DEFAULT;
		String iconPrefix = iconDir + strings[31];

		primaryModeButton = ButtonFactory.createModeButton(messages, ButtonFactory.iconNames(strings[25], strings[63], strings[15]), iconPrefix, null, null, new Messages(strings[53]), iconSize);
		primaryModeButton.addActionListener(e -> applyMode(1, 1, host.getViewScale()));

		selectionMode.add(primaryModeButton);

		secondaryModeButton = ButtonFactory.createModeButton(messages, ButtonFactory.iconNames(strings[35], strings[74], strings[51]), iconPrefix, null, null, new Messages(strings[30]), iconSize);
		secondaryModeButton.addActionListener(e -> {applyMode(1, 2, host.getViewScale());});
		secondaryModeButton.setDisabledIcon(IconLoader.load(iconPrefix, strings[9], iconSize));
		selectionMode.add(secondaryModeButton);

		// the same for the view scale

		tertiaryModeButton = ButtonFactory.createModeButton(messages, ButtonFactory.iconNames(strings[49], strings[61], strings[5]), iconPrefix, null, null, new Messages(strings[19]), iconSize);
		tertiaryModeButton.addActionListener(e -> {applyMode(2, host.getViewModeIndex(), 2);});
		selectionMode.add(tertiaryModeButton);

		quaternaryModeButton = ButtonFactory.createModeButton(messages, ButtonFactory.iconNames(strings[59], strings[70], strings[2]), iconPrefix, null, null, new Messages(strings[57]), iconSize);
		quaternaryModeButton.addActionListener(e -> {applyMode(2, host.getViewModeIndex(), 1);});
		selectionMode.add(quaternaryModeButton);

		autoModeRadio = ButtonFactory.createRadioButton(messages, strings[17], strings[17], strings[17], strings[17],
				iconDir, null, new AutoModeListener(this, ""), new Messages(strings[58]), iconSize);
		selectionMode.add(autoModeRadio);
		autoModeRadio.setSelected(true);

		manualModeRadio = ButtonFactory.createRadioButton(messages, strings[36], strings[50], strings[50], strings[50],
				iconDir, null, new ManualModeListener(this, ""), new Messages(strings[26]), iconSize);
		selectionMode.add(manualModeRadio);
		manualModeRadio.setSelected(true);

		lockModeRadio = ButtonFactory.createRadioButton(messages, strings[23], strings[23], strings[23], strings[23],
				iconDir, null, new LockModeListener(this, ""), new Messages(strings[29]), iconSize);
		selectionMode.add(lockModeRadio);
		lockModeRadio.setSelected(true);

		sensorModeRadio = ButtonFactory.createRadioButton(messages, strings[13], strings[21], strings[75], strings[72],
				iconDir, null, new SensorModeListener(this, ""), new Messages(strings[54]), iconSize);
		selectionMode.add(sensorModeRadio);
		sensorModeRadio.setSelected(host.isShowLabels());

		ratioModeRadio = ButtonFactory.createRadioButton(messages, strings[22], strings[22], strings[22], strings[22],
				iconDir, null, new RatioModeListener(this, ""), new Messages(strings[73]), iconSize);
		selectionMode.add(ratioModeRadio);

		pageModeRadio = ButtonFactory.createRadioButton(messages, strings[44], strings[44], strings[44], strings[44],
				iconDir, null, new PageModeListener(this, ""), new Messages(strings[41]), iconSize);
		selectionMode.add(pageModeRadio);

		// enable mode part
		t.add(selectionMode);

		// first separator
		t.addSeparator();

		// action part

		JToolBar actionMode = new JToolBar();
		actionMode.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		actionMode.addSeparator();

		host.getSelected();

		firstActionButton =  ButtonFactory.createButton(messages, strings[27], strings[27], strings[27], strings[27],
				iconDir, null, new FirstActionListener(this, ""), new Messages(strings[64]), iconSize);
		firstActionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		actionMode.add(firstActionButton);

		actionMode.addSeparator();
		firstActionButton.setDisabledIcon(IconLoader.load(iconDir, strings[42], iconSize));

		secondActionButton = ButtonFactory.createButton(messages, strings[32], strings[32], strings[32], strings[32],
				iconDir, null, new SecondActionListener(this, ""), new Messages(strings[3]), iconSize);
		secondActionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		actionMode.add(secondActionButton);
		actionMode.addSeparator();
		secondActionButton.setDisabledIcon(IconLoader.load(iconDir, strings[1], iconSize));

		thirdActionButton = ButtonFactory.createButton(messages, strings[46], strings[4], strings[48], strings[45],
				iconDir, null, new ThirdActionListener(this, ""), new Messages(strings[38]), iconSize);
		thirdActionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		actionMode.add(thirdActionButton);
		actionMode.addSeparator();
		thirdActionButton.setDisabledIcon(IconLoader.load(iconDir, strings[37], iconSize));

		fourthActionButton = ButtonFactory.createButton(messages, strings[10], strings[60], strings[28], strings[71],
				iconDir, null, new FourthActionListener(this, ""), new Messages(strings[77]), iconSize);
		fourthActionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		actionMode.add(fourthActionButton);
		actionMode.addSeparator();
		fourthActionButton.setDisabledIcon(IconLoader.load(iconDir, strings[78], iconSize));

		// enable action part
		t.add(actionMode);

		// the fifth button sits on the right side

		fifthActionButton = ButtonFactory.createButton(messages, strings[82], strings[82], strings[82], strings[82],
				iconDir, null, new FifthActionListener(this, ""), new Messages(strings[52]), iconSize);
		t.add(Box.createHorizontalGlue());
		t.add(fifthActionButton);

		// and finally, the status label

		statusLabel = new JLabel(strings[65]);
		statusLabel.setFont(new Font(strings[62], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));    // make inset bigger
		addCopyMenu(statusLabel, Messages.get(strings[6], new Object[0]), true); // copy menu for the label text
		t.add(statusLabel);

		// now it is built
		this.built = true;

		t.invalidate();

		return t;
	}

	/**
	 * builds a popup menu with a single item that copies the label text to the system clipboard
	 *
	 * @param label the label to copy from
	 * @param caption the caption of the menu item
	 * @param stripCount whether to cut the text down before copying
	 */
	private void addCopyMenu(JLabel label, String caption, boolean stripCount) {
		final JPopupMenu popUp = new JPopupMenu();
		attachPopup(label, popUp);

		final JMenuItem menuItem = new JMenuItem(caption);
		menuItem.addActionListener(e -> {
			String s1 = label.getText();  // reads current value at this point!
			if (stripCount) {
				if (s1.contains(strings[43]))
					s1 = s1.substring(s1.indexOf(strings[43]) + 1);
				if (s1.contains(""))
					s1 = s1.substring(0, s1.indexOf(""));
			}
			s1 = s1.trim();
			StringSelection ss = new StringSelection(s1);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(ss, null);
		});

		popUp.add(menuItem);

	}  // addCopyMenu()

	/**
	 * registers the popup menu as mouse listener at the component.
	 */
	private static void attachPopup(final Component component, final JPopupMenu popUp) {
		component.addMouseListener(new MyMouseAdapter(popUp));
	}

	/**
	 * refreshes the state of the buttons and the status label according to the selected item
	 */
	public void refreshState() {
		Settings4[] settings4s = getItems();

		// just check built yet
		if(!this.built) return;

		boolean visible = true;

		TreeItem selected = host.getSelected();

		primaryModeButton.setVisible(visible);
		secondaryModeButton.setVisible(visible);
		tertiaryModeButton.setVisible(visible);
		quaternaryModeButton.setVisible(visible);

		autoModeRadio.setVisible(visible);
		manualModeRadio.setVisible(visible);
		lockModeRadio.setVisible(visible);
		sensorModeRadio.setVisible(visible);
		ratioModeRadio.setVisible(visible);
		pageModeRadio.setVisible(visible);

		firstActionButton.setVisible(visible);
		secondActionButton.setVisible(visible);
		fourthActionButton.setVisible(visible);
		thirdActionButton.setVisible(visible);
		fifthActionButton.setVisible(visible);

		statusLabel.setVisible(visible);

		if (selected == null) return;

		// the y component of the item direction decides which tool tips the scale buttons get

		Vector3 itemDirection = selected.getDirection();
		boolean vertical = Math.abs(itemDirection.y) == 1.0;

		if(vertical && settings4s == null) {

			this.tertiaryModeButton.setToolTipText(Messages.get(strings[80], new Object[0]));
			this.quaternaryModeButton.setToolTipText(Messages.get(strings[68], new Object[0]));

		} else {

			this.tertiaryModeButton.setToolTipText(Messages.get(strings[20], new Object[0]));
			this.quaternaryModeButton.setToolTipText(Messages.get(strings[12], new Object[0]));

		}

		boolean simpleView = host.getViewType() == 1;

		if (simpleView) {

			// some item modes disable the second view mode button
			String smode = selected.getMode();
			if (smode.equals(strings[16])
					|| smode.equals(strings[66])
					|| smode.equals(strings[33])
					|| smode.equals(strings[67])
					|| smode.equals(strings[56])
			) {
				this.secondaryModeButton.setEnabled(false);
				if (settings4s != null) this.secondaryModeButton.setEnabled(true);
			} else {
				this.secondaryModeButton.setEnabled(true);
			}

		}

		if (simpleView && settings4s == null) {

			this.primaryModeButton.setSelected(host.getViewModeIndex() == 1);
			this.secondaryModeButton.setSelected(host.getViewModeIndex() != 1);
			this.tertiaryModeButton.setSelected(false);
			this.quaternaryModeButton.setSelected(false);

		} else {

			this.primaryModeButton.setSelected(false);
			this.secondaryModeButton.setSelected(false);
			this.tertiaryModeButton.setSelected(host.getViewScale() == 2);
			this.quaternaryModeButton.setSelected(host.getViewScale() == 1);

		}

		// the mode radios and most action buttons are only shown for editable items

		boolean editable = selected.isEditable();

		autoModeRadio.setVisible(editable);
		manualModeRadio.setVisible(editable);

		lockModeRadio.setVisible(editable);
		sensorModeRadio.setVisible(editable);

		ratioModeRadio.setVisible(editable);
		pageModeRadio.setVisible(editable);

		secondActionButton.setVisible(editable);
		fourthActionButton.setVisible(editable);
		thirdActionButton.setVisible(editable);
		fifthActionButton.setVisible(editable);

		String STATUS_TEXT = selected.getDisplayName();
		if (selected.getDisplayName().startsWith(strings[8])) STATUS_TEXT = strings[76];

		secondActionButton.setMinimumSize(new Dimension(50, 40));

		if (!selected.hasFlag((byte) 2) && settings4s == null) {

			firstActionButton.setEnabled(false);
			firstActionButton.setToolTipText(Messages.get(strings[69], new Object[0]));
			secondActionButton.setEnabled(false);
			secondActionButton.setToolTipText(Messages.get(strings[7], new Object[0]));
			fourthActionButton.setEnabled(false);

			statusLabel.setText(STATUS_TEXT + strings[0] + selected.getDescription() +
					Messages.get(strings[24], new Object[0]));
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[81], Font.ITALIC, 14));
			statusLabel.setForeground(Color.GRAY);

		} else {

			firstActionButton.setEnabled(true);
			firstActionButton.setToolTipText(Messages.get(strings[11], new Object[0]));

			secondActionButton.setEnabled(true);
			secondActionButton.setToolTipText(Messages.get(strings[18], new Object[0]));
			fourthActionButton.setEnabled(true);

			statusLabel.setText(STATUS_TEXT + strings[43] + selected.getDescription());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[62], Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			secondActionButton.setMinimumSize(new Dimension(100, 40));

		}

		thirdActionButton.setMinimumSize(new Dimension(50, 40));

		String mode = selected.getMode();

		if (selected.hasFlag((byte) 2) && selected.isActive()) {
			if (mode.equals(strings[39]) || mode.equals(strings[34])) {
				this.thirdActionButton.setEnabled(true);
				thirdActionButton.setToolTipText(Messages.get(strings[55], new Object[0]));
				thirdActionButton.setMinimumSize(new Dimension(100, 40));
			}
		}

		// end of refreshState()
	}

	/**
	 * activates a view type, mode and scale at the host and refreshes the tool bar
	 *
	 * @param viewType
	 * @param viewMode
	 * @param viewScale
	 */
	public void applyMode(int viewType, int viewMode, int viewScale) {

		// for some item modes view type 1 forces view mode 1

		TreeItem selected = host.getSelected();
		if ((selected != null) && (viewType == 1)) {

			String mode = selected.getMode();
			if (mode.equals(strings[39])
					|| mode.equals(strings[47])
					|| mode.equals(strings[79])
					|| mode.equals(strings[34])
					|| mode.equals(strings[14])) {
				viewMode = 1;
			}

		}

		host.setViewType(viewType);
		host.setViewMode(viewMode);
		host.setViewScale(viewScale);

		host.finishEdit();

		// the refresh call will take care of details
		refreshState();
	}

	/**
	 * @param items the items to set
	 */
	public static void setItems(Settings4[] items) {
		Platform2.items = items;
	}

	/**
	 * @return the items
	 */
	public static Settings4[] getItems() {
		return items;
	}

	private static Settings4[] items;

	private static final String[] strings;
	static {
		String[] decoded = new String[83];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0002';
		setItems(null);
		int position = -1;
		int key = 61;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// every character is masked with the key and a pattern repeating every 7 characters
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 104;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 11;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				// the next character holds the length of the next chunk
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 43;
			lastPart = true;
		}
		strings = decoded;
	}

} // End of class Platform
