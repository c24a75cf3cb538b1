/*
 * Builds a compact Swing bar with three axis toggle buttons, their read-only value fields, a
 * coordinate-system combo box and a button that opens a list dialog. Toggle clicks go through
 * handleToggle, which writes fixed-axis state into the shared ManipulatorController (red to X,
 * green to Z, blue to Y) and restyles the matching field. refreshState copies that state back onto
 * the buttons. setupCombo or reloadItems fill the combo box from AppContext5, selectMatching keeps
 * its selection in step, and onModelEvent adds or removes single entries. Texts and layout
 * constraints come from a static string table that the static initializer fills before creating
 * the fonts that read it.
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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorPickerPanel extends JPanel implements CommandListener2 {
  private static final long serialVersionUID = 1L;
  /**
   * The red, green and blue colors are drawn as the 2-pixel highlight border of a field whose axis
   * toggle is selected.
   */
  private static final Color redColor;
  private static final Color greenColor;
  private static final Color blueColor;
  private static final Color grayColor;
  /**
   * A 1-pixel gray outline used as the normal, unhighlighted field border.
   */
  private static final Border matteBorder;
  private static final Border emptyBorder;
  private static final Font plainFont;
  private static final Font boldFont;
  private AppContext4 context;
  private ViewState controller;
  private JToggleButton redToggle;
  private JToggleButton greenToggle;
  private JToggleButton blueToggle;
  /**
   * Package-private, so CoordinateComboListener and other classes in the package can read it
   * directly.
   */
  JComboBox<CoordinateSystem> comboBox;
  private JButton iconButton;
  private JPanel buttonPanel;
  private JTextField redField;
  private JTextField greenField;
  private JTextField blueField;
  private JTextField alphaField;
  private JPanel togglePanel;
  /**
   * Non-null only while showPicker's display call runs, so reloadItems can forward reloads to the
   * open dialog.
   */
  private ListDialog2 dialog;
  /**
   * Shared by all instances and set to null by the static initializer. While it stays null, each
   * loop below that checks it handles only one case and exits.
   */
  private static int[] flags;
  private static final String[] strings;

  public ViewState getController() {
    return this.controller;
  }

  public void setController(ViewState controller) {
    this.controller = controller;
  }

  public JToggleButton getRedToggle() {
    return this.redToggle;
  }

  public JToggleButton getGreenToggle() {
    return this.greenToggle;
  }

  public JToggleButton getBlueToggle() {
    return this.blueToggle;
  }

  public void setContext(AppContext4 context) {
    this.context = context;
  }

  public JTextField getRedField() {
    return this.redField;
  }

  public JTextField getGreenField() {
    return this.greenField;
  }

  public JTextField getBlueField() {
    return this.blueField;
  }

  public JTextField getAlphaField() {
    return this.alphaField;
  }

  /**
   * Flips the toggle only when it is enabled. setSelected fires no action event, so neither
   * handleToggle nor the manipulator is reached from here.
   */
  public void toggleRed() {
    if (this.redToggle.isEnabled()) {
      this.redToggle.setSelected(!this.redToggle.isSelected());
    }
  }

  public void toggleGreen() {
    if (this.greenToggle.isEnabled()) {
      this.greenToggle.setSelected(!this.greenToggle.isSelected());
    }
  }

  public void toggleBlue() {
    if (this.blueToggle.isEnabled()) {
      this.blueToggle.setSelected(!this.blueToggle.isSelected());
    }
  }

  public void setRedText(String label) {
    this.redToggle.setText(label);
  }

  public void setGreenText(String label) {
    this.greenToggle.setText(label);
  }

  public void setBlueText(String label) {
    this.blueToggle.setText(label);
  }

  /**
   * Any exception while building components is logged and swallowed, so a failure leaves a partly
   * built panel whose later fields may still be null.
   */
  public ColorPickerPanel(AppContext4 context) {
    this.context = null;
    this.controller = AppContext2.getViewState();
    this.context = context;
    try {
      setLayout(new MigLayout(strings[33], strings[18], strings[34]));
      setPreferredSize(new Dimension(465, 48));
      togglePanel = new JPanel();
      togglePanel.setLayout(new MigLayout(strings[25], strings[7], strings[11]));
      String iconPath = strings[5];
      List redKeys = ButtonFactory.iconNames(strings[22], strings[15]);
      // Each toggle has a 20-pixel icon taken from the shared iconPath, and the button is handed
      // to togglePanel with its own layout constraint.
      redToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, redKeys, iconPath, new Messages(strings[6], ""), 20, true);
      redToggle.addActionListener(e -> handleToggle(redToggle));
      togglePanel.add(redToggle, strings[12]);
      List greenKeys = ButtonFactory.iconNames(strings[13], strings[31]);
      greenToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, greenKeys, iconPath, new Messages(strings[28], ""), 20, true);
      greenToggle.addActionListener(e -> handleToggle(greenToggle));
      togglePanel.add(greenToggle, strings[21]);
      List blueKeys = ButtonFactory.iconNames(strings[35], strings[0]);
      blueToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, blueKeys, iconPath, new Messages(strings[28], ""), 20, true);
      blueToggle.addActionListener(e -> handleToggle(blueToggle));
      togglePanel.add(blueToggle, strings[9]);
      buttonPanel = new JPanel();
      add(buttonPanel, strings[8]);
      buttonPanel.setLayout(new MigLayout("", strings[32], strings[29]));
      String iconResource = strings[2];
      iconButton = new JButton();
      iconButton.addActionListener(e -> showPicker());
      iconButton.setIcon(IconLoader.load(iconResource, strings[20], 20));
      iconButton.setSelectedIcon(IconLoader.load(iconResource, strings[23], 20));
      iconButton.setRolloverIcon(IconLoader.load(iconResource, strings[4], 20));
      buttonPanel.add(iconButton, strings[24]);
      comboBox = new JComboBox<CoordinateSystem>();
      comboBox.setEditable(false);
      buttonPanel.add(comboBox, strings[27]);
      comboBox.setRenderer(new CoordinateSystemRenderer());
      String defaultText = strings[17];
      try {
        redField = new JTextField(defaultText);
        applyFieldStyle(redField);
        togglePanel.add(redField, strings[19]);
        greenField = new JTextField(defaultText);
        applyFieldStyle(greenField);
        togglePanel.add(greenField, strings[1]);
        blueField = new JTextField(defaultText);
        applyFieldStyle(blueField);
        togglePanel.add(blueField, strings[16]);
        alphaField = new JTextField();
        applyFieldStyle(alphaField);
        // The alpha field is created and styled in every case but is added to the layout only when
        // DebugUtil.isPackaged() is true.
        if (DebugUtil.isPackaged()) {
          togglePanel.add(alphaField, strings[30]);
        }
      }
      catch (Exception e2) {
        // rethrow returns the exception unchanged, so it reaches the outer catch and is logged
        // there.
        throw ColorPickerPanel.rethrow(e2);
      }
      // The value fields only display values and the user cannot type into them.
      redField.setEditable(false);
      greenField.setEditable(false);
      blueField.setEditable(false);
      alphaField.setEditable(false);
      this.add(this.togglePanel, strings[3]);
      // Registration happens last, after every component exists, so callbacks that reach this
      // panel find its fields set.
      AppContext3.getInstance().register(this);
    }
    catch (Exception e3) {
      Log.LOGGER.error(e3);
    }
  }

  /**
   * The frame returned by the window manager becomes the dialog's parent. The field is cleared
   * once display returns.
   */
  private void showPicker() {
    JFrame baseFrame = this.context.getWindowManager().getMainFrame();
    this.dialog = new ListDialog2(baseFrame, Messages.format(strings[10], new Object[0]), true);
    this.dialog.display();
    this.dialog = null;
  }

  /**
   * Sets the normal look of a field: plain font, right-aligned text and the gray outline.
   * applyHighlight restores this same font and border when a field's toggle is deselected.
   */
  private void applyFieldStyle(JTextField field) {
    field.setFont(plainFont);
    field.setHorizontalAlignment(JTextField.RIGHT);
    field.setMargin(new Insets(20, 0, 0, 30));
    field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
  }

  /**
   * Does nothing until a context is set.
   */
  public void refreshState() {
    if (this.context == null) {
      return;
    }
    ManipulatorController manipulator = ManipulatorController.getInstance();
    // While the manipulator is enabled, all three axes are cleared and locked.
    if (manipulator.getEnabled()) {
      this.redToggle.setSelected(false);
      this.greenToggle.setSelected(false);
      this.blueToggle.setSelected(false);
      this.redToggle.setEnabled(false);
      this.greenToggle.setEnabled(false);
      this.blueToggle.setEnabled(false);
      return;
    }
    // Green is read from Z and blue from Y, matching the setters in handleToggle.
    this.redToggle.setSelected(manipulator.getXFixed());
    this.greenToggle.setSelected(manipulator.getZFixed());
    this.blueToggle.setSelected(manipulator.getYFixed());
    this.applyHighlight(this.redField, this.redToggle.isSelected(), redColor);
    this.applyHighlight(this.greenField, this.greenToggle.isSelected(), greenColor);
    this.applyHighlight(this.blueField, this.blueToggle.isSelected(), blueColor);
    // A toggle stays enabled unless both other toggles are selected, so at most two axes can be
    // fixed at once. Example: red and green selected leaves blue disabled, while red and blue
    // enabled.
    this.redToggle.setEnabled(!this.greenToggle.isSelected() || !this.blueToggle.isSelected());
    this.greenToggle.setEnabled(!this.redToggle.isSelected() || !this.blueToggle.isSelected());
    this.blueToggle.setEnabled(!this.redToggle.isSelected() || !this.greenToggle.isSelected());
  }

  /**
   * Runs after Swing has already flipped the clicked button. It pushes the new state to the
   * manipulator and re-applies the two-axis limit to the other buttons.
   */
  private void handleToggle(JToggleButton button) {
    int[] flags = ColorPickerPanel.getFlags();
    if (this.context == null) {
      return;
    }
    ManipulatorController manipulator = ManipulatorController.getInstance();
    // Unlike refreshState, this branch also clears all three fixed flags in the manipulator.
    if (manipulator.getEnabled()) {
      this.redToggle.setSelected(false);
      this.greenToggle.setSelected(false);
      this.blueToggle.setSelected(false);
      this.redToggle.setEnabled(false);
      this.greenToggle.setEnabled(false);
      this.blueToggle.setEnabled(false);
      manipulator.setXFixed(false);
      manipulator.setYFixed(false);
      manipulator.setZFixed(false);
      return;
    }
    // n is 1 only for the red button. The green and blue cases compare the button directly.
    int n = button == this.redToggle ? 1 : 0;
    do {
      if (n != 0) {
        this.blueToggle.setEnabled(!this.redToggle.isSelected() || !this.greenToggle.isSelected());
        this.greenToggle.setEnabled(!this.redToggle.isSelected() || !this.blueToggle.isSelected());
        manipulator.setXFixed(this.redToggle.isSelected());
        this.applyHighlight(this.redField, this.redToggle.isSelected(), redColor);
        // With flags null, only the branch for the clicked button runs.
        if (flags == null) break;
      }
      if (button == this.greenToggle) {
        this.blueToggle.setEnabled(!this.greenToggle.isSelected() || !this.redToggle.isSelected());
        this.redToggle.setEnabled(!this.greenToggle.isSelected() || !this.blueToggle.isSelected());
        manipulator.setZFixed(this.greenToggle.isSelected());
        this.applyHighlight(this.greenField, this.greenToggle.isSelected(), greenColor);
        if (flags == null) break;
      }
      if (button == this.blueToggle) {
        this.redToggle.setEnabled(!this.blueToggle.isSelected() || !this.greenToggle.isSelected());
        this.greenToggle.setEnabled(!this.blueToggle.isSelected() || !this.redToggle.isSelected());
        manipulator.setYFixed(this.blueToggle.isSelected());
        this.applyHighlight(this.blueField, this.blueToggle.isSelected(), blueColor);
      }
    } while (false);
  }

  /**
   * A selected field gets a bold font and a 2-pixel border in its axis color. When flags is null,
   * the early return keeps that style in place.
   */
  private void applyHighlight(JTextField field, boolean selected, Color color) {
    int[] flags = ColorPickerPanel.getFlags();
    if (selected) {
      field.setFont(boldFont);
      field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
      if (flags == null) return;
    }
    field.setFont(plainFont);
    field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
  }

  /**
   * Attaches the combo listener, then loads the filtered items. It selects the last index whose
   * item equals its owner's active coordinate system, or index 0 if none does.
   */
  public void setupCombo(AppContext3 settings) {
    this.comboBox.addActionListener(new CoordinateComboListener(this));
    CoordinateSystem[] items = this.loadItems();
    int[] flags = ColorPickerPanel.getFlags();
    this.comboBox.setModel(new DefaultComboBoxModel<CoordinateSystem>(items));
    int selectedIndex = 0;
    int n = 0;
    // With flags set, the first item is visited before the bounds check
    boolean skipBoundsCheck = flags != null;
    while (skipBoundsCheck || n < this.comboBox.getItemCount()) {
      skipBoundsCheck = false;
      CoordinateSystem item = this.comboBox.getItemAt(n);
      // Items without an owner have no active system and can never be chosen here.
      CoordinateSystem active = item.getOwner() != null ? item.getOwner().getActiveCoordinateSystem() : null;
      if (active != null && item.equals(active)) {
        selectedIndex = n;
      }
      ++n;
    }
    this.comboBox.setSelectedIndex(selectedIndex);
  }

  /**
   * Replaces the whole model. It then refreshes the open dialog, if any, and restores the
   * selection by matching rather than by index.
   */
  public void reloadItems() {
    CoordinateSystem[] items = this.loadItems();
    this.comboBox.setModel(new DefaultComboBoxModel<CoordinateSystem>(items));
    if (this.dialog != null) {
      this.dialog.reload();
    }
    this.selectMatching();
  }

  /**
   * When isEmpty reports the array empty, it is returned unchanged. Otherwise ContextualTarget
   * items marked hidden are dropped, and every other item is kept.
   */
  private CoordinateSystem[] loadItems() {
    CoordinateSystem[] items = AppContext5.getCoordinateSystems(true);
    if (CollectionUtils.isEmpty(items)) {
      return items;
    }
    return Arrays.stream(items).filter(it -> it instanceof ContextualTarget ? !((ContextualTarget)it).isHidden() : true).toArray(n -> new CoordinateSystem[n]);
  }

  /**
   * Selects the first item that the current coordinate system matches. If that item is already
   * selected, setSelectedIndex is skipped and no selection event fires.
   */
  public void selectMatching() {
    int[] flags = ColorPickerPanel.getFlags();
    CoordinateSystem current = AppContext5.getInstance().getSelectedCoordinateSystem();
    int n = this.comboBox.getSelectedIndex();
    int i = 0;
    // With flags set, the first item is visited before the bounds check
    boolean skipBoundsCheck = flags != null;
    while (skipBoundsCheck || i < this.comboBox.getItemCount()) {
      skipBoundsCheck = false;
      if (current.matches(this.comboBox.getItemAt(i))) {
        if (n == i) {
          return;
        }
        this.comboBox.setSelectedIndex(i);
        if (flags == null) return;
      }
      ++i;
    }
  }

  /**
   * Reacts only to ITEM_GROUP_MODIFIED events whose source is a ContextualTarget. It edits the
   * existing model in place instead of reloading it.
   */
  @Override
  public void onModelEvent(ChangeEvent3 event) {
    int[] flags = ColorPickerPanel.getFlags();
    Change source;
    if (!((source = event.getSource()) instanceof ContextualTarget)) return;
    ContextualTarget c = (ContextualTarget)source;
    if (event.getType() != ChangeType.ITEM_GROUP_MODIFIED) return;
    DefaultComboBoxModel model = (DefaultComboBoxModel)this.comboBox.getModel();
    if (model == null) return;
    // A hidden target is removed from the list. With flags null, the method stops there.
    if (c.isHidden()) {
      model.removeElement(c);
      if (flags == null) return;
    }
    // A visible target that is not yet listed is appended at the end, so the item order can differ
    // from what loadItems would produce.
    if (model.getIndexOf(c) < 0) {
      model.addElement(c);
    }
  }

  public static void setFlags(int[] flags) {
    ColorPickerPanel.flags = flags;
  }

  public static int[] getFlags() {
    return flags;
  }

  /**
   * Returns the same array as getFlags.
   */
  public static int[] getKeys() {
    return flags;
  }

  public static boolean isNotTestMode() {
    return !DebugUtil.testMode;
  }

  /**
   * Lets callers write a throw statement around the returned exception.
   */
  private static Exception rethrow(Exception exception) {
    return exception;
  }

  static {
    // Decodes the obfuscated string table, one segment after another
    String[] buffer = new String[36];
    // Each pass XORs one chunk with key ^ mask, where the mask repeats every seven characters. The
    // decoded chunk is stored in the next buffer slot. The character after a chunk gives the
    // length of the next one.
    int index = 0;
    ColorPickerPanel.setFlags(null);
    String encoded = "";
    int length = "".length();
    char chunkLength = '\n';
    int pos = -1;
    int key = 106;
    boolean lastSegment = false;
    while (true) {
      String chunk = encoded.substring(++pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 43;
            break;
          case 2:
            mask = 1;
            break;
          case 3:
            mask = 61;
            break;
          case 4:
            mask = 54;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 116;
            break;
        }
        chars[i] = (char)(chars[i] ^ (key ^ mask));
        ++i;
      } while (i < chars.length);
      buffer[index++] = new String(chars).intern();
      // When a segment runs out, the loop either stops after the second segment or restarts on the
      // second segment with its own first chunk length and key.
      if ((pos += chunkLength) < length) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (lastSegment) {
        break;
      }
      encoded = "";
      length = "".length();
      chunkLength = '\u0012';
      pos = -1;
      key = 95;
      lastSegment = true;
    }
    // strings must be assigned before the fonts below, because their family names are read from
    // it.
    strings = buffer;
    redColor = Color.RED;
    greenColor = Color.GREEN;
    blueColor = Color.BLUE;
    grayColor = Color.GRAY;
    matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
    emptyBorder = new EmptyBorder(0, 0, 0, 0);
    // Both fonts are 11 point. The plain and bold styles are swapped by applyFieldStyle and
    // applyHighlight.
    plainFont = new Font(ColorPickerPanel.strings[14], Font.PLAIN, 11);
    boldFont = new Font(ColorPickerPanel.strings[26], Font.BOLD, 11);
  }
}
