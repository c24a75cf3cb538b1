package unnamed;

import java.util.List;

/**
 * Every builder here returns null. Callers get no rows and must treat null as empty.
 */
public class BaseItemProvider {
	public List<PropertyRow> buildExtendedSubsetItems(Binder binder, Access access, Access access2, Access access3, Access access4, Access access5, Access access6, Access access7, Access access8) {
		return null;
	}

	public PropertyRow buildSubsetItem(Binder binder, Access access, Access access2, Access access3) {
		return null;
	}

	public List<PropertyRow> buildSubsetItems(Binder binder, Access access, Access access2, Access access3, Access access4) {
		return null;
	}

	public List<PropertyRow> buildProperties(Binder b) {
		return null;
	}

	public PropertyRow buildReadOnlyItem(Binder b) {
		return null;
	}

	public List<PropertyRow> buildExtendedItems(Binder b) {
		return null;
	}

	public List<PropertyRow> buildMinimalItems(Binder b) {
		return null;
	}

	public ItemRow createLocationItem(Binder b, Access access) {
		return null;
	}
}
