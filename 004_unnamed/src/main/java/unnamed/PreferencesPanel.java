package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;

public class PreferencesPanel extends JPanel {

	private static final String heading;
	private static final LayoutBuilder layoutBuilder;

	public PreferencesPanel() {
		String[] flags = Measure.getFlags();
		JPanel panel = new JPanel();
		Border border = BorderFactory.createEtchedBorder();

		panel.setBorder(BorderFactory.createTitledBorder(border,
				Messages.get(strings[11], new Object[0])));
		panel.setLayout(new LayoutBuilder().columns(strings[1]).rows(strings[7]).build());
		panel.add(this.createLocaleRow());

		Converter[] units = { Converter.LENGTH, Converter.ANGLE, Converter.SURFACE, Converter.VOLUME };
		LayoutBuilder sectionLayout = new LayoutBuilder().columns(strings[0]).rows(strings[2]);
		if (flags != null) {
			Guard2.setState(new Guard2[4]);
		}
		for (Converter unit : units) {
			this.addUnitSection(panel, unit, sectionLayout);
		}
		this.add(panel);
	}

	public final JPanel createLocaleRow() {
		JPanel row = new JPanel();
		row.setLayout(PreferencesPanel.layoutBuilder.build());
		row.add(new JLabel(Messages.get(strings[4], new Object[0])));
		row.add(this.createLocaleCombo());
		row.add(new JLabel(Messages.get(strings[10], new Object[0])));
		row.add(PreferencesPanel.createOptionSpinner(PreferencesPanel.spinnerBlankOptions, null));
		return row;
	}

	public JComboBox<Locale> createLocaleCombo() {
		JComboBox<Locale> box = new JComboBox<>();
		Locale[] locales = Locale.getAvailableLocales();

		box.setModel(new DefaultComboBoxModel<>(locales));
		box.setSelectedItem(ParameterRegistry.getFallbackLocale());
		box.setEnabled(false);
		return box;
	}

	private void addUnitSection(JPanel panel, Converter unit, LayoutBuilder builder) {
		String[] flags = Measure.getFlags();
		Class<?> unitClass = unit.getUnitClass();
		if (!unitClass.isEnum()) {
			return;
		}
		JPanel section = new JPanel();
		String name = unit.name();
		String title = Messages.get(PreferencesPanel.strings[3] + name, new Object[0]);
		section.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
		section.setLayout(builder.build());
		UnitOption[] constants = (UnitOption[]) unitClass.getEnumConstants();
		Iterator<?> iterator = unit.getEntries().iterator();
		// with flags set, the first entry is taken without checking hasNext
		boolean skipCheck = flags != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Payload payload = (Payload) iterator.next();
			section.add(new JLabel(payload.getLabel()));
			JComboBox<UnitOption> box = new JComboBox<UnitOption>(constants);
			box.setRenderer(PreferencesPanel.unitRenderer);
			box.setSelectedItem(payload.getUnit());
			box.addActionListener(e -> payload.setUnit(constants[box.getSelectedIndex()], true));
			section.add(box);
			section.add(PreferencesPanel.createOptionSpinner(PreferencesPanel.spinnerOptions, payload));
			panel.add(section);
		}
	}

	private static JSpinner createOptionSpinner(String[] options, @Nullable Payload payload) {
		SpinnerListModel model = new SpinnerListModel(options);
		model.setValue(ParameterRegistry.formatLevel(ParameterRegistry.levelOf(payload), payload != null));

		model.addChangeListener(e -> {
			String v = (String) model.getValue();
			ParameterRegistry.setLevel(payload,
					PreferencesPanel.strings[6].equals(v) ? null : Integer.valueOf(v));
		});

		return new JSpinner(model);
	}

	private static final String[] spinnerOptions;
	private static final String[] spinnerBlankOptions;
	private static final ListCellRenderer<UnitOption> unitRenderer;
	private static final String[] strings;

	// decodes the class's string table, stored in two parts with different seeds
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int seed = 76;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 73;
					break;
				case 4:
					key = 120;
					break;
				case 5:
					key = 95;
					break;
				default:
					key = 22;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0002';
			position = -1;
			seed = 100;
		}
		strings = decoded;
		heading = PreferencesPanel.strings[9];
		layoutBuilder = new LayoutBuilder().columns(PreferencesPanel.strings[13]).rows(PreferencesPanel.strings[5]);
		spinnerOptions = new String[] { PreferencesPanel.strings[9], "", "", "", "", "", "", "", "", "", "",
				PreferencesPanel.strings[8] };
		spinnerBlankOptions = new String[] { "", "", "", "", "", "", "", "", "", "", PreferencesPanel.strings[12] };
		unitRenderer = new ItemCellRenderer2();
	}
}
