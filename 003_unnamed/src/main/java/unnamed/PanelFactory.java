/*
 * Builds small Swing form rows, each a label or flat button followed by a field, spinner, slider,
 * combo box, text area or progress parts, laid out as GridBagLayout columns. Each builder stores
 * the row's panel and parts in the given PropertyBag under a prefix from strings joined with the
 * section key, so later code finds a part by rebuilding the same key; createPanel does this for
 * read-only rows right after making them. Layout sizes, insets and the font name are static values
 * set once in the static initializer, which must first fill strings because the font name and
 * every key prefix come from it. Other helpers refill a JTable from a Portfolio or a Report,
 * scroll a cell into view and put a SliderUI on a slider.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Point33;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

public class PanelFactory {
   /**
    * gap is 5 and largeGap is twice that, 10. These public static sizes are mutable and are set
    * only in the static initializer, so any code that changes them changes every later row.
    */
   public static int gap;
   public static int largeGap;
   public static Dimension thumbnailSize;
   public static Dimension windowSize;
   /**
    * panelSize is 315 by 445. panelInnerSize is derived from it with gap taken off the height,
    * giving 315 by 440.
    */
   public static Dimension panelSize;
   public static Dimension smallPanelSize;
   public static Dimension compactSize;
   public static Dimension panelInnerSize;
   public static int defaultMode;
   public static int labelHeight;
   public static int fieldHeight;
   /**
    * fieldHeight is 23. It sets the height of labels and the width and height of the square side
    * buttons, which become 23 by 23.
    */
   public static int iconSize;
   public static int borderWidth;
   /**
    * Column 0 of every row gets labelInsets (0, 2, 0, 5), which puts 5 pixels between the label
    * and the field. The other columns get noInsets.
    */
   private static final Insets labelInsets;
   private static final Insets noInsets;
   private static final Insets leftInsets;
   private static final Insets rightInsets;
   /**
    * The labels are 58 wide. Most builders write the literal 58 rather than this constant, so
    * changing fieldWidth only affects the fixed label and progress panels.
    */
   private static final int fieldWidth = 58;
   /**
    * fontName is set from strings[6], so it is only valid once the static initializer has filled
    * strings.
    */
   private static final String fontName;
   private static final int defaultFontSize = 11;
   static Color highlightColor;
   /**
    * strings holds 27 entries made in the static initializer. They serve as key prefixes into the
    * PropertyBag, as font names, as layout constraints and as combo box options.
    */
   private static final String[] strings;

   // a tab's panel (TabHolder.buildTab): one read-only row per tab key that the rules label (keys.labelKey + key),
   // showing the rules' value (keys.valueKey + key); the rows' parts go into the rules as every row here does
   public static JPanel createPanel(TabNode node, PropertyBag rules, PanelFactory parentPanel, PanelKeys keys, String[] tabKeys) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setName(node.getTitle());
      panel.setToolTipText(node.getDescription());
      for (String key : tabKeys) {
         Object label = rules.get(keys.labelKey + key);
         // A tab key that the rules do not label produces no row, and its value is ignored.
         if (label == null) {
            continue;
         }
         panel.add(createReadOnlyRow(rules, key, String.valueOf(label)));
         Object value = rules.get(keys.valueKey + key);
         // The field is looked up under the strings[2] key that createReadOnlyRow has just stored,
         // so this lookup must follow the row creation. A null value leaves the field empty.
         if (value != null) {
            ((JTextField)rules.get(strings[2] + key)).setText(String.valueOf(value));
         }
      }
      return panel;
   }

   /**
    * Makes a horizontal box holding only a ColorLabel. Unlike the grid rows it has no value part,
    * so settings gets just the panel and label entries.
    */
   public static JPanel createBoxedLabel(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      ColorLabel label = new ColorLabel(labelText, SwingConstants.LEFT);
      label.applyFont(new Font(fontName, Font.PLAIN, 11));
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      panel.add(label);
      label.setHorizontalAlignment(SwingConstants.LEFT);
      // A compound border adds 5 empty pixels to the right of whatever border the label already
      // has. The same pattern pads every value part in this class.
      Border emptyRightBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
      label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(), emptyRightBorder));
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * The label sits in column 0 and an initially empty value JLabel in column 1. Column 1 has
    * weightx 1, so it takes all the extra width.
    */
   public static JPanel createGridLabelPanel(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      ColorLabel label = new ColorLabel(labelText, SwingConstants.LEFT);
      label.applyFont(new Font(fontName, Font.PLAIN, 11));
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JLabel valueLabel = new JLabel("", SwingConstants.LEFT);
      valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
      Border emptyRightBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
      valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), emptyRightBorder));
      panel.add(valueLabel, gbc);
      settings.put(strings[3] + sectionKey, panel);
      // Callers set the displayed value through this strings[2] entry. It is the same prefix the
      // text fields and spinners use.
      settings.put(strings[2] + sectionKey, valueLabel);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * Same shape as createGridLabelPanel, but with a plain JLabel fixed to round(58 * 1.5) = 87
    * pixels wide and fieldHeight high, so labels line up across rows.
    */
   public static JPanel createFixedLabelPanel(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension((int)Math.round((double)fieldWidth * 1.5D), fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JLabel valueLabel = new JLabel("", SwingConstants.LEFT);
      valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
      Border emptyRightBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
      valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), emptyRightBorder));
      panel.add(valueLabel, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, valueLabel);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * Lays out an existing or new ProgressPanel's message label, progress bar and cancel button in
    * columns 0, 1 and 2. labelText is not used for the display.
    */
   public static JPanel createCustomPanel(PropertyBag settings, String sectionKey, String labelText, ProgressPanel panel) {
      JPanel main = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = null;
      // Passing null makes a fresh ProgressPanel. Either way, the panel stored under strings[26]
      // is the one whose parts were laid out.
      if (panel == null) {
         panel = new ProgressPanel();
      }

      gbc = new GridBagConstraints();
      JLabel messageLabel = panel.getMessageLabel();
      messageLabel.setFont(new Font(fontName, Font.PLAIN, 11));
      // The message label is round(58 * 3) = 174 wide, three label widths, which leaves room for
      // longer messages.
      messageLabel.setPreferredSize(new Dimension(Math.round((float)fieldWidth * 3.0F), fieldHeight));
      messageLabel.setMinimumSize(messageLabel.getPreferredSize());
      messageLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      gbc = createColumnConstraints(0);
      main.add(messageLabel, gbc);
      gbc = createColumnConstraints(1);
      main.add(panel.getProgressBar(), gbc);
      gbc = createColumnConstraints(2);
      main.add(panel.getCancelButton(), gbc);
      settings.put(strings[3] + sectionKey, main);
      settings.put(strings[26] + sectionKey, panel);
      settings.put(strings[13] + sectionKey, messageLabel);
      // The cancel button goes under strings[18], the same prefix that the hidden side buttons of
      // other rows use.
      settings.put(strings[18] + sectionKey, panel.getCancelButton());
      return main;
   }

   /**
    * The field is made through createTextField as non-editable, with a focus listener on eventBus
    * and trailing alignment (11 is SwingConstants.TRAILING). The default font is kept.
    */
   public static JPanel createTextFieldRow(EventBus eventBus, PropertyBag settings, String sectionKey, String labelText, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      // Preferred, minimum and maximum sizes are all 58 by fieldHeight, so GridBagLayout never
      // stretches or shrinks this label.
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      label.setMaximumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = createTextField(eventBus, true, false, showHint, 11, (Font)null);
      panel.add(field, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * The value part is a PositionControl instead of a text field, stored under strings[5].
    * eventBus and showHint are not passed on.
    */
   public static JPanel createPositionRow(EventBus eventBus, PropertyBag settings, String sectionKey, String labelText, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      PositionControl positionField = new PositionControl(Messages.positionLabel, false, Position2.POSITION3, ItemState.ENABLED, null);
      panel.add(positionField, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[5] + sectionKey, positionField);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * When focusable is true, a FieldFocusListener2 bound to eventBus is attached; otherwise the
    * field gets no listener. The flag does not change Swing focusability. alignment goes straight
    * to setHorizontalAlignment, so it must be a SwingConstants horizontal value such as 0, 10 or
    * 11.
    */
   public static JTextField createTextField(EventBus eventBus, boolean focusable, boolean editable, boolean showHintDecorator, int alignment, Font font) {
      JTextField field = new JTextField(15);
      if (focusable) {
         field.addFocusListener(new FieldFocusListener2(field, eventBus));
      }

      field.setHorizontalAlignment(alignment);
      // A null font keeps the look-and-feel default for JTextField. Only a non-null font replaces
      // it.
      if (font != null) {
         Font actualFont = font != null ? font : new Font(strings[6], Font.BOLD, 12);
         field.setFont(actualFont);
      }

      Border emptyRightBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
      field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(), emptyRightBorder));
      field.setEditable(editable);
      // The HintDecorator is built with the field and a message from Messages2, and the created
      // object is not kept.
      if (showHintDecorator) {
         new HintDecorator(field, Messages2.getString(strings[25]), "");
      }

      return field;
   }

   /**
    * Always uses EventBus.getDefault() with focusable false, so this field gets no focus listener.
    * A hidden 23 by 23 JButton in column 2 is stored under strings[18], ready for a caller to make
    * visible.
    */
   public static JPanel createTextFieldWithButton(PropertyBag settings, String sectionKey, String labelText, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = createTextField(EventBus.getDefault(), false, false, showHint, 11, (Font)null);
      panel.add(field, gbc);
      gbc = createColumnConstraints(2);
      JButton button = new JButton("");
      button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
      button.setMinimumSize(button.getPreferredSize());
      // Minimum and maximum are pinned to the preferred size so the square button keeps 23 by 23
      // when the row is resized.
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[13] + sectionKey, label);
      settings.put(strings[18] + sectionKey, button);
      return panel;
   }

   /**
    * Same shape as createTextFieldWithButton, but the side control is a hidden JToggleButton
    * stored under strings[11]. showHint drives both the focus listener and the hint decorator.
    */
   public static JPanel createToggleFieldRow(PropertyBag settings, String sectionKey, String labelText, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = createTextField(EventBus.getDefault(), showHint, false, showHint, 11, (Font)null);
      panel.add(field, gbc);
      gbc = createColumnConstraints(2);
      JToggleButton button = new JToggleButton("");
      button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[13] + sectionKey, label);
      settings.put(strings[11] + sectionKey, button);
      return panel;
   }

   /**
    * The SpinnerNumberModel is built from the caller's values, so initialValue must lie within
    * minValue..maxValue, or the model constructor throws IllegalArgumentException. The hidden side
    * button goes under strings[18].
    */
   public static JPanel createSpinnerRow(PropertyBag settings, String sectionKey, String labelText, int initialValue, int minValue, int maxValue, int step) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JSpinner spinner = new JSpinner();
      // The editor is cast to JSpinner.DefaultEditor to reach its text field and center the
      // number.
      JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor)spinner.getEditor();
      spinnerEditor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
      spinner.setModel(new SpinnerNumberModel(initialValue, minValue, maxValue, step));
      panel.add(spinner, gbc);
      gbc = createColumnConstraints(2);
      JToggleButton button = new JToggleButton("");
      button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, spinner);
      settings.put(strings[13] + sectionKey, label);
      settings.put(strings[18] + sectionKey, button);
      return panel;
   }

   /**
    * The spinner keeps JSpinner's default number model. Callers needing bounds must set a model
    * through the strings[2] entry.
    */
   public static JPanel createSpinnerField(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JSpinner spinner = new JSpinner();
      JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor)spinner.getEditor();
      spinnerEditor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
      panel.add(spinner, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, spinner);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   public static JPanel createSliderRow(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      // JSlider(1, 10) starts at the midpoint, (1 + 10) / 2 = 5.
      JSlider slider = new JSlider(1, 10);
      panel.add(slider, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, slider);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * paramKey is used as the label text. The slider runs 1..100 and starts at 50, and it is given
    * a SliderUI.
    */
   public static JPanel createSliderWithUi(PropertyBag settings, String sectionKey, String paramKey, int defaultValue) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(paramKey, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JSlider slider = new JSlider(1, 100);
      slider.setUI(new SliderUI(slider));
      panel.add(slider, gbc);
      // Here the strings[3] prefix holds the Integer defaultValue rather than the panel, so a
      // lookup under that key must not assume it is a JPanel.
      settings.put(strings[3] + sectionKey, Integer.valueOf(defaultValue));
      settings.put(strings[2] + sectionKey, slider);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * Column 0 is a flat JToggleButton with a JLabel placed inside it through BorderLayout, so it
    * looks like a label but can be toggled. Column 1 is an editable text field. The entries use
    * prefixes strings[4], strings[17] and strings[0].
    */
   public static JPanel createToggleWithField(PropertyBag settings, String sectionKey, String labelText, String parameterKey, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());

      try {
         GridBagConstraints gbc = new GridBagConstraints();
         JToggleButton toggleButton = new JToggleButton("");
         toggleButton.setIconTextGap(0);
         toggleButton.setLayout(new BorderLayout());
         JLabel iconLabel = new JLabel(labelText);
         iconLabel.setFont(new Font(strings[12], Font.PLAIN, 11));
         toggleButton.add(iconLabel, strings[9]);
         gbc = createColumnConstraints(0);
         panel.add(toggleButton, gbc);
         JToggleButton button = toggleButton;
         gbc = createColumnConstraints(1);
         toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
         toggleButton.setToolTipText(parameterKey);
         toggleButton.setMargin(new Insets(0, 0, 0, 0));
         // With no border, no focus ring and no filled content area, the toggle shows only its
         // inner label. The tooltip carries parameterKey.
         toggleButton.setBorderPainted(false);
         toggleButton.setFocusPainted(false);
         toggleButton.setContentAreaFilled(false);
         toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         toggleButton.setPreferredSize(new Dimension(58, fieldHeight));
         toggleButton.setMinimumSize(toggleButton.getPreferredSize());
         JTextField textField = createTextField(EventBus.getDefault(), showHint, true, showHint, 11, (Font)null);
         panel.add(textField, gbc);
         settings.put(strings[4] + sectionKey, panel);
         settings.put(strings[17] + sectionKey, textField);
         settings.put(strings[0] + sectionKey, button);
      } catch (Exception e) {
         Log.logger.error(e.getLocalizedMessage());
      }

      return panel;
   }

   /**
    * The toggle label spans one grid row and the text area's scroll pane spans rowSpan rows, so a
    * rowSpan above 1 lets the text grow taller than the label.
    */
   public static JPanel createTextAreaRow(PropertyBag settings, String sectionKey, String labelText, String parameterKey, int rowSpan, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JToggleButton toggleButton = new JToggleButton("");
      toggleButton.setIconTextGap(0);
      toggleButton.setLayout(new BorderLayout());
      JLabel iconLabel = new JLabel(labelText);
      iconLabel.setFont(new Font(strings[6], Font.PLAIN, 11));
      toggleButton.add(iconLabel, strings[1]);
      toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
      toggleButton.setVerticalAlignment(SwingConstants.TOP);
      toggleButton.setVerticalTextPosition(SwingConstants.TOP);
      toggleButton.setToolTipText(parameterKey);
      toggleButton.setMargin(new Insets(0, 0, 0, 0));
      toggleButton.setBorderPainted(false);
      toggleButton.setFocusPainted(false);
      toggleButton.setContentAreaFilled(false);
      // The 8-pixel top border, together with TOP alignment, keeps the label text level with the
      // first line of the text area.
      toggleButton.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
      toggleButton.setPreferredSize(new Dimension(58, fieldHeight));
      toggleButton.setMinimumSize(toggleButton.getPreferredSize());
      gbc = createConstraintsWithHeight(0, 1);
      panel.add(toggleButton, gbc);
      JToggleButton button = toggleButton;
      gbc = createConstraintsWithHeight(1, rowSpan);
      JTextArea textArea = new JTextArea();
      textArea.setFont(new Font(strings[6], Font.PLAIN, 12));
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      // Words wrap and the horizontal scroll bar is disabled, so long text grows only downward.
      // The preferred height is fieldHeight * 2 = 46.
      JScrollPane scrollPane = new JScrollPane(textArea);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setPreferredSize(new Dimension(58, fieldHeight * 2));
      textArea.setEditable(true);
      panel.add(scrollPane, gbc);
      if (showHint) {
         new HintDecorator(textArea, Messages2.getString(strings[16]), "");
      }

      // The text area goes under strings[10] and the toggle under strings[20]. The toggle is the
      // same prefix that createButtonFieldRow uses for its label button.
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[10] + sectionKey, textArea);
      settings.put(strings[20] + sectionKey, button);
      return panel;
   }

   /**
    * Column 0 is a flat JButton acting as a clickable label, with its tooltip from parameterKey.
    * The field is editable with leading alignment (10 is SwingConstants.LEADING), and a hidden
    * side button sits in column 2.
    */
   public static JPanel createButtonFieldRow(PropertyBag settings, String sectionKey, String labelText, String parameterKey, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JButton button = new JButton(labelText);
      button.setFont(new Font(strings[6], Font.PLAIN, 11));
      button.setHorizontalTextPosition(SwingConstants.LEFT);
      button.setHorizontalAlignment(SwingConstants.RIGHT);
      button.setToolTipText(parameterKey);
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.setContentAreaFilled(false);
      button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      button.setPreferredSize(new Dimension(58, fieldHeight));
      button.setMinimumSize(button.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(button, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = createTextField(EventBus.getDefault(), showHint, true, showHint, 10, (Font)null);
      panel.add(field, gbc);
      gbc = createColumnConstraints(2);
      JButton actionButton = new JButton("");
      actionButton.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
      actionButton.setMinimumSize(actionButton.getPreferredSize());
      actionButton.setMaximumSize(actionButton.getPreferredSize());
      actionButton.setVisible(false);
      panel.add(actionButton, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[20] + sectionKey, button);
      settings.put(strings[18] + sectionKey, actionButton);
      return panel;
   }

   /**
    * The field is editable and centered (alignment 0 is SwingConstants.CENTER). The label is laid
    * out but not stored in settings, so only the panel, field and side button can be looked up.
    */
   public static JPanel createFieldWithButton(PropertyBag settings, String sectionKey, String labelText, String parameterKey, boolean showHint) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = createTextField(EventBus.getDefault(), showHint, true, showHint, 0, (Font)null);
      panel.add(field, gbc);
      gbc = createColumnConstraints(2);
      JButton button = new JButton("");
      button.setPreferredSize(new Dimension(fieldHeight, fieldHeight));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[18] + sectionKey, button);
      return panel;
   }

   public static JPanel createComboBoxRow(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      // Five options from strings are offered, and index 0 is selected at creation. The combo box
      // is stored under strings[23].
      String[] options = new String[]{strings[21], strings[7], strings[8], strings[15], strings[19]};
      JComboBox comboBox = new JComboBox<>(options);
      comboBox.setSelectedIndex(0);
      Font comboFont = new Font(strings[6], Font.BOLD, 12);
      comboBox.setFont(comboFont);
      panel.add(comboBox, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[23] + sectionKey, comboBox);
      settings.put(strings[13] + sectionKey, label);
      return panel;
   }

   /**
    * Used by createPanel. The field is bold, centered and not editable, so its value can only be
    * set through code via the strings[2] entry. The label is stored under strings[22], not
    * strings[13] as in the other rows.
    */
   public static JPanel createReadOnlyRow(PropertyBag settings, String sectionKey, String labelText) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = new JLabel(labelText, SwingConstants.LEFT);
      label.setFont(new Font(fontName, Font.PLAIN, 11));
      label.setPreferredSize(new Dimension(58, fieldHeight));
      label.setMinimumSize(label.getPreferredSize());
      gbc = createColumnConstraints(0);
      panel.add(label, gbc);
      gbc = createColumnConstraints(1);
      JTextField field = new JTextField();
      Font fieldFont = new Font(strings[6], Font.BOLD, 12);
      field.setFont(fieldFont);
      field.setHorizontalAlignment(SwingConstants.CENTER);
      field.setEditable(false);
      panel.add(field, gbc);
      settings.put(strings[3] + sectionKey, panel);
      settings.put(strings[2] + sectionKey, field);
      settings.put(strings[22] + sectionKey, label);
      return panel;
   }

   /**
    * Every row uses a single grid row (gridy 0). Column 0 gets labelInsets and columns 1 and 2 get
    * noInsets. Only column 1 gets weightx 1, so for a row with columns 0, 1 and 2, all extra width
    * goes to the field while the label and side button keep their sizes.
    */
   public static GridBagConstraints createColumnConstraints(int columnIndex) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = columnIndex;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.ipady = 0;
      gbc.ipadx = 0;
      // Column 1 is anchored EAST and the other columns WEST.
      gbc.anchor = columnIndex == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
      gbc.fill = columnIndex == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
      gbc.insets = columnIndex == 0 ? labelInsets : noInsets;
      gbc.weightx = columnIndex == 1 ? 1.0D : 0.0D;
      gbc.weighty = 1.0D;
      return gbc;
   }

   /**
    * Identical to createColumnConstraints except that gridheight is taken from the caller. For
    * example, (1, 3) makes a cell spanning three grid rows.
    */
   public static GridBagConstraints createConstraintsWithHeight(int columnIndex, int gridHeight) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = columnIndex;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = gridHeight;
      gbc.ipady = 0;
      gbc.ipadx = 0;
      gbc.anchor = columnIndex == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
      gbc.fill = columnIndex == 1 ? GridBagConstraints.BOTH : GridBagConstraints.BOTH;
      gbc.insets = columnIndex == 0 ? labelInsets : noInsets;
      gbc.weightx = columnIndex == 1 ? 1.0D : 0.0D;
      gbc.weighty = 1.0D;
      return gbc;
   }

   /**
    * Clears the table, then shows at most two rows built from the portfolio's points 0 and 1 after
    * refreshing it. The row holder panel is sized to fit, and the portfolio's selected row is
    * selected and scrolled to. The returned value is the local result, which is 0.0 here.
    */
   public static float populateTable(Portfolio portfolio, JTable table, PropertyBag settings) {
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      Checks[] debugFlags = Catalog2.getChecks();
      // Rows are removed from the last index down to 0, so each removal leaves the lower indices
      // unchanged.
      int row = model.getRowCount() - 1;
      // with checks present the first removal, where there is a row, happens before the bounds test
      boolean skipCheck = debugFlags != null && row >= 0;

      while (skipCheck || row >= 0) {
         skipCheck = false;
         model.removeRow(row);
         --row;
      }

      int rowOffset = 20;
      int headerHeight = 34;
      float area = 0.0F;
      float result = 0.0F;
      portfolio.refresh();
      // Passing false to getPoint is kept as given. A null first point leaves the table empty and
      // skips the second point.
      Point33 firstPoint = portfolio.getPoint(0, false);
      if (firstPoint != null) {
         Session2 session = Session2.getInstance();
         String coordText = Painter.formatPoint(firstPoint, portfolio.getFormatOptions(), session.getFormatSettings());
         String pointIndex = String.valueOf(1);
         String areaText = CollectionUtil.formatNumber(Float.valueOf(area));
         // The first row shows index "1", the formatted point and the formatted area value, which
         // is still 0.0 here.
         model.addRow(new Object[]{pointIndex, coordText, areaText});
         Point33 secondPoint = portfolio.getPoint(1, false);
         if (secondPoint != null) {
            String secondCoordText = Painter.formatPoint(secondPoint, portfolio.getFormatOptions(), session.getFormatSettings());
            // The second row's third column is the distance between the two points from
            // VectorMath.distance, narrowed to float. Both points are cast to ComplexCoordinate,
            // so they must be of that type.
            float distance = (float)VectorMath.distance((ComplexCoordinate)firstPoint, (ComplexCoordinate)secondPoint);
            String distanceText = CollectionUtil.formatNumber(Float.valueOf(distance));
            model.addRow(new Object[]{pointIndex, secondCoordText, distanceText});
         }
      }

      // The scroll pane and panel are read from settings under strings[14] and strings[24]. Both
      // entries must exist, or the calls below throw NullPointerException.
      JScrollPane scrollPane = (JScrollPane)settings.get(strings[14]);
      JPanel panel = (JPanel)settings.get(strings[24]);
      // The height is fixed for a header plus two rows: 34 + 20 * 2 = 74. The width keeps the
      // current bounds, and the preferred width is Integer.MAX_VALUE so layouts can stretch it.
      int panelHeight = headerHeight + rowOffset * 2;
      Rectangle bounds = panel.getBounds();
      panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, panelHeight));
      panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
      panel.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);
      scrollPane.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);
      int selectedRow = portfolio.getSelectedIndex();
      // A selected index of -1 means no selection. Any other value must be a valid table row, or
      // setRowSelectionInterval throws IllegalArgumentException.
      if (selectedRow > -1) {
         table.setRowSelectionInterval(selectedRow, selectedRow);
         scrollCellVisible(table, selectedRow, 0);
      }

      return result;
   }

   /**
    * Rebuilds the table from the report's shapes map in iteration order. A null table returns at
    * once. A shape that is null, or whose toText is null, adds no row.
    */
   public static void fillTableFromMap(Report report, JTable table) {
      Checks[] debugFlags = Catalog2.getChecks();
      if (table == null) {
         return;
      }

      DefaultTableModel model = (DefaultTableModel)table.getModel();
      // setRowCount(0) drops every existing row before refilling.
      model.setRowCount(0);
      int rowCount = 0;
      Iterator iterator = report.getShapes().entrySet().iterator();
      // with checks present the first entry is read before hasNext is tested
      boolean skipCheck = debugFlags != null;

      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         Map.Entry entry = (Map.Entry)iterator.next();
         // The counter advances for every entry, even skipped ones, so the numbers can have gaps.
         // With entries A valid, B null and C valid, the rows are numbered "1" and "3".
         ++rowCount;
         String displayName = (String)entry.getKey();
         PathShape measurement = (PathShape)entry.getValue();
         if (measurement != null && measurement.toText() != null) {
            String rowText = String.valueOf(rowCount);
            // Each row holds the number, the map key as the display name and an empty third
            // column. The key must be a String, or the cast throws ClassCastException.
            model.addRow(new Object[]{rowText, displayName, ""});
         }
      }

   }

   /**
    * This does nothing unless the table sits directly in a JViewport, such as inside a
    * JScrollPane. The cell rectangle includes the intercell spacing and is then scrolled into
    * view.
    */
   public static void scrollCellVisible(JTable table, int row, int column) {
      if (table.getParent() instanceof JViewport) {
         Rectangle cellRect = table.getCellRect(row, column, true);
         int newCellX = cellRect.x;
         int newCellY = cellRect.y;
         cellRect.setLocation(newCellX, newCellY);
         table.scrollRectToVisible(cellRect);
      }
   }

   /**
    * Installs a SliderUI with a null label formatter.
    */
   public static void installSlider(JSlider slider) {
      installSlider(slider, null);
   }

   /**
    * The formatter is given to the SliderUI after it has been set on the slider.
    */
   public static void installSlider(JSlider slider, Function<Integer, String> formatter) {
      SliderUI sliderUI = new SliderUI(slider);
      slider.setUI(sliderUI);
      sliderUI.setLabelFormatter(formatter);
   }

   static {
      // decodes two packed blocks of length-prefixed segments, each block with its own salt
      String[] decoded = new String[27];
      // count is the next free slot in decoded. segmentLength is the length of the segment about
      // to be read, and position starts at -1 because it is advanced before each read.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 5;
      int position = -1;
      int salt = 11;
      boolean lastBlock = false;

      while (true) {
         position++;
         // The loop reads a segment of segmentLength chars starting one past position. The char
         // just before each segment after the first holds that segment's length.
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 94;
               break;
            case 1:
               mask = 44;
               break;
            case 2:
               mask = 31;
               break;
            case 3:
               mask = 86;
               break;
            case 4:
               mask = 71;
               break;
            case 5:
               mask = 45;
               break;
            default:
               mask = 91;
            }

            // Each char is XORed with salt ^ mask, where the mask cycles through seven values by
            // position in the segment. With salt 11 and position 0, the char is XORed with 11 ^
            // 94.
            chars[index] = (char)(chars[index] ^ (salt ^ mask));
            index++;
         } while (index < chars.length);

         // Each segment becomes one interned entry, in order, so the index of an entry in strings
         // depends on the order of segments across both blocks.
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         // If chars remain in the block, the char at position gives the next segment's length.
         // Otherwise the block is finished.
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // After the first block, the second block starts with salt 96 and first segment length
         // 30. The loop ends once the second block is finished.
         packed = "";
         packedLength = "".length();
         segmentLength = 30;
         position = -1;
         salt = 96;
         lastBlock = true;
      }

      // strings must be assigned before fontName, which is copied from strings[6].
      strings = decoded;
      fontName = strings[6];
      // gap is assigned before panelInnerSize because the inner height subtracts it (445 - 5 =
      // 440).
      gap = 5;
      largeGap = gap * 2;
      thumbnailSize = new Dimension(150, 200);
      windowSize = new Dimension(600, 500);
      panelSize = new Dimension(315, 445);
      panelInnerSize = new Dimension(panelSize.width, panelSize.height - gap);
      defaultMode = 0;
      labelHeight = 55;
      fieldHeight = 23;
      iconSize = 22;
      borderWidth = 8;
      labelInsets = new Insets(0, 2, 0, 5);
      noInsets = new Insets(0, 0, 0, 0);
      leftInsets = new Insets(5, 0, 5, 5);
      rightInsets = new Insets(5, 5, 5, 0);
      // highlightColor starts as null. It is package-visible and not final, so other code may set
      // it.
      highlightColor = null;
   }
}
