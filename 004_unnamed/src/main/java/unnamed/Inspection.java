package unnamed;

import java.util.List;

public class Inspection {
	public Object target;
	/**
	 * A raw List: element types are not checked, so readers must cast.
	 */
	public List criteria;

	public List getCriteria() {
		return criteria;
	}

	public Object getTarget() {
		return target;
	}
}
