package unnamed;

import java.util.List;

import javax.swing.ImageIcon;

// a row that stands for a linked item: a RowBase that shows the linked type's icon
public class RowLinked extends RowBase {

	/**
	 * Icon of the linked type; kept here, since RowBase is not given it.
	 */
	private final ImageIcon icon;

	public RowLinked(BaseTree owner, PropertyBag params, List<String> states, String type, ImageIcon icon, int width) {
		super(owner, params, states, type, width);
		this.icon = icon;
	}
}
