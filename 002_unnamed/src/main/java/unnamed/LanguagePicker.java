package unnamed;

import java.util.Locale;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;

public class LanguagePicker extends JComboBox<String[]> {

	private static final String[] CODES = { "en", "fr", "de", "es", "it", "pt", "nl" };

	public LanguagePicker() {
		for (String code : CODES) {
			Locale locale = Locale.forLanguageTag(code);
			addItem(new String[] { locale.getDisplayLanguage(Locale.ENGLISH), locale.getDisplayLanguage(locale), code });
		}
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean selected, boolean focus) {
				Object text = value instanceof String[] item ? item[1] : value;
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
	}

	public String getSelected() {
		String[] item = (String[]) getSelectedItem();
		return item == null ? Locale.getDefault().getLanguage() : item[2];
	}

	public void setSelected(String code) {
		for (int i = 0; i < getItemCount(); i++)
			if (getItemAt(i)[2].equalsIgnoreCase(code)) {
				setSelectedIndex(i);
				return;
			}
	}

	public void setLanguage(String code) {
		setSelected(code);
	}

	public void selectLanguage(String code) {
		setSelected(code);
	}

	public String a() {
		return getSelected();
	}

	public void a(String code) {
		setSelected(code);
	}
}
