package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ToolBarPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    JToggleButton toggleButton = null;
    @Deprecated JButton leftDividerButton = null;
    @Deprecated JButton rightDividerButton = null;
    private JButton primaryButton = null;
    private JToggleButton dockToggle = null;
    private JToggleButton optionToggle = null;
    private JToggleButton distribToggle = null;
    private JButton spareButton = null;
    private static final String[] STRINGS;

    // Decodes the string table used for labels and tooltips
    static {
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        outer: while (true) {
            int key = 73;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int mode = state;
                int modeCopy = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int remaining = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = remaining;
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '&';
                                    offset = -1;
                                    break;
                            }
                            key = 97;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            state = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int pos = position;
                        int xorKey = mask;
                        char ch = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 88;
                                break;
                            case 1:
                                salt = 65;
                                break;
                            case 2:
                                salt = 97;
                                break;
                            case 3:
                                salt = 15;
                                break;
                            case 4:
                                salt = 7;
                                break;
                            case 5:
                                salt = 46;
                                break;
                            default:
                                salt = 127;
                                break;
                        }
                        out[pos] = (char) (ch ^ (xorKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mask = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    ToolBarPanel(AppContext6 context, int i) {
        super(context, i);
        initialize();
    }

    @Override
    public final boolean initialize() {
        getContext().execute(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            addModeCombo();
            addActionButton();
            addView3DToggle();
            addOptionCombo();
            addDistribToggle();
        }
        catch (final Exception e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            Log.LOGGER.error(e.getLocalizedMessage());
            return false;
        }
        return true;
    }
    
    private void addModeCombo() {
        List actionMenuItemList = ButtonFactory.asList(STRINGS[25], STRINGS[2], STRINGS[8], STRINGS[19]);

        Messages initMsg = Messages.NONE;
        Messages msg = new Messages(STRINGS[3]);

        if (Feature.TOUCH_SCREEN.isEnabled()) {
            initMsg = new Messages(STRINGS[22]);
            msg = initMsg;
        }
        toggleButton = ButtonFactory.createToggleButton(initMsg, actionMenuItemList, getIconSize(), "",
            null, msg, getButtonStyle());

        if (Feature.TOUCH_SCREEN.isEnabled()) {
            toggleButton.setFont(touchScreenFont);
        }

        ItemListener modeToggleListener = new SplitDividerToggleListener(this, getSplitPane(), STRINGS[27],
            toggleButton, initMsg, msg);
        toggleButton.addItemListener(modeToggleListener);
        add(toggleButton);
    }
    
    private void addActionButton() {
        Messages initMsg = Messages.NONE;
        Messages msg = new Messages(STRINGS[24]);
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            initMsg = new Messages(STRINGS[5]);
            msg = initMsg;
        }
        List captureMenuItemList = ButtonFactory.asList(STRINGS[6], STRINGS[15], STRINGS[18]);
        primaryButton = ButtonFactory.createButton(initMsg, captureMenuItemList, getIconSize(), "",
            null, msg, getButtonStyle());
        
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            primaryButton.setFont(touchScreenFont);
        }

        final ActionListener captureWatchListener = new LaunchAction(this, app.getMainFrame(), STRINGS[26], primaryButton);
        primaryButton.addActionListener(captureWatchListener);
        add(primaryButton);
    }

    private void addView3DToggle() {

        if (Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled()) {
            return;
        }

        // Dock panel toggle

        if (dockToggle == null) {
            addDockToggle();
        }
        add(dockToggle);

        app.setDockState(app.getDockState());
    }

    private void addOptionCombo() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        List optionMenuItemList =
            ButtonFactory.asList(STRINGS[0], STRINGS[14], STRINGS[20]);
        optionToggle =
            ButtonFactory.createToggleButton(Messages.NONE, optionMenuItemList, getIconSize(), "", null,
                new Messages(STRINGS[11]), getButtonStyle());

        if (shouldShowOptionButton()) {
            optionToggle.addActionListener(event -> app.toggleOptionPanel());
            add(optionToggle);
        }
    }

    private boolean shouldShowDistrib() {

        if (FeatureFlags.getLicenseType().equals(LicenseType.DISTRIB)
            && !app.getProject().isShared()) {
            return Feature.noneEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
        }

        return Feature.noneEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
    }

    private void addDistribToggle() {

        if (!shouldShowDistrib()) {
            return;
        }

        final Messages msgDistrib = new Messages(STRINGS[1]);
        distribToggle = ButtonFactory.createToggleButton(null, ButtonFactory.asList(STRINGS[10], STRINGS[13],
                STRINGS[16]), getIconSize(), "", null, msgDistrib, getButtonStyle());

        if (GameSettings.cinematicMode) {
            distribToggle.addActionListener(event -> app.getProject().toggleDistributed());
            add(distribToggle);
        }
    }

    public void syncDistribToggle() {
        if (distribToggle != null) {
            distribToggle.setSelected(getContext().isDistribActive());
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
        toggleButton = null;
        leftDividerButton = null;
        rightDividerButton = null;
        primaryButton = null;
        dockToggle = null;
        optionToggle = null;
        distribToggle = null;
    }

    private boolean shouldShowOptionButton() {
        return GameSettings.showChat
            && !Feature.TOUCH_SCREEN.isEnabled();
    }

    @Deprecated
    public JToggleButton getOptionToggle() {
        return optionToggle;
    }

    public void initDividerButtons() {

        BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();

        leftDividerButton = (JButton) ui.getDivider().getComponent(0);

        boolean splitPaneShouldDisplayDiscreteLayout = BasePanel.isDiscreteLayout();
        leftDividerButton.setVisible(true);

        leftDividerButton.setToolTipText(Messages2.getText(STRINGS[3]));

        ActionListener leftDividerLaunchListener = new ShowPanelAction(this, app.getMainFrame(), STRINGS[30], leftDividerButton);

        leftDividerButton.addActionListener(leftDividerLaunchListener);
        leftDividerButton.addMouseListener(new RolloverIconListener(this));

        rightDividerButton = (JButton) ui.getDivider().getComponent(1);
        rightDividerButton.setVisible(false);

        rightDividerButton.setToolTipText(
            Messages2.getText(STRINGS[9]));

        ActionListener closeListener =
            new HidePanelAction(this, app.getMainFrame(),
                STRINGS[30], rightDividerButton);
        rightDividerButton.addActionListener(closeListener);

        rightDividerButton.addMouseListener(new RolloverSelectedIconListener(this));
        if (Settings3.getCurrent() != null) {
            BasePanel.setDiscreteLayout(!splitPaneShouldDisplayDiscreteLayout);
        }

    }

    public void addDockToggle() {
        dockToggle = null;

        if (CollectionUtils.isEmpty(app.getViewers())) {
            return;
        }

        final ViewerPanel view = app.getViewer(0);

        List dockMenuItemList = ButtonFactory.asList(STRINGS[4], STRINGS[21], STRINGS[7]);
        Messages msgDock = new Messages(getContext().getQuality() == Quality.VERY_LOW
            ? STRINGS[33]
            : STRINGS[12]);
        dockToggle = ButtonFactory.createToggleButton(Messages.NONE, dockMenuItemList, getIconSize(),
            "", null, msgDock, getButtonStyle());

        if (dockToggle == null) {
            return;
        }
        dockToggle.setSelected(view.getDockParent() != null);

        dockToggle.addActionListener(event -> {
            boolean splitPaneShouldDisplayDiscreteLayout = BasePanel.isDiscreteLayout();
            if (dockToggle.isSelected()) {
                view.refresh();
                dockToggle.setToolTipText(Messages2.getText(STRINGS[29]));
                if (!splitPaneShouldDisplayDiscreteLayout) {
                    return;
                }
            }
            dockToggle.setToolTipText(Messages2.getText(STRINGS[31]));
            view.activate();
        });
    }

    public void setDockSelected(boolean selected) {
        if (dockToggle != null) {
            dockToggle.setSelected(selected);
        }
    }

    public void refreshOptionToggle() {
        boolean splitPaneShouldDisplayDiscreteLayout = BasePanel.isDiscreteLayout();
        if (this.optionToggle == null || AppContext4.getInstance() == null) {
            return;
        }

        final AppContext6 log = AppContext4.getInstance().getMainContext();

        this.optionToggle.setSelected(log.isOptionVisible());

        JToggleButton button;
        String tooltip;
        if (this.optionToggle.isSelected()) {
            optionToggle.setToolTipText(Messages.format(
                STRINGS[23], new Object[0]));
            if (!splitPaneShouldDisplayDiscreteLayout) {
                return;
            }
            button = this.optionToggle;
            tooltip = Messages.format(STRINGS[17], new Object[0]);
        } else {
            button = this.optionToggle;
            tooltip = Messages.format(STRINGS[17], new Object[0]);
        }

        button.setToolTipText(tooltip);
    }

    public void toggleMode() {
        boolean compactToolbar = BasePanel.isCompactToolbar();
        toggleButton.setSelected(!toggleButton.isSelected());
        boolean modeToggle = toggleButton.isSelected();

        if (modeToggle) {
            toggleButton.setToolTipText(Messages2.getText(STRINGS[28]));
            if (!compactToolbar) {
                toggleButton.setToolTipText(Messages2.getText(STRINGS[32]));
            }
        } else {
            toggleButton.setToolTipText(Messages2.getText(STRINGS[32]));
        }
        applyMode(modeToggle);
    }

    private void applyMode(boolean modeToggle) {
        app.setMode(modeToggle);
    }

    @Override
    public boolean updateState() {
        final boolean isNotVeryLow = getContext().getQuality() != Quality.VERY_LOW;
        if (dockToggle != null) {
            updateToggle(dockToggle, getContext().isEnabled(), isNotVeryLow);
        }
        return true;
    }

}
