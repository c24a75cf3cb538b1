package unnamed;

import javax.swing.Icon;

// the two icons of a toggle: the one shown while it is on, the one shown while it is off
public record IconPair(Icon on, Icon off) {

	/**
	 * Takes the icons in the constructor's order, the on icon first.
	 */
	public static IconPair of(Icon on, Icon off) {
		return new IconPair(on, off);
	}
}
