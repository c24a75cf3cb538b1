package unnamed;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MainToolbar extends BaseToolBar {
	private static final long serialVersionUID = 1L;
	JToggleButton compactToggle = null;
	@Deprecated
	JButton leftDividerButton = null;
	@Deprecated
	JButton rightDividerButton = null;
	private JButton actionButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton panelToggle = null;
	private JToggleButton extraToggle = null;
	private JButton spareButton = null;

	// Strings
	private static final String[] labels;

	// Decodes the label table; each chunk is prefixed by its length and XOR-masked.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '!';
		int position = -1;
		int key = 14;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 4;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				labels = decoded;
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u000f';
			position = -1;
			key = 121;
			lastPart = true;
		}
	}
	// End Strings
	
	MainToolbar(MainWindow3 mainWindow3, int i) {
		super(mainWindow3, i);
		initialize();
	}

	@Override
	public final boolean initialize() {
		getController().execute(CommandType.SET_ITEM_CREATE_MODE_CLASS, null);

		try {
			buildFirstToolbar();
			buildSecondToolbar();
			addDockButtonIfNeeded();
			buildPanelToggle();
			buildExtraToggle();
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			Log.logger.error(ex.getLocalizedMessage());
			return false;
		}
	}
	
	private void buildFirstToolbar() {
		Messages m1 = Messages.EMPTY;
		Messages m2 = new Messages(labels[30]);
		List actions = ButtonFactory.iconList(labels[21], labels[3], labels[29], labels[4]);
		
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			m1 = new Messages(labels[20]);
			m2 = m1;
		}
		
		compactToggle = ButtonFactory.createToggleButton(m1, actions, getButtonSize(), "", null, m2, getButtonMargin());
		if (Feature.TOUCH_SCREEN.isEnabled()) {			compactToggle.setFont(touchFont);		}
		ItemListener iListener = new CompactToggleListener(this, getSplitPane(), labels[22], 
				compactToggle, m1, m2);
		compactToggle.addItemListener(iListener);
		this.add(compactToggle);		
	}

	private void buildSecondToolbar() {
		Messages tooltip = Messages.EMPTY;
		Messages alttooltip = new Messages(labels[13]);
		
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			tooltip = new Messages(labels[1]);
			alttooltip = tooltip;
		}

		final List es = ButtonFactory.iconList(labels[8], labels[26], labels[2]);

        actionButton = ButtonFactory.createButton(tooltip, es, 
        		getButtonSize(), "", null, alttooltip, getButtonMargin());
        if (Feature.TOUCH_SCREEN.isEnabled()) {        		actionButton.setFont(touchFont);        	}
	        

		actionButton.addActionListener(new ActionButtonListener(this, Environment.getActionHandler(), labels[33], this.actionButton));
		
		add(actionButton);
	
	}
	
	private void addDockButtonIfNeeded() {
		if (Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled()) {			return;		}
		
		if (dockToggle == null) {
			createDockToggle();
		} 
		
		add(dockToggle);
		Environment.applyDockLayout(Environment.getDockLayout());

	}
	
	private void buildPanelToggle() {
		if (Feature.TOUCH_SCREEN.isEnabled()) return;
		final List es = ButtonFactory.iconList(labels[16], labels[11], labels[6]);
		panelToggle = ButtonFactory.createToggleButton(Messages.EMPTY, es, getButtonSize(), "", null, new Messages(labels[0]), getButtonMargin());

		if (shouldShowPanelToggle()) {
			panelToggle.addActionListener(event -> Environment.togglePanel());

			add(panelToggle);
		}
	}
	
	private boolean canShowExtras() {
		final boolean simplified = LicenceFeatures2.getLevel().equals(LicenseState.DISTRIB) && !Environment.current().hasFullLicence();
		
		if (simplified) return Feature.evaluate(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
		
		return Feature.evaluate(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
	}

	private void buildExtraToggle() {
		if (!canShowExtras()) {			return;		}
		
		Messages tooltip = new Messages(labels[25]);
		List list = ButtonFactory.iconList(labels[10], labels[19], labels[32]);
        extraToggle = ButtonFactory.createToggleButton(null, list, getButtonSize(), "", null, tooltip, getButtonMargin());

        if (GraphicsSettings.snapToGrid) {
        	extraToggle.addActionListener(event -> getController().toggleExtraMode());
        	add(extraToggle);
        }

	}
	
	public void updateExtraToggle() {
		if (extraToggle == null) return;
		extraToggle.setSelected(getController().isExtraModeActive());
	}

	@Override
	public void removeAll() {
		super.removeAll();
		compactToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;

		panelToggle = null;
		extraToggle = null;
	}
	
	private boolean shouldShowPanelToggle() {
		if (!GraphicsSettings.showCompass || Feature.TOUCH_SCREEN.isEnabled()) {			return false;		}			
		return true;
	}
	
	@Deprecated
	public JToggleButton getPanelToggle() {
		return panelToggle;
	}
	
	public void attachDividerButtons() {
		Guard2[] arr = BaseToolBar.guards();
		BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();
		Guard2[] savedGuards = arr;
		
		leftDividerButton = (JButton) ui.getDivider().getComponent(0);
		leftDividerButton.setVisible(true);
		leftDividerButton.setToolTipText(Localizer.translate(labels[24]));
		leftDividerButton.addActionListener(
				new LeftDividerActionListener(this, Environment.getActionHandler(), labels[15], leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
		
		rightDividerButton = (JButton) ui.getDivider().getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(Localizer.translate(labels[5]));
		rightDividerButton.addActionListener(
				new RightDividerActionListener(this, Environment.getActionHandler(), labels[15], rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
		if (Guard2.active() == null) { return; }
		
		BaseToolBar.setGuards(new Guard2[3]);
	}
	
	public void createDockToggle() {
		dockToggle = null;
		if (CollectionUtils.isEmpty(Environment.getDockables())) {			return;		}
		SceneDockable dockable = Environment.getDockable(0);
		List list = ButtonFactory.iconList(labels[7], labels[14], labels[18]);

		Messages tooltip = new Messages(getController().getQuality() == Quality.VERY_LOW ? labels[31] : labels[12]);
		dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, list, getButtonSize(), "", null, tooltip, getButtonMargin());
		if (dockToggle == null) { return; }
		dockToggle.setSelected(dockable.getDockParent() != null);
		dockToggle.addActionListener(event -> {
			Guard2[] arr = BaseToolBar.guards();
			if (dockToggle.isSelected()) {
				dockable.minimize();
				dockToggle.setToolTipText(Localizer.translate(labels[28]));
				if (arr == null) {					return;				}
			}

			dockToggle.setToolTipText(Localizer.translate(labels[23]));
			dockable.open();
		});
	}
	
	public void setDockSelected(boolean selected) {
		if (dockToggle == null) { return; }
		dockToggle.setSelected(selected);
	}
	
	public void updatePanelToggle() {
		Guard2[] arr = BaseToolBar.guards();
		if (panelToggle == null) { return; }
		if (AppContext5.getInstance() == null) {			return;		}
		MainWindow3 window = AppContext5.getInstance().getMainWindow();
		panelToggle.setSelected(window.isPanelVisible());
		
		if (panelToggle.isSelected()) {
			panelToggle.setToolTipText(Messages.format(labels[17], new Object[0]));
			if (arr == null) {				return;			}
		}

		panelToggle.setToolTipText(Messages.format(labels[9], new Object[0]));
	}
	
	public void toggleCompact() {
		Guard2[] arr = BaseToolBar.guards();
		compactToggle.setSelected(!compactToggle.isSelected());
		boolean bl = compactToggle.isSelected();
		
		      if (bl) {
			compactToggle.setToolTipText(Localizer.translate(labels[27]));

			      if (arr != null) {				compactToggle.setToolTipText(Localizer.translate(labels[24]));			}
		} else {
			compactToggle.setToolTipText(Localizer.translate(labels[24]));
		}
		
		applyCompactMode(bl);
	}
	
	private void applyCompactMode(boolean value) {
		Environment.setCompact(value);
	}
	
	@Override
	public boolean refreshState() {
		boolean notIdle = getController().getQuality() != Quality.VERY_LOW;
		if (dockToggle != null) {
			updateButton(dockToggle, getController().getViewState(), notIdle);
		}
		
		return true;
	}
}
