/*
 * Key filter that gives the same fixed answer for every key event, whichever event it is.
 */
package unnamed;

import java.awt.event.KeyEvent;

class ConstantKeyFilter implements KeyFilter2 {

	private final boolean result;

	ConstantKeyFilter(boolean result) {
		this.result = result;
	}

	@Override
	public boolean accepts(KeyEvent e) {
		return result;
	}

}
