package unnamed;

public interface KeyItem {
	SelectableComboBoxModel getOwner();

	boolean isSameAs(KeyItem keyItem);
}
