package unnamed;

public class ItemPickerFocusListener {
}
