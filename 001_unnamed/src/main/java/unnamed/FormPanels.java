package unnamed;

import geometry2.FloatPoint3;
import geometry2.Geometry2;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class FormPanels {
    public static int margin;
    public static int doubleMargin;
    public static Dimension previewSize;
    public static Dimension dialogSize;
    public static Dimension panelSize;
    public static Dimension compactSize;
    public static Dimension wideSize;
    public static Dimension panelInnerSize;
    public static int offset;

    public static int maxHeight;
    public static int controlHeight;
    public static int iconSize;
    public static int padding;

    private static final Insets labelInsets;
    private static final Insets noInsets;
    private static final Insets inputInsets;
    private static final Insets buttonInsets;

    private static final int labelWidth = 58;
    private static final String fontName;
    private static final int smallFontSize = 11;

    private static final String[] strings;

    static {
        // Decodes the XOR-masked string table, read as length-prefixed chunks from two blocks
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u001e';
        int position = -1;
        int mask = 85;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int i2;
                switch (k % 7) {
                    case 0:
                        i2 = 28;
                        break;
                    case 1:
                        i2 = 111;
                        break;
                    case 2:
                        i2 = 66;
                        break;
                    case 3:
                        i2 = 58;
                        break;
                    case 4:
                        i2 = 127;
                        break;
                    case 5:
                        i2 = 116;
                        break;
                    default:
                        i2 = 76;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (mask ^ i2));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            mask = 95;
            lastBlock = true;
        }
        strings = decoded;

        fontName = strings[9];

        margin = 5;
        doubleMargin = margin * 2;

        previewSize = new Dimension(150, 200);
        dialogSize = new Dimension(600, 500);

        panelSize = new Dimension(315, 445);
        panelInnerSize = new Dimension(panelSize.width, panelSize.height - margin);

        offset = 0;
        maxHeight = 55;
        controlHeight = 23;
        iconSize = 22;
        padding = 8;

        labelInsets = new Insets(0, 2, 0, 5);
        noInsets = new Insets(0, 0, 0, 0);
        inputInsets = new Insets(5, 0, 5, 5);
        buttonInsets = new Insets(5, 5, 5, 0);

        background = null;
    }

    static Color background;
    static Color previousBackground;

    public static JPanel createCaptionRowPanel(PropertyMap properties, String prefix, String text) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        OutlinedLabel label = new OutlinedLabel(text, SwingConstants.LEFT);
        label.setCustomFont(new Font(fontName, Font.PLAIN, smallFontSize));
        label.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(label);

        label.setHorizontalAlignment(SwingConstants.LEFT);

        label.setBorder(BorderFactory.createCompoundBorder(
            label.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

        properties.put(strings[16] + prefix, panel);
        properties.put(strings[12] + prefix, label);

        return panel;
    }

    public static JPanel createCaptionGridPanel(PropertyMap properties, String prefix, String text) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        OutlinedLabel label = new OutlinedLabel(text, SwingConstants.LEFT);
        label.setCustomFont(new Font(fontName, Font.PLAIN, smallFontSize));
        label.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(label, createConstraints(0));

        constraints = createConstraints(1);

        JLabel footer = new JLabel("", SwingConstants.LEFT);
        footer.setHorizontalAlignment(SwingConstants.LEFT);

        footer.setBorder(BorderFactory.createCompoundBorder(
            footer.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

        panel.add(footer, constraints);

        properties.put(strings[16] + prefix, panel);
        properties.put(strings[22] + prefix, footer);
        properties.put(strings[12] + prefix, label);

        return panel;
    }

    public static JPanel createLabelGridPanel(PropertyMap properties, String prefix, String title) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel label = new JLabel(title, SwingConstants.LEFT);
        label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        label.setPreferredSize(new Dimension((int) Math.round((labelWidth * 1.5d)), controlHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(label, createConstraints(0));

        constraints = createConstraints(1);

        JLabel footer = new JLabel("", SwingConstants.LEFT);
        footer.setHorizontalAlignment(SwingConstants.LEFT);

        footer.setBorder(BorderFactory.createCompoundBorder(
            footer.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

        panel.add(footer, constraints);

        properties.put(strings[16] + prefix, panel);
        properties.put(strings[22] + prefix, footer);
        properties.put(strings[12] + prefix, label);

        return panel;
    }

    public static JPanel createCompositeRowPanel(PropertyMap properties, String propertyKey, String panelName, ProgressPanel progressPanel) {
        JPanel panel = new JPanel(new GridBagLayout());

        ProgressPanel progressPanel2 = progressPanel != null ? progressPanel : new ProgressPanel();

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel actionLabel = progressPanel2.getMessageLabel();
        actionLabel.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        actionLabel.setPreferredSize(new Dimension(Math.round((labelWidth * 3f)), controlHeight));
        actionLabel.setMinimumSize(actionLabel.getPreferredSize());
        actionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        panel.add(actionLabel, createConstraints(0));

        constraints = createConstraints(1);

        panel.add(progressPanel2.getProgressBar(), constraints);

        constraints = createConstraints(2);

        panel.add(progressPanel2.getActionButton(), constraints);

        properties.put(strings[16] + propertyKey, panel);
        properties.put(strings[23] + propertyKey, progressPanel2);
        properties.put(strings[12] + propertyKey, actionLabel);
        properties.put(strings[8] + propertyKey, progressPanel2.getActionButton());

        return panel;
    }

    public static JPanel createTextRowPanel(AppContext3 appContext3, PropertyMap properties, String name, String title, boolean menu) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());
        header.setMaximumSize(header.getPreferredSize());
        header.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = createTextField(appContext3, true, false, menu, SwingConstants.TRAILING, null);

        panel.add(footer, constraints);

        properties.put(strings[16] + name, panel);
        properties.put(strings[22] + name, footer);
        properties.put(strings[12] + name, header);

        return panel;
    }

    public static JPanel createOptionRowPanel(AppContext3 appContext3, PropertyMap properties, String name, String title, boolean overlay) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());
        header.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        BaseTool baseTool = new BaseTool(Messages.defaults, false, ItemKind2.POSITION3, EditMode.ENABLED, null);

        panel.add(baseTool, constraints);

        properties.put(strings[16] + name, panel);
        properties.put(strings[11] + name, baseTool);
        properties.put(strings[12] + name, header);

        return panel;
    }

    public static JTextField createTextField(AppContext3 appContext3, boolean highlightFocus, boolean standardFont, boolean menu, int alignment, Font customFont) {
        JTextField footer = new JTextField(15);

        if (highlightFocus) {
            footer.addFocusListener(new HighlightFocusListener(footer, appContext3));
        }

        footer.setHorizontalAlignment(alignment);

        if (customFont != null) {
            footer.setFont(customFont != null ? customFont : new Font(fontName, Font.BOLD, 12));
        }

        footer.setBorder(BorderFactory.createCompoundBorder(
            footer.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));

        footer.setEditable(standardFont);

        if (menu) new CopyMenu(footer, Messages2.lookup(strings[5]), "");

        return footer;
    }

    public static JPanel createTextWithHiddenButtonPanel(PropertyMap properties, String key, String panelName, boolean overlay) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(panelName, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = createTextField(AppContext3.getInstance(), false, false, overlay, SwingConstants.TRAILING, null);

        panel.add(footer, constraints);

        constraints = createConstraints(2);

        JButton footer2 = new JButton("");
        footer2.setPreferredSize(new Dimension(controlHeight, controlHeight));
        footer2.setMinimumSize(footer2.getPreferredSize());
        footer2.setMaximumSize(footer2.getPreferredSize());
        footer2.setVisible(false);

        panel.add(footer2, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[12] + key, header);
        properties.put(strings[8] + key, footer2);

        return panel;
    }

    public static JPanel createTextWithToggleButtonPanel(PropertyMap properties, String key, String labelText, boolean overlay) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(labelText, SwingConstants.LEFT);
        header.setFont(new Font(strings[6], Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = createTextField(AppContext3.getInstance(), overlay, false, overlay, SwingConstants.TRAILING, null);

        panel.add(footer, constraints);

        constraints = createConstraints(2);

        JToggleButton footer2 = new JToggleButton("");
        footer2.setPreferredSize(new Dimension(controlHeight, controlHeight));
        footer2.setMinimumSize(footer2.getPreferredSize());
        footer2.setMaximumSize(footer2.getPreferredSize());
        footer2.setVisible(false);

        panel.add(footer2, constraints);

        properties.put(strings[10] + key, panel);
        properties.put(strings[20] + key, footer);
        properties.put(strings[13] + key, header);
        properties.put(strings[19] + key, footer2);

        return panel;
    }

    public static JPanel createSpinnerWithToggleButtonPanel(PropertyMap properties, String key, String text, int value, int min, int max, int step) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(text, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JSpinner footer = new JSpinner();
        ((JSpinner.DefaultEditor) footer.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);

        SpinnerNumberModel model = new SpinnerNumberModel(value, min, max, step);
        footer.setModel(model);

        panel.add(footer, constraints);

        constraints = createConstraints(2);

        JToggleButton footer2 = new JToggleButton("");
        footer2.setPreferredSize(new Dimension(controlHeight, controlHeight));
        footer2.setMinimumSize(footer2.getPreferredSize());
        footer2.setMaximumSize(footer2.getPreferredSize());
        footer2.setVisible(false);

        panel.add(footer2, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[12] + key, header);
        properties.put(strings[8] + key, footer2);

        return panel;
    }

    public static JPanel createSpinnerPanel(PropertyMap properties, String key, String title) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JSpinner footer = new JSpinner();
        ((JSpinner.DefaultEditor) footer.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);

        panel.add(footer, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[12] + key, header);

        return panel;
    }

    public static JPanel createSliderPanel(PropertyMap properties, String key, String title) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JSlider slider = new JSlider(1, 10);

        panel.add(slider, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, slider);
        properties.put(strings[12] + key, header);

        return panel;
    }

    public static JPanel createStyledSliderPanel(PropertyMap properties, String key, String title, int defaultValue) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JSlider slider = new JSlider(1, 100);
        SliderUI styledUI = new SliderUI(slider);
        slider.setUI(styledUI);

        panel.add(slider, constraints);

        properties.put(strings[16] + key, Integer.valueOf(defaultValue));
        properties.put(strings[22] + key, slider);
        properties.put(strings[12] + key, header);

        return panel;
    }

    public static JPanel createToggleLabelPanel(PropertyMap properties, String key, String title, String tooltip, boolean toggleState) {
        JPanel panel = new JPanel(new GridBagLayout());

        try {
            GridBagConstraints constraints = new GridBagConstraints();

            JToggleButton header = new JToggleButton("");
            header.setIconTextGap(0);
            header.setLayout(new BorderLayout());

            JLabel label = new JLabel(title);
            label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));

            header.add(label, strings[4]);

            panel.add(header, createConstraints(0));

            constraints = createConstraints(1);

            header.setHorizontalAlignment(SwingConstants.RIGHT);
            header.setToolTipText(tooltip);
            header.setMargin(new Insets(0, 0, 0, 0));
            header.setBorderPainted(false);
            header.setFocusPainted(false);
            header.setContentAreaFilled(false);
            header.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            header.setPreferredSize(new Dimension(labelWidth, controlHeight));
            header.setMinimumSize(header.getPreferredSize());

            JTextField footer = createTextField(AppContext3.getInstance(), toggleState, true, toggleState, SwingConstants.TRAILING, null);

            panel.add(footer, constraints);

            properties.put(strings[16] + key, panel);
            properties.put(strings[22] + key, footer);
            properties.put(strings[3] + key, header);
        } catch (Exception ex) {
            Log.logger.error(ex.getLocalizedMessage());
        }

        return panel;
    }

    public static JPanel createTextAreaPanel(PropertyMap properties, String name, String label, String tooltipText, int constraintsHeight, boolean iconEnabled) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JToggleButton button = new JToggleButton("");
        button.setIconTextGap(0);
        button.setLayout(new BorderLayout());

        JLabel label2 = new JLabel(label);
        label2.setFont(new Font(fontName, Font.PLAIN, smallFontSize));

        button.add(label2, strings[21]);
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        button.setVerticalAlignment(SwingConstants.TOP);
        button.setVerticalTextPosition(SwingConstants.TOP);
        button.setToolTipText(tooltipText);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, controlHeight));
        button.setMinimumSize(button.getPreferredSize());

        panel.add(button, createConstraintsWithHeight(0, 1));

        constraints = createConstraintsWithHeight(1, constraintsHeight);

        JTextArea textArea = new JTextArea();
        textArea.setFont(new Font(fontName, Font.PLAIN, 12));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(labelWidth, controlHeight * 2));
        textArea.setEditable(true);

        panel.add(scrollPane, constraints);

        if (iconEnabled) {
            new CopyMenu(textArea, Messages2.lookup(strings[0]), "");
        }

        properties.put(strings[16] + name, panel);
        properties.put(strings[24] + name, textArea);
        properties.put(strings[25] + name, button);

        return panel;
    }

    public static JPanel createButtonTextPanel(PropertyMap properties, String key, String text, String tooltip, boolean overlay) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JButton button = new JButton(text);
        button.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, controlHeight));
        button.setMinimumSize(button.getPreferredSize());

        panel.add(button, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = createTextField(AppContext3.getInstance(), overlay, true, overlay, SwingConstants.LEADING, null);

        panel.add(footer, constraints);

        constraints = createConstraints(2);

        JButton footer2 = new JButton("");
        footer2.setPreferredSize(new Dimension(controlHeight, controlHeight));
        footer2.setMinimumSize(footer2.getPreferredSize());
        footer2.setMaximumSize(footer2.getPreferredSize());
        footer2.setVisible(false);

        panel.add(footer2, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[3] + key, button);
        properties.put(strings[8] + key, footer2);

        return panel;
    }

    public static JPanel createLabelTextButtonPanel(PropertyMap properties, String key, String title, String tooltip, boolean overlay) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel label = new JLabel(title, SwingConstants.LEFT);
        label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        label.setPreferredSize(new Dimension(labelWidth, controlHeight));
        label.setMinimumSize(label.getPreferredSize());

        panel.add(label, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = createTextField(AppContext3.getInstance(), overlay, true, overlay, SwingConstants.CENTER, null);

        panel.add(footer, constraints);

        constraints = createConstraints(2);

        JButton footer2 = new JButton("");
        footer2.setPreferredSize(new Dimension(controlHeight, controlHeight));
        footer2.setMinimumSize(footer2.getPreferredSize());
        footer2.setMaximumSize(footer2.getPreferredSize());
        footer2.setVisible(false);

        panel.add(footer2, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[8] + key, footer2);

        return panel;
    }

    public static JPanel createComboPanel(PropertyMap properties, String key, String title) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        String[] options = new String[]{strings[18], strings[2], strings[1], strings[17], strings[7]};

        JComboBox footer = new JComboBox<>(options);
        footer.setSelectedIndex(0);
        footer.setFont(new Font(fontName, Font.BOLD, 12));

        panel.add(footer, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[26] + key, footer);
        properties.put(strings[12] + key, header);

        return panel;
    }

    public static JPanel createReadOnlyFieldPanel(PropertyMap properties, String key, String title) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel header = new JLabel(title, SwingConstants.LEFT);
        header.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        header.setPreferredSize(new Dimension(labelWidth, controlHeight));
        header.setMinimumSize(header.getPreferredSize());

        panel.add(header, createConstraints(0));

        constraints = createConstraints(1);

        JTextField footer = new JTextField();
        footer.setFont(new Font(fontName, Font.BOLD, 12));
        footer.setHorizontalAlignment(SwingConstants.CENTER);
        footer.setEditable(false);

        panel.add(footer, constraints);

        properties.put(strings[16] + key, panel);
        properties.put(strings[22] + key, footer);
        properties.put(strings[12] + key, header);

        return panel;
    }

    public static GridBagConstraints createConstraints(int gridx) {
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = gridx;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.ipady = 0;
        constraints.ipadx = 0;
        constraints.anchor = gridx == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = gridx == 0 ? labelInsets : noInsets;

        constraints.weightx = gridx == 1 ? 1.0 : 0;
        constraints.weighty = 1.0;

        return constraints;
    }

    public static GridBagConstraints createConstraintsWithHeight(int gridx, int height) {
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = gridx;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = height;
        constraints.ipady = 0;
        constraints.ipadx = 0;
        constraints.anchor = gridx == 1 ? GridBagConstraints.EAST : GridBagConstraints.WEST;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = gridx == 0 ? labelInsets : noInsets;

        constraints.weightx = gridx == 1 ? 1.0 : 0;
        constraints.weighty = 1.0;

        return constraints;
    }

    public static float refreshReportTable(PolygonShape polygonShape, JTable reportTable, PropertyMap properties) {
        boolean updateLayout = Flags.isEnabled();

        DefaultTableModel tableModel = ((DefaultTableModel) reportTable.getModel());

        int rowCount = tableModel.getRowCount() - 1;
        // Without the flag the last row, where there is one, is removed before the bound is checked
        if (!updateLayout && rowCount >= 0) {
            tableModel.removeRow(rowCount--);
        }
        for (; rowCount >= 0; --rowCount) {
            tableModel.removeRow(rowCount);
        }

        float totalLength = 0.0f;
        float totalArea = 0.0f;
        int rowHeight = 20;
        int padding = 34;

        polygonShape.update();

        FloatPoint3 geoPoint = polygonShape.getPoint(0, false);

        if (geoPoint != null) {
            AppContext5 appContext5 = AppContext5.getInstance();
            String formattedCoord1 = IconLoader2.label(new org.jogamp.vecmath.Point3d(geoPoint), null, appContext5.getFolder());
            String id = String.valueOf(1);
            String formattedCoord2 = CollectionUtils.formatNumber(Float.valueOf(totalLength));
            tableModel.addRow(new Object[]{id, formattedCoord1, formattedCoord2});

            FloatPoint3 nextPoint = polygonShape.getPoint(1, false);

            if (nextPoint != null) {
                formattedCoord1 = IconLoader2.label(new org.jogamp.vecmath.Point3d(nextPoint), null, appContext5.getFolder());
                formattedCoord2 = CollectionUtils.formatNumber(Float.valueOf((float) VectorMath.distance((Geometry2) geoPoint, (Geometry2) nextPoint)));
                tableModel.addRow(new Object[]{id, formattedCoord1, formattedCoord2});
            }
        }

        JScrollPane component = (JScrollPane) properties.get((Object) strings[14]);
        JPanel innerPanel = (JPanel) properties.get((Object) strings[15]);

        int newHeight = padding + rowHeight * 2;

        Rectangle bounds = innerPanel.getBounds();
        innerPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, newHeight));
        innerPanel.setMaximumSize(new Dimension(innerPanel.getPreferredSize()));
        innerPanel.setBounds(bounds.x, bounds.y, bounds.width, newHeight);
        component.setBounds(bounds.x, bounds.y, bounds.width, newHeight);

        int selectedIndex = polygonShape.getSelectedIndex();

        if (selectedIndex > -1) {
            reportTable.setRowSelectionInterval(selectedIndex, selectedIndex);
            scrollCellToVisible(reportTable, selectedIndex, 0);
        }

        return totalArea;
    }

    public static void fillCatalogTable(TrackSource source, JTable table) {
        boolean updateLayout = Flags.isEnabled();

        if (table == null) return;

        DefaultTableModel model = (DefaultTableModel) table.getModel();
        model.setRowCount(0);
        int id = 0;

        Iterator it = source.getTracks().entrySet().iterator();

        String alias = "";

        // Without the flag the first entry is read before hasNext is checked
        boolean checkNext = updateLayout;

        while (true) {
            Map.Entry element;

            if (checkNext && !it.hasNext()) break;
            checkNext = true;

            element = (Map.Entry) it.next();

            id++;

            String path = (String) element.getKey();

            GeoTrack track = (GeoTrack) element.getValue();

            if (track != null) {
                Object description = track.describe();

                if (description != null) {
                    model.addRow(new Object[]{String.valueOf(id), path, alias});
                }
            }
        }
    }

    public static void scrollCellToVisible(JTable table, int selectedRow, int selectedColumn) {
        if (!(table.getParent() instanceof JViewport)) return;

        Rectangle cellRectangle = table.getCellRect(selectedRow, selectedColumn, true);
        cellRectangle.setLocation(cellRectangle.x, cellRectangle.y);

        table.scrollRectToVisible(cellRectangle);
    }

    public static void styleSlider(JSlider slider) {
        styleSlider(slider, null);
    }

    public static void styleSlider(JSlider slider, Function<Integer, String> labelFormatter) {
        SliderUI styledUI = new SliderUI(slider);
        slider.setUI(styledUI);
        styledUI.setLabelFormatter(labelFormatter);
    }

    public static void installSlider(JSlider slider) {
        installSliderWithFormatter(slider, String::valueOf);
    }

    public static void installSliderWithFormatter(JSlider slider, Function<Integer, String> formatter) {
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        int major = Math.max(1, (max - min) / 4);
        slider.setMajorTickSpacing(major);
        slider.setMinorTickSpacing(Math.max(1, major / 5));
        slider.setPaintTicks(true);
        java.util.Hashtable<Integer, JLabel> labels = new java.util.Hashtable<>();
        for (int value = min; value <= max; value += major) {
            labels.put(value, createSliderLabel(formatter.apply(value)));
        }
        labels.put(max, createSliderLabel(formatter.apply(max)));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        slider.setToolTipText(formatter.apply(slider.getValue()));
        slider.addChangeListener(e -> slider.setToolTipText(formatter.apply(slider.getValue())));
    }

    private static JLabel createSliderLabel(String text) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(new Font(fontName, Font.PLAIN, smallFontSize));
        return label;
    }
}
