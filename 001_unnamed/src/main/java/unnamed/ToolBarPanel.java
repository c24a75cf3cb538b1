/*
 * Builds two kinds of toolbar for the editor. The FrameModel constructor fills this panel with a
 * mode toggle, an action button and dock, option and distrib toggles, each gated by feature flags.
 * The ModelView constructor instead builds a separate JToolBar of view-option radio buttons, edit
 * buttons, an advanced button and a status label, which updateButtons later refreshes from the
 * owner's selected object. Two string tables decoded once at class load supply every label,
 * tooltip key, type name and icon name. A static message string, shared by every instance, makes
 * the "enabled" branches of updateButtons run after the others so that they override them.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import geometry.Coefficient;

/**
 * One class serves both construction paths, so fields of the path that was not used stay at their
 * null defaults.
 */
public class ToolBarPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so the split-divider lambdas and toggleMode can flip it. It is null until
     * addModeCombo runs and again after removeAll, so initDividerButtons and toggleMode must run
     * only while it is set.
     */
    JToggleButton toggleButton = null;
    /**
     * Assigned in initDividerButtons from component 0 of the split-pane divider; it stays visible
     * while the side panel is closed.
     */
    @Deprecated JButton leftDividerButton = null;
    /**
     * Component 1 of the divider, visible only while the side panel is open, so exactly one of the
     * two divider buttons shows after each click.
     */
    @Deprecated JButton rightDividerButton = null;
    private JButton primaryButton = null;
    /**
     * Built lazily by addDockToggle and left null when the context has no viewers or the factory
     * returns null, so every reader checks it for null first.
     */
    private JToggleButton dockToggle = null;
    private JToggleButton optionToggle = null;
    private JToggleButton distribToggle = null;
    private JButton spareButton = null;
    /**
     * Holds the 34 decoded labels and message keys, indexed by position; it is set once, at the
     * end of the static block below.
     */
    private static final String[] STRINGS;

    // Decodes the string table used for labels and tooltips
    static {
        // count is the next free slot; each decoded chunk fills one slot in order.
        String[] decoded = new String[34];
        int count = 0;
        // Each source string is a run of chunks. The first chunk's length is preset in
        // chunkLength, and every later chunk is preceded by one char whose value is that chunk's
        // length, so offset steps over that length char before each substring.
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        // Two passes are made. The first pass has state -1 and key 73 and takes the default
        // branch. The second pass has state 0 and key 97 and ends the block by publishing the
        // table.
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
                // A chunk longer than one char starts with the length check (pending 1). Otherwise
                // it goes straight to the XOR step.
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
                        // Once index reaches the chunk length, the chunk is fully restored and is
                        // stored as a string.
                        if (remaining <= index) {
                            // intern makes equal decoded strings share one instance.
                            String value = new String(buffer).intern();
                            int end = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    // More chunks remain in the second source, so the next length
                                    // char is read and the switch breaks to the shared
                                    // chunk-loading code below.
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                // First pass: store the value, then either loop to the next chunk
                                // with key 73 or, when the first source is used up, switch to the
                                // second source with its own initial chunk length.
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
                            // Key 97 applies to every chunk of the second pass. Setting state to 0
                            // routes later completed chunks to case 0.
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
                        // The salt cycles through seven values by position. Combined with the pass
                        // key, it gives the value each char is XORed with, and applying the same
                        // XOR again restores the original char.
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
                        // The key is nonzero in both passes, so the loop always hands back to the
                        // length check after one char.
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

    /**
     * Building starts as soon as the panel exists; initialize reports failure through its return
     * value rather than by throwing.
     */
    ToolBarPanel(FrameModel context, int i) {
        super(context, i);
        initialize();
    }

    @Override
    public final boolean initialize() {
        // The item create mode is set on the context before any button exists, so the listeners
        // below never see an earlier mode.
        getContext().execute(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);
        // The add calls append in this order, which sets the component order inside the panel. A
        // failure part way through leaves the buttons already added in place.
        try {
            addModeCombo();
            addActionButton();
            addView3DToggle();
            addOptionCombo();
            addDistribToggle();
        }
        catch (final Exception e) {
            // The full stack trace goes to debug and only the message goes to error, and the
            // method returns false instead of rethrowing.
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

        // On a touch screen the same message serves as both the button text and the tooltip, and a
        // touch font is applied below.
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            initMsg = new Messages(STRINGS[22]);
            msg = initMsg;
        }
        toggleButton = ButtonFactory.createToggleButton(initMsg, actionMenuItemList, getIconSize(), "",
            null, msg, getButtonStyle());

        if (Feature.TOUCH_SCREEN.isEnabled()) {
            toggleButton.setFont(touchScreenFont);
        }

        // The listener receives the split pane and this toggle so that selecting the toggle can
        // open or close the side panel.
        ItemListener modeToggleListener = new SplitDividerToggleListener(this, getSplitPane(), STRINGS[27],
            toggleButton, initMsg, msg);
        toggleButton.addItemListener(modeToggleListener);
        add(toggleButton);
    }
    
    private void addActionButton() {
        Messages initMsg = Messages.NONE;
        Messages msg = new Messages(STRINGS[24]);
        // Same touch-screen handling as addModeCombo: the visible text and the tooltip share one
        // message.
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

        // The launch action receives the frame from the context plus this button and one string
        // key.
        final ActionListener captureWatchListener = new LaunchAction(this, getContext().getFrame(), STRINGS[26], primaryButton);
        primaryButton.addActionListener(captureWatchListener);
        add(primaryButton);
    }

    private void addView3DToggle() {

        // Never shown on touch screens, and only when the 3D view feature is on.
        if (Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled()) {
            return;
        }

        // Dock panel toggle

        if (dockToggle == null) {
            // Only built when missing, so a dock toggle kept from an earlier call is reused rather
            // than recreated.
            addDockToggle();
        }
        add(dockToggle);

        // Writes the current dock state back through the context so that dependent state is
        // refreshed now that the toggle is present.
        getContext().setDockState(getContext().getDockState());
    }

    private void addOptionCombo() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        // The toggle is built even when it will not be shown, so refreshOptionToggle still has a
        // non-null button to update.
        List optionMenuItemList =
            ButtonFactory.asList(STRINGS[0], STRINGS[14], STRINGS[20]);
        optionToggle =
            ButtonFactory.createToggleButton(Messages.NONE, optionMenuItemList, getIconSize(), "", null,
                new Messages(STRINGS[11]), getButtonStyle());

        if (shouldShowOptionButton()) {
            // Clicking only asks the context to toggle the option panel; the selection itself is
            // synced later by refreshOptionToggle.
            optionToggle.addActionListener(event -> getContext().toggleOptionPanel());
            add(optionToggle);
        }
    }

    private boolean shouldShowDistrib() {

        // With a distrib license on an unshared project, MSCREATOR does not hide the toggle; only
        // touch-screen and smart-only mode do. In every other case MSCREATOR hides it as well.
        if (FeatureFlags.getLicenseType().equals(LicenseType.DISTRIB)
            && !getContext().getProject().isShared()) {
            return Feature.noneEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
        }

        return Feature.noneEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
    }

    private void addDistribToggle() {

        if (!shouldShowDistrib()) {
            return;
        }

        final Messages msgDistrib = new Messages(STRINGS[1]);
        // As with the option toggle, the button exists whenever distrib is allowed, but it is
        // wired and added only in cinematic mode.
        distribToggle = ButtonFactory.createToggleButton(null, ButtonFactory.asList(STRINGS[10], STRINGS[13],
                STRINGS[16]), getIconSize(), "", null, msgDistrib, getButtonStyle());

        if (GameSettings.cinematicMode) {
            distribToggle.addActionListener(event -> getContext().getProject().toggleDistributed());
            add(distribToggle);
        }
    }

    /**
     * Pulls the selection from the context; this is a no-op before addDistribToggle has created
     * the toggle or after removeAll.
     */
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

    /**
     * Chat must be shown and the screen must not be touch-based for the option toggle to be added.
     */
    private boolean shouldShowOptionButton() {
        return GameSettings.showChat
            && !Feature.TOUCH_SCREEN.isEnabled();
    }

    @Deprecated
    public JToggleButton getOptionToggle() {
        return optionToggle;
    }

    public void initDividerButtons() {

        // The cast requires the split pane to use a BasicSplitPaneUI. The divider's first two
        // children are taken as JButtons.
        BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();

        leftDividerButton = (JButton) ui.getDivider().getComponent(0);

        // The discrete-layout flag is read before the listeners are attached, and at the end of
        // the method it is written back negated.
        boolean splitPaneShouldDisplayDiscreteLayout = BasePanel.isDiscreteLayout();
        leftDividerButton.setVisible(true);

        leftDividerButton.setToolTipText(Messages2.getText(STRINGS[3]));

        // shows the side panel, as 003 ViewToolBar's ShowPanelAction does for its toolbar
        ActionListener leftDividerLaunchListener = e -> {
            toggleButton.setSelected(true);
            leftDividerButton.setVisible(false);
            rightDividerButton.setVisible(true);
        };

        leftDividerButton.addActionListener(leftDividerLaunchListener);
        leftDividerButton.addMouseListener(new RolloverIconListener(this));

        rightDividerButton = (JButton) ui.getDivider().getComponent(1);
        rightDividerButton.setVisible(false);

        rightDividerButton.setToolTipText(
            Messages2.getText(STRINGS[9]));

        // Mirror of the launch listener: deselects the mode toggle and shows the opening button
        // again.
        ActionListener closeListener = e -> {
            toggleButton.setSelected(false);
            leftDividerButton.setVisible(true);
            rightDividerButton.setVisible(false);
        };
        rightDividerButton.addActionListener(closeListener);

        rightDividerButton.addMouseListener(new RolloverSelectedIconListener(this));
        // The discrete-layout flag is flipped only when current settings exist. For example, false
        // before the call becomes true afterwards.
        if (Settings3.getCurrent() != null) {
            BasePanel.setDiscreteLayout(!splitPaneShouldDisplayDiscreteLayout);
        }

    }

    public void addDockToggle() {
        // Cleared first, so an early return leaves the toggle null rather than keeping an old
        // instance.
        dockToggle = null;

        if (CollectionUtils.isEmpty(getContext().getViewers())) {
            return;
        }

        // Only the first viewer is bound, both for the initial selection and for the click
        // handler.
        final ViewerPanel view = getContext().getViewer(0);

        List dockMenuItemList = ButtonFactory.asList(STRINGS[4], STRINGS[21], STRINGS[7]);
        // Very low quality uses a different tooltip message.
        Messages msgDock = new Messages(getContext().getQuality() == Quality.VERY_LOW
            ? STRINGS[33]
            : STRINGS[12]);
        dockToggle = ButtonFactory.createToggleButton(Messages.NONE, dockMenuItemList, getIconSize(),
            "", null, msgDock, getButtonStyle());

        if (dockToggle == null) {
            return;
        }
        // The initial selection reflects whether the viewer is currently docked.
        dockToggle.setSelected(view.getDockParent() != null);

        // Selected with non-discrete layout: refresh and tooltip 29 only. Selected with discrete
        // layout: refresh, then tooltip 31 and activate. Deselected: tooltip 31 and activate only.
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
        // The layout flag is read before the null checks. It only matters when the toggle ends up
        // selected.
        boolean splitPaneShouldDisplayDiscreteLayout = BasePanel.isDiscreteLayout();
        if (this.optionToggle == null || AppContext4.getInstance() == null) {
            return;
        }

        final FrameModel log = AppContext4.getInstance().getMainContext();

        // The selection follows the main context's option visibility rather than this panel's own
        // context.
        this.optionToggle.setSelected(log.isOptionVisible());

        JToggleButton button;
        String tooltip;
        // Selected with non-discrete layout keeps tooltip 23. Selected with discrete layout,
        // tooltip 23 is overwritten by 17. Deselected always gets 17.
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

    /**
     * Flips the mode toggle programmatically; toggleButton must already exist.
     */
    public void toggleMode() {
        boolean compactToolbar = BasePanel.isCompactToolbar();
        toggleButton.setSelected(!toggleButton.isSelected());
        boolean modeToggle = toggleButton.isSelected();

        // Selected in compact toolbar mode shows tooltip 28, otherwise 32; deselected always shows
        // 32.
        if (modeToggle) {
            toggleButton.setToolTipText(Messages2.getText(STRINGS[28]));
            if (!compactToolbar) {
                toggleButton.setToolTipText(Messages2.getText(STRINGS[32]));
            }
        } else {
            toggleButton.setToolTipText(Messages2.getText(STRINGS[32]));
        }
        // The context mode is set from the new selection, after the tooltip change.
        applyMode(modeToggle);
    }

    private void applyMode(boolean modeToggle) {
        getContext().setMode(modeToggle);
    }

    @Override
    public boolean updateState() {
        // Only the dock toggle is refreshed; it is enabled from the context, and the very-low
        // quality level is passed on to updateToggle. Always returns true.
        final boolean isNotVeryLow = getContext().getQuality() != Quality.VERY_LOW;
        if (dockToggle != null) {
            updateToggle(dockToggle, getContext().isEnabled(), isNotVeryLow);
        }
        return true;
    }

   /**
    * Shared by all instances. When non-null, the later branches in updateButtons run as well and
    * their values win.
    */
   private static String message = null;

   /**
    * Holds the 83 decoded keys, icon names, type names and labels used by the ModelView toolbar.
    */
   private static final String[] strings;

   // decodes the string table used for keys, icon names and labels
   static {
      String[] decoded = new String[83];
      int count = 0;
      // Class initialization also resets the shared message to null.
      setStoredValue ( null );
      String packed = "";
      int packedLength = "".length();
      // Chunk layout is as in the first block: a preset first length, then a length char before
      // each following chunk. This pass uses key 10; the second source uses key 73 and its own
      // first length.
      char chunkLength = '(';
      int offset = -1;
      int key = 10;
      boolean lastPart = false;
      while ( true ) {
         offset++;
         String chunk = packed.substring ( offset, offset + chunkLength );
         char[] chars = chunk.toCharArray();
         int index = 0;
         // The do-while processes at least one char per chunk. Each char is XORed with the key
         // combined with a position-dependent mask, cycling over seven values.
         do {
            int mask;
            switch ( index % 7 ) {
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 48;
                  break;
               case 2:
                  mask = 73;
                  break;
               case 3:
                  mask = 120;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 98;
                  break;
               default:
                  mask = 7;
                  break;
            }
            chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
            index++;
         } while ( index < chars.length );
         decoded[count++] = new String ( chars ).intern();
         offset += chunkLength;
         // While the current source has chunks left, the next chunk's length is read from the char
         // at offset.
         if ( offset < packedLength ) {
            chunkLength = packed.charAt ( offset );
            continue;
         }
         // lastPart marks the second source, so running out of it ends decoding instead of
         // reloading.
         if ( lastPart ) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u001f';
         offset = -1;
         key = 73;
         lastPart = true;
      }
      strings = decoded;
   }

   /**
    * Built once, in the ModelView constructor.
    */
   private JToolBar toolBar;
   public JToolBar getToolBar() {
      return toolBar;
   }


   private JRadioButton trianglesRadio = null;
   private JRadioButton stripsRadio    = null;
   private JRadioButton orthoRadio     = null;
   private JRadioButton perspectRadio  = null;
   private JRadioButton texturesRadio  = null;
   private JRadioButton wireframeRadio = null;
   private JRadioButton graphiteRadio  = null;
   private JRadioButton hiddenRadio    = null;
   private JRadioButton normalsRadio   = null;
   private JRadioButton backfacesRadio = null;

   private JButton checkoutButton     = null;
   private JButton closeButton        = null;
   private JButton appendToListButton = null;
   private JButton convexHullButton   = null;
   private JButton advancedButton     = null;
   private JLabel  messageLabel       = null;

   /**
    * Created with the instance, independently of the toolbar build.
    */
   private ProgressPanel progressPanel = new ProgressPanel();
   /**
    * Set true only at the end of createToolBar; updateButtons does nothing until then.
    */
   private boolean       initialized   = false;
   /**
    * Fetched from the system toolkit on each copy action.
    */
   private Clipboard     clipboard     = null;
   /**
    * Supplies the selected object and the display type, mode and view settings that the buttons
    * read and write.
    */
   ModelView             owner;




   public ToolBarPanel ( ModelView owner ) {
      // owner is assigned before the toolbar is built because createToolBar reads it, for example
      // to set the wireframe radio's initial selection.
      this.owner = owner;
      toolBar = createToolBar();
   }




   private JToolBar createToolBar () {

      // A fixed horizontal bar that cannot be dragged out.
      JToolBar toolBar = new JToolBar ( SwingConstants.HORIZONTAL );
      toolBar.setFloatable ( false );
      String iconFolder = strings[71];

      /*
       * build the main panel containing all the radio buttons
       */
      JToolBar mainoptionspanel = new JToolBar();
      // An etched border padded by one pixel on each side groups the view-option radios; the edit
      // panel below uses the same style.
      mainoptionspanel.setBorder ( BorderFactory.createCompoundBorder(
         new EtchedBorder(), new EmptyBorder ( 0, 1, 0, 1 ) ) );
      Messages mw = Messages.DEFAULT;
      // Radios of the first four kinds take their icons from a subfolder of the common icon
      // folder.
      String radioIconFolder = iconFolder + strings[78];
      Messages mp1;

      mp1 = new Messages ( strings[37] );
      trianglesRadio = ButtonFactory.createRadioButton ( mw,
         ButtonFactory.iconSet ( strings[74], strings[79], strings[31] ),
         radioIconFolder, null, null, mp1, 26 );
      // The triangles and strips radios set display type 1 with mode 1 or 2 and keep the owner's
      // current view type.
      trianglesRadio.addActionListener( (ActionEvent ae) -> {
         applyOptions( 1, 1, owner.getViewType() );
      });
      mainoptionspanel.add( trianglesRadio );

      mp1 = new Messages ( strings[27] );
      stripsRadio = ButtonFactory.createRadioButton ( mw,
         ButtonFactory.iconSet ( strings[60], strings[29], strings[82] ),
         radioIconFolder, null, null, mp1, 26 );
      stripsRadio.addActionListener(
         (ActionEvent ae) -> {
            applyOptions ( 1, 2, owner.getViewType() );
         }
      );
      // Strips has a separate disabled icon because updateButtons disables it for some object
      // types.
      stripsRadio.setDisabledIcon ( IconLoader.loadIcon ( radioIconFolder, strings[47], 26 ) );
      mainoptionspanel.add ( stripsRadio );

      mp1 = new Messages ( strings[3] );
      orthoRadio = ButtonFactory.createRadioButton ( mw,
         ButtonFactory.iconSet ( strings[36], strings[20], strings[24] ),
         radioIconFolder, null, null, mp1, 26 );
      // Ortho and perspective set display type 2 with view type 2 or 1 and keep the current
      // display mode; updateButtons selects them by the same numbers.
      orthoRadio.addActionListener(
         (ActionEvent ae) -> {
            applyOptions ( 2, owner.getDisplayMode(), 2 );
         }
      );
      mainoptionspanel.add( orthoRadio );

      mp1 = new Messages ( strings[15] );
      perspectRadio = ButtonFactory.createRadioButton ( mw,
         ButtonFactory.iconSet ( strings[38], strings[75], strings[16] ),
         radioIconFolder, null, null, mp1, 26 );
      perspectRadio.addActionListener(
         (ActionEvent ae) -> {
            applyOptions ( 2, owner.getDisplayMode(), 1 );
         }
      );
      mainoptionspanel.add( perspectRadio );

      mp1 = new Messages ( strings[21] );
      // From here the radios delegate to toggle actions bound to this toolbar instead of calling
      // applyOptions.
      normalsRadio = ButtonFactory.createActionRadioButton( mw,
         strings[17], strings[17], strings[17], strings[17], iconFolder, null,
         new ToggleUAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( normalsRadio );
      normalsRadio.setSelected (true);

      mp1 = new Messages ( strings[61] );
      texturesRadio = ButtonFactory.createActionRadioButton( mw,
         strings[57], strings[50], strings[50], strings[50], iconFolder, null,
         new ToggleOptionOneAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( texturesRadio );
      texturesRadio.setSelected (true);

      mp1 = new Messages ( strings[19] );
      hiddenRadio = ButtonFactory.createActionRadioButton( mw,
         strings[51], strings[51], strings[51], strings[51], iconFolder, null,
         new ToggleOptionTwoAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( hiddenRadio );
      hiddenRadio.setSelected (true);

      mp1 = new Messages ( strings[65] );
      wireframeRadio = ButtonFactory.createActionRadioButton( mw,
         strings[58], strings[52], strings[40], strings[28], iconFolder, null,
         new ToggleOptionThreeAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( wireframeRadio );
      // Unlike the three radios above, which start selected, this one starts from the owner's
      // state.
      wireframeRadio.setSelected ( owner.isShowNormals() );

      mp1 = new Messages ( strings[48] );
      graphiteRadio = ButtonFactory.createActionRadioButton( mw,
         strings[72], strings[72], strings[72], strings[72], iconFolder, null,
         new ToggleOptionFourAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( graphiteRadio );

      mp1 = new Messages ( strings[49] );
      backfacesRadio = ButtonFactory.createActionRadioButton( mw,
         strings[6], strings[6], strings[6], strings[6], iconFolder, null,
         new ToggleOptionFiveAction ( this, "" ), mp1, 26 );
      mainoptionspanel.add( backfacesRadio );

      toolBar.add( mainoptionspanel );
      // end of creating main panel that allows user to set view options


      // spacer between the main panel and the other panels
      toolBar.addSeparator();


      /*
       * create and add the middle panel
       */
      JToolBar checkin_panel = new JToolBar();
      checkin_panel.setBorder ( BorderFactory.createCompoundBorder(
         new EtchedBorder(), new EmptyBorder ( 0, 1, 0, 1 ) ) );
      checkin_panel.addSeparator ();

      owner.getSelectedObject();

      mp1 = new Messages ( strings[81] );
      checkoutButton = ButtonFactory.createActionButton ( mw,
         strings[41], strings[41], strings[41], strings[41], iconFolder, null,
         new ApplyEditAction ( this, "" ), mp1, 26 );
      // The edit buttons start enabled only when the detection flag is on. updateButtons later
      // sets their enabled state from the selection.
      checkoutButton.setEnabled ( FeatureFlags.PLATINE_DETECTION.isEnabled() );

      checkin_panel.add ( checkoutButton );
      checkin_panel.addSeparator ();
      checkoutButton.setDisabledIcon ( IconLoader.loadIcon ( iconFolder, strings[32], 26 ) );

      mp1 = new Messages ( strings[54] );
      closeButton = ButtonFactory.createActionButton ( mw,
         strings[26], strings[26], strings[26], strings[26], iconFolder, null,
         new ClearEditAction ( this, "" ), mp1, 26 );
      closeButton.setEnabled ( FeatureFlags.PLATINE_DETECTION.isEnabled() );

      checkin_panel.add ( closeButton );
      checkin_panel.addSeparator ();
      closeButton.setDisabledIcon ( IconLoader.loadIcon ( iconFolder, strings[23], 26 ) );

      mp1 = new Messages ( strings[11] );
      appendToListButton = ButtonFactory.createActionButton ( mw,
         strings[69], strings[9], strings[46], strings[68], iconFolder, null,
         new ReloadEditAction ( this, "" ), mp1, 26 );
      appendToListButton.setEnabled ( FeatureFlags.PLATINE_DETECTION.isEnabled() );

      checkin_panel.add ( appendToListButton );
      checkin_panel.addSeparator ();
      appendToListButton.setDisabledIcon ( IconLoader.loadIcon ( iconFolder, strings[25], 26 ) );

      mp1 = new Messages ( strings[80] );
      convexHullButton = ButtonFactory.createActionButton ( mw,
         strings[67], strings[33], strings[22], strings[63], iconFolder, null,
         new ConvexHullAction ( this, "" ), mp1, 26 );
      convexHullButton.setEnabled ( FeatureFlags.PLATINE_DETECTION.isEnabled() );
      checkin_panel.add ( convexHullButton );
      checkin_panel.addSeparator ();
      convexHullButton.setDisabledIcon ( IconLoader.loadIcon ( iconFolder, strings[14], 26 ) );

      // The checkin panel holds four action buttons, each followed by a separator.
      toolBar.add ( checkin_panel );

      /*
       * create and add the right-most button and the status label
       */
      mp1 = new Messages ( strings[ 0 ] );
      advancedButton = ButtonFactory.createActionButton ( mw,
         strings[35], strings[35], strings[35], strings[35], iconFolder, null,
         new AdvancedAction ( this, "" ), mp1, 26 );
      // The glue absorbs the spare width, pushing the advanced button and the status label to the
      // right end.
      toolBar.add ( Box.createHorizontalGlue () );
      toolBar.add ( advancedButton );

      // label that displays the selected object's status; its popup menu copies the text
      this.messageLabel = new JLabel ( strings[42] );
      // Bold 14 matches the style updateButtons uses for the "flag set" state.
      messageLabel.setFont ( new Font ( strings[77], Font.BOLD, 14 ) );
      messageLabel.setBorder( new EmptyBorder ( 5, 20, 5, 10 ) );
      // Passing true makes the copy strip the header part before the separator that updateButtons
      // inserts.
      addCopyMenu (
         messageLabel,
         Messages.get ( strings[62], new Object[0] ),
         true
      );
      toolBar.add ( messageLabel );

      //
      // mark the toolbar as built so updateButtons can run:
      initialized = true;
      // Marks the toolbar layout as invalid so that it is recomputed before display.
      toolBar.invalidate();
      return toolBar;
   }


   //
   // method to add the pop-up menu with which the text label in the tool-bar CAN be copied:
   private void addCopyMenu ( JLabel label, String title, boolean clip ) {
      // The menu holds a single copy item and opens from the label's mouse events.
      JPopupMenu child = new JPopupMenu();
      addPopupMenu ( label, child );
      JMenuItem menu = new JMenuItem ( title );
      // The label text is read at click time, so the copy reflects the latest updateButtons
      // output.
      menu.addActionListener ( (ActionEvent e) -> {
         String lbl = label.getText();
         if ( clip ) {
            if ( lbl.contains ( strings[66] )) {
               // Keeps the text after the first separator occurrence; the +1 skips exactly one
               // char.
               lbl = lbl.substring ( lbl.indexOf ( strings[66])+1 );
            }
            if ( lbl.contains ( "" )) {
               lbl = lbl.substring ( 0, lbl.indexOf ( "" ) );
            }
         }
         // Surrounding whitespace is trimmed before the text is placed on the system clipboard
         // without an ownership callback.
         lbl = lbl.trim();
         final StringSelection selection = new StringSelection (lbl);
         clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         clipboard.setContents ( selection, null );
      });
      child.add ( menu );
   }


   //
   // shows the given pop-up menu on mouse events of the component:
   private static void addPopupMenu ( Component comp, JPopupMenu menu ) {
      // The PopupListener decides when the menu is shown.
      comp.addMouseListener ( new PopupListener (menu) );
   }



   /**
    * Updates visibility, selection, tooltips and the status label of the toolbar for the current selection.
    */
   public void updateButtons () {

      // Calls made before createToolBar finishes are ignored, since the buttons may not exist yet.
      if ( !initialized ) {
         return;
      }

      final boolean visible = true;
      BaseObject bo = owner.getSelectedObject();

      // everything is shown; without a selection nothing else changes
      trianglesRadio.setVisible             ( visible );
      stripsRadio.setVisible                ( visible );
      orthoRadio.setVisible                 ( visible );
      perspectRadio.setVisible              ( visible );
      normalsRadio.setVisible               ( visible );
      texturesRadio.setVisible              ( visible );
      hiddenRadio.setVisible                ( visible );
      wireframeRadio.setVisible             ( visible );
      graphiteRadio.setVisible              ( visible );
      backfacesRadio.setVisible             ( visible );
      checkoutButton.setVisible             ( visible );
      closeButton.setVisible                ( visible );
      convexHullButton.setVisible           ( visible );
      appendToListButton.setVisible         ( visible );
      advancedButton.setVisible             ( visible );
      messageLabel.setVisible               ( visible );

      if ( bo==null ) {
         return;
      }

      //
      // a coefficient with |y| == 1 selects the other pair of view tooltips;
      // when a message is set, the second assignment wins:
      boolean flippedDerivation = false;
      // The coefficient is dereferenced without a null check, so every selected object must supply
      // one.
      Coefficient co = bo.getCoefficient();
      if ( Math.abs ( co.y ) == 1 )
         flippedDerivation = true;
      if ( flippedDerivation ) {
         orthoRadio.setToolTipText ( Messages.get ( strings[43], new Object[0] ) );
         perspectRadio.setToolTipText ( Messages.get ( strings[59], new Object[0] ) );
      }
      // With no message only one tooltip pair applies; with a message the default pair is written
      // last and wins.
      if ( !flippedDerivation || message != null ) {
         orthoRadio.setToolTipText ( Messages.get ( strings[64], new Object[0] ) );
         perspectRadio.setToolTipText ( Messages.get ( strings[8], new Object[0] ) );
      }

      boolean firstDisplayType = owner.getDisplayType()==1;
      if ( firstDisplayType ) {
         String typeID = bo.getTypeName();
         // For these five type names strips is disabled, unless a message is stored; every other
         // type re-enables it.
         if ( typeID.equals( strings[44]) || typeID.equals( strings[10]) || typeID.equals ( strings[70]) || typeID.equals ( strings[55] ) || typeID.equals ( strings[18]) ) {
            stripsRadio.setEnabled ( false );
            if ( message != null ) {
               stripsRadio.setEnabled ( true );
            }
         } else {
            stripsRadio.setEnabled ( true );
         }
         // Display type 1 selects triangles for mode 1 and strips for any other mode, and clears
         // both view radios.
         trianglesRadio.setSelected ( owner.getDisplayMode() == 1 );
         stripsRadio.setSelected    ( owner.getDisplayMode() != 1 );
         orthoRadio.setSelected    ( false );
         perspectRadio.setSelected ( false );
      }
      // Display type 2, or any stored message, clears the mode radios and selects by view type: 2
      // for ortho, 1 for perspective.
      if ( !firstDisplayType || message != null ) {
         trianglesRadio.setSelected( false );
         stripsRadio.setSelected   ( false );
         orthoRadio.setSelected    ( owner.getViewType() == 2 );
         perspectRadio.setSelected ( owner.getViewType() == 1 );
      }

      // Non-native objects hide the option radios and three of the edit buttons; the checkout
      // button and the status label stay visible.
      boolean nativeSelection = bo.isNative();
      normalsRadio.setVisible    ( nativeSelection );
      texturesRadio.setVisible   ( nativeSelection );
      hiddenRadio.setVisible     ( nativeSelection );
      wireframeRadio.setVisible  ( nativeSelection );
      graphiteRadio.setVisible   ( nativeSelection );
      backfacesRadio.setVisible  ( nativeSelection );

      closeButton.setVisible        ( nativeSelection );
      convexHullButton.setVisible   ( nativeSelection );
      appendToListButton.setVisible ( nativeSelection );
      advancedButton.setVisible     ( nativeSelection );

      String messageHeader = bo.getHeader();

      // A header starting with this prefix is replaced by a fixed label in the status text.
      if ( bo.getHeader().startsWith( strings[13]) ) {
         messageHeader = strings[34];
      }

      // The minimum width is reset to 50 on every call and widened to 100 only in the enabled
      // branch below.
      closeButton.setMinimumSize(
         new Dimension ( 50, 40 ) );

      // Flag 2 controls whether the edit buttons are usable and which status style is shown.
      boolean stateSet = bo.hasFlag ( (byte) 2 );
      if ( !stateSet ) {
         checkoutButton.setEnabled( false );
         checkoutButton.setToolTipText ( Messages.get ( strings[7], new Object[0] ) );
         closeButton.setEnabled( false );
         closeButton.setToolTipText ( Messages.get ( strings[4], new Object[0] ) );
         convexHullButton.setEnabled( false );
         // Disabled state: gray italic text built from header, separator, status and a translated
         // suffix, mirrored into the tooltip.
         messageLabel.setText ( messageHeader + strings[56]+ bo.getStatus() + Messages.get ( strings[30], new Object[0] ));
         messageLabel.setToolTipText ( messageLabel.getText() );
         messageLabel.setFont ( new Font ( strings[39], Font.ITALIC, 14 ) );
         messageLabel.setForeground(Color.GRAY);
      }
      // This branch also runs when a message is stored, overriding the disabled state just set.
      if ( stateSet || message != null ) {

         checkoutButton.setEnabled( true );
         checkoutButton.setToolTipText ( Messages.get ( strings[76], new Object[0] ) );
         closeButton.setEnabled ( true );
         closeButton.setToolTipText ( Messages.get ( strings[53], new Object[0] ) );
         convexHullButton.setEnabled ( true );

         // Header and status are joined by the separator that the copy menu strips.
         messageLabel.setText ( messageHeader+strings[66]+ bo.getStatus() );
         messageLabel.setToolTipText ( messageLabel.getText() );
         messageLabel.setFont ( new Font ( strings[77], Font.BOLD, 14 ) );
         messageLabel.setForeground( Color.BLACK );

         closeButton.setMinimumSize(
            new Dimension ( 100, 40 ) );
      }

      appendToListButton.setMinimumSize(
         new Dimension ( 50, 40 ) );

      // Append is enabled only for ready objects with flag 2 whose type is one of two names; it
      // then gets a tooltip and a 100-pixel minimum width.
      String typeID = bo.getTypeName();
      if ((
         bo.hasFlag ( (byte) 2 ) &&
         bo.isReady() )
         && (typeID.equals ( strings[5])
            || typeID.equals ( strings[73] )) ){
         appendToListButton.setEnabled ( true );
         appendToListButton.setToolTipText ( Messages.get ( strings[45], new Object[0] ) );
         appendToListButton.setMinimumSize(
            new Dimension ( 100, 40 ) );
      }
   }



   /**
    * For display type 1 with one of these five selected types, the mode is forced to 1. For
    * example, clicking strips sends mode 2, which becomes 1. With no selection the values pass
    * through unchanged.
    */
   public void applyOptions ( int displayType, int displayMode, int viewType ) {
      BaseObject bo = owner.getSelectedObject();
      if ( bo != null && displayType == 1 ) {
         String typeID = bo.getTypeName();
         if ( typeID.equals( strings[5]) || typeID.equals( strings[1]) ||
            typeID.equals( strings[12]) ||
            typeID.equals( strings[73] ) ||
            typeID.equals( strings[2]) ) {
            displayMode = 1;
         }
      }

      // The owner is updated in this order, the camera is reset, and the buttons are refreshed to
      // show the new state.
      owner.setDisplayType ( displayType );
      owner.setDisplayMode ( displayMode );
      owner.setViewType ( viewType );
      owner.resetCamera();
      updateButtons();
   }



   /**
    * Being static, this affects every toolbar instance at its next updateButtons call; null
    * restores the normal branching.
    */
   public static void setStoredValue ( String msg ) {
      message = msg;
   }

   public static String getStoredValue () {
      return message;
   }
}
