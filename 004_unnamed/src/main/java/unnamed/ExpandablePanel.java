/*
 * Builds a bordered entry card with a header row and a detail area underneath. The header holds an
 * icon, the abbreviated title, the expand button, the tertiary button, a date label, the status
 * label and a toggle. The detail area holds an info label, the primary and secondary buttons and a
 * read-only wrapping text area, and it starts hidden. The toggle shows or hides the detail area
 * and swaps the border, while every setTitle ends in a call to the Toolkit2 listener's init. The
 * item list, index and display mode are plain state served through DisplayItem, and all texts and
 * constraints come from stringTable, filled once by the static block.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel showing an entry with a title, status and a detail area that can be
 * shown or hidden with a toggle button.
 */
public class ExpandablePanel extends JPanel implements DisplayItem {

	private static final long serialVersionUID = 7318150672720215839L;

	/**
	 * Both constants are assigned from table slots once the static block finishes; iconPackage is
	 * the first argument to IconLoader.load for most icons here.
	 */
	private static final String iconPackage;

	private static final String layoutConstraints;

	// names of items to display
	private List<String> items = new ArrayList<String>();

	@NotNull
	private Toolkit2 listener;
	/**
	 * Stays -1 until setIndex is called; nothing in this class derives it from the panel's
	 * position.
	 */
	private int index = -1;
	/**
	 * One constant shared by every instance and returned by getNotificationType.
	 */
	private static final EntryKind notificationType = EntryKind.SUBSCRIPTIONNOTIFICATION;

	// title, shortened to 24 characters
	private JLabel titleLabel;

	private JLabel infoLabel;

	private JButton primaryButton;

	private JButton secondaryButton;

	// button whose icon follows the display mode
	private JButton expandButton;

	// text area is exposed for users to set text
	private JTextArea textArea;

	// status text
	private JLabel statusLabel;

	private JButton tertiaryButton;

	/**
	 * Starts as HOVER, so toggling the detail area asks the display manager to update this panel
	 * until setDisplayMode picks another mode.
	 */
	private ViewMode2 displayMode = ViewMode2.HOVER;;

	private static final String[] stringTable;

	// decodes the string table
	static {
		String[] table = new String[44];
		int count = 0;
		String s = "";
		int length = s.length();
		char chunkLength = 7;
		int pos = -1;
		// Same chunk scheme as the other string tables: key 54 with this mask cycle for the first
		// source and key 3 for the second. The table, iconPackage and layoutConstraints are
		// published only when the second source ends.
		outer: while (true) {
			int key = 54;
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
							mask = 63;
							break;
						case 1:
							mask = 113;
							break;
						case 2:
							mask = 90;
							break;
						case 3:
							mask = 66;
							break;
						case 4:
							mask = 104;
							break;
						case 5:
							mask = 3;
							break;
						default:
							mask = 65;
						}
						chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
						charIndex++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
					}
				}
				switch (mode) {
				case 0:
					table[count++] = new String(chars).intern();
					pos += chunkLength;
					if (pos >= length) {
						stringTable = table;
						iconPackage = stringTable[38];
						layoutConstraints = stringTable[2];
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
					chunkLength = 21;
					pos = -1;
				}
				key = 3;
				pos++;
				chunk = s.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}

	public ExpandablePanel(@NotNull Toolkit2 listener) {
		// This bevel border is replaced a few lines below by the etched border, which is also the
		// collapsed-state border the toggle restores.
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		this.listener = listener;
		// The list starts with two entries from the table, so getItems is not empty right after
		// construction.
		items.add(stringTable[31]);
		items.add(stringTable[28]);

		final int[] guard = ColorCache.flags();
		// Black, 2 pixels wide, with rounded corners; the toggle applies it while the detail area
		// is expanded.
		final LineBorder lineBorder = new LineBorder(new Color(0, 0, 0), 2, true);
		EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		setBorder(etchedBorder);
		setLayout(new MigLayout(stringTable[35], stringTable[39], stringTable[26]));

		final JPanel generalInfoPanel = new JPanel();
		generalInfoPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(generalInfoPanel, stringTable[9]);
		generalInfoPanel.setLayout(new MigLayout(stringTable[2], stringTable[15], stringTable[41]));

		JLabel lblSubscriptionIcon = new JLabel();
		lblSubscriptionIcon.setIcon(IconLoader.load(iconPackage, stringTable[36], 14));
		generalInfoPanel.add(lblSubscriptionIcon, stringTable[5]);

		titleLabel = new JLabel(stringTable[42]);
		titleLabel.setFont(new Font(stringTable[37], Font.BOLD, 11));
		generalInfoPanel.add(titleLabel, stringTable[25]);

		expandButton = new JButton();
		// This listener calls createListener again on each click and drops the result. The
		// listener that createListener returns at construction is added just below as a second
		// action listener.
		expandButton.addActionListener(e -> {
			listener.createListener(ExpandablePanel.this);
		});
		expandButton.setIcon(IconLoader.load(iconPackage, stringTable[6], 16));
		expandButton.setMaximumSize(new Dimension(40, 40));
		if (listener != null) {
			expandButton.addActionListener(listener.createListener(this));
		}
		generalInfoPanel.add(expandButton, stringTable[1]);

		JLabel lblLasUpdated = new JLabel();
		// Read once at construction, so the label shows the date the panel was built and does not
		// change afterwards.
		String d = DateUtils.formatCurrentDate();

		this.tertiaryButton = new JButton(""); // $NON-NLS-1$
		// Empty handler; any behaviour comes from listeners added through addTertiaryListener.
		this.tertiaryButton.addActionListener(e -> {
		});
		this.tertiaryButton.setIcon(IconLoader.load(stringTable[12], stringTable[13], 16));
		this.tertiaryButton.setMaximumSize(new Dimension(40, 40));
		this.tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
		generalInfoPanel.add(this.tertiaryButton, stringTable[40]);
		lblLasUpdated.setText(d);
		generalInfoPanel.setBackground(null);
		generalInfoPanel.add(lblLasUpdated, stringTable[10]);

		this.statusLabel = new JLabel(stringTable[19]);
		generalInfoPanel.add(this.statusLabel, stringTable[14]);

		final JPanel fileListPanel = new JPanel();

		final JToggleButton tglbtnExpand = new JToggleButton();
		tglbtnExpand.setIcon(IconLoader.load(iconPackage, stringTable[11], 16));
		tglbtnExpand.setMaximumSize(new Dimension(40, 30));
		tglbtnExpand.setToolTipText(Messages.get(stringTable[32]));
		// Selecting the toggle shows the detail area with the line border, unless
		// ColorCache.flags() returns null, in which case the etched border is put back.
		// Deselecting hides the area and restores the etched border.
		tglbtnExpand.addActionListener(event -> {
			int[] toggleGuard = ColorCache.flags();
			boolean expand = tglbtnExpand.isSelected();
			fileListPanel.setVisible(expand);
			if (expand) {
				setBorder(lineBorder);
				if (toggleGuard == null)
					setBorder(etchedBorder);
			} else {
				setBorder(etchedBorder);
			}
			// Other display modes skip the display manager update.
			if (displayMode == ViewMode2.HOVER) {
				AppContext5.getInstance().getDisplayManager().update(ExpandablePanel.this);
			}
		});
		generalInfoPanel.add(tglbtnExpand, stringTable[4]);

		add(fileListPanel, stringTable[43]);
		fileListPanel.setLayout(new MigLayout(stringTable[2], stringTable[8], stringTable[33]));

		JPanel subscriptionInfoPanel = new JPanel();
		fileListPanel.add(subscriptionInfoPanel, stringTable[34]);
		subscriptionInfoPanel.setLayout(new MigLayout(stringTable[2], stringTable[21], stringTable[22]));

		infoLabel = new JLabel(stringTable[17]);
		subscriptionInfoPanel.add(infoLabel, stringTable[3]);

		this.secondaryButton = new JButton();
		this.secondaryButton.setIcon(IconLoader.load(iconPackage, stringTable[7], 16));
		this.primaryButton = new JButton();
		this.primaryButton.setIcon(IconLoader.load(iconPackage, stringTable[16], 16));
		subscriptionInfoPanel.add(this.primaryButton, stringTable[20]);
		subscriptionInfoPanel.add(this.secondaryButton, stringTable[29]);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		fileListPanel.add(scrollPane, stringTable[23]);

		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(stringTable[0]);
		textArea.setEditable(false);
		textArea.setToolTipText(stringTable[24]);
		scrollPane.setViewportView(textArea);
		// A new JButton reports not selected, so the detail area starts hidden until the toggle is
		// pressed.
		fileListPanel.setVisible(expandButton.isSelected());
		if (guard == null)
			Guard2.check(new Guard2[5]);
	}

	@Override
	public void setTitle(String concatenate) {
		// Every title change, including those made through showHeading, ends in refresh, which
		// calls listener.init.
		concatenate = TextUtils.abbreviateMiddle(concatenate, 24);
		titleLabel.setText(concatenate);
		refresh();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	public void setInfo(String s) {
		// The info text is always prefixed with a fixed table string.
		infoLabel.setText(stringTable[18] + s);
	}

	public void setStatus(String s) {
		statusLabel.setText(s);
	}

	public void setText2(String s) {
		textArea.setText(s);
	}

	public void addPrimaryListener(ActionListener handler) {
		this.primaryButton.addActionListener(handler);
	}

	public void setPrimaryTooltip(String text) {
		this.primaryButton.setToolTipText(text);
	}

	public Component getPrimaryButton() {
		return this.primaryButton;
	}

	public void addSecondaryListener(ActionListener handler) {
		this.secondaryButton.addActionListener(handler);
	}

	public void setSecondaryTooltip(String text) {
		this.secondaryButton.setToolTipText(text);
	}

	public Component getSecondaryButton() {
		return this.secondaryButton;
	}

	public void addTertiaryListener(ActionListener handler) {
		this.tertiaryButton.addActionListener(handler);
	}

	public void setTertiaryTooltip(String text) {
		this.tertiaryButton.setToolTipText(text);
	}

	public Component getTertiaryButton() {
		return this.tertiaryButton;
	}

	@Override
	public void setIndex(int i) {
		this.index = i;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public ActionHandler getNotificationType() {
		return notificationType;
	}

	/**
	 * Applies the display mode to the expand button and returns this panel.
	 */
	@Override
	public Component setDisplayMode(ViewMode2 mode) {
		final int[] guard = ColorCache.flags();
		this.displayMode = mode;
		// When flags() returns null, HOVER falls through into the LIST case and ends up with the
		// LIST icon. Otherwise HOVER leaves the button with no text and no icon.
		switch (this.displayMode) {
		case HOVER:
			getExpandButton().setText(""); // $NON-NLS-1$
			getExpandButton().setIcon(null);
			if (guard != null)
				break;
		case LIST:
			getExpandButton().setText(""); // $NON-NLS-1$
			getExpandButton().setIcon(IconLoader.load(stringTable[30], stringTable[27], 16));
			break;
		default:
			break;
		}
		setAlignmentX((float) 0);
		// The preferred size is computed and its value dropped; the panel is returned non-opaque,
		// so what lies behind it shows through.
		getPreferredSize();
		setOpaque(false);
		return this;
	}

	@Override
	public void refresh() {
		// No local repaint happens here; refresh only calls the listener's init.
		listener.init();
	}

	@Override
	public AbstractButton getExpandButton() {
		return expandButton;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String s) {
		this.items.add(s);
	}

	@Override
	public void addItems(String[] s) {
		// For a non-empty array, the elements are appended in order. Duplicates are kept, since
		// items is an ArrayList.
		final int[] guard = ColorCache.flags();
		int i = 0;
		if (guard != null && i >= s.length)
			return;
		do {
			this.items.add(s[i]);
			i++;
		} while (i < s.length);
	}

	@Override
	public void removeItems(String[] s) {
		// List.remove(Object) drops only the first equal entry per call. A value added twice and
		// passed once therefore leaves one copy, and values not in the list are ignored.
		final int[] guard = ColorCache.flags();
		int i = 0;
		if (guard != null && i >= s.length)
			return;
		do {
			this.items.remove(s[i]);
			i++;
		} while (i < s.length);
	}

	@Override
	public void removeItem(String s) {
		this.items.remove(s);
	}

	@Override
	public void register() {

		// Passes this panel to the listener's detach method; no state of its own changes here.
		listener.detach(this);
	}

	@Override
	@Nullable
	public KeyedTextStore getHelp() {
		// No help store exists for this entry type, so callers get null.
		return null;
	}

	/**
	 * Changes are ignored by this panel.
	 */
	@Override
	public void handleChange(String text, String text2) {
	}

	@Override
	public void showHeading(String heading) {
		// Takes the same path as setTitle, so the heading is shortened to 24 characters and the
		// listener is re-initialized.
		ExpandablePanel.this.setTitle(heading);
	}

}
