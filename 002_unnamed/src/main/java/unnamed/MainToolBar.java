/*
 * Builds a row of toolbar buttons on an options panel and keeps their selection and tooltips in
 * step with application state. The constructor runs initialize, which creates the mode, history,
 * dock, screen and plugin buttons in that order, each guarded by feature flags or display
 * preferences, and adds them to the panel. Labels, icon names and tooltip keys are read by fixed
 * index from STRINGS, filled once in the static initializer. The later update methods re-read
 * controller or context state and null-check their button first, because a button may never be
 * built or may be cleared by removeAll.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import annotations.NotNull;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Objects;
import javax.swing.JToolBar;

public class MainToolBar extends BaseOptionsPanel<AppContext5> {
    private static final long serialVersionUID = 1L;
    /**
     * Package-visible and read by toggleModeButton without a null check, so initialize must have
     * succeeded before that call.
     */
    JToggleButton modeButton = null;
    @Deprecated
    JButton leftDividerButton = null;
    @Deprecated
    JButton rightDividerButton = null;
    private JButton historyButton = null;
    private JToggleButton dockButton = null;
    private JToggleButton screenButton = null;
    private JToggleButton pluginButton = null;
    private JButton extraButton = null;
    /**
     * Filled once by the static block with 34 slots; every lookup in this class uses a fixed index
     * into it.
     */
    private static final String[] STRINGS;

    static {
        // unpacks the string table: length-prefixed chunks, each masked with a key and a 7-step pattern
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '&';
        int position = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            position++;
            // The position was just moved past the length character, so this slice holds exactly
            // the chunk's characters.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Each character is XORed with the current key combined with a mask that repeats
                // every seven characters, so index 7 reuses the mask of index 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length; once the packed
            // text is used up, control falls to the second pass.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The second pass restarts with a new key and first chunk length, and the loop ends
            // only after that pass has also run out.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 32;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    MainToolBar(AppContext5 appContext, int splitpane) {
        super(appContext, splitpane);
        // Calling initialize here means every button this panel will ever hold is created during
        // construction.
        initialize();
    }

    @Override
    public final boolean initialize() {
        // Runs before any button exists, so the create mode is set even when button creation later
        // fails.
        getController().execute(ActionKind.SET_ITEM_CREATE_MODE_CLASS, null);
        // The first exception stops the remaining creators; buttons already added stay on the
        // panel and the method reports false.
        try {
            createModeButton();
            createHistoryButton();
            addDockButton();
            createScreenButton();
            createPluginButton();
            return true;
        } catch (Exception e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            Log.LOGGER.error(e.getLocalizedMessage());
            return false;
        }
    }

    private void createModeButton() {
        List modeIcons = ButtonFactory.toList(STRINGS[6], STRINGS[7], STRINGS[33], STRINGS[15]);
        Messages buttonLabel = Messages.NONE;
        Messages modeTooltip = new Messages(STRINGS[0]);
        // With touch screen on, the button shows a text label and the tooltip reuses that label;
        // otherwise it is icon-only with a separate tooltip.
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            buttonLabel = new Messages(STRINGS[27]);
            modeTooltip = buttonLabel;
        }

        modeButton = ButtonFactory.createToggleButton(buttonLabel, modeIcons, getButtonContext(), "", null, modeTooltip, getButtonOptions());
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            modeButton.setFont(touchFont);
        }
        TouchToggleListener listener = new TouchToggleListener(this, getSplitPane(), STRINGS[24], modeButton, buttonLabel, modeTooltip);
        modeButton.addItemListener(listener);
        add(modeButton);
    }

    private void createHistoryButton() {
        Messages historyTooltip;
        Messages historyLabel = Messages.NONE;
        historyTooltip = new Messages(STRINGS[1]);
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            historyLabel = new Messages(STRINGS[11]);
            historyTooltip = historyLabel;
        }
        historyButton = ButtonFactory.createButton(historyLabel, ButtonFactory.toList(STRINGS[12], STRINGS[14], STRINGS[3]), getButtonContext(), "", null, historyTooltip, getButtonOptions());
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            historyButton.setFont(touchFont);
        }
        historyButton.addActionListener(new HistoryListener(this, EditActions.getHandler(), STRINGS[4], historyButton));
        add(historyButton);
    }

    private void addDockButton() {
        // No dock button in touch mode or without 3D view; a button already made by
        // createDockButton is reused rather than rebuilt.
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        if (!Feature.view3D.isEnabled()) {
            return;
        }

        if (dockButton == null) {
            createDockButton();
        }
        add(dockButton);

        // Reapplies the stored docking state once the button is on the panel.
        EditActions.applyDockingState(EditActions.getDockingState());
    }

    private void createScreenButton() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }

        List groupIcons = ButtonFactory.toList(STRINGS[32], STRINGS[30], STRINGS[8]);

        // The button is built whenever touch mode is off, but it gets a listener and is added only
        // when isScreenButtonEnabled holds, so updateScreenButton may update a button that is not
        // shown.
        screenButton = ButtonFactory.createToggleButton(Messages.NONE, groupIcons, getButtonContext(), "", null, new Messages(STRINGS[2]), getButtonOptions());
        if (isScreenButtonEnabled()) {
            screenButton.addActionListener(event -> EditActions.onScreenAction());
            add(screenButton);
        }
    }

    private void createPluginButton() {
        boolean visible = shouldShowButtons();

        if (visible) {
            Messages buttonTooltip = new Messages(STRINGS[31]);
            pluginButton = ButtonFactory.createToggleButton(
                    null, ButtonFactory.toList(STRINGS[13], STRINGS[28], STRINGS[25]),
                    getButtonContext(), "", null, buttonTooltip, getButtonOptions());

            // As with the screen button, the plugin button can exist without being added when
            // clampEdges is false.
            final boolean pluginEnabled = DisplayPrefs.clampEdges;
            if (pluginEnabled) {
                pluginButton.addActionListener(event -> EditActions.getEditor().onPluginAction());
                add(pluginButton);
            }
        }
    }

    public void updatePluginButton(){
        if (pluginButton != null) {
            pluginButton.setSelected(getController().isPluginActive());
        }
    }

    private boolean shouldShowButtons() {
        // In DISTRIB state with a read-only editor, MSCREATOR no longer counts: only touch screen
        // or smart-only mode shows the buttons.
        if (DomainRegistry.getState().equals(ActivationState.DISTRIB))
        {
            if (!EditActions.getEditor().isEditable())
                return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
        }
        return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
    }

    @Override
    public void removeAll() {
        // Dropping the references makes every later update method skip its button until new ones
        // are created.
        super.removeAll();
        modeButton = null;
        leftDividerButton = null;
        rightDividerButton = null;
        historyButton = null;
        dockButton = null;
        screenButton = null;
        pluginButton = null;
    }

    private boolean isScreenButtonEnabled() {
        return DisplayPrefs.forceSync && !Feature.TOUCH_SCREEN.isEnabled();
    }

    @Deprecated
    public JToggleButton getScreenButton() {
        return screenButton;
    }

    public void initDividerButtons() {

        final boolean flag = BaseOptionsPanel.isFlagSet();
        // Assumes the split pane uses a basic UI whose divider holds two buttons as child
        // components 0 and 1; any other layout fails the casts.
        BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();

        //split pane divider buttons
        leftDividerButton = (JButton) ui.getDivider().getComponent(0);
        // The left arrow starts visible and the right arrow starts hidden.
        leftDividerButton.setVisible(true);
        leftDividerButton.setToolTipText(Messages2.translate(STRINGS[18]));
        leftDividerButton.addActionListener(new LeftDividerListener(this, EditActions.getHandler(), STRINGS[19], leftDividerButton));
        leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
        rightDividerButton = (JButton) ui.getDivider().getComponent(1);
        rightDividerButton.setVisible(false);
        rightDividerButton.setToolTipText(Messages2.translate(STRINGS[16]));
        rightDividerButton.addActionListener(new RightDividerListener(this, EditActions.getHandler(), STRINGS[4], rightDividerButton));
        rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

        // The shared panel flag is inverted only when a Logger2 instance exists.
        boolean b = Logger2.getInstance() != null;
        if (b) {
            BaseOptionsPanel.setFlag(!flag);
        }
    }

    public void createDockButton() {
        // Cleared first so each early return leaves dockButton null, which the other dock methods
        // check for.
        dockButton = null;

        if (CollectionUtil.isEmpty(EditActions.getDockables())) {
            return;
        }
        // Only the first dockable is bound to this button.
        ViewerDockable r = EditActions.getDockable(0);

        Messages dockTooltip;
        List dockviews = ButtonFactory.toList(STRINGS[26], STRINGS[21], STRINGS[29]);
        // A very low detail level picks a different tooltip key from all other levels.
        dockTooltip = new Messages(getController().getDetailLevel() == Level3.VERY_LOW ? STRINGS[9] : STRINGS[20]);

        dockButton = ButtonFactory.createToggleButton(
                Messages.NONE, dockviews,
                getButtonContext(), "", null, dockTooltip, getButtonOptions());

        if (dockButton == null) {
            return;
        }
        // The initial selection reflects whether the dockable currently has a dock parent.
        dockButton.setSelected(r.getDockParent() != null);

        // Selected with the flag clear, it only deactivates and sets one tooltip. With the flag
        // set it deactivates, then falls through to the second tooltip and activates. Unselected,
        // it only sets the second tooltip and activates.
        dockButton.addActionListener(event -> {
            final boolean flag = BaseOptionsPanel.isFlagSet();
            if (dockButton.isSelected()) {
                r.deactivate();
                dockButton.setToolTipText(Messages2.translate(STRINGS[17]));
                if (!flag) return;
            }
            dockButton.setToolTipText(Messages2.translate(STRINGS[23]));
            r.activate();
        });
    }

    public void setDockSelected(boolean selected) {
        if (dockButton != null) {
            dockButton.setSelected(selected);
        }
    }

    public void updateScreenButton() {

        final boolean flag = BaseOptionsPanel.isFlagSet();
        if (this.screenButton != null) {
            // Skips everything when no AppContext3 instance exists; otherwise selection copies the
            // context's screen-active state.
            if (AppContext3.getInstance() != null) {
                AppContext3 context = AppContext3.getInstance().getContext();
                this.screenButton.setSelected(context.isScreenActive());
                if (this.screenButton.isSelected()) {
                    this.screenButton.setToolTipText(Messages.format(STRINGS[22], new Object[0]));
                    // A selected button keeps the active tooltip unless the flag is set, in which
                    // case it is replaced by the inactive one below.
                    if (!flag) {
                        return;
                    }
                }
                this.screenButton.setToolTipText(Messages.format(STRINGS[10], new Object[0]));
            }
        }
    }

    public void toggleModeButton() {
        final boolean flag = BaseOptionsPanel.isFlagSet();

        // Flips the current selection, then sets the tooltip from the new state: selected uses
        // STRINGS[5] unless the flag is set, and both other cases use STRINGS[18].
        modeButton.setSelected(!modeButton.isSelected());
        boolean selected = modeButton.isSelected();
        if (selected) {
            modeButton.setToolTipText(Messages2.translate(STRINGS[5]));
            if (flag) {
                modeButton.setToolTipText(Messages2.translate(STRINGS[18]));
            }
        } else {
            modeButton.setToolTipText(Messages2.translate(STRINGS[18]));
        }
        // Passes the new selection on to EditActions.
        setMode(selected);
    }

    private void setMode(boolean b) {
        EditActions.setMode(b);
    }

    @Override
    public boolean refresh() {
        // Only the dock toggle is refreshed, with the third argument false at very low detail and
        // true otherwise; the result is always true.
        final boolean lowest = getController().getDetailLevel() == Level3.VERY_LOW;
        if (dockButton != null) {
            updateToggle(dockButton, getController().getViewState(), !lowest);
        }
        return true;
    }
}
