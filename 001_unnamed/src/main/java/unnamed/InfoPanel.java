package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class InfoPanel extends JPanel implements CommandListener2 {

	private static final String tag;

	private ImageIcon defaultIcon;

	private ImageIcon okIcon;

	private ImageIcon warningIcon;

	private ImageIcon errorIcon;

	private ImageIcon activeIcon;

	private ImageIcon inactiveIcon;

	private ImageIcon noIcon = null;

	private JPanel contentPanel = new JPanel();

	private DesignObject item = null;

	private HTMLEditorKit htmlKit = new HTMLEditorKit();

	private ModelViewPanel model = null;

	private ImageIcon statusIcon = errorIcon;

	private ImageIcon levelIcon = errorIcon;

	private ImageIcon stateIcon = defaultIcon;

	private ImageIcon partIcon = defaultIcon;

	private ImageIcon extraIcon = defaultIcon;

	private String header;

	public InfoPanel(String title, MainWindow3 owner, ModelViewPanel model) {
		super();
		this.model = model;
		AppContext3.getInstance().addListener(this);
		if (this.model != null) {
			this.model.setSelectionListener(this);
		}
		try {
			activeIcon = IconLoader.load(strings[154], strings[108], 16);
			defaultIcon = IconLoader.load(strings[154], strings[87], 16);
			okIcon = IconLoader.load(strings[154], strings[170], 16);
			warningIcon = IconLoader.load(strings[154], strings[90], 16);
			errorIcon = IconLoader.load(strings[154], strings[140], 16);
			inactiveIcon = IconLoader.load(strings[154], strings[83], 16);
		} catch (Exception e) {
			Log.logger.error(strings[106] + e.getMessage());
		}
		this.setLayout(new MigLayout(strings[4]));
		this.add(contentPanel, strings[164]);
		item = null;
		this.addComponentListener(new RefreshListener2(this));
		try {
			rebuild();
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	public void refresh() {
		rebuild();
	}

	public void setItem(DesignObject item) {
		this.item = item;
		SwingUtilities.invokeLater(() -> rebuild());
	}

	private void addBaseRows() {
		try {
			addRow(strings[103], item.getName());
			addRow(strings[81], item.getDescription());
			if (item.getProperty(strings[25]) != null) {
				addRow(Messages.get(strings[41], new Object[0]), item.getProperty(strings[25]).toString());
			}
			if (item.getProperty(strings[21]) != null) {
				addRow(Messages.get(strings[143], new Object[0]), item.getProperty(strings[21]).toString(), 2, true);
			}
			addIconRow(Messages.get(strings[42], new Object[0]), statusIcon);
			addIconRow(Messages.get(strings[71], new Object[0]), levelIcon);
			addIconRow(Messages.get(strings[112], new Object[0]), stateIcon);
			addIconRow(Messages.get(strings[144], new Object[0]), partIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	private void addShortRows() {
		addRow(strings[103], this.item.getName());
		addRow(strings[81], this.item.getDescription());
		if (this.item.getProperty(strings[25]) != null) {
			addRow(Messages.get(strings[41], new Object[0]), this.item.getProperty(strings[25]).toString());
		}
		if (this.item.getProperty(strings[21]) != null) {
			addRow(Messages.get(strings[143], new Object[0]), this.item.getProperty(strings[21]).toString(), 2, true);
		}
		addIconRow(Messages.get(strings[42], new Object[0]), statusIcon);
		addIconRow(Messages.get(strings[144], new Object[0]), partIcon, true);
	}

	private void addWideRows() {
		addRow(strings[103], this.item.getName());
		addRow(strings[81], this.item.getDescription());
		if (this.item.getProperty(strings[25]) != null) {
			addRow(Messages.get(strings[41], new Object[0]), this.item.getProperty(strings[25]).toString());
		}
		if (this.item.getProperty(strings[21]) != null) {
			addRow(Messages.get(strings[143], new Object[0]), this.item.getProperty(strings[21]).toString(), 2, true);
		}
		addIconRow(Messages.get(strings[42], new Object[0]), statusIcon);
		addIconRow(Messages.get(strings[144], new Object[0]), partIcon, true);
		addIconRow(Messages.get(strings[70], new Object[0]), extraIcon, true);
	}

	private void addAltRows() {
		addRow(strings[101], this.item.getName());
		addRow(strings[167], this.item.getDescription());
		if (this.item.getProperty(strings[27]) != null) {
			addRow(Messages.get(strings[24], new Object[0]), this.item.getProperty(strings[25]).toString());
		}
		if (this.item.getProperty(strings[19]) != null) {
			addRow(Messages.get(strings[48], new Object[0]), this.item.getProperty(strings[21]).toString(), 2, true);
		}
		addIconRow(Messages.get(strings[20], new Object[0]), statusIcon);
		addIconRow(Messages.get(strings[124], new Object[0]), partIcon, true);
		addIconRow(Messages.get(strings[0], new Object[0]), extraIcon, true);
	}

	private void addTaggedRows() {
		addRow(strings[103], this.item.getName());
		addRow(strings[81], this.item.getDescription());
		if (this.item.getProperty(strings[52]) != null) {
			addRow(Messages.get(strings[32], new Object[0]), (String) this.item.getProperty(strings[114]));
		}
		if (this.item.getProperty(strings[96]) != null) {
			addRow(Messages.get(strings[75], new Object[0]), (String) this.item.getProperty(strings[49]));
		}
		if (this.item.getProperty(strings[76]) != null) {
			addRow(Messages.get(strings[67], new Object[0]), (String) this.item.getProperty(strings[146]), true);
		}
		addRow(Messages.get(strings[151], new Object[0]), header);
		addIconRow(Messages.get(strings[42], new Object[0]), statusIcon);
		addIconRow(Messages.get(strings[138], new Object[0]), levelIcon, 2);
		addIconRow(Messages.get(strings[144], new Object[0]), partIcon, 2, true);
	}

	private void addMinimalRows() {
		try {
			addRow(strings[103], item.getName());
			addRow(strings[81], item.getDescription());
			if (item.getProperty(strings[25]) != null) {
				addRow(Messages.get(strings[41], new Object[0]), item.getProperty(strings[25]).toString());
			}
			if (item.getProperty(strings[21]) != null) {
				addRow(Messages.get(strings[143], new Object[0]), item.getProperty(strings[21]).toString(), 2, true);
			}
			addIconRow(Messages.get(strings[42], new Object[0]), statusIcon);
			addIconRow(Messages.get(strings[144], new Object[0]), partIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	private void addRow(String label, String value, int wididth, boolean bold) {
		try {
			JLabel l1 = new JLabel(""), l2 = new JLabel("");
			String text = "", valueSpan = "";
			text = value == null ? "" : value;
			l1.setText(label);
			l1.setOpaque(true);
			l1.setBackground(new Color(240, 240, 240));
			l1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			l1.setHorizontalAlignment(JLabel.RIGHT);
			makeBold(l1);
			contentPanel.add(l1, strings[133]);
			l2.setText(" " + text);
			l2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			l2.setOpaque(true);
			l2.setBackground(new Color(240, 240, 240));
			if (bold) {
				valueSpan = valueSpan + strings[160];
			}
			if (wididth > 0) {
				valueSpan = valueSpan + strings[120] + wididth;
			}
			contentPanel.add(l2, strings[157] + valueSpan);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	private void addRow(String label, String value) {
		try {
			addRow(label, value, 0, false);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	private void addRow(String label, String value, boolean bold) {
		addRow(label, value, 0, bold);
	}

	private void addIconRow(String label, ImageIcon icon, int wididth, boolean bold) {
		JLabel l1 = new JLabel(), l2 = new JLabel();
		String valueSpan = "";
		l1.setText(label);
		l1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		l1.setHorizontalAlignment(JLabel.RIGHT);
		l1.setOpaque(true);
		Color bck = new Color(240, 240, 240);
		makeBold(l1);
		contentPanel.add(l1, strings[159]);
		l2.setIcon(icon);
		l2.setOpaque(true);
		if (icon == errorIcon) {
			bck = new Color(255, 220, 220);
		}
		if (icon == okIcon) {
			bck = new Color(230, 255, 230);
		}
		if (icon == warningIcon) {
			bck = new Color(255, 255, 230);
		}
		l1.setBackground(bck);
		l2.setBackground(bck);
		l2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		if (wididth > 0) {
			valueSpan = valueSpan + strings[38] + wididth;
		}
		if (bold) {
			valueSpan = valueSpan + strings[26];
		}
		contentPanel.add(l2, strings[18] + valueSpan);
	}

	private void addIconRow(String label, ImageIcon icon) {
		addIconRow(label, icon, 0, false);
	}

	private void addIconRow(String label, ImageIcon icon, boolean bold) {
		addIconRow(label, icon, 0, bold);
	}

	private void addIconRow(String label, ImageIcon icon, int wididth) {
		addIconRow(label, icon, wididth, false);
	}

	public void addStyleRules(String[] rules) {
		Settings3[] args = AssetLoader.getSettings();
		StyleSheet sheet = htmlKit.getStyleSheet();
		for (String rule : rules) {
			sheet.addRule(rule);
		}
	}

	private JPanel createSummaryPanel(int viewMode, int column) {
		JLabel exterior = new JLabel(), interior = new JLabel(), angular = new JLabel(), radial = new JLabel(),
				circular = new JLabel();
		Font bufferFont = exterior.getFont();
		styleLabel(exterior, bufferFont, strings[98]);
		styleLabel(interior, bufferFont, strings[121]);
		styleLabel(angular, bufferFont, strings[58]);
		styleLabel(radial, bufferFont, strings[129]);
		styleLabel(circular, bufferFont, strings[116]);
		this.contentPanel.add(exterior, strings[69]);
		this.contentPanel.add(interior, strings[69]);
		this.contentPanel.add(angular, strings[69]);
		this.contentPanel.add(radial, strings[69]);
		this.contentPanel.add(circular, strings[11]);
		if (item == null) {
			return this.contentPanel;
		}
		String type = item.getTypeName();
		if (Settings4.hasValueFor(strings[68], item)) {
			this.contentPanel = addValueRow(strings[14], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[141], item)) {
			this.contentPanel = addValueRow(strings[36], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[142], item)) {
			this.contentPanel = addValueRow(strings[46], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[107], item)) {
			this.contentPanel = addValueRow(strings[158], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[50], item)) {
			this.contentPanel = addValueRow(strings[40], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[82], item)) {
			this.contentPanel = addValueRow(strings[57], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[31], item)) {
			this.contentPanel = addValueRow(strings[45], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[74], item)) {
			this.contentPanel = addValueRow(strings[136], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[147], item)) {
			this.contentPanel = addValueRow(strings[72], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[59], item)) {
			this.contentPanel = addValueRow(strings[131], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[97], item)) {
			this.contentPanel = addValueRow(strings[115], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[73], item)) {
			this.contentPanel = addValueRow(strings[99], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[64], item)) {
			this.contentPanel = addValueRow(strings[55], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[13], item)) {
			this.contentPanel = addValueRow(strings[10], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[22], item)) {
			this.contentPanel = addValueRow(strings[119], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[166], item)) {
			this.contentPanel = addValueRow(strings[63], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[161], item)) {
			this.contentPanel = addValueRow(strings[148], viewMode, column, this.contentPanel);
		}
		if (type.equalsIgnoreCase(strings[118]) || type.equalsIgnoreCase(strings[94])) {
			this.contentPanel = addValueRow(strings[165], viewMode, column, this.contentPanel);
			this.contentPanel = addValueRow(strings[77], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[156], item)) {
			this.contentPanel = addValueRow(strings[130], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[100], item)) {
			this.contentPanel = addValueRow(strings[84], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[125], item)) {
			this.contentPanel = addValueRow(strings[16], viewMode, column, this.contentPanel);
		}
		if (Settings4.hasValueFor(strings[34], item)) {
			this.contentPanel = addValueRow(strings[132], viewMode, column, this.contentPanel);
		}
		return this.contentPanel;
	}

	private void styleLabel(JLabel l1, Font f1, String caption) {
		l1.setText(Messages.get(caption, new Object[0]));
		l1.setHorizontalAlignment(JLabel.CENTER);
		l1.setBorder(BorderFactory.createLineBorder(Color.gray));
		l1.setOpaque(true);
		l1.setBackground(Color.white);
		l1.setFont(f1.deriveFont(f1.getStyle() ^ Font.BOLD));
	}

	private JPanel addStatusLabels(JPanel panel) {
		JLabel state = new JLabel(), level = new JLabel(), status = new JLabel(), part = new JLabel(),
				extra = new JLabel();
		Font f1 = state.getFont();
		styleLabel(state, f1, strings[89]);
		styleLabel(level, f1, strings[65]);
		styleLabel(status, f1, strings[91]);
		styleLabel(part, f1, strings[86]);
		styleLabel(extra, f1, strings[61]);
		this.contentPanel.add(state, strings[17]);
		this.contentPanel.add(level, strings[54]);
		this.contentPanel.add(part, strings[69]);
		this.contentPanel.add(extra, strings[102]);
		if (item == null) {
			return panel;
		}
		String description = item.getDescription();
		if (Settings4.hasValueFor(strings[150], item)) {
			addStatusRow(panel, strings[126]);
		}
		if (Settings4.hasValueFor(strings[127], item)) {
			addStatusRow(panel, strings[171]);
		}
		if (Settings4.hasValueFor(strings[8], item)) {
			addStatusRow(panel, strings[163]);
		}
		int number = 1;
		if (Settings4.hasValueFor(strings[9], item)) {
			addStatusRow(panel, strings[66]);
		}
		if (Settings4.hasValueFor(strings[12], item)) {
			addStatusRow(panel, strings[169]);
		}
		if (Settings4.hasValueFor(strings[105], item)) {
			addStatusRow(panel, strings[111]);
		}
		return panel;
	}

	private JPanel addStatusRow(JPanel panel, String key) {
		if (item == null) {
			return panel;
		}
		int number = 1;
		int column = -1;
		String note = Messages.get(strings[162], new Object[0]);
		String caption;
		String data;
		String token;
		int flag;
		ImageIcon icon;
		if (key.equals(strings[66])) {
			caption = strings[23];
			token = Settings5.formatRate();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else if (key.equals(strings[126])) {
			caption = strings[153];
			token = Settings5.formatSpeed();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else if (key.equals(strings[169])) {
			caption = strings[78];
			token = Settings5.formatRadianDegrees();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, false));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else if (key.equals(strings[171])) {
			caption = strings[37];
			token = Settings5.formatRate();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else if (key.equals(strings[111])) {
			caption = strings[149];
			token = Settings5.formatTilt();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else if (key.equals(strings[163])) {
			caption = strings[33];
			token = Settings5.formatRate();
			note = "".equals(token) || token == null ? "" : note + token + "";
			data = item.formatValue(LabelInfo.buildKey(key, -1, -1, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(key, number, column));
		} else {
			return panel;
		}
		if (flag == 1) {
			icon = okIcon;
		} else if (flag == 0) {
			icon = errorIcon;
		} else {
			icon = noIcon;
		}
		panel.add(createLabel(caption, true), strings[69]);
		panel.add(createLabel(note, false), strings[110]);
		panel.add(createLabel(data, false), strings[69]);
		JLabel l1 = createLabel("", false);
		if (icon != noIcon) {
			l1.setIcon(icon);
		}
		panel.add(l1, strings[11]);
		return panel;
	}

	public JPanel addValueRow(String field, int viewMode, int column, JPanel panel) {
		String note = null;
		String previous = null;
		String next = null;
		int flag = -1;
		String caption = null;
		String prefix = Messages.get(strings[79], new Object[0]);
		String clipped;
		String memo;
		ImageIcon icon;
		if (field.equals(strings[139])) {
			caption = strings[117];
			clipped = item.formatValue(LabelInfo.buildKey(field, viewMode, column, true, false, false, false, true));
			memo = Settings5.getUnitLabel();
			note = clipped + strings[35] + memo + "";
			previous = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			next = item.formatValue(LabelInfo.buildKey(strings[93], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[51])) {
			caption = strings[122];
			clipped = item.formatValue(LabelInfo.buildKey(field, viewMode, column, true, false, false, false, true));
			memo = Settings5.getUnitLabel();
			note = clipped + strings[35] + memo + "";
			previous = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			next = item.formatValue(LabelInfo.buildKey(strings[7], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[148])) {
			caption = Messages.get(strings[80], new Object[0]);
			clipped = Settings5.formatDegreesFixed();
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, false));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[63])) {
			caption = Messages.get(strings[152], new Object[0]);
			clipped = Settings5.formatDegrees(item.getUnit());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, false));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[115])) {
			caption = strings[115];
			clipped = Settings5.formatRangeByName(item.getIdentifier());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[136])) {
			caption = strings[136];
			clipped = Settings5.formatRangeFor(strings[158], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[72])) {
			caption = strings[72];
			clipped = Settings5.formatRangeFor(strings[40], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[119])) {
			caption = strings[119];
			clipped = Settings5.formatRangeByName(item.getIdentifier());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[99])) {
			caption = strings[99];
			clipped = Settings5.formatRangeFor(strings[158], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[55])) {
			caption = strings[55];
			clipped = Settings5.formatRangeFor(strings[40], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[131])) {
			caption = Messages.get(strings[3], new Object[0]);
			clipped = Settings5.formatRangeFor(strings[57], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[10])) {
			caption = strings[10];
			clipped = Settings5.formatRangeFor(strings[57], item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[130])) {
			caption = strings[53];
			clipped = Settings5.formatAngle(item.getAngle());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[84])) {
			caption = Messages.get(strings[168], new Object[0]);
			clipped = Settings5.formatElement(item);
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[16])) {
			caption = Messages.get(strings[1], new Object[0]);
			clipped = Settings5.formatElement(item);
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[132])) {
			caption = Messages.get(strings[62], new Object[0]);
			clipped = Settings5.formatElement(item);
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[45])) {
			caption = "";
			clipped = Settings5.formatRangeByName(item.getIdentifier());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(strings[60], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[158])) {
			caption = "";
			clipped = Settings5.formatRangeFor(field, item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(strings[85], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[40])) {
			caption = "";
			clipped = Settings5.formatRangeFor(field, item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item.formatValue(LabelInfo.buildKey(strings[39], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[14])) {
			caption = "";
			clipped = item.formatValue(LabelInfo.buildKey(field, viewMode, column, true, false, false, false, true));
			memo = item.getLabel(field);
			note = clipped + strings[113] + memo + "";
			previous = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			next = item.formatValue(
					LabelInfo.buildKey(strings[145], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[36])) {
			caption = "";
			clipped = item.formatValue(LabelInfo.buildKey(field, viewMode, column, true, false, false, false, true));
			memo = item.getLabel(field);
			note = clipped + strings[35] + memo + "";
			previous = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			next = item
					.formatValue(LabelInfo.buildKey(strings[44], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[46])) {
			caption = "";
			clipped = item.formatValue(LabelInfo.buildKey(field, viewMode, column, true, false, false, false, true));
			memo = item.getLabel(field);
			note = clipped + strings[35] + memo + "";
			previous = item.formatValue(LabelInfo.buildKey(field, viewMode, column, false, false, false, false, true));
			next = item.formatValue(LabelInfo.buildKey(strings[15], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		} else if (field.equals(strings[57])) {
			caption = Messages.get(strings[92], new Object[0]);
			clipped = Settings5.formatRangeFor(field, item.getRangeKey());
			note = "".equals(clipped) || clipped == null ? "" : prefix + clipped + "";
			previous = " ";
			next = item
					.formatValue(LabelInfo.buildKey(strings[135], viewMode, column, false, false, false, false, true));
			flag = item.getKindOf(LabelInfo.buildBase(field, viewMode, column));
		}
		if (flag == 1) {
			icon = okIcon;
		} else if (flag == 0) {
			icon = errorIcon;
		} else {
			icon = noIcon;
		}
		JLabel l1 = createLabel(caption, true);
		panel.add(l1, strings[69]);
		l1 = createLabel(note, false);
		panel.add(l1, strings[69]);
		l1 = createLabel(previous, false);
		panel.add(l1, strings[69]);
		l1 = createLabel(next, false);
		panel.add(l1, strings[69]);
		l1 = createLabel("", false);
		if (icon != noIcon) {
			l1.setIcon(icon);
		}
		panel.add(l1, strings[11]);
		return panel;
	}

	private JLabel createLabel(String text, boolean bold) {
		JLabel l1 = new JLabel();
		l1.setText(text);
		l1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		l1.setHorizontalAlignment(JLabel.CENTER);
		if (bold) {
			makeBold(l1);
		}
		l1.setOpaque(true);
		l1.setBackground(Color.white);
		return l1;
	}

	private void makeBold(JLabel label) {
		Font f1 = label.getFont();
		label.setFont(f1.deriveFont(f1.getStyle() | Font.BOLD));
	}

	final void rebuild() {
		Settings3[] args = AssetLoader.getSettings();
		if (model == null) {
			return;
		}
		this.contentPanel.removeAll();
		this.contentPanel.revalidate();
		this.contentPanel.repaint();
		this.contentPanel.setLayout(new MigLayout(strings[56], strings[134], strings[30]));
		int viewMode = model.getViewModeIndex();
		header = viewMode == 2 ? strings[43] : strings[88];
		if (item == null) {
			return;
		}
		String type = item.getTypeName();
		statusIcon = item.isVisibleAt(viewMode) ? okIcon : noIcon;
		levelIcon = stateIcon = partIcon = noIcon;
		int state = item.getState();
		if (state == 1) {
			levelIcon = activeIcon;
			if (item.getMode() == 1) {
				stateIcon = warningIcon;
			} else if (item.getMode() == 0) {
				stateIcon = errorIcon;
			}
		} else if (state == 0) {
			levelIcon = inactiveIcon;
		}
		int status = item.getStatusAt(viewMode);
		if (status == 1) {
			partIcon = okIcon;
		} else if (status == 0) {
			partIcon = errorIcon;
		}
		int flag = item.getFlag(strings[104]);
		if (flag == 1) {
			extraIcon = okIcon;
		} else if (flag == 0) {
			extraIcon = errorIcon;
		} else {
			extraIcon = errorIcon;
		}
		if (type.equals(strings[2])) {
			addBaseRows();
		} else if (type.equals(strings[29])) {
			addShortRows();
		} else if (type.equals(strings[137]) || type.equals(strings[6])) {
			addTaggedRows();
		} else if (type.equals(strings[155])) {
			addWideRows();
		} else if (type.equals(strings[28])) {
			addAltRows();
		} else if (type.equals(strings[5])) {
			addMinimalRows();
		} else {
			addRow("", Messages.get(strings[128], new Object[0]));
		}
		createSummaryPanel(viewMode, -1);
		DesignObject neighbour = Settings5.findNeighbour(item);
		if (neighbour != null && neighbour instanceof Quadrilateral
				&& strings[123].equals(neighbour.getDescription())) {
			addRow(Messages.get(strings[47], new Object[0]), item.getPath() + strings[109] + neighbour.getPath(), true);
			addStatusLabels(this.contentPanel);
		}
	}

	@Override
	public void onChange(ChangeEvent3 evt) {
		Settings3[] args = AssetLoader.getSettings();
		switch (evt.getType()) {
		case STRUCTURE_MODIFIED:
		case MATRIX_MODIFIED:
			if (!evt.isDeferred()) {
				rebuild();
			}
			break;
		case ITEM_GROUP_MODIFIED:
		case NAME_MODIFIED:
		case HYPERLINK_MODIFIED:
		case SRC_LOCATOR_NAME_MODIFIED:
		case COMMENTS_MODIFIED:
		case CREATE_MODE_TERMINATED:
			rebuild();
			break;
		default:
			break;
		}
	}

	private static final String[] strings;

	static {
		// Two packed blobs of length-prefixed segments; the first segment length of each blob is implicit.
		String[] source = new String[172];
		int index = 0;
		String data = "";
		int length = data.length();
		char segmentLength = '0';
		int pos = -1;
		int key = 19;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] segmentArray = data.substring(pos, pos + segmentLength).toCharArray();
			int mapIndex = 0;
			do {
				int mask;
				switch (mapIndex % 7) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 15;
					break;
				}
				segmentArray[mapIndex] ^= key ^ mask;
				mapIndex++;
			} while (mapIndex < segmentArray.length);
			source[index++] = new String(segmentArray).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			data = "";
			length = data.length();
			segmentLength = '\u0006';
			pos = -1;
			key = 59;
		}
		strings = source;
		tag = strings[95];
	}
}
