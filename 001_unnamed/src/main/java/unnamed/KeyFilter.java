/*
 * Key filter that is never enabled and accepts key events only while the owning editor is busy.
 */
package unnamed;

import java.awt.event.KeyEvent;

class KeyFilter implements KeyFilter2 {

	KeyFilter(StringValueEditor o) {
		owner = o;
	}
	final StringValueEditor owner;

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean accepts(KeyEvent key) {
		return owner.busy;
	}
}
