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
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * 
 *         A JPanel with a header containing a label and button which expands to
 *         reveal another Panel containing information and sub-items related to
 *         the displayed object.
 *
 */
public class ExpandableItemPanel extends JPanel implements NotificationItem {

	private static final String[] STRINGS;

	// decodes the texts used by this panel
	static {
		String[] decoded = new String[44];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\r';
		int position = -1;
		int key = 38;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 48;
					break;
				}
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
			segmentLength = '\u0010';
			position = -1;
			key = 27;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	private static final long serialVersionUID = 7318150672720215839L;

	private static final String layoutKey = (STRINGS[10]);

	private static final String iconDir = (STRINGS[3]);

	private List<String> items = new ArrayList<String>();

	/**
	 * Controller that handles the actions associated with this panel
	 */
	@NotNull
	private Backend controller;
	private int index = -1;
	private static final ItemKind notificationType = ItemKind.SUBSCRIPTIONNOTIFICATION;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	/**
	 * Button whose listeners and tooltip are set from outside.
	 */
	private JButton primaryButton;
	/**
	 * Button whose listeners and tooltip are set from outside.
	 */
	private JButton secondaryButton;
	/**
	 * Header button whose actions are handled by the controller.
	 */
	private JButton mainButton;
	private JTextArea descriptionArea;
	private JLabel valueLabel;
	/**
	 * Button whose listeners and tooltip are set from outside.
	 */
	private JButton tertiaryButton;

	/**
	 * Display mode that decides the main button's look and whether expanding
	 * the panel updates the session's display.
	 */
	private ViewMode2 displayMode = ViewMode2.HOVER;

	/**
	 * Creates a new ExpandableItemPanel with a MigLayout with all necessary
	 * buttons and functions attached.
	 * 
	 * @param controller
	 *            handles the actions of this panel
	 */
	// a panel of the application's backend titled with the name
	public ExpandableItemPanel(String title) {
		this(EventBus.getInstance().getBackend());
		titleLabel.setText(title);
	}

	public ExpandableItemPanel(@NotNull final Backend controller) {
		String marker = FlowState.marker();
		final ExpandableItemPanel object = this;
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.controller = controller;

		items.add(STRINGS[11]);
		items.add(STRINGS[39]);

		Border focusBorder = new LineBorder(new Color(0, 0, 0), 2, true);

		Border loseFocusBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		this.setBorder(loseFocusBorder);
		setLayout(new MigLayout(STRINGS[21],
				STRINGS[16],
				STRINGS[28]));

		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(panel, STRINGS[0]);
		panel.setLayout(new MigLayout(STRINGS[10],
				STRINGS[6],
				STRINGS[36]));

		JLabel typeLbl = new JLabel();
		typeLbl.setIcon(IconLoader.load(iconDir, STRINGS[12], 14));
		panel.add(typeLbl, STRINGS[33]);

		titleLabel = new JLabel(STRINGS[5]);

		titleLabel.setFont(new Font(STRINGS[23], Font.BOLD, 11));
		panel.add(titleLabel, STRINGS[37]);

		mainButton = new JButton();
		mainButton.addActionListener(e -> {
			controller.createListener(object);
		});
		mainButton.setIcon(IconLoader.load(iconDir, STRINGS[7], 16));
		mainButton.setMaximumSize(new Dimension(40, 40));
		if (controller != null) {
			mainButton.addActionListener(controller.createListener(this));
		}
		panel.add(mainButton, STRINGS[1]);

		JLabel dateLabel = new JLabel();
		String currentTime = DateTimeUtils.currentDateTimeString();

		tertiaryButton = new JButton("");
		tertiaryButton.addActionListener(e -> {
		});
		tertiaryButton.setIcon(IconLoader.load(STRINGS[42], STRINGS[26], 16));
		tertiaryButton.setMaximumSize(new Dimension(40, 40));
		tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
		panel.add(tertiaryButton, STRINGS[25]);

		dateLabel.setText(currentTime);
		panel.setBackground(null);
		panel.add(dateLabel, STRINGS[13]);

		valueLabel = new JLabel(STRINGS[2]);

		panel.add(valueLabel, STRINGS[43]);

		JPanel panel_1 = new JPanel();

		JToggleButton switchViewBtn = new JToggleButton();

		switchViewBtn.setIcon(IconLoader.load(iconDir, STRINGS[40], 16));

		switchViewBtn.setMaximumSize(new Dimension(40, 30));
		switchViewBtn.setToolTipText(Messages.format(STRINGS[41], new Object[0]));

		switchViewBtn.addActionListener(e -> {
			String toggleMarker = FlowState.marker();
			panel_1.setVisible(switchViewBtn.isSelected());
			if (switchViewBtn.isSelected()) {
				object.setBorder(focusBorder);
				if (toggleMarker == null) {
					object.setBorder(loseFocusBorder);
				}
			} else {
				this.setBorder(loseFocusBorder);
			}
			if (displayMode == ViewMode2.HOVER) AppContext5.getInstance()
					.getDisplayManager()
					.update(this);
		});

		panel.add(switchViewBtn, STRINGS[4]);

		add(panel_1, STRINGS[31]);
		panel_1.setLayout(new MigLayout(STRINGS[10],
				STRINGS[9],
				STRINGS[32]));

		JPanel panel_2 = new JPanel();
		panel_1.add(panel_2, STRINGS[27]);
		panel_2.setLayout(new MigLayout(STRINGS[10],
				STRINGS[22],
				STRINGS[24]));

		subtitleLabel = new JLabel(STRINGS[15]);
		panel_2.add(subtitleLabel, STRINGS[38]);

		secondaryButton = new JButton();
		secondaryButton.setIcon(IconLoader.load(iconDir, STRINGS[35], 16));

		primaryButton = new JButton();
		primaryButton.setIcon(IconLoader.load(iconDir, STRINGS[8], 16));

		panel_2.add(primaryButton, STRINGS[18]);

		panel_2.add(secondaryButton, STRINGS[17]);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		panel_1.add(scrollPane, STRINGS[14]);

		descriptionArea = new JTextArea();
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setText(STRINGS[34]);
		descriptionArea.setEditable(false);
		descriptionArea.setToolTipText(STRINGS[20]);

		scrollPane.setViewportView(descriptionArea);
		panel_1.setVisible(mainButton.isSelected());
		if (marker == null) {
			Checks.setEnabled(!Checks.isEnabled());
		}
	}
	
	/**
	 * Sets the main title of this {@link ExpandableItemPanel} and asks the
	 * controller to refresh.
	 * 
	 * @param name
	 *            - new title, abbreviated to 24 characters
	 */
	@Override
	public void setTitle(String name) {
		String title = TextUtils.abbreviateMiddle(name, 24);
		titleLabel.setText(title);
		refresh();
	}
	/**
	 * Returns main title of this {@link ExpandableItemPanel}
	 * 
	 * @return String containing the main title of this
	 *         {@link ExpandableItemPanel}
	 */
	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * Sets the subtitle shown below the main title of this
	 * {@link ExpandableItemPanel}
	 * 
	 * @param newSubtitle
	 *            text shown after the subtitle's fixed prefix
	 * 
	 */
	public void setSubtitle(String newSubtitle) {
		subtitleLabel.setText(STRINGS[29] + newSubtitle);
	}

	/**
	 * Sets the value label in the header of this
	 * {@link ExpandableItemPanel}
	 * 
	 * @param newValue
	 *            text for the value label
	 * 
	 */
	public void setValue(String newValue) {
		valueLabel.setText(newValue);
	}

	/**
	 * @param newDescription
	 *            text for the description area of the expanded part
	 */
	public void setDescription(String newDescription) {
		descriptionArea.setText(newDescription);
	}

	/**
	 * @param listener
	 *            to add to this ExpandableItemPanel's {@link #primaryButton}
	 */
	public void addPrimaryListener(ActionListener listener) {
		primaryButton.addActionListener(listener);
	}

	/**
	 * @param tooltip
	 *            for this ExpandableItemPanel's {@link #primaryButton}
	 */
	public void setPrimaryTooltip(String tooltip) {
		primaryButton.setToolTipText(tooltip);
	}
	
	/**
	 * @return this ExpandableItemPanel's {@link #primaryButton}
	 */
	public Component getPrimaryButton() {
		return primaryButton;
	}

	/**
	 * @param listener
	 *            to add to this ExpandableItemPanel's {@link #secondaryButton}
	 */
	public void addSecondaryListener(ActionListener listener) {
		secondaryButton.addActionListener(listener);
	}
	
	/**
	 * @param tooltip
	 *            for this ExpandableItemPanel's {@link #secondaryButton}
	 */
	public void setSecondaryTooltip(String tooltip) {
		secondaryButton.setToolTipText(tooltip);
	}
	
	/**
	 * @return this ExpandableItemPanel's {@link #secondaryButton}
	 */
	public Component getSecondaryButton() {
		return secondaryButton;
	}

	/**
	 * @param listener
	 *            to add to this ExpandableItemPanel's {@link #tertiaryButton}
	 */
	public void addTertiaryListener(ActionListener listener) {
		tertiaryButton.addActionListener(listener);
	}

	/**
	 * @param tooltip
	 *            for this ExpandableItemPanel's {@link #tertiaryButton}
	 */
	public void setTertiaryTooltip(String tooltip) {
		tertiaryButton.setToolTipText(tooltip);
	}
	
	/**
	 * @return this ExpandableItemPanel's {@link #tertiaryButton}
	 */
	public Component getTertiaryButton() {
		return tertiaryButton;
	}

	/**
	 * Sets the index of the item that this ExpandableItemPanel represents
	 * 
	 * @param newIndex
	 *            of the item that this ExpandableItemPanel represents
	 */
	@Override
	public void setIndex(int newIndex) {
		index = newIndex;

	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public ItemKind getType() {
		return notificationType;
	}

	/**
	 * Applies the given display mode and returns this ExpandableItemPanel as a
	 * Component.
	 */
	@Override
	public Component prepareComponent(ViewMode2 newMode) {
		String marker = FlowState.marker();
		displayMode = newMode;

		switch (displayMode) {
		case HOVER:
			this.getMainButton()
					.setText("");
			this.getMainButton()
					.setIcon(null);

			if (marker != null) {
				break;
			}
			// without a marker the list icon is applied as well
		case LIST:
			this.getMainButton()
					.setText("");
			this.getMainButton()
					.setIcon(IconLoader.load(
					STRINGS[19], STRINGS[30], 16));
			
			break;
		}
		this.setAlignmentX(LEFT_ALIGNMENT);
		this.getPreferredSize();
		this.setOpaque(false);
		return this;
	}

	@Override
	public void refresh() {
		controller.refresh();
	}

	@Override
	public AbstractButton getMainButton() {
		return mainButton;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String newItem) {
		items.add(newItem);
	}

	@Override
	public void addItems(String[] newItems) {
		String marker = FlowState.marker();
		int start = 0;
		// without a marker the first item is taken before the bounds check
		if (marker == null) {
			items.add(newItems[0]);
			start = 1;
		}
		for (int i = start; i < newItems.length; i++) {
			items.add(newItems[i]);
		}
	}

	@Override
	public void removeItems(String[] newItems) {
		String marker = FlowState.marker();
		int start = 0;
		// without a marker the first item is taken before the bounds check
		if (marker == null) {
			items.remove(newItems[0]);
			start = 1;
		}
		for (int i = start; i < newItems.length; i++) {
			items.remove(newItems[i]);
		}
	}

	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public void detach() {
		controller.detach(this);
	}
	
	@Override
	public void setProperty(String property, String value) {
		return;
	}
	
	@Override
	@Nullable
	public MultiValueStore getInfo() {return null;}

	@Override
	public void rename(String name) {
		applyName(name);
	}

	// the entry's name is the title it shows
	private void applyName(String name) {
		setTitle(name);
	}

}
