package unnamed;

public class ItemPickerMouseListener {
}
