package unnamed;

import org.jogamp.java3d.BranchGroup;

public class Message2 {

	public final BranchGroup branchGroup;
	public AppearanceProvider options;
	public String result;
	private Object properties;

	/**
	 * Only the branch group is fixed; options and result stay open to change by any holder.
	 */
	public Message2(BranchGroup branchGroup, AppearanceProvider options) {
		this.branchGroup = branchGroup;
		this.options = options;
	}

	public Object getProperties() {
		return properties;
	}

	public void setProperties(Object properties) {
		this.properties = properties;
	}
}
