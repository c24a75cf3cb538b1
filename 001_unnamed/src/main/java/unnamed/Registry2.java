/*
 * Builds and maintains a Swing toolbar that switches a ModelViewPanel's view and shows the state
 * of its selected DesignObject. The constructor builds every control at once: view radios,
 * measurement and label radios, four recognition buttons, an export button and a status label.
 * Each control's action calls back into this instance. applyMode writes a view kind, mode and
 * style into the model, resets the view, and then calls updateState. updateState reads the model's
 * selected object and the static shared Settings3 array and sets visibility, selection, enabled
 * state, tooltips and the status text to match. The static arrays are shared by all instances
 * through plain setters and getters.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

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

import geometry2.DoubleVector3;

public class Registry2 {
    /**
     * Read by every handler and by updateState, and written only by applyMode; the constructor
     * uses it right away, so it must not be null.
     */
    ModelViewPanel model;
    private JToolBar toolBar;
    private JRadioButton leftRadio = null;
    private JRadioButton rightRadio = null;
    private JRadioButton topRadio = null;
    private JRadioButton bottomRadio = null;
    private JRadioButton noneRadio = null;
    private JRadioButton oddRadio = null;
    private JRadioButton evenRadio = null;
    private JRadioButton autoRadio = null;
    private JRadioButton offRadio = null;
    private JRadioButton lockRadio = null;

    private JButton startButton = null;
    private JButton stopButton = null;
    private JButton resetButton = null;
    private JButton saveButton = null;
    private JButton copyButton = null;

    private JLabel statusLabel = null;

    private ProgressPanel settings = new ProgressPanel();

    /**
     * Set to true only as the last step of buildToolBar, after every control field is assigned;
     * until then updateState returns at once instead of touching null fields.
     */
    private boolean built = false;
    /**
     * Assigned again from the system toolkit each time the copy menu item runs.
     */
    private Clipboard clipboard = null;

    final Map<String, Map<String, Integer>> entries = new HashMap<>();
    String name;

    /**
     * Reset to null when the class loads. When it is non-null, each check in updateState enables
     * controls or switches the selection to top and bottom, overriding the result chosen just
     * before.
     */
    private static Settings3[] shared;
    private static Registry2[] registered;
    private static Checks3[] lockPool;
    /**
     * Filled once by the static initializer; indices 0 to 82 are read across the class, which
     * matches the table size of 83.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table: each chunk is prefixed by its length and XOR-encoded
    static {
        String[] table = new String[83];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        setShared(null);
        // The first segment is XORed using key 8, and the second segment, set up after the first
        // is used up, uses key 10.
        int key = 8;
        boolean secondPart = false;
        int pos = -1;
        // Each pass skips the length character at pos, takes chunkLength characters, XORs them,
        // and stores them in the next slot. It then reads the character after the chunk as the
        // next length. When a segment runs out, the loop switches to the second segment once and
        // stops after that.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so characters 0, 7 and 14 of a chunk
                // all use 120.
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                // XOR with the same value twice gives back the original character, so one step
                // both encodes and decodes; for example, index 0 with key 8 gives 8 ^ 120 = 112 as
                // the value applied.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal strings share one instance, but the device-name checks below
            // still compare with equals.
            table[count++] = new String(chars).intern();
            // After this step pos is on the next length character, and the pos++ at the top of the
            // loop skips past it.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second segment begins with a chunk length of '*', that is 42 characters, just as
            // the first began with ' ', that is 32.
            packed = "";
            packedLength = "".length();
            chunkLength = '*';
            pos = -1;
            key = 10;
            secondPart = true;
        }
        // The final static field is assigned once, after both segments have been read.
        STRINGS = table;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Building the toolbar here calls Feature, Messages, IconLoader and the model (isShowLabels,
     * getSelectedObject), so these must be ready before construction.
     */
    public Registry2(ModelViewPanel model) {
        this.model = model;
        toolBar = buildToolBar();
    }

    /**
     * Adds, in order, the view and measurement radios in one etched sub-toolbar, a separator, the
     * recognition sub-toolbar, horizontal glue, the export button and the status label; built is
     * set only after all of these are in place.
     */
    private JToolBar buildToolBar() {
        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
        toolbar.setFloatable(false);

        // The same value is passed to every button as its setting name and is used as the base for
        // icon loading.
        final String measurementModeSettingName = STRINGS[47];
        final String P = ""; //$NON-NLS-1$
        // Parsed to 26 at each use and passed as the button and icon size.
        final String buttonSize = "26"; //$NON-NLS-1$

        JToolBar horizontalToolbar = new JToolBar();
        horizontalToolbar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

        JRadioButton leftViewButton = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
                ButtonFactory.iconPath(STRINGS[7], STRINGS[9], STRINGS[70]), measurementModeSettingName + STRINGS[62], null, null,
                new Messages(STRINGS[41]), Integer.parseInt(buttonSize));
        // Left and right both pass view kind 1 with mode 1 or 2 and keep the current style, so the
        // model's style survives a left/right switch.
        leftViewButton.addActionListener(e -> applyMode(1, 1, model.getViewStyle()));
        horizontalToolbar.add(leftViewButton);
        this.leftRadio = leftViewButton;

        JRadioButton rightViewButton = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
                ButtonFactory.iconPath(STRINGS[72], STRINGS[50], STRINGS[69]), measurementModeSettingName + STRINGS[62], null, null,
                new Messages(STRINGS[38]), Integer.parseInt(buttonSize));
        rightViewButton.addActionListener(e -> applyMode(1, 2, model.getViewStyle()));
        // Only this view radio gets a disabled icon, because updateState can disable it for
        // certain device names.
        rightViewButton.setDisabledIcon(IconLoader.loadIcon(measurementModeSettingName + STRINGS[62], STRINGS[11], Integer.parseInt(buttonSize)));
        horizontalToolbar.add(rightViewButton);
        this.rightRadio = rightViewButton;

        JRadioButton topViewButton = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
                ButtonFactory.iconPath(STRINGS[34], STRINGS[6], STRINGS[15]), measurementModeSettingName + STRINGS[62], null, null,
                new Messages(STRINGS[33]), Integer.parseInt(buttonSize));
        // Top and bottom pass view kind 2, keep the current mode index, and set style 2 or 1;
        // updateState maps style 2 back to top and style 1 back to bottom.
        topViewButton.addActionListener(e -> applyMode(2, model.getViewModeIndex(), 2));
        horizontalToolbar.add(topViewButton);
        this.topRadio = topViewButton;

        JRadioButton bottomViewButton = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
                ButtonFactory.iconPath(STRINGS[2], STRINGS[20], STRINGS[19]), measurementModeSettingName + STRINGS[62], null, null,
                new Messages(STRINGS[66]), Integer.parseInt(buttonSize));
        bottomViewButton.addActionListener(e -> applyMode(2, model.getViewModeIndex(), 1));
        horizontalToolbar.add(bottomViewButton);
        this.bottomRadio = bottomViewButton;

        // Each action object receives this instance so it can act on this toolbar.
        JRadioButton noMeasuresButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[4], STRINGS[4], STRINGS[4], STRINGS[4],
                measurementModeSettingName, null, new NoneRadioAction(this, P),
                new Messages(STRINGS[39]), Integer.parseInt(buttonSize));
        horizontalToolbar.add(noMeasuresButton);
        this.noneRadio = noMeasuresButton;
        this.noneRadio.setSelected(true);

        JRadioButton oddPinMeasureButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[63], STRINGS[36], STRINGS[36], STRINGS[36],
                measurementModeSettingName, null, new OddRadioAction(this, P),
                new Messages(STRINGS[8]), Integer.parseInt(buttonSize));

        horizontalToolbar.add(oddPinMeasureButton);
        this.oddRadio = oddPinMeasureButton;
        this.oddRadio.setSelected(true);

        JRadioButton evenPinMeasureButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[68], STRINGS[68], STRINGS[68], STRINGS[68],
                measurementModeSettingName, null, new EvenRadioAction(this, P),
                new Messages(STRINGS[16]), Integer.parseInt(buttonSize));
        horizontalToolbar.add(evenPinMeasureButton);
        this.evenRadio = evenPinMeasureButton;
        this.evenRadio.setSelected(true);

        JRadioButton automaticLabelsButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[22], STRINGS[64], STRINGS[40], STRINGS[59],
                measurementModeSettingName, null, new AutoRadioAction(this, P),
                new Messages(STRINGS[30]), Integer.parseInt(buttonSize));

        horizontalToolbar.add(automaticLabelsButton);
        this.autoRadio = automaticLabelsButton;
        // Starts with the label setting the model has at construction; updateState does not change
        // this selection later.
        this.autoRadio.setSelected(model.isShowLabels());

        JRadioButton deactivateLabelsButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[73], STRINGS[73], STRINGS[73], STRINGS[73],
                measurementModeSettingName, null, new OffRadioAction(this, P),
                new Messages(STRINGS[81]), Integer.parseInt(buttonSize));

        horizontalToolbar.add(deactivateLabelsButton);
        this.offRadio = deactivateLabelsButton;

        JRadioButton lockLabelsButton = ButtonFactory.createRadioButton(Messages.DEFAULT, STRINGS[18], STRINGS[18], STRINGS[18], STRINGS[18],
                measurementModeSettingName, null, new LockRadioAction(this, P),
                new Messages(STRINGS[51]), Integer.parseInt(buttonSize));

        horizontalToolbar.add(lockLabelsButton);
        this.lockRadio = lockLabelsButton;

        toolbar.add(horizontalToolbar);

        toolbar.addSeparator();

        // Platine recognition

        JToolBar platineRecognitionToolbar = new JToolBar();
        platineRecognitionToolbar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

        platineRecognitionToolbar.addSeparator();

        model.getSelectedObject();

        JButton startRecognitionButton = ButtonFactory.createButton(Messages.DEFAULT, STRINGS[24], STRINGS[24], STRINGS[24], STRINGS[24], measurementModeSettingName, null, new StartButtonAction(this, P),
                new Messages(STRINGS[26]), Integer.parseInt(buttonSize));

        // The four recognition buttons start enabled only if the feature flag is on; updateState
        // later overrides start, stop and save for any selected object, and reset in one case.
        startRecognitionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        platineRecognitionToolbar.add(startRecognitionButton);

        platineRecognitionToolbar.addSeparator();
        this.startButton = startRecognitionButton;
        this.startButton.setDisabledIcon(IconLoader.loadIcon(measurementModeSettingName, STRINGS[74], Integer.parseInt(buttonSize)));

        JButton stopRecognitionButton = ButtonFactory.createButton(Messages.DEFAULT, STRINGS[35], STRINGS[35], STRINGS[35], STRINGS[35], measurementModeSettingName, null, new StopButtonAction(this, P),
                new Messages(STRINGS[55]), Integer.parseInt(buttonSize));

        stopRecognitionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        platineRecognitionToolbar.add(stopRecognitionButton);

        platineRecognitionToolbar.addSeparator();
        this.stopButton = stopRecognitionButton;
        this.stopButton.setDisabledIcon(IconLoader.loadIcon(measurementModeSettingName, STRINGS[53], Integer.parseInt(buttonSize)));

        JButton settingsRecognitionButton = ButtonFactory.createButton(Messages.DEFAULT, STRINGS[29], STRINGS[80], STRINGS[49], STRINGS[77], measurementModeSettingName, null, new ResetButtonAction(this, P),
                new Messages(STRINGS[1]), Integer.parseInt(buttonSize));

        settingsRecognitionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        platineRecognitionToolbar.add(settingsRecognitionButton);

        platineRecognitionToolbar.addSeparator();
        this.resetButton = settingsRecognitionButton;
        this.resetButton.setDisabledIcon(IconLoader.loadIcon(measurementModeSettingName, STRINGS[79], Integer.parseInt(buttonSize)));

        JButton saveRecognitionButton = ButtonFactory.createButton(Messages.DEFAULT, STRINGS[13], STRINGS[78], STRINGS[75], STRINGS[67], measurementModeSettingName, null, new SaveButtonAction(this, P),
                new Messages(STRINGS[52]), Integer.parseInt(buttonSize));

        saveRecognitionButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        platineRecognitionToolbar.add(saveRecognitionButton);

        platineRecognitionToolbar.addSeparator();
        this.saveButton = saveRecognitionButton;
        this.saveButton.setDisabledIcon(IconLoader.loadIcon(measurementModeSettingName, STRINGS[45], Integer.parseInt(buttonSize)));

        toolbar.add(platineRecognitionToolbar);

        JButton exportButton = ButtonFactory.createButton(Messages.DEFAULT, STRINGS[14], STRINGS[14], STRINGS[14], STRINGS[14], measurementModeSettingName, null, new CopyButtonAction(this, P),
                new Messages(STRINGS[10]), Integer.parseInt(buttonSize));

        // The glue takes up the spare width, which pushes the export button and status label to
        // the right end.
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(exportButton);
        this.copyButton = exportButton;

        // Add status label

        this.statusLabel = new JLabel(STRINGS[57]);

        this.statusLabel.setFont(new Font(STRINGS[54], Font.BOLD, 14));
        this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
        // Passing true trims the copied text down to the part after the separator that updateState
        // puts into the label.
        addCopyPopup(this.statusLabel, Messages.format(STRINGS[60], new Object[0]), true);

        toolbar.add(this.statusLabel);
        this.built = true;

        toolbar.invalidate();
        return toolbar;
    }

    // Popup menu for copying the information status text to clipboard
    private void addCopyPopup(JLabel label, String label_clipboard, boolean clipboardOver) {
        JPopupMenu menu = new JPopupMenu();
        attachPopupMenu(label, menu);

        JMenuItem copyItem = new JMenuItem(label_clipboard);
        copyItem.addActionListener(e -> {
            final String B = STRINGS[82];
            final String C = ""; //$NON-NLS-1$

            // The text is read when the item is clicked, not when the popup is set up, so the copy
            // shows the latest updateState result.
            String snapshot = label.getText();

            // The +1 skips only the first character of B; any further characters of B stay, and
            // only whitespace is removed by the trim below.
            if (clipboardOver && snapshot.contains(B)) {
                snapshot = snapshot.substring(snapshot.indexOf(B) + 1);
            }
            if (clipboardOver && snapshot.contains(C)) {
                snapshot = snapshot.substring(0, snapshot.indexOf(C));
            }

            snapshot = snapshot.trim();
            StringSelection textSelection = new StringSelection(snapshot);
            // The system clipboard is fetched on each click; on a headless toolkit this call
            // throws HeadlessException.
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means nothing is told when other content later replaces this selection.
            clipboard.setContents(textSelection, null);
        });

        menu.add(copyItem);
    }

    /**
     * PopupTriggerListener3 receives the menu, so the label's mouse events can bring it up.
     */
    private static void attachPopupMenu(Component c, JPopupMenu popup) {
        c.addMouseListener(new PopupTriggerListener3(popup));
    }

    /**
     * First makes all controls visible. With no selection it stops there, keeping the previous
     * selection, tooltips and texts. Otherwise it sets top/bottom tooltips by orientation and the
     * view selection by view kind. It hides measurement controls for objects that cannot be
     * measured, and sets the recognition buttons and status label from flag 2 and the shared
     * override.
     */
    public void updateState() {
        Settings3[] settings = Registry2.getShared();
        if (!built) {
            return;
        }

        boolean visibleButtons = true;

        DesignObject object = this.model.getSelectedObject();

        this.leftRadio.setVisible(visibleButtons);
        this.rightRadio.setVisible(visibleButtons);
        this.topRadio.setVisible(visibleButtons);
        this.bottomRadio.setVisible(visibleButtons);

        this.noneRadio.setVisible(visibleButtons);
        this.oddRadio.setVisible(visibleButtons);
        this.evenRadio.setVisible(visibleButtons);
        this.autoRadio.setVisible(visibleButtons);
        this.offRadio.setVisible(visibleButtons);
        this.lockRadio.setVisible(visibleButtons);
        this.startButton.setVisible(visibleButtons);
        this.stopButton.setVisible(visibleButtons);
        this.saveButton.setVisible(visibleButtons);
        this.resetButton.setVisible(visibleButtons);
        this.copyButton.setVisible(visibleButtons);
        this.statusLabel.setVisible(visibleButtons);

        if (object == null) {
            return;
        }

        DoubleVector3 localY = object.getLocalYAxis();
        boolean isRotatedOnOy = false;
        // Exact comparison: a local Y of (0, -1.0, 0) counts as rotated, but 0.9999 does not.
        if (Math.abs(localY.y) == 1.0) {
            isRotatedOnOy = true;
        }

        if (isRotatedOnOy) {
            this.topRadio.setToolTipText(Messages.format(STRINGS[3], new Object[0]));
            this.bottomRadio.setToolTipText(Messages.format(STRINGS[61], new Object[0]));
            // A non-null shared array replaces the rotated tooltips with the same ones the
            // unrotated branch uses.
            if (settings != null) {
                this.topRadio.setToolTipText(Messages.format(STRINGS[12], new Object[0]));
                this.bottomRadio.setToolTipText(Messages.format(STRINGS[48], new Object[0]));
            }
        } else {
            this.topRadio.setToolTipText(Messages.format(STRINGS[12], new Object[0]));
            this.bottomRadio.setToolTipText(Messages.format(STRINGS[48], new Object[0]));
        }

        // View kind 1 is the one the left and right radios set. Left is selected only for mode
        // index 1 and right otherwise, so exactly one of the two is on, unless the shared override
        // clears both in favour of top/bottom.
        if (this.model.getViewKind() == 1) {
            String deviceName = object.getDeviceName();
            // This device-name list disables right; applyMode checks a separate list that forces
            // mode 1.
            if (deviceName.equals(STRINGS[37]) || deviceName.equals(STRINGS[46]) || deviceName.equals(STRINGS[28]) || deviceName.equals(STRINGS[25]) || deviceName.equals(STRINGS[21])) {
                this.rightRadio.setEnabled(false);
                if (settings != null) {
                    this.rightRadio.setEnabled(true);
                }
            } else {
                this.rightRadio.setEnabled(true);
            }

            this.leftRadio.setSelected(this.model.getViewModeIndex() == 1);
            this.rightRadio.setSelected(this.model.getViewModeIndex() != 1);

            this.topRadio.setSelected(false);
            this.bottomRadio.setSelected(false);
            if (settings != null) {
                this.leftRadio.setSelected(false);
                this.rightRadio.setSelected(false);

                this.topRadio.setSelected(this.model.getViewStyle() == 2);
                this.bottomRadio.setSelected(this.model.getViewStyle() == 1);
            }
        } else {
            this.leftRadio.setSelected(false);
            this.rightRadio.setSelected(false);

            this.topRadio.setSelected(this.model.getViewStyle() == 2);
            this.bottomRadio.setSelected(this.model.getViewStyle() == 1);
        }

        // In this second visibility pass, start, the view radios and the status label stay
        // visible; only the measurement and label radios and the stop, save, reset and copy
        // buttons follow isMeasurable.
        visibleButtons = object.isMeasurable();

        this.noneRadio.setVisible(visibleButtons);
        this.oddRadio.setVisible(visibleButtons);
        this.evenRadio.setVisible(visibleButtons);
        this.autoRadio.setVisible(visibleButtons);
        this.offRadio.setVisible(visibleButtons);
        this.lockRadio.setVisible(visibleButtons);
        this.stopButton.setVisible(visibleButtons);
        this.saveButton.setVisible(visibleButtons);
        this.resetButton.setVisible(visibleButtons);
        this.copyButton.setVisible(visibleButtons);

        // Both variables start from the same designator; only name is replaced when the designator
        // has the STRINGS[31] prefix.
        String name = object.getReferenceDesignator();
        String referenceDesignator = object.getReferenceDesignator();

        if (referenceDesignator.startsWith(STRINGS[31])) {
            name = STRINGS[17];
        }

        // Reset to 50 wide on each call and widened to 100 only where stop ends up enabled, so the
        // width tracks the enabled state.
        this.stopButton.setMinimumSize(new Dimension(50, 40));
        // Without flag 2, start, stop and save are disabled and the status is grey italic with a
        // different joiner and a suffix. A non-null shared array then restores exactly the enabled
        // state of the else branch.
        if (!object.hasFlag((byte) 2)) {
            this.startButton.setEnabled(false);
            this.startButton.setToolTipText(Messages.format(STRINGS[56], new Object[0]));
            this.stopButton.setEnabled(false);
            this.stopButton.setToolTipText(Messages.format(STRINGS[44], new Object[0]));
            this.saveButton.setEnabled(false);

            this.statusLabel.setText(name + STRINGS[23] + object.getDisplayName() + Messages.format(STRINGS[76], new Object[0]));
            this.statusLabel.setToolTipText(this.statusLabel.getText());
            this.statusLabel.setFont(new Font(STRINGS[43], Font.ITALIC, 14));

            this.statusLabel.setForeground(Color.GRAY);
            if (settings != null) {
                this.startButton.setEnabled(true);
                this.startButton.setToolTipText(Messages.format(STRINGS[32], new Object[0]));
                this.stopButton.setEnabled(true);
                this.stopButton.setToolTipText(Messages.format(STRINGS[0], new Object[0]));
                this.saveButton.setEnabled(true);

                // STRINGS[82] is the same separator the copy popup looks for, so copying this
                // label keeps the part after it.
                this.statusLabel.setText(name + STRINGS[82] + object.getDisplayName());
                this.statusLabel.setToolTipText(this.statusLabel.getText());
                this.statusLabel.setFont(new Font(STRINGS[43], Font.BOLD, 14));
                this.statusLabel.setForeground(Color.BLACK);

                this.stopButton.setMinimumSize(new Dimension(100, 40));
            }
        } else {
            this.startButton.setEnabled(true);
            this.startButton.setToolTipText(Messages.format(STRINGS[32], new Object[0]));
            this.stopButton.setEnabled(true);
            this.stopButton.setToolTipText(Messages.format(STRINGS[0], new Object[0]));
            this.saveButton.setEnabled(true);

            this.statusLabel.setText(name + STRINGS[82] + object.getDisplayName());
            this.statusLabel.setToolTipText(this.statusLabel.getText());
            this.statusLabel.setFont(new Font(STRINGS[43], Font.BOLD, 14));
            this.statusLabel.setForeground(Color.BLACK);

            this.stopButton.setMinimumSize(new Dimension(100, 40));
        }
        // Reset is narrowed on each call and widened only in the case below.
        this.resetButton.setMinimumSize(new Dimension(50, 40));

        String string = object.getDeviceName();
        // Reset is enabled only when flag 2 is set, the object is placed, and its device name is
        // one of two listed names; otherwise its enabled state is left unchanged, either from the
        // feature flag or from an earlier call.
        if (object.hasFlag((byte) 2)) {
            if (object.isPlaced()) {
                if (string.equals(STRINGS[37]) || string.equals(STRINGS[25])) {
                    this.resetButton.setEnabled(true);
                    this.resetButton.setToolTipText(Messages.format(STRINGS[5], new Object[0]));
                    this.resetButton.setMinimumSize(new Dimension(100, 40));
                }
            }
        }
    }

    /**
     * The second argument is passed to setViewMode and the third to setViewStyle. For view kind 1
     * with a selected device in the list, the mode is forced to 1: the right radio sends (1, 2,
     * style) but mode 1 is stored, so updateState then selects left.
     */
    public void applyMode(int viewKind, int width, int height) {
        DesignObject selected = this.model.getSelectedObject();

        if (selected != null && viewKind == 1) {
            String deviceName = selected.getDeviceName();
            if (deviceName.equals(STRINGS[71]) || deviceName.equals(STRINGS[27]) || deviceName.equals(STRINGS[42]) || deviceName.equals(STRINGS[58])
                    || deviceName.equals(STRINGS[65])) {
                width = 1;
            }
        }
        // The model is fully updated and its view reset before updateState reads it back, so the
        // controls match the stored values, including a forced mode.
        this.model.setViewKind(viewKind);
        this.model.setViewMode(width);
        this.model.setViewStyle(height);
        this.model.resetView();

        updateState();
    }

    /**
     * register and update do the same thing, and current and getCurrent both return the array
     * stored here.
     */
    public static void register(Registry2[] registries) {
        registered = registries;
    }

    public static void update(Registry2[] registries) {
        registered = registries;
    }

    public static Registry2[] current() {
        return registered;
    }

    public static Registry2[] getCurrent() {
        return registered;
    }

    /**
     * Stores the pool for other code; nothing else in this class reads it.
     */
    public static void setLockPool(Checks3[] pool) {
        lockPool = pool;
    }

    public static Checks3[] getLockPool() {
        return lockPool;
    }

    /**
     * Set to null during class initialisation; any non-null value switches on the overrides in
     * updateState from its next call.
     */
    public static void setShared(Settings3[] shared) {
        Registry2.shared = shared;
    }

    public static Settings3[] getShared() {
        return shared;
    }
}
