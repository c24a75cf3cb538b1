package unnamed;

import annotations2.ParamMemberTargetAlt;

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

public class LocaleSettingsPanel extends JPanel
{
	private static final String title;
	private static final LayoutBuilder gridLayoutBuilder;
	private static final String[] blankRow;
	private static final String[] spinnerChoices;
	private static final ListCellRenderer<UnitOption> enumRenderer;
	private static final String[] labels;

	public LocaleSettingsPanel()
	{
		super();
		
		String[] groupKeyValues = Settings4.getStrings();
		DateModel[] groups = { DateModel.LENGTH, DateModel.ANGLE, DateModel.SURFACE, DateModel.VOLUME };
		
		JPanel rootPanel = new JPanel();
		
		rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getMessage(labels[8])));
		rootPanel.setLayout(new LayoutBuilder().layoutConstraints(labels[11]).columnConstraints(labels[1]).build());
		rootPanel.add(createLocalePanel());
		LayoutBuilder groupLayout = new LayoutBuilder().layoutConstraints(labels[6]).columnConstraints(labels[7]);
		
		if (groupKeyValues != null)
			Tools.log("");
		
		for (DateModel group : groups)
			addEnumRow(rootPanel, group, groupLayout);
		
		add(rootPanel);
	}


	public final JPanel createLocalePanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(gridLayoutBuilder.build());
		panel.add(new JLabel(Messages.getMessage(labels[3])));
		panel.add(createLocaleCombo());
		panel.add(new JLabel(Messages.getMessage(labels[4])));
		panel.add(createSpinner(spinnerChoices, null));
		
		return panel;
	}
	
	
	public JComboBox<Locale> createLocaleCombo()
	{
		JComboBox<Locale> combo = new JComboBox<>();
		Locale[] localeChoices = Locale.getAvailableLocales();

		combo.setModel(new DefaultComboBoxModel<>(localeChoices));
		combo.setSelectedItem(ValueRegistry.getDisplayLocale());
		combo.setEnabled(false);

		return combo;
	}
	
	
	private void addEnumRow(JPanel parent, DateModel group, LayoutBuilder layoutBuilder)
	{
		String[] groupKeyValues = Settings4.getStrings();
		Class<?> enumClass = group.getEnumClass();
		
		if (!enumClass.isEnum())
			return;

		JPanel panel = new JPanel();
		String groupKey = group.name();
		String titleKey = labels[12] + groupKey;
		String string = Messages.getMessage(titleKey);
		
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), string));
		panel.setLayout(layoutBuilder.build());

		UnitOption[] represents = (UnitOption[]) enumClass.getEnumConstants();
		Iterator<?> iterator = group.getConfigs().iterator();
		// with the flag set, the first entry is taken without checking for one
		boolean checkNext = (groupKeyValues == null);

		while (!checkNext || iterator.hasNext())
		{
			checkNext = true;
			DateConfig config = (DateConfig) iterator.next();
			panel.add(new JLabel(config.getLabel()));
			
			JComboBox<UnitOption> combo = new JComboBox<>(represents);
			
			combo.setRenderer(enumRenderer);
			combo.setSelectedItem(config.getGroup());
			
			combo.addActionListener
			(
				event ->
				{
					int index = combo.getSelectedIndex();
					config.setChoice(represents[index], true);
				}
			);
			
			panel.add(combo);
			JSpinner spinner = createSpinner(blankRow, config);
			panel.add(spinner);
			parent.add(panel);
		}
	}


	private static JSpinner createSpinner(String[] items, @ParamMemberTargetAlt DateConfig config)
	{
		SpinnerListModel model = new SpinnerListModel(items);

		model.setValue(ValueRegistry.format(ValueRegistry.valueOrDefault(config), config != null));

		model.addChangeListener
		(
			event ->
			{
				String text = (String) model.getValue();
				Integer digits;

				if (labels[10].equals(text))
					digits = null;
				else
					digits = Integer.valueOf(text);

				ValueRegistry.setValue(config, digits);
			}
		);
		
		return new JSpinner(model);
	}
	
	static
	{
		// decodes the label table from two packed blocks
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\f';
		int pos = -1;
		int base = 46;
		boolean secondBlock = false;

		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;

			do
			{
				int mask;

				switch (k % 7)
				{
					case 0: mask = 92; break;
					case 1: mask = 94; break;
					case 2: mask = 114; break;
					case 3: mask = 111; break;
					case 4: mask = 16; break;
					case 5: mask = 109; break;
					default: mask = 90; break;
				}

				chars[k] = (char) (chars[k] ^ (base ^ mask));
				k++;
			}
			while (k < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}

			if (secondBlock)
				break;

			secondBlock = true;
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0007';
			pos = -1;
			base = 31;
		}

		labels = decoded;
	}
	
	static
	{
		title = labels[2];
		gridLayoutBuilder = new LayoutBuilder().layoutConstraints(labels[9]).columnConstraints(labels[0]);

		String[] array = new String[]
		{ labels[2], "", "", "", "", "", "", "", "", "", "", labels[5] };
		
		blankRow = array;
		array = new String[]
		{ "", "", "", "", "", "", "", "", "", "", labels[13] };

		spinnerChoices = array;
		enumRenderer = new EnumCellRenderer();
	}
}
