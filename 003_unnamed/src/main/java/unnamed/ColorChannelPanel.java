/*
 * A control strip for three colour channels and a coordinate-system chooser. Each toggle drives
 * one axis flag in ConstraintManager (red to X, green to Z, blue to Y) and restyles its read-only
 * text field. refreshState pulls the axis flags back into the toggles, while onToggleChanged
 * pushes a click out to them. The combo is filled from AppContext5 with hidden ContextualTarget
 * items removed, rebuilt by setupCombo or reloadItems, and patched by onModelEvent. A static
 * initializer builds the string table used for layout constraints, icons, messages and the font
 * names, and it must finish before any instance is built.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorChannelPanel extends JPanel implements CommandListener2 {
    private static final long serialVersionUID = 1L;
    private AppContext4 session = null;

    private ViewState listener = AppContext2.getViewState();

    public ViewState getListener() {
        return listener;
    }

    public void setListener(ViewState listener) {
        this.listener = listener;
    }

    private javax.swing.JToggleButton redToggle;
    private javax.swing.JToggleButton greenToggle;
    private javax.swing.JToggleButton blueToggle;

    public JToggleButton getRedToggle() {
        return redToggle;
    }

    public JToggleButton getGreenToggle() {
        return greenToggle;
    }

    public JToggleButton getBlueToggle() {
        return blueToggle;
    }

    public void setSession(AppContext4 context) {
        this.session = context;
    }
    /**
     * Package-private. setupCombo and reloadItems replace its whole model, and onModelEvent adds
     * or removes single groups in it.
     */
    JComboBox<CoordinateSystem> colorCombo;
    private JButton dialogButton;
    private JPanel controlPanel;
    private JTextField redField;

    public JTextField getRedField() {
        return redField;
    }

    public JTextField getGreenField() {
        return greenField;
    }

    public JTextField getBlueField() {
        return blueField;
    }

    public JTextField getExtraField() {
        return extraField;
    }

    private JTextField greenField;
    private JTextField blueField;
    private JTextField extraField;
    private JPanel fieldPanel;
    /**
     * Holds the list dialog only from its creation until display() returns, so reloadItems reloads
     * it only in that span.
     */
    private ListDialog2 dialog;
    private final static Color redColor = Color.RED;
    private final static Color greenColor = Color.GREEN;
    private final static Color blueColor = Color.BLUE;
    private final static Color grayColor = Color.GRAY;
    /**
     * One shared 1-pixel gray outline for idle fields; active fields get a new 2-pixel border in
     * their channel colour instead.
     */
    private final static Border normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
    private final static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    private final static Font normalFont;
    private final static Font boldFont;
    /**
     * Static, so every panel reads the same value; the static initializer sets it to 0.
     */
    private static int mode;

    /**
     * Flips the toggle only while it is enabled, so the rule that at most two channels are on is
     * kept. setSelected fires no ActionEvent, so onToggleChanged does not run and
     * ConstraintManager is not updated by this call.
     */
    public void toggleRed() {
        if (redToggle.isEnabled())
            redToggle.setSelected(!redToggle.isSelected());
    }

    public void toggleGreen() {
        if (greenToggle.isEnabled())
            greenToggle.setSelected(!greenToggle.isSelected());
    }

    public void toggleBlue() {
        if (blueToggle.isEnabled())
            blueToggle.setSelected(!blueToggle.isSelected());
    }

    public void setRedText(String text) {
        redToggle.setText(text);
    }

    public void setGreenText(String text) {
        greenToggle.setText(text);
    }

    public void setBlueText(String text) {
        blueToggle.setText(text);
    }

    /**
     * Builds both sub-panels, wires the listeners and registers the panel. Any exception is logged
     * and swallowed, so fields not yet assigned at that point stay null.
     */
    public ColorChannelPanel(AppContext4 context) {
        session = context;
        try {

            setLayout(new MigLayout(strings[21], strings[4], strings[26]));
            setPreferredSize(new Dimension(465, 48));
            fieldPanel = new JPanel();
            fieldPanel.setLayout(new MigLayout(strings[34], strings[28], strings[17]));

            // All three toggles use the same icon set at size 20; only their icon names and
            // message keys differ.
            String iconSet = strings[31];
            List redIcons = ButtonFactory.toLabel(strings[0], strings[24]);
            redToggle = ButtonFactory.createToggle(Messages.BUNDLE, redIcons, iconSet, new Messages(strings[1], ""), 20, true);
            redToggle.addActionListener(event -> onToggleChanged(redToggle));
            fieldPanel.add(redToggle, strings[32]);

            List greenIcons = ButtonFactory.toLabel(strings[7], strings[18]);
            greenToggle = ButtonFactory.createToggle(Messages.BUNDLE, greenIcons, iconSet, new Messages(strings[8], ""), 20, true);
            greenToggle.addActionListener(event -> onToggleChanged(greenToggle));
            fieldPanel.add(greenToggle, strings[3]);

            List blueIcons = ButtonFactory.toLabel(strings[5], strings[23]);
            blueToggle = ButtonFactory.createToggle(Messages.BUNDLE, blueIcons, iconSet, new Messages(strings[8], ""), 20, true);
            blueToggle.addActionListener(event -> onToggleChanged(blueToggle));
            fieldPanel.add(blueToggle, strings[20]);

            controlPanel = new JPanel();
            add(controlPanel, strings[16]);
            controlPanel.setLayout(new MigLayout("", strings[10], strings[11]));
            String iconResource = strings[9];
            dialogButton = new JButton();
            dialogButton.addActionListener(event -> showDialog());
            dialogButton.setIcon(IconLoader.getIcon(iconResource, strings[2], 20));
            dialogButton.setSelectedIcon(IconLoader.getIcon(iconResource, strings[35], 20));
            dialogButton.setRolloverIcon(IconLoader.getIcon(iconResource, strings[27], 20));
            controlPanel.add(dialogButton, strings[30]);

            colorCombo = new JComboBox<>();
            colorCombo.setEditable(false);
            controlPanel.add(colorCombo, strings[19]);

            colorCombo.setRenderer(new ComboRenderer());

            // The three channel fields start with the same default text; the extra field starts
            // empty.
            String defaultText = strings[12];
            
            redField = new JTextField(defaultText);
            styleField(redField);
            fieldPanel.add(redField, strings[6]);

            greenField = new JTextField(defaultText);
            styleField(greenField);
            fieldPanel.add(greenField, strings[33]);

            blueField = new JTextField(defaultText);
            styleField(blueField);
            fieldPanel.add(blueField, strings[13]);

            extraField = new JTextField();
            styleField(extraField);
            
            // The extra field is always created and styled, so getExtraField returns a component
            // even when it is not added to the layout.
            if (DebugUtil.isPackaged())
                fieldPanel.add(extraField, strings[14]);
            // Every field is display-only; its look is changed only through applyHighlight.
            redField.setEditable(false);
            greenField.setEditable(false);
            blueField.setEditable(false);
            extraField.setEditable(false);
            add(fieldPanel, strings[22]);
            // Registration comes last, so that events handled by onModelEvent find the combo
            // already built.
            AppContext3.getInstance().register(this);
        } catch (Exception e) {
            Log.v.error(e);
        }
    }

    /**
     * The main frame from the session becomes the dialog's owner, so a null session fails here.
     */
    private void showDialog() {
        JFrame frame = session.getWindowManager().getMainFrame();
        dialog = new ListDialog2(
                frame,
                Messages.get(strings[29], new Object[0]),
                true
        );
        dialog.display();
        dialog = null;
    }

    /**
     * Gives a field its idle look: plain font, right-aligned text, and the gray outline behind an
     * empty border.
     */
    private void styleField(JTextField field) {
        field.setFont(normalFont);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMargin(new Insets(20, 0, 0, 30));
        field.setBorder(new CompoundBorder(emptyBorder, normalBorder));
    }

    /**
     * Copies the axis flags from ConstraintManager into the toggles. It does nothing until a
     * session is set.
     */
    public void refreshState() {
        if (session == null) {
            return;
        }
        // While the ConstraintManager is visible, all three channels are cleared and locked, and
        // the field styling is left untouched.
        ConstraintManager arrows = ConstraintManager.getInstance();
        if (arrows.isVisible()) {
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);

            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
            return;
        }
        // Green maps to the Z axis and blue to Y, not the other way round.
        redToggle.setSelected(arrows.isXAxisEnabled());
        greenToggle.setSelected(arrows.isZAxisEnabled());
        blueToggle.setSelected(arrows.isYAxisEnabled());
        applyHighlight(redField, redToggle.isSelected(), redColor);
        applyHighlight(greenField, greenToggle.isSelected(), greenColor);
        applyHighlight(blueField, blueToggle.isSelected(), blueColor);
        
        // A toggle is disabled only when both other toggles are on. For example, with red and
        // green on, blue becomes disabled and red and green stay enabled.
        redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
        greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
        blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
    }

    /**
     * Handles a user click by pushing the clicked toggle's state to its axis flag and restyling
     * its field.
     */
    private void onToggleChanged(JToggleButton button) {
    	int flags = getMode();
        if (session == null) {
            return;
        }
        ConstraintManager arrows = ConstraintManager.getInstance();
        // Same lock-out as refreshState, but it also clears all three axis flags in
        // ConstraintManager.
        if (arrows.isVisible()) {
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);

            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);

            arrows.setXAxisEnabled(false);
            arrows.setYAxisEnabled(false);
            arrows.setZAxisEnabled(false);

            return;
        }
        // The other two toggles are re-enabled or disabled with the same both-others-on rule, and
        // then only the clicked channel's axis and field are updated.
        if (button == redToggle) {
            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            arrows.setXAxisEnabled(redToggle.isSelected());
            applyHighlight(redField, redToggle.isSelected(), redColor);
            // With mode 0 the handler returns after the matching branch; otherwise it falls
            // through to the other checks, which do not match the same button.
            if (flags == 0) {
                return;
            }
        }
        if (button == greenToggle) {
            blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            arrows.setZAxisEnabled(greenToggle.isSelected());
            applyHighlight(greenField, greenToggle.isSelected(), greenColor);
            if (flags == 0) {
                return;
            }
        }
        if (button == blueToggle) {
            redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
            arrows.setYAxisEnabled(blueToggle.isSelected());
            applyHighlight(blueField, blueToggle.isSelected(), blueColor);
        }
    }

    /**
     * Active fields get the bold font and a 2-pixel border in the channel colour; inactive ones
     * get the idle style from styleField.
     */
    private void applyHighlight(JTextField field, boolean active, Color color) {
    	int extra = getMode();
        if (active) {
            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
            if (extra == 0) {
                return;
            }
        }
        field.setFont(normalFont);
        field.setBorder(new CompoundBorder(emptyBorder, normalBorder));
    }

    /**
     * Adds the combo's action listener, fills the combo, and selects the item that equals its
     * owner's active coordinate system.
     */
    public void setupCombo(App app) {
        colorCombo.addActionListener(new ComboActionListener(this));
    	int state = getMode();
        CoordinateSystem[] before = filteredItems();
        colorCombo.setModel(new DefaultComboBoxModel<>(before));
        // Items without an owner or without an active system never match. When several items
        // match, the last one wins; with no match, index 0 is selected.
        int match = 0;
        int index = 0;
        // a non-zero mode tests the first item before the bound check
        if (state != 0 || index < colorCombo.getItemCount()) {
            do {
                CoordinateSystem axisOffset = colorCombo.getItemAt(index);
                CoordinateSystem offset = axisOffset.getOwner() != null ? axisOffset.getOwner().getActiveCoordinateSystem() : null;
                if (offset != null && axisOffset.equals(offset)) {
                    match = index;
                }
                index++;
            } while (index < colorCombo.getItemCount());
        }
        colorCombo.setSelectedIndex(match);
    }

    /**
     * Rebuilds the combo from the current coordinate systems, refreshes an open dialog, and then
     * reselects the current system.
     */
    public void reloadItems() {
        CoordinateSystem[] offsets = filteredItems();
        colorCombo.setModel(new DefaultComboBoxModel<>(offsets));
        if (dialog != null)
            dialog.reload();
        selectCurrent();
    }

    /**
     * Items that are ContextualTarget and hidden are dropped; every other item is kept. If
     * Strings2.isEmpty reports the array as empty, it is returned unchanged.
     */
    private CoordinateSystem[] filteredItems() {
        CoordinateSystem[] items = AppContext5.getCoordinateSystems(true);
        return Strings2.isEmpty(items) ? items : Arrays.stream(items)
                .filter(item -> !(item instanceof ContextualTarget group) || !group.isHidden())
                .toArray(CoordinateSystem[]::new);
    }

    /**
     * Moves the combo selection to the item that AppContext5 reports as selected.
     */
    public void selectCurrent() {
    	int extra = getPadding();
        CoordinateSystem wrapper = AppContext5.getInstance().getSelectedCoordinateSystem();
        int selected = colorCombo.getSelectedIndex();
        int scan = 0;
        // without padding the first item is tested before the bound check and the last match wins;
        // with padding the first match is selected
        if (extra == 0 || scan < colorCombo.getItemCount()) {
            do {
                if (wrapper.matches(colorCombo.getItemAt(scan))) {
                    // If the match is already selected, the method returns without calling
                    // setSelectedIndex, so no action event is fired for an unchanged choice.
                    if (selected == scan) {
                        return;
                    }
                    colorCombo.setSelectedIndex(scan);
                    if (extra != 0) {
                        return;
                    }
                }
                scan++;
            } while (scan < colorCombo.getItemCount());
        }
    }

    /**
     * Keeps the combo in step with group visibility without rebuilding it, applying the same
     * hidden filter as filteredItems.
     */
    @Override
    public void onModelEvent(ChangeEvent3 event) {
    	int strip = getMode();
        if (event.getSource() instanceof ContextualTarget group) {
            if (event.getType() == ChangeType.ITEM_GROUP_MODIFIED) {
                DefaultComboBoxModel model = (DefaultComboBoxModel)colorCombo.getModel();
                if (model == null) {
                    return;
                }
                // A hidden group is removed; with mode 0 the method stops there.
                if (group.isHidden()) {
                    model.removeElement(group);
                    if (strip == 0) {
                        return;
                    }
                }
                // A visible group that is missing is appended at the end, not at its original
                // position, and duplicates are never added.
                if (model.getIndexOf(group) < 0) {
                    model.addElement(group);
                }
            }
        }
    }

    public static void setMode(int n) {
        ColorChannelPanel.mode = n;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns 15 while mode is 0 and 0 otherwise; selectCurrent uses this to choose how it scans.
     */
    public static int getPadding() {
        return getMode() == 0 ? 15 : 0;
    }
    /**
     * Thirty-six slots, filled in order by the static initializer; the constructor and the fonts
     * index into it.
     */
    private static final String[] strings;

    static {
        // Mode is set before the table is built, so getMode and getPadding read 0 by default.
        ColorChannelPanel.setMode(0);
        String[] stringArray = new String[36];
        int count = 0;
        // two encoded tables of length-prefixed chunks, each with its own first chunk length and XOR base
        String encoded = "";
        int length = encoded.length();
        // Each table starts with its own first chunk length; after that, the length of each chunk
        // comes from the character that follows it.
        int chunkLength = 13;
        int base = 79;
        boolean lastTable = false;
        // Starts at -1 because the loop increments it before each substring, which skips the
        // length character between chunks.
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles every seven characters of a chunk, restarting at 0 for each
                // chunk.
                switch (index % 7) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 2;
                        break;
                }
                // For the first table at index 0, the mask is 79 XOR 34, which is 109. At index 8
                // the key wraps back to 110.
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            // Interning the strings lets equal entries share one instance.
            stringArray[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the second table is used up, the loop ends; otherwise it switches to the second
            // table with chunk length 5 and base 122.
            if (lastTable) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            base = 122;
            position = -1;
            lastTable = true;
        }
        strings = stringArray;
        // The fonts are built only after the strings array is assigned, because their family names
        // come from it.
        normalFont = new Font(strings[25], Font.PLAIN, 11);
        boldFont = new Font(strings[15], Font.BOLD, 11);
    }
}
