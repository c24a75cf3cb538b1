package unnamed;

import java.awt.FlowLayout;

// a flow layout without gaps, so option rows line up with the panel's edge
public class FlowLayoutFactory extends FlowLayout {

	public FlowLayoutFactory(int align) {
		// Zero horizontal and vertical gaps. align takes a FlowLayout constant such as LEFT.
		super(align, 0, 0);
	}
}
