package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Tool bar of a view panel.
 */
public class ViewToolBar extends BasePanel2 {

	private static final long serialVersionUID = 1L;

	/** the larger font of the buttons on touch screens (as the twin tool bar's touch font) */
	private final Font buttonFont = UIManager.getFont("Button.font").deriveFont(20f);

	/** the panel visibility toggle button */
	JToggleButton panelToggle = null;

	/** the left divider button */
	@Deprecated
	JButton leftDividerButton = null;

	/** the right divider button */
	@Deprecated
	JButton rightDividerButton = null;

	/** the action button */
	private JButton actionButton = null;

	/** the dock toggle button */
	private JToggleButton dockToggle = null;

	/** the sidebar toggle button */
	private JToggleButton sidebarToggle = null;

	/** the preview toggle button */
	private JToggleButton previewToggle = null;

	/** an additional button, not used by this tool bar */
	private JButton spareButton = null;

	/** the view the tool bar works on: the context it is given (as the twin ToolBarPanel works on its getContext()) */
	private final AppContext5 controller;

	/** encoded string table, decoded once when the class is loaded */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0018';
		int pos = -1;
		outer: while (true) {
			int key = 24;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean check = charCount > 1;
				while (true) {
					if (check) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									chunkLength = '\u0010';
									pos = -1;
									break;
							}
							key = 34;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}
						check = false;
						continue;
					}
					/** decode one character */
					int mask;
					switch (index % 7) {
						case 0:
							mask = 92;
							break;
						case 1:
							mask = 64;
							break;
						case 2:
							mask = 49;
							break;
						case 3:
							mask = 74;
							break;
						case 4:
							mask = 56;
							break;
						case 5:
							mask = 45;
							break;
						default:
							mask = 106;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					check = true;
				}
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
    ViewToolBar(AppContext5 context, int alpha) {
        super(context, alpha);
        controller = context;

		/** initialize toolbar */
		initialize();
	}

    /** the view the tool bar was given */
    AppContext5 getView() {
        return controller;
    }

    @Override
    public final boolean initialize() {
        getView().fireEvent(ViewEvent.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            /** add panel toggle button */
            addPanelToggle();
            /** add action button */
            addActionButton();
            /** add dock toggle button */
            addDockButton();
            /** add sidebar toggle button */
            addSidebarToggle();
            /** add preview toggle button */
            addPreviewToggle();

        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            Log.logger.error(ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

	/** adds the panel visibility toggle */
	private void addPanelToggle() {
		/** set icon state icons */
		List panelIcons = ButtonFactory.loadIcons(new String[] { STRINGS[8],
                STRINGS[15], STRINGS[16], STRINGS[7] });
		Messages toolTip = Messages.EMPTY;
		Messages message = new Messages(STRINGS[23]);
		/** for touch screens: */
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			toolTip = new Messages(STRINGS[13]);
			message = toolTip;
		}
		/** create button */
		panelToggle = ButtonFactory.createToggleButton(toolTip, panelIcons, getButtonContext(),
				"", null, message, getButtonStyle());
		/** for touch screens: */
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			/** apply initial font style */
			panelToggle.setFont(buttonFont);
		}

		/** add listener for button events */
		PaneToggleListener panelToggleListener =
				new PaneToggleListener(this, getSplitPane(),
						STRINGS[2],
                        panelToggle,
						toolTip,
						message);
		panelToggle.addItemListener(
                panelToggleListener);
		/** add to view toolbar */
		add(panelToggle);
	}

	/** Adds the action button */
	private void addActionButton() {
		Messages toolTip = Messages.EMPTY;
		Messages message = new Messages(STRINGS[6]);
		/** For touch screens: */
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			toolTip = new Messages(STRINGS[29]);
			message = toolTip;
		}
		/** create button */
		actionButton = ButtonFactory.createButton(toolTip,
                ButtonFactory.loadIcons(new String[]{
                        STRINGS[32],
                        STRINGS[28],
                        STRINGS[19]
                }), getButtonContext(),
				"", null, message, getButtonStyle());
		/** for touch screens: */
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			/** apply initial font style */
			actionButton.setFont(buttonFont);
		}
		/** add listener for button events */
        actionButton.addActionListener(
				new RefreshAction(this,
						controller.getFrame(), STRINGS[27], actionButton));
		/** add to view toolbar */
		add(actionButton);
	}

	/** Adds the dock toggle button unless touch screen mode */
	private void addDockButton() {
		if (!FeatureFlags.TOUCH_SCREEN.isEnabled()
				&& FeatureFlags.view3D.isEnabled()) {
			if (dockToggle == null) {
				addDockToggle();
			}
			add(dockToggle);
			controller.applyDockLayout(controller.getDockLayout());
		}
	}

	/** Adds the sidebar toggle button */
	private void addSidebarToggle() {
		/** For touch screens: */
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			return;
		}
		/** set icon state icons */
		List sidebarIcons = ButtonFactory.loadIcons(new String[] { STRINGS[1],
                STRINGS[10],
                STRINGS[20] });
		/** create button */
		sidebarToggle = ButtonFactory.createToggleButton(Messages.EMPTY, sidebarIcons, getButtonContext(),
				"", null, new Messages(STRINGS[12]), getButtonStyle());
		if (isSidebarVisible()) {
			sidebarToggle.addActionListener(event -> {
                controller.toggleSidebar();
            });

			add(sidebarToggle);
		}
	}

	private boolean isPreviewEnabled() {
		if (LicenceFeatures.getStatus().equals(ActivationStatus2.DISTRIB)
				&& !controller.getModel().isRegistered()) {
			return FeatureFlags.anyEnabled(FeatureFlags.TOUCH_SCREEN,
					FeatureFlags.SMART_ONLY);
		} else {

			return FeatureFlags.anyEnabled(FeatureFlags.TOUCH_SCREEN,
					FeatureFlags.MSCREATOR, FeatureFlags.SMART_ONLY);
		}
	}

	private void addPreviewToggle() {
		if (isPreviewEnabled()) {
			Messages msg = new Messages(STRINGS[25]);
			/** create button */
			previewToggle = ButtonFactory.createToggleButton(null, ButtonFactory.loadIcons(STRINGS[17],
                    STRINGS[33],
                    STRINGS[14]), getButtonContext(),
					"", null, msg, getButtonStyle());
			if (RenderSettings.zoomEnabled) {
				/** add listener for button events */
				previewToggle
						.addActionListener(event -> controller.getModel().togglePreview());
				add(previewToggle);
			}
		}
	}

	/** sets the preview toggle according to the view's preview mode */
	public void syncPreviewState() {
		if (previewToggle != null) {
			previewToggle.setSelected(getView().isPreviewMode());
		}
	}

	/**
	 * Removes all views from the toolbar, and sets components to null
	 */
	@Override
	public void removeAll() {
		super.removeAll();
		panelToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;
		sidebarToggle = null;
		previewToggle = null;
	}

	/** Whether the sidebar toggle is added to the tool bar */
	private boolean isSidebarVisible() {
		if (RenderSettings.useMetric && !FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * @return the toggle button used to show or hide the sidebar
	 */
	@Deprecated
	public JToggleButton getSidebarToggle() {
		return sidebarToggle;
	}

	/** the split pane the bar lies in; its divider shows and hides the panels beside it */
	public JSplitPane getSplitPane() {
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	/**
	 * Hooks tool tips and listeners to the divider buttons of the split pane.
	 */
	public void hookDividerButtons() {

		/** fetch divider buttons from the splitter */
		BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();
		leftDividerButton = (JButton) ui.getDivider().getComponent(0);
		String flag = BasePanel2.getFlag();
		leftDividerButton.setVisible(true);
		/** Add tool tip */
		leftDividerButton.setToolTipText(
                Messages2.text(STRINGS[23]));
		leftDividerButton.addActionListener(new ShowPanelAction(this, controller.getFrame(), STRINGS[4], leftDividerButton));
		leftDividerButton.addMouseListener(new IconRolloverListener(this));
		/** fetch the right divider button */
		rightDividerButton = (JButton) ui.getDivider().getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(
                Messages2.text(STRINGS[3]));
		rightDividerButton.addActionListener(new HidePanelAction(this, controller.getFrame(), STRINGS[4], rightDividerButton));
		rightDividerButton.addMouseListener(new SelectedIconRolloverListener(this));
		if (RuntimeOptions.isEnabled()) {
			BasePanel2.setFlag("");
		}
	}

	/**
	 * Initializes the dock toggle
	 */
	public void addDockToggle() {
		/** remove outdated dock button */
		dockToggle = null;
		/** retrieve primary view */
		if (CollectionUtil.isEmpty(controller.getDockables())) {
			return;
		}
		ViewDockable dockable = controller.getDockable(0);
		/** set button's state icons */
		List iconList = ButtonFactory.loadIcons(new String[] { STRINGS[5],
                STRINGS[21], STRINGS[24] });
		Messages dockButtonToolTip = new Messages(
				getView().getPerformanceLevel() == Level3.VERY_LOW ? STRINGS[31] : STRINGS[0]);
		dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, iconList, getButtonContext(),
				"", null, dockButtonToolTip, getButtonStyle());
		if (dockToggle == null) {
			return;
		}
		dockToggle.setSelected(dockable.getDockParent() != null);
		dockToggle.addActionListener((ActionEvent event) -> {
            String name = BasePanel2.getFlag();
            if (dockToggle.isSelected()) {
				dockable.dock();
                dockToggle.setToolTipText(
                        Messages2.text(STRINGS[30]));
				if (name == null) {
					return;
				}
			}
            dockToggle.setToolTipText(
                    Messages2.text(STRINGS[18]));
            dockable.undock();
		});
	}

	/**
	 * Sets the dock toggle button to have the new state
	 * 
	 * @param selected
	 *            Whether the dock button should be selected.
	 */
	public void setDockSelected(boolean selected) {
		if (dockToggle != null) {
			dockToggle.setSelected(selected);
		}
	}

	/**
	 * Makes the sidebar toggle agree with the sidebar state of the current
	 * session.
	 */
	public void updateSidebarState() {
		String context = BasePanel2.getFlag();

		if (sidebarToggle != null
				&& Session3.current() != null) {
			AppContext5 appContext = Session3.current().getContext();

			/** set state */
			sidebarToggle.setSelected(appContext.isSidebarShown());
			/** set tool tip */
			if (sidebarToggle.isSelected()) {
				sidebarToggle.setToolTipText(Messages
						.format(STRINGS[26], new Object[0]));
				if (context == null) {
					return;
				}
			}
			sidebarToggle.setToolTipText(Messages
					.format(STRINGS[22], new Object[0]));
		}
	}

	/** toggles rootPanel visibility and sets button icon to the result state */
	public void togglePanel() {
		String info = BasePanel2.getFlag();
		/** 1) toggle state */
		panelToggle.setSelected(!panelToggle.isSelected());
		boolean isSelected = panelToggle.isSelected();
		/** 2) set tool tip */
		if (isSelected) {
			panelToggle.setToolTipText(
                    Messages2.text(STRINGS[9]));
			if (info != null) {
				panelToggle.setToolTipText(
                        Messages2.text(STRINGS[11]));
			}
		} else {
			panelToggle.setToolTipText(
                    Messages2.text(STRINGS[11]));
		}
		/** 3) apply panel state */
		applyPanelState(isSelected);
	}

	/**
	 * Shows or hides the rootPanel according to isShowing.
	 * 
	 * @param isShowing
	 *            boolean Whether the rootPanel should be shown
	 */
	private void applyPanelState(boolean isShowing) {
		/** show or hide the rootPanel */
        controller.setPanelVisible(isShowing);
	}
	
	/**
	 * Refreshes the viewToolBar
	 * 
	 * @return refreshed
	 */
    @Override
    public boolean refreshState() {
		boolean standardLevel = getView().getPerformanceLevel() != Level3.VERY_LOW;
		if (dockToggle != null) {
            updateToggle(
                    this.dockToggle,
                    getView().getDockState(),
					standardLevel);
		}
		return true;
	}

}
