package unnamed;

public class AutoCompleteComboEditor {
	public FontFamilyComboBox fontFamilyComboBox;
	public AutoCompleteComboEditor(FontFamilyComboBox fontFamilyComboBox) {
		this.fontFamilyComboBox = fontFamilyComboBox;
	}
}
