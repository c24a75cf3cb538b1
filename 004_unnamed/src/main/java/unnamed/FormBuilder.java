package unnamed;

import geometry.FloatPoint3;
import geometry.Point2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Builder class to assemble form rows and layouts.
 *
 */
public class FormBuilder
{
	private static final String[] STRINGS = decodeStrings();

	public static int spacing = 5;
	public static int doubleSpacing = spacing * 2;
	public static Dimension compactSize = new Dimension(150, 200);
	public static Dimension windowSize = new Dimension(600, 500);
	public static Dimension tallPanelSize = new Dimension(315, 445);
	public static Dimension wideSize;
	public static Dimension narrowSize;
	public static Dimension tallPanelInsetSize = new Dimension(tallPanelSize.width, tallPanelSize.height - spacing);
	public static int index = 0;
	public static int rowHeight = 55;
	public static int labelHeight = 23;
	public static int buttonHeight = 22;
	public static int smallMargin = 8;
	private static final Insets labelInsets = new Insets(0,2,0,5);
	private static final Insets noInsets = new Insets(0, 0, 0, 0);
	private static final Insets rightPadInsets = new Insets(5, 0, 5, 5);
	private static final Insets leftPadInsets = new Insets(5, 5, 5, 0);
	private static final int labelWidth = 58;
	private static final String fontName = STRINGS[16];
	private static final int fontSize = 11;

	static Color highlightColor = null;

	/**
	 * Decode the packed string table. Each entry is prefixed by its length.
	 * @return decoded strings
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int offset = -1;
		int key = 23;
		boolean lastBlock = false;
		while (true) {
			offset++;
			strings[count++] = decodePart(packed.substring(offset, offset + partLength), key);
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				return strings;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0003';
			offset = -1;
			key = 102;
			lastBlock = true;
		}
	}

	/**
	 * Decode one entry of the packed string table.
	 * @param part - encoded characters
	 * @param key - block key
	 * @return decoded, interned string
	 */
	private static String decodePart(String part, int key) {
		char[] chars = part.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 12;
					break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Create row showing label aligned left and shrunk for the font size.
	 * 
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createFontLabelRow(PropertyBag props, String name, String label) {
		JPanel rowPanel = new JPanel();
					
		// Create a row
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));

		final OutlinedLabel labelWidget = new OutlinedLabel(label,
				SwingConstants.LEFT);
		labelWidget.setTextFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setHorizontalTextPosition(SwingConstants.LEFT); // Allows textIcon and displays icon on right
		rowPanel.add(labelWidget);
		labelWidget.setHorizontalAlignment(SwingConstants.LEFT);
		labelWidget.setBorder(BorderFactory.createCompoundBorder(labelWidget.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label aligned left and shrunk for the font size.
	 * 
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createGridLabelRow(PropertyBag props, String name, String label) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final OutlinedLabel labelWidget = new OutlinedLabel(label,
				SwingConstants.LEFT);
		labelWidget.setTextFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setHorizontalTextPosition(SwingConstants.LEFT); // Text left of the icon

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JLabel fieldLabel = new JLabel("", SwingConstants.LEFT);

		fieldLabel.setHorizontalAlignment(SwingConstants.LEFT);
		fieldLabel.setBorder(BorderFactory.createCompoundBorder(fieldLabel.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		rowPanel.add(fieldLabel, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, fieldLabel);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label aligned left and shrunk for the font size.
	 * 
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createLabelRow(PropertyBag props, String name, String label) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension((int)Math.round(87.0), labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());
		labelWidget.setHorizontalTextPosition(SwingConstants.LEFT); // Text left of the icon

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JLabel fieldLabel = new JLabel("", SwingConstants.LEFT);

		fieldLabel.setHorizontalAlignment(SwingConstants.LEFT);
		fieldLabel.setBorder(BorderFactory.createCompoundBorder(fieldLabel.getBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		rowPanel.add(fieldLabel, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, fieldLabel);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label shrunk for the font size with
	 * a Widget object to draw.
	 * 
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createLabelWidgetRow(PropertyBag props, String name, String label, ProgressPanel widget) {
		JPanel rowPanel = new JPanel(new GridBagLayout());
		final ProgressPanel progressPanel = widget != null ? widget :  new ProgressPanel();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = progressPanel.getStatusLabel();
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(Math.round(174.0F), labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());
		labelWidget.setHorizontalTextPosition(SwingConstants.RIGHT);

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		rowPanel.add(progressPanel.getProgressBar(), gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		rowPanel.add(progressPanel.getActionButton(), gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[2] + name, progressPanel);
		props.put(STRINGS[21] + name, labelWidget);
		props.put(STRINGS[23] + name, progressPanel.getActionButton());

		return rowPanel;
	}

	/**
	 * Create a text field row.
	 * @param name - Key lookup value for widget
	 * @param label - Label text of widget
	 * @param useMenu - Install popup menu on widget
	 */
	public static JPanel createTextFieldRow(AppContext4 app, PropertyBag props, String name, String label, boolean useMenu) {

		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());
		labelWidget.setMaximumSize(labelWidget.getPreferredSize());
		labelWidget.setHorizontalTextPosition(SwingConstants.LEFT); // Allows textIcon and displays icon on right

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JTextField ioField = newTextField(app, true, false, useMenu, SwingConstants.TRAILING, null);
		rowPanel.add(ioField, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, ioField);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;

	}

	/**
	 * Create a grid row with a label and a tool panel.
	 * @param name - Key lookup value for widget
	 * @param label - Label text of widget
	 * @param copyPopupMenu - unused
	 */
	public static JPanel createCheckFieldRow(AppContext4 app, PropertyBag props, String name, String label, boolean copyPopupMenu) {

		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel rowLabel = new JLabel(label,
				SwingConstants.LEFT);
		rowLabel.setFont(new Font(fontName, Font.PLAIN, fontSize));
		rowLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
		rowLabel.setMinimumSize(rowLabel.getPreferredSize());
		rowLabel.setHorizontalTextPosition(SwingConstants.LEFT); // Allows textIcon and displays icon on right

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(rowLabel, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final BaseToolPanel rowTool = new BaseToolPanel(Messages.defaultTool, false, ComponentType.POSITION3, Access.ENABLED, null);
		rowPanel.add(rowTool, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[20] + name, rowTool);
		props.put(STRINGS[21] + name, rowLabel);

		return rowPanel;

	}

	/**
	 * Create a text field widget for use with the PropertyBag.
	 * @param app - AppContext from which to acquire global settings
	 * @param addFocusListener - Install FocusHightlightListener
	 * @param editable - Set if text fields are editable
	 * @param useMenu - Install popup menu
	 * @param alignment - Text alignment of field
	 * @return JTextField object
	 */
	public static JTextField newTextField(AppContext4 app, boolean addFocusListener, boolean editable, boolean useMenu, int alignment, Font font) {
		final JTextField ioField = new JTextField(15);
		if (addFocusListener) {
			ioField.addFocusListener(new FocusHighlightListener(ioField, app));
		}
		ioField.setHorizontalAlignment(alignment);
		if (font != null)
		{
			ioField.setFont(font!=null?font:new Font(fontName, Font.BOLD, 12));
		}
		ioField.setBorder(BorderFactory.createCompoundBorder(ioField.getBorder(),BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		ioField.setEditable(editable);

		if (useMenu) {
			new CopyPopupMenu(ioField, Localizer.localize(STRINGS[9]), "");
		}

		return ioField;
	}

/**
 * Create row showing label with a text field and a hidden action button.
 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
 * @param name - key name used as part of the PropertyBag keys
 * @param label - text label string shown to the user
 * @return JPanel containing a JLabel
 */
	public static JPanel createTextButtonRow(PropertyBag props, String name, String label, boolean useMenu) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		final JTextField ioField = newTextField(AppContext4.getInstance(), false, false, useMenu, SwingConstants.TRAILING, null);
		gridBagConstraints = createColumnConstraints(1);
		rowPanel.add(ioField, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		final JButton actionButton = new JButton("");
		actionButton.setPreferredSize(new Dimension(labelHeight,  labelHeight));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		rowPanel.add(actionButton, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, ioField);
		props.put(STRINGS[21] + name, labelWidget);
		props.put(STRINGS[23] + name, actionButton);

		return rowPanel;
	}

	/**
	 * Create row showing label with a text field and a hidden toggle button.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createToggleTextRow(PropertyBag props, String name, String label, boolean interact) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		final JTextField ioField = newTextField(AppContext4.getInstance(), interact, false, interact, SwingConstants.TRAILING, null);
		gridBagConstraints = createColumnConstraints(1);
		rowPanel.add(ioField, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		final JToggleButton actionButton = new JToggleButton("");
		actionButton.setPreferredSize(new Dimension(labelHeight,  labelHeight));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		rowPanel.add(actionButton, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, ioField);
		props.put(STRINGS[21] + name, labelWidget);
		props.put(STRINGS[23] + name, actionButton);

		return rowPanel;
	}
	/**
	 * Create row showing label aligned with JSpinner plus an action button.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createSpinnerToggleRow(PropertyBag props, String name, String label,int currentValue, int minimum, int maximum, int step) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JSpinner spinner = new JSpinner();
		final JFormattedTextField spinnerTextField = ((DefaultEditor)spinner.getEditor()).getTextField();
		spinnerTextField.setHorizontalAlignment(SwingConstants.CENTER);
		spinner.setModel(new SpinnerNumberModel(currentValue,minimum, maximum, step));
		rowPanel.add(spinner,  gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		final JToggleButton actionButton = new JToggleButton("");
		actionButton.setPreferredSize(new Dimension(labelHeight,  labelHeight));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		rowPanel.add(actionButton, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, spinner);
		props.put(STRINGS[21] + name, labelWidget);
		props.put(STRINGS[5] + name, actionButton);

		return rowPanel;
	}


	/**
	 * Create row showing label aligned left with JSpinner.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JSpinner
	 */
	public static JPanel createSpinnerRow(PropertyBag props, String name, String label) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JSpinner spinner = new JSpinner();
		final JFormattedTextField spinnerTextField = ((DefaultEditor)spinner.getEditor()).getTextField();
		spinnerTextField.setHorizontalAlignment(SwingConstants.CENTER);
		rowPanel.add(spinner,  gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, spinner);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label aligned left with JSlider.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JSlider
	 */
	public static JPanel createSliderRow(PropertyBag props, String name, String label) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JSlider sliderWidget = new JSlider(1, 10);
		rowPanel.add(sliderWidget, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, sliderWidget);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label aligned left with JSlider.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JSlider
	 */
	public static JPanel createSliderUiRow(PropertyBag props, String name, String label, int startValue) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(label,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JSlider sliderWidget = new JSlider(1, 100);
		sliderWidget.setUI(new BubbleSliderUI(sliderWidget));
		rowPanel.add(sliderWidget, gridBagConstraints);

		props.put(STRINGS[10] + name, startValue);
		props.put(STRINGS[24] + name, sliderWidget);
		props.put(STRINGS[3] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create row showing label aligned right with button to toggle text icon.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createToggleLabelRow(PropertyBag props, String name, String label, String text, boolean ioFieldEnabled) {
		JPanel rowPanel = new JPanel(new GridBagLayout());
		try {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JToggleButton labelWidget = new JToggleButton("");
		labelWidget.setIconTextGap(0);
		labelWidget.setLayout(new BorderLayout());
		JLabel l = new JLabel(label);
		l.setFont(new Font(STRINGS[12], Font.PLAIN, fontSize));
		labelWidget.add(l, STRINGS[8]);

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		labelWidget.setHorizontalAlignment(SwingConstants.RIGHT);
		labelWidget.setToolTipText(text);
		labelWidget.setMargin(new Insets(0,0,0,0));
		labelWidget.setBorderPainted(false);
		labelWidget.setFocusPainted(false);
		labelWidget.setContentAreaFilled(false);
		labelWidget.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		final JTextField ioField = newTextField(AppContext4.getInstance(), ioFieldEnabled, true, ioFieldEnabled, SwingConstants.TRAILING, null);

		rowPanel.add(ioField, gridBagConstraints);

		props.put(STRINGS[13] + name, rowPanel);
		props.put(STRINGS[15] + name, ioField);
		props.put(STRINGS[14] + name, labelWidget);

		} catch (Exception ex) {
			Log.logger.error(ex.getLocalizedMessage());
		}
		return rowPanel;
	}

/**
 * Create row showing label aligned right with text area filling whole column.
 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
 * @param name - key name used as part of the PropertyBag keys
 * @param label - text label string shown to the user
 * @return JPanel containing a JLabel
 */
	public static JPanel createTextAreaRow(PropertyBag props, String name, String label, String text, int spanRows, boolean useMenu) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JToggleButton labelWidget = new JToggleButton("");
		labelWidget.setIconTextGap(0);
		labelWidget.setLayout(new BorderLayout());
		JLabel l = new JLabel(label);
		l.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.add(l, STRINGS[22]);
		labelWidget.setHorizontalAlignment(SwingConstants.RIGHT);
		labelWidget.setVerticalAlignment(SwingConstants.TOP);
		labelWidget.setVerticalTextPosition(SwingConstants.TOP);
		labelWidget.setToolTipText(text);
		labelWidget.setMargin(new Insets(0,0,0,0));
		labelWidget.setBorderPainted(false);
		labelWidget.setFocusPainted(false);
		labelWidget.setContentAreaFilled(false);
		labelWidget.setBorder(BorderFactory.createEmptyBorder(smallMargin, 0, 0, 0));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createSpanConstraints(0, 1);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createSpanConstraints(1, spanRows);
		final JTextArea ioTextArea = new JTextArea();
		ioTextArea.setFont(new Font(fontName, Font.PLAIN, fontSize+1));
		ioTextArea.setWrapStyleWord(true);
		ioTextArea.setLineWrap(true);
		final JScrollPane ioScroller = new JScrollPane(ioTextArea);
		// No horizontal scroll bar, lines are wrapped
		ioScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		ioScroller.setPreferredSize(new Dimension(labelWidth, 2 * labelHeight));
		ioTextArea.setEditable(true);
		rowPanel.add(ioScroller, gridBagConstraints);

		if (useMenu) {
			new CopyPopupMenu(ioTextArea, Localizer.localize(STRINGS[11]), "");
		}

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[1] + name, ioTextArea);
		props.put(STRINGS[6] + name, labelWidget);

		return rowPanel;
	}

/**
 * Create row showing label aligned right with text field beside it.
 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
 * @param name - Key lookup value for widget
 * @param label - Label text of widget
 * @param text - Button text for input field
 * @param interact - Toggle action on input field
 * @return the JPanel containing text field, label and buttons
 */
	public static JPanel createButtonFieldRow(PropertyBag props, String name, String label, String text, boolean interact) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JButton labelWidget = new JButton(label);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setHorizontalTextPosition(SwingConstants.LEFT);
		labelWidget.setHorizontalAlignment(SwingConstants.RIGHT);
		labelWidget.setToolTipText(text);
		labelWidget.setMargin(new Insets(0,0,0,0));
		labelWidget.setBorderPainted(false);
		labelWidget.setFocusPainted(false);
		labelWidget.setContentAreaFilled(false);
		labelWidget.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JTextField ioField = newTextField(AppContext4.getInstance(), interact, true, interact, SwingConstants.LEADING, null);
		rowPanel.add(ioField, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		final JButton actionButton = new JButton("");
		actionButton.setPreferredSize(new Dimension(labelHeight,  labelHeight));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		rowPanel.add(actionButton, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, ioField);
		props.put(STRINGS[6] + name, labelWidget);
		props.put(STRINGS[23] + name, actionButton);

		return rowPanel;

	}

	/**
	 * Create a grid row with a text field and action button.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param label - text label string shown to the user
	 * @return JPanel containing a JLabel
	 */
	public static JPanel createFieldButtonRow(PropertyBag props, String name, String label, String textTip, boolean timeDateFormat) {

		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel fieldWidget = new JLabel(label, SwingConstants.LEFT);
		fieldWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		fieldWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		fieldWidget.setMinimumSize(fieldWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(fieldWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JTextField fieldName = newTextField(AppContext4.getInstance(), timeDateFormat, true, timeDateFormat, SwingConstants.CENTER, null);
		rowPanel.add(fieldName, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(2);
		final JButton actionButton = new JButton("");
		actionButton.setPreferredSize(new Dimension(labelHeight,  labelHeight));
		actionButton.setMinimumSize(actionButton.getPreferredSize());
		actionButton.setMaximumSize(actionButton.getPreferredSize());
		actionButton.setVisible(false);
		rowPanel.add(actionButton, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, fieldName);
		props.put(STRINGS[23] + name, actionButton);

		return rowPanel;
	}

	/**
	 * Create a row showing combo box with label.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param labelText - text label string shown to the user
	 * @return JPanel containing combo box
	 */
	public static JPanel createComboRow(PropertyBag props, String name, String labelText) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(labelText,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JComboBox<String> box = new JComboBox<String>(
				new String[]{STRINGS[19], STRINGS[18],
						STRINGS[4], STRINGS[0],
						STRINGS[26]});
		box.setSelectedIndex(0);
		box.setFont(new Font(fontName, Font.BOLD, 12));
		rowPanel.add(box, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[25] + name, box);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Create a read only text field widget with a label.
	 * @param props - PropertyBag used as a collection of JPanel forms and window widgets
	 * @param name - key name used as part of the PropertyBag keys
	 * @param labelText - text label string shown to the user
	 * @return JPanel containing read only field
	 */
	public static JPanel createReadOnlyRow(PropertyBag props, String name, String labelText) {
		JPanel rowPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JLabel labelWidget = new JLabel(labelText,
				SwingConstants.LEFT);
		labelWidget.setFont(new Font(fontName, Font.PLAIN, fontSize));
		labelWidget.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelWidget.setMinimumSize(labelWidget.getPreferredSize());

		gridBagConstraints = createColumnConstraints(0);
		rowPanel.add(labelWidget, gridBagConstraints);

		gridBagConstraints = createColumnConstraints(1);
		final JTextField field = new JTextField();
		field.setFont(new Font(fontName, Font.BOLD, 12));
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setEditable(false);
		rowPanel.add(field, gridBagConstraints);

		props.put(STRINGS[10] + name, rowPanel);
		props.put(STRINGS[24] + name, field);
		props.put(STRINGS[21] + name, labelWidget);

		return rowPanel;
	}

	/**
	 * Construct and return GridBagConstraints object used by grid row panel.
	 * @param column - Column to stack widget on
	 * @return GridBagConstraints object
	 */
	public static GridBagConstraints createColumnConstraints(int column)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=column;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.ipady=0;
		gbc.ipadx=0;
		gbc.anchor=(column==1?GridBagConstraints.EAST:GridBagConstraints.WEST);
		gbc.fill=(column==1?GridBagConstraints.BOTH:GridBagConstraints.BOTH);
		gbc.insets=(column==0?labelInsets:noInsets);
		gbc.weightx = column==1?1:0;
		gbc.weighty = 1;
		return gbc;
	}
	/**
	 * Construct and return GridBagConstraints object used by grid row panel.
	 * @param column - Column to stack widget on
	 * @param spanRows - Number of rows the widget spans
	 * @return GridBagConstraints object
	 */
	public static GridBagConstraints createSpanConstraints(int column, int spanRows)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=column;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=spanRows;
		gbc.ipady=0;
		gbc.ipadx=0;

		gbc.anchor=(column==1?GridBagConstraints.EAST:GridBagConstraints.WEST);
		gbc.fill=(column==1?GridBagConstraints.BOTH:GridBagConstraints.BOTH);
		gbc.insets=(column==0?labelInsets:noInsets);
		gbc.weightx = column==1?1:0;
		gbc.weighty = 1;
		return gbc;
	}

	/**
	 * Update contents of JTable in response to changes in a PipeSegment.
	 * 
	 * @param segment - PipeSegment event to update to
	 * @param table - JTable to manipulate
	 * @param props - PropertyBag map to use for UI widgets/values
	 */
	public static float updateTableRows(PipeSegment segment, final JTable table, PropertyBag props)
	{
		int[] isAlive=EditorFactory.getGuard();

		// Clear all rows of the table model
		DefaultTableModel dtm = (DefaultTableModel) table.getModel();
		for(int row=dtm.getRowCount()-1; row>=0; row--) { 
			dtm.removeRow(row);
		}

		int edits = 0;
		float totalLength = 0;

		segment.refresh();
		FloatPoint3 start = segment.getVertex(0, false);
		if(start!=null) {
			AppContext3 app=AppContext3.getInstance();
			String vertex1 = ShapePainter.formatPoint(start, segment.getUnit(), app.getFormat());
			String vertices=String.valueOf(1);
			String distance = CollectionUtils.format(totalLength);
			dtm.addRow(new Object[]{vertices, vertex1, distance});

			FloatPoint3 end = segment.getVertex(1, false);
			if(end!=null) {
				String vertex2 = ShapePainter.formatPoint(end, segment.getUnit(), app.getFormat());
				distance = CollectionUtils.format((float) VectorMath.distance((Point2) start, (Point2) end));
				dtm.addRow(new Object[]{vertices, vertex2, distance});
			}
		}
		JScrollPane panelMeasurement= (JScrollPane)props.get(STRINGS[7]);
		JPanel rowPanel = (JPanel)props.get(STRINGS[17]);

		int rowHeight = 34;
		int pad = 20;
		int newHeight = rowHeight + pad*2;
		Rectangle contentRect = rowPanel.getBounds();
		rowPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, newHeight));
		rowPanel.setMaximumSize(new Dimension(rowPanel.getPreferredSize()));
		rowPanel.setBounds(contentRect.x, contentRect.y, contentRect.width, newHeight);	
		// Set the table panel container height and size
		panelMeasurement.setBounds(contentRect.x, contentRect.y, contentRect.width, newHeight);
		// Update position of selection and scroll to selected row
		int selectedRow = segment.getSelectedRow();
		// Make selected row visible
		if(selectedRow>-1) {
			table.setRowSelectionInterval(selectedRow, selectedRow);
			scrollCellToVisible(table, selectedRow, 0);
		}

		return totalLength;

	}

	/**
	 * Write contents of data to table widget.
	 * 
	 * @param event - source of the entries to list
	 * @param table - JTable to manipulate
	 */
	public static void fillTableFromMap(ChangeEvent4 event, JTable table)
	{
		int[] isAlive=EditorFactory.getGuard();
		if (table==null) {
			return;
		}
		DefaultTableModel dtm = (DefaultTableModel) table.getModel();
		dtm.setRowCount(0);
		int index = 0;
		for (Map.Entry<String, Footprint> entry: event.getEntries().entrySet()){
			index++;
			String stuff = entry.getKey();
			Footprint data = entry.getValue();
			if (data==null||data.describe()==null) {
				continue;
			}
			String alpha = String.valueOf(index);
			dtm.addRow(new Object[]{alpha, stuff,""});
		}
	}

    /**
     * Scroll table to make this cell visible.
     * 
     * @param row int row position
     * @param column int column position
     */
    public static void scrollCellToVisible(
            JTable thisTable,
            int row, 
            int column) {
        if (!(thisTable.getParent() instanceof JViewport))
            return;

        // This rectangle is relative to the table where the
        // northwest corner of cell (0,0) is always (0,0).
        Rectangle rect = 
            thisTable.getCellRect(row, column, true);
        rect.setLocation(rect.x, rect.y);
        thisTable.scrollRectToVisible(rect);
    }


	/**	
	 * Install the custom slider UI without a label formatter.
	 * @param slider
	 */
	public static void installSliderUi(JSlider slider) {
		installFormattedSliderUi(slider, null);
	}

	/** Install BubbleSliderUI with optional label formatter */
	public static void installFormattedSliderUi(JSlider slider, Function<Integer, String> formatter) {
		BubbleSliderUI bubbleSliderUI = new BubbleSliderUI(slider);
		slider.setUI(bubbleSliderUI);
		bubbleSliderUI.setLabelFormatter(formatter);
	}
}
