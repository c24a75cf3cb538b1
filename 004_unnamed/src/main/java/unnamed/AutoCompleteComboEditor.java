package unnamed;

public class AutoCompleteComboEditor {
}
