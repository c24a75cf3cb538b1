package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class PropertyPanel extends JPanel implements HostListener {
    private static final String title;
    private static final String[] strings;

    static {
        // the string table is packed into two blobs of length-prefixed, xor-masked chunks
        String[] table = new String[172];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '#';
        int offset = -1;
        int key = 50;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob)
                break;
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 11;
        }
        strings = table;
        title = strings[138];
    }

    private ImageIcon iconUnknown = null;
    private ImageIcon iconGood = null;
    private ImageIcon iconCaution = null;
    private ImageIcon iconBad = null;
    private ImageIcon iconPending = null;
    private ImageIcon iconDone = null;
    private ImageIcon iconBlank = null;

    private JPanel contentPanel = new JPanel();

    private TreeItem item = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    private Scene3DPanel model = null;
    private ImageIcon statusIcon = iconBad;
    private ImageIcon countIcon = iconBad;
    private ImageIcon detailIcon = iconUnknown;
    private ImageIcon summaryIcon = iconUnknown;
    private ImageIcon extraIcon = iconUnknown;
    private String heading;

    public PropertyPanel(String title, MainWindow13 window, Scene3DPanel models) {
        this.model = models;
        AppContext3.current().register(this);

        if (model != null)
            model.setListener(this);

        String iconPath = strings[64];
        try {
            iconPending = IconLoader.load(iconPath, strings[149], 16);
            iconUnknown = IconLoader.load(iconPath, strings[106], 16);
            iconGood = IconLoader.load(iconPath, strings[79], 16);
            iconCaution = IconLoader.load(iconPath, strings[81], 16);
            iconBad = IconLoader.load(iconPath, strings[164], 16);
            iconDone = IconLoader.load(iconPath, strings[165], 16);
        } catch (Exception ex) {
            Logger logger = Log.logger;
            String message = ex.getMessage();
            logger.error(strings[74] + message);
        }

        this.setLayout(new MigLayout(strings[158]));

        add(contentPanel, strings[113]);

        this.item = null;

        this.addComponentListener(new ComponentResizeListener(this));

        try {
            this.rebuild();
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
        return;
    }

    public void refresh() {
        this.rebuild();
    }

    public void setItem(TreeItem item) {
        this.item = item;
        SwingUtilities.invokeLater(() -> rebuild());
        return;
    }

    private void addCoreRows() {
        try {
            addTextRow(PropertyPanel.strings[128], this.item.getName());
            addTextRow(PropertyPanel.strings[32], this.item.getDescription());

            if (this.item.getValue(PropertyPanel.strings[156]) != null) {
                addTextRow(Messages.format(PropertyPanel.strings[57], new Object[0]), this.item
                                .getValue(PropertyPanel.strings[156]).toString());
            }
            if (this.item.getValue(PropertyPanel.strings[147]) != null) {
                addTextRow(Messages.format(PropertyPanel.strings[54], new Object[0]), this.item
                                .getValue(PropertyPanel.strings[147]).toString(), 2, true);
            }

            addIconRow(Messages.format(PropertyPanel.strings[97], new Object[0]), this.statusIcon);
            addIconRow(Messages.format(PropertyPanel.strings[25], new Object[0]), this.countIcon);
            addIconRow(Messages.format(PropertyPanel.strings[131], new Object[0]),
                            this.detailIcon);
            addIconRow(Messages.format(PropertyPanel.strings[87], new Object[0]),
                            this.summaryIcon, 2, true);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    private void addNodeRows() {
        addTextRow(PropertyPanel.strings[128], this.item.getName());
        addTextRow(PropertyPanel.strings[32], this.item.getDescription());
        if (this.item.getValue(PropertyPanel.strings[151]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[76], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[156]).toString());
        }
        if (this.item.getValue(PropertyPanel.strings[47]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[167], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[147]).toString(), 2, true);
        }
        addIconRow(Messages.format(PropertyPanel.strings[97], new Object[0]), this.statusIcon);
        addIconRow(Messages.format(PropertyPanel.strings[87], new Object[0]),
                        this.summaryIcon, true);
    }

    private void addModelRows() {
        addTextRow(PropertyPanel.strings[128], this.item.getName());
        addTextRow(PropertyPanel.strings[32], this.item.getDescription());
        if (this.item.getValue(PropertyPanel.strings[156]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[57], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[156]).toString());
        }
        if (this.item.getValue(PropertyPanel.strings[147]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[54], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[147]).toString(), 2, true);
        }
        addIconRow(Messages.format(PropertyPanel.strings[97], new Object[0]), this.statusIcon);
        addIconRow(Messages.format(PropertyPanel.strings[87], new Object[0]),
                        this.summaryIcon, true);
        addIconRow(Messages.format(PropertyPanel.strings[137], new Object[0]), this.extraIcon,
                        true);
    }

    private void addExtraRows() {
        addTextRow(PropertyPanel.strings[128], this.item.getName());
        addTextRow(PropertyPanel.strings[32], this.item.getDescription());
        if (this.item.getValue(PropertyPanel.strings[156]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[57], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[156]).toString());
        }
        if (this.item.getValue(PropertyPanel.strings[147]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[54], new Object[0]), this.item
                            .getValue(PropertyPanel.strings[147]).toString(), 2, true);
        }
        addIconRow(Messages.format(PropertyPanel.strings[97], new Object[0]), this.statusIcon);
        addIconRow(Messages.format(PropertyPanel.strings[87], new Object[0]),
                        this.summaryIcon, true);
        addIconRow(Messages.format(PropertyPanel.strings[29], new Object[0]), this.extraIcon,
                        true);
    }

    private void addLayerRows() {
        addTextRow(PropertyPanel.strings[170], this.item.getName());
        addTextRow(PropertyPanel.strings[53], this.item.getDescription());
        if (this.item.getValue(PropertyPanel.strings[90]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[18], new Object[0]), (String) this.item
                            .getValue(PropertyPanel.strings[99]));
        }
        if (this.item.getValue(PropertyPanel.strings[34]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[127], new Object[0]),
                            (String) this.item.getValue(PropertyPanel.strings[11]));
        }
        if (this.item.getValue(PropertyPanel.strings[44]) != null) {
            addTextRow(Messages.format(PropertyPanel.strings[171], new Object[0]),
                            (String) this.item.getValue(PropertyPanel.strings[65]), true);
        }

        addTextRow(Messages.format(PropertyPanel.strings[92], new Object[0]), this.heading);
        addIconRow(Messages.format(PropertyPanel.strings[28], new Object[0]), this.statusIcon);
        addIconRow(Messages.format(PropertyPanel.strings[14], new Object[0]), this.countIcon, 2);
        addIconRow(Messages.format(PropertyPanel.strings[162], new Object[0]), this.summaryIcon,
                        2, true);
    }

    private void addSummaryRows() {
        try {
            addTextRow(PropertyPanel.strings[128], this.item.getName());
            addTextRow(PropertyPanel.strings[32], this.item.getDescription());
            if (this.item.getValue(PropertyPanel.strings[156]) != null) {
                addTextRow(Messages.format(PropertyPanel.strings[57], new Object[0]), this.item
                                .getValue(PropertyPanel.strings[156]).toString());
            }
            if (this.item.getValue(PropertyPanel.strings[147]) != null) {
                addTextRow(Messages.format(PropertyPanel.strings[54], new Object[0]), this.item
                                .getValue(PropertyPanel.strings[147]).toString(), 2, true);
            }
            addIconRow(Messages.format(PropertyPanel.strings[97], new Object[0]), this.statusIcon);
            addIconRow(Messages.format(PropertyPanel.strings[87], new Object[0]),
                            this.summaryIcon, 2, true);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    private void addTextRow(String name, final String value, int span, boolean bold) {
        try {
            final JLabel nameLabel = new JLabel("");
            final JLabel valueLabel = new JLabel("");

            String constraints = "";
            String valueFinal = (value == null) ? "" : value;

            nameLabel.setText(name);
            nameLabel.setOpaque(true);
            nameLabel.setBackground(new Color(240, 240, 240));
            nameLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            makeBold(nameLabel);
            contentPanel.add(nameLabel, PropertyPanel.strings[135]);

            valueLabel.setText(" " + valueFinal);

            valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            valueLabel.setOpaque(true);
            valueLabel.setBackground(new Color(240, 240, 240));
            if (bold)
                constraints = constraints + PropertyPanel.strings[46];
            if (span > 0)
                constraints = constraints + PropertyPanel.strings[93] + span;

            this.contentPanel.add(valueLabel, PropertyPanel.strings[166] + constraints);

        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    private void addTextRow(String name, String value) {
        try {
            addTextRow(name, value, 0, false);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    private void addTextRow(String name, String value, boolean bold) {
        addTextRow(name, value, 0, bold);
    }

    private void addIconRow(String name, ImageIcon icon, int span, boolean bold) {
        JLabel nameLabel = new JLabel();
        JLabel iconLabel = new JLabel();

        String constraints = "";
        nameLabel.setText(name);
        nameLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setOpaque(true);
        Color mainColor = new Color(240, 240, 240);
        makeBold(nameLabel);
        this.contentPanel.add(nameLabel, PropertyPanel.strings[143]);

        iconLabel.setIcon(icon);
        iconLabel.setOpaque(true);
        if (icon == this.iconBad)
            mainColor = new Color(255, 220, 220);
        if (icon == this.iconGood)
            mainColor = new Color(230, 255, 230);
        if (icon == this.iconCaution)
            mainColor = new Color(255, 255, 230);

        nameLabel.setBackground(mainColor);
        iconLabel.setBackground(mainColor);

        iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

        if (span > 0)
            constraints = constraints + PropertyPanel.strings[52] + span;
        if (bold)
            constraints = constraints + PropertyPanel.strings[95];

        this.contentPanel.add(iconLabel, PropertyPanel.strings[40] + constraints);

    }

    private void addIconRow(String name, ImageIcon icon) {
        addIconRow(name, icon, 0, false);
    }

    private void addIconRow(String name, ImageIcon icon, boolean bold) {
        addIconRow(name, icon, 0, bold);
    }

    private void addIconRow(String name, ImageIcon icon, int span) {
        addIconRow(name, icon, span, false);
    }

    public void applyStyles(String[] css) {
        Settings4[] list = Platform2.getItems();

        StyleSheet sh = this.htmlKit.getStyleSheet();

        int i = 0;
        if (list != null) {
            sh.addRule(css[i]);
            i++;
        }
        for (; i < css.length; i++) {
            sh.addRule(css[i]);
        }
        return;
    }

    private JPanel buildTable(int type, int group) {
        JLabel nameLabel = new JLabel();
        JLabel typeLabel = new JLabel();
        JLabel attributeLabel = new JLabel();

        JLabel statusLabel = new JLabel();
        JLabel affectLabel = new JLabel();

        Font f0 = nameLabel.getFont();

        styleHeader(nameLabel, f0, PropertyPanel.strings[5]);
        styleHeader(typeLabel, f0, PropertyPanel.strings[125]);
        styleHeader(attributeLabel, f0, PropertyPanel.strings[56]);
        styleHeader(statusLabel, f0, PropertyPanel.strings[84]);
        styleHeader(affectLabel, f0, PropertyPanel.strings[23]);

        this.contentPanel.add(nameLabel, PropertyPanel.strings[116]);
        this.contentPanel.add(typeLabel, PropertyPanel.strings[116]);
        this.contentPanel.add(attributeLabel, PropertyPanel.strings[116]);
        this.contentPanel.add(statusLabel, PropertyPanel.strings[116]);
        this.contentPanel.add(affectLabel, PropertyPanel.strings[148]);

        if (this.item == null)
            return this.contentPanel;

        String mode = this.item.getKind();

        if (Settings6.isInGroupOf(PropertyPanel.strings[154], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[154], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[108], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[108], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[115], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[115], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[7], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[7], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[60], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[60], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[16], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[16], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[168], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[168], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[111], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[111], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[101], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[101], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[144], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[144], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[66], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[66], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[50], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[50], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[122], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[122], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[63], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[63], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[38], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[38], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[30], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[30], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[78], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[78], type, group,
                            this.contentPanel);

        if (mode.equalsIgnoreCase(PropertyPanel.strings[129])
                        || mode.equalsIgnoreCase(PropertyPanel.strings[83])) {
            this.contentPanel = addDetailRow(PropertyPanel.strings[142], type, group,
                            this.contentPanel);
            this.contentPanel = addDetailRow(PropertyPanel.strings[42], type, group,
                            this.contentPanel);
        }

        if (Settings6.isInGroupOf(PropertyPanel.strings[71], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[71], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[73], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[73], type, group,
                            this.contentPanel);
        if (Settings6.isInGroupOf(PropertyPanel.strings[141], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[141], type, group,
                            this.contentPanel);

        if (Settings6.isInGroupOf(PropertyPanel.strings[155], this.item))
            this.contentPanel = addDetailRow(PropertyPanel.strings[155], type, group,
                            this.contentPanel);

        return this.contentPanel;
    }

    private void styleHeader(JLabel head, Font f0, String key) {
        head.setText(Messages.format(key, new Object[0]));

        head.setHorizontalAlignment(SwingConstants.CENTER);
        head.setBorder(BorderFactory.createLineBorder(Color.gray));
        head.setOpaque(true);
        head.setBackground(Color.white);
        final int style_bold = 1;
        head.setFont(f0.deriveFont(f0.getStyle() ^ style_bold));
        return;
    }

    private JPanel buildMenu(JPanel panel) {
        JLabel nameLabel = new JLabel();
        JLabel typeLabel = new JLabel();
        JLabel attributeLabel = new JLabel();

        JLabel statusLabel = new JLabel();
        JLabel affectLabel = new JLabel();

        Font f0 = nameLabel.getFont();

        styleHeader(nameLabel, f0, PropertyPanel.strings[19]);
        styleHeader(typeLabel, f0, PropertyPanel.strings[39]);
        styleHeader(attributeLabel, f0, PropertyPanel.strings[88]);
        styleHeader(statusLabel, f0, PropertyPanel.strings[159]);
        styleHeader(affectLabel, f0, PropertyPanel.strings[160]);

        this.contentPanel.add(nameLabel, PropertyPanel.strings[26]);
        this.contentPanel.add(typeLabel, PropertyPanel.strings[2]);
        this.contentPanel.add(statusLabel, PropertyPanel.strings[116]);
        this.contentPanel.add(affectLabel, PropertyPanel.strings[15]);

        if (this.item == null)
            return panel;

        this.item.getDescription();

        if (Settings6.isInGroupOf(PropertyPanel.strings[72], this.item))
            addMenuItem(panel, PropertyPanel.strings[51]);
        if (Settings6.isInGroupOf(PropertyPanel.strings[4], this.item))
            addMenuItem(panel, PropertyPanel.strings[69]);
        if (Settings6.isInGroupOf(PropertyPanel.strings[80], this.item))
            addMenuItem(panel, PropertyPanel.strings[20]);
        if (Settings6.isInGroupOf(PropertyPanel.strings[77], this.item))
            addMenuItem(panel, PropertyPanel.strings[96]);
        if (Settings6.isInGroupOf(PropertyPanel.strings[103], this.item))
            addMenuItem(panel, PropertyPanel.strings[153]);
        if (Settings6.isInGroupOf(PropertyPanel.strings[110], this.item))
            addMenuItem(panel, PropertyPanel.strings[21]);

        return panel;
    }

    private JPanel addMenuItem(JPanel panel, String item) {
        if (this.item == null)
            return panel;

        int type = 1;
        int group = -1;
        String description = Messages.format(PropertyPanel.strings[13], new Object[0]);
        String caption;
        String range;
        String value;
        int select;
        // dispatch on the item name; each case confirms the match with equals
        switch (item.hashCode()) {
            case -1303520506: {
                if (!item.equals(PropertyPanel.strings[96]))
                    return panel;
                caption = PropertyPanel.strings[130];
                String text = Settings6.formatRangeD();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case -172990407: {
                if (!item.equals(PropertyPanel.strings[51]))
                    return panel;
                caption = PropertyPanel.strings[91];
                String text = Settings6.formatCurrentRange();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case -105785488: {
                if (!item.equals(PropertyPanel.strings[153]))
                    return panel;
                caption = PropertyPanel.strings[112];
                String text = Settings6.formatRotationDegrees();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, false));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 162147447: {
                if (!item.equals(PropertyPanel.strings[69]))
                    return panel;
                caption = PropertyPanel.strings[118];
                String text = Settings6.formatRangeD();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 553127678: {
                if (!item.equals(PropertyPanel.strings[21]))
                    return panel;
                caption = PropertyPanel.strings[17];
                String text = Settings6.formatRangeE();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1204876936: {
                if (!item.equals(PropertyPanel.strings[20]))
                    return panel;
                caption = PropertyPanel.strings[140];
                String text = Settings6.formatRangeD();
                range = !"".equals(text) && text != null ? description + text : "";
                value = this.item.formatText(ModelKeys.build(item, -1, -1, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            default:
                return panel;
        }

        ImageIcon icon = select == 1 ? this.iconGood : select == 0 ? this.iconBad : this.iconBlank;
        JLabel nameLabel = createLabel(caption, true);
        panel.add(nameLabel, PropertyPanel.strings[116]);
        panel.add(createLabel(range, false), PropertyPanel.strings[152]);
        panel.add(createLabel(value, false), PropertyPanel.strings[116]);
        JLabel statusLabel = createLabel("", false);

        if (icon != this.iconBlank)
            statusLabel.setIcon(icon);

        panel.add(statusLabel, PropertyPanel.strings[148]);

        return panel;
    }

    public JPanel addDetailRow(String item, int type, int group, JPanel panel) {
        String range = null;
        String current = null;
        String limit = null;
        int select = -1;
        String caption = null;
        String description = Messages.format(PropertyPanel.strings[61], new Object[0]);

        // dispatch on the item name; each case confirms the match with equals
        switch (item.hashCode()) {
            case -1575937732: {
                if (!item.equals(PropertyPanel.strings[120]))
                    break;
                caption = PropertyPanel.strings[136];
                String text = this.item.formatText(ModelKeys.build(item, type, group, true, false, false, false, true));
                String suffix = Settings6.formatDetailSuffix();
                range = text + PropertyPanel.strings[100] + suffix;
                current = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[169], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case -1575937731: {
                if (!item.equals(PropertyPanel.strings[157]))
                    break;
                caption = PropertyPanel.strings[161];
                String text = this.item.formatText(ModelKeys.build(item, type, group, true, false, false, false, true));
                String suffix = Settings6.formatDetailSuffix();
                range = text + PropertyPanel.strings[100] + suffix;
                current = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[33], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case -140825662: {
                if (!item.equals(PropertyPanel.strings[114]))
                    break;
                caption = Messages.format(PropertyPanel.strings[67], new Object[0]);
                String text = Settings6.rotationDegreesText();
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, false));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case -70627923: {
                if (!item.equals(PropertyPanel.strings[41]))
                    break;
                caption = Messages.format(PropertyPanel.strings[126], new Object[0]);
                String text = Settings6.formatSeconds(this.item.getCategory());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, false));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 68371: {
                if (!item.equals(PropertyPanel.strings[150]))
                    break;
                caption = PropertyPanel.strings[66];
                String text = Settings6.formatRangeByName(this.item.getHeightValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 68378: {
                if (!item.equals(PropertyPanel.strings[123]))
                    break;
                caption = PropertyPanel.strings[111];
                String text = Settings6.formatRangeFor(PropertyPanel.strings[7], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 68379: {
                if (!item.equals(PropertyPanel.strings[82]))
                    break;
                caption = PropertyPanel.strings[101];
                String text = Settings6.formatRangeFor(PropertyPanel.strings[60], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 2107613: {
                if (!item.equals(PropertyPanel.strings[132]))
                    break;
                caption = PropertyPanel.strings[38];
                String text = Settings6.formatRangeByName(this.item.getHeightValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 2107620: {
                if (!item.equals(PropertyPanel.strings[145]))
                    break;
                caption = PropertyPanel.strings[50];
                String text = Settings6.formatRangeFor(PropertyPanel.strings[7], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 2107621: {
                if (!item.equals(PropertyPanel.strings[55]))
                    break;
                caption = PropertyPanel.strings[122];
                String text = Settings6.formatRangeFor(PropertyPanel.strings[60], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 2119804: {
                if (!item.equals(PropertyPanel.strings[119]))
                    break;
                caption = Messages.format(PropertyPanel.strings[146], new Object[0]);
                String text = Settings6.formatRangeFor(PropertyPanel.strings[16], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 65336306: {
                if (!item.equals(PropertyPanel.strings[49]))
                    break;
                caption = PropertyPanel.strings[63];
                String text = Settings6.formatRangeFor(PropertyPanel.strings[16], this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 149755244: {
                if (!item.equals(PropertyPanel.strings[12]))
                    break;
                caption = PropertyPanel.strings[27];
                String text = Settings6.formatSymmetric(this.item.getMagnitude());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 307391947: {
                if (!item.equals(PropertyPanel.strings[121]))
                    break;
                caption = Messages.format(PropertyPanel.strings[139], new Object[0]);
                String text = Settings6.formatTolerance(this.item);
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1129361141: {
                if (!item.equals(PropertyPanel.strings[58]))
                    break;
                caption = Messages.format(PropertyPanel.strings[85], new Object[0]);
                String text = Settings6.formatTolerance(this.item);
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1258443860: {
                if (!item.equals(PropertyPanel.strings[24]))
                    break;
                caption = Messages.format(PropertyPanel.strings[133], new Object[0]);
                String text = Settings6.formatTolerance(this.item);
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133176: {
                if (!item.equals(PropertyPanel.strings[3]))
                    break;
                caption = "";
                String text = Settings6.formatRangeByName(this.item.getHeightValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[8], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133183: {
                if (!item.equals(PropertyPanel.strings[70]))
                    break;
                caption = "";
                String text = Settings6.formatRangeFor(item, this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[31], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133184: {
                if (!item.equals(PropertyPanel.strings[6]))
                    break;
                caption = "";
                String text = Settings6.formatRangeFor(item, this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[1], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133186: {
                if (!item.equals(PropertyPanel.strings[43]))
                    break;
                caption = "";
                String text = this.item.formatText(ModelKeys.build(item, type, group, true, false, false, false, true));
                String typeName = this.item.getTypeName(item);
                range = text + PropertyPanel.strings[45] + typeName;
                current = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[37], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133187: {
                if (!item.equals(PropertyPanel.strings[117]))
                    break;
                caption = "";
                String text = this.item.formatText(ModelKeys.build(item, type, group, true, false, false, false, true));
                String typeName = this.item.getTypeName(item);
                range = text + PropertyPanel.strings[100] + typeName;
                current = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[22], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 1866133188: {
                if (!item.equals(PropertyPanel.strings[62]))
                    break;
                caption = "";
                String text = this.item.formatText(ModelKeys.build(item, type, group, true, false, false, false, true));
                String typeName = this.item.getTypeName(item);
                range = text + PropertyPanel.strings[100] + typeName;
                current = this.item.formatText(ModelKeys.build(item, type, group, false, false, false, false, true));
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[48], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            case 2015553911: {
                if (!item.equals(PropertyPanel.strings[107]))
                    break;
                caption = Messages.format(PropertyPanel.strings[0], new Object[0]);
                String text = Settings6.formatRangeFor(item, this.item.getRangeValue());
                range = !"".equals(text) && text != null ? description + text : "";
                current = " ";
                limit = this.item.formatText(ModelKeys.build(PropertyPanel.strings[109], type, group, false, false, false, false, true));
                select = this.item.resolveState(ModelKeys.buildStatusKey(item, type, group));
                break;
            }
            default:
                break;
        }

        ImageIcon icon = select == 1 ? this.iconGood : select == 0 ? this.iconBad : this.iconBlank;
        JLabel nameLabelNew = createLabel(caption, true);
        panel.add(nameLabelNew, PropertyPanel.strings[116]);
        panel.add(createLabel(range, false), PropertyPanel.strings[116]);
        panel.add(createLabel(current, false), PropertyPanel.strings[116]);
        panel.add(createLabel(limit, false), PropertyPanel.strings[116]);

        JLabel statusLabel = createLabel("", false);

        if (icon != this.iconBlank)
            statusLabel.setIcon(icon);

        panel.add(statusLabel, PropertyPanel.strings[148]);

        return panel;
    }

    private JLabel createLabel(String text, boolean bold) {
        JLabel label0 = new JLabel();

        label0.setText(text);
        label0.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label0.setHorizontalAlignment(SwingConstants.CENTER);
        if (bold)
            makeBold(label0);
        label0.setOpaque(true);
        label0.setBackground(Color.white);
        return label0;
    }

    private void makeBold(JLabel label) {
        Font f0 = label.getFont();
        final int style_bold = 1;
        label.setFont(f0.deriveFont(f0.getStyle() | style_bold));
        return;
    }

    final void rebuild() {
        Settings4[] list = Platform2.getItems();
        if (this.model == null)
            return;
        this.contentPanel.removeAll();
        this.contentPanel.revalidate();
        this.contentPanel.repaint();

        this.contentPanel.setLayout(new MigLayout(PropertyPanel.strings[94],
                        PropertyPanel.strings[36], PropertyPanel.strings[104]));

        int type = model.getViewModeIndex();

        this.heading = ((type == 2) ? PropertyPanel.strings[89] : PropertyPanel.strings[9]);

        if (this.item == null)
            return;

        String mode = this.item.getKind();

        this.statusIcon = this.item.isAvailable(type) ? this.iconGood : this.iconBlank;
        this.countIcon = this.detailIcon = this.summaryIcon = this.iconBlank;

        int overall = this.item.getOverallStatus();
        overallCheck: {
            if (overall == 1) {
                this.countIcon = this.iconPending;

                if (this.item.getSubStatus() == 1) {
                    this.detailIcon = this.iconCaution;
                    if (list == null)
                        break overallCheck;
                }
                if (this.item.getSubStatus() != 0)
                    break overallCheck;
                this.detailIcon = this.iconBad;
                if (list == null)
                    break overallCheck;
            }

            if (overall == 0) {
                this.countIcon = this.iconDone;
            }
        }

        int level = this.item.getLevelStatus(type);
        if (level == 1) {
            this.summaryIcon = this.iconGood;
        } else if (level == 0) {
            this.summaryIcon = this.iconBad;
        }

        int count = this.item.getCountValue(PropertyPanel.strings[134]);
        extraCheck: {
            if (count == 1) {
                this.extraIcon = this.iconGood;
                if (list == null)
                    break extraCheck;
            }
            this.extraIcon = this.iconBad;
        }

        // dispatch on the item kind; each case confirms the match with equals
        rows: {
            fallback: {
                summary: {
                    extra: {
                        models: {
                            layers: {
                                switch (mode.hashCode()) {
                                    case -1846435544:
                                        if (!mode.equals(PropertyPanel.strings[86]))
                                            break fallback;
                                        break models;
                                    case -1812257982:
                                        if (!mode.equals(PropertyPanel.strings[59]))
                                            break fallback;
                                        break layers;
                                    case -1103457724:
                                        if (!mode.equals(PropertyPanel.strings[68]))
                                            break fallback;
                                        break extra;
                                    case 2104238:
                                        if (!mode.equals(PropertyPanel.strings[10]))
                                            break fallback;
                                        break summary;
                                    case 2507666:
                                        if (!mode.equals(PropertyPanel.strings[105]))
                                            break fallback;
                                        break;
                                    case 93087508:
                                        if (!mode.equals(PropertyPanel.strings[98]))
                                            break fallback;
                                        addCoreRows();
                                        if (list != null)
                                            break;
                                        break rows;
                                    case 1347703757:
                                        if (!mode.equals(PropertyPanel.strings[124]))
                                            break fallback;
                                        break layers;
                                    default:
                                        break fallback;
                                }
                                addNodeRows();
                                if (list == null)
                                    break rows;
                            }
                            addLayerRows();
                            if (list == null)
                                break rows;
                        }
                        addModelRows();
                        if (list == null)
                            break rows;
                    }
                    addExtraRows();
                    if (list == null)
                        break rows;
                }
                addSummaryRows();
                if (list == null)
                    break rows;
            }
            addTextRow("", Messages.format(PropertyPanel.strings[75], new Object[0]));
        }

        buildTable(type, -1);

        TreeItem subItem = Settings6.findPairedEntry(this.item);

        if (subItem != null && (Object) subItem instanceof QuadShape
                        && PropertyPanel.strings[102].equals(subItem.getDescription())) {

            String name = Messages.format(PropertyPanel.strings[163], new Object[0]);
            String ownLabel = this.item.getLabel();
            String pairedLabel = subItem.getLabel();
            addTextRow(name, ownLabel + PropertyPanel.strings[35] + pairedLabel, true);

            buildMenu(this.contentPanel);

        }

        return;
    }

    @Override
    public void onChange(ChangeEvent5 obj) {
        Settings4[] list = Platform2.getItems();
        switch (obj.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                break;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (!obj.isCleared()) {
                    rebuild();
                    if (list != null)
                        break;
                }
                return;
            default:
                return;
        }
        rebuild();
    }
}
