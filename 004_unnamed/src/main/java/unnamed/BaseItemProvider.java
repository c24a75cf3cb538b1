package unnamed;

import java.util.List;

public class BaseItemProvider {
	public List<Item3> buildExtendedSubsetItems(Binder binder, Access access, Access access2, Access access3, Access access4, Access access5, Access access6, Access access7, Access access8) {
		return null;
	}

	public Item3 buildSubsetItem(Binder binder, Access access, Access access2, Access access3) {
		return null;
	}

	public List<Item3> buildSubsetItems(Binder binder, Access access, Access access2, Access access3, Access access4) {
		return null;
	}

	public List<Item3> buildProperties(Binder b) {
		return null;
	}

	public Item3 buildReadOnlyItem(Binder b) {
		return null;
	}

	public List<Item3> buildExtendedItems(Binder b) {
		return null;
	}

	public List<Item3> buildMinimalItems(Binder b) {
		return null;
	}

	public ItemRow createLocationItem(Binder b, Access access) {
		return null;
	}
}
