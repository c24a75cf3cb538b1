/*
 * Focus listener that keeps a BaseDialogFrame reference. Both focus callbacks are empty, so
 * gaining or losing focus has no effect.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener{
	
	final BaseDialogFrame document;

	WindowFocusHandler2(BaseDialogFrame document){
		this.document = document;
	}

	@Override
	public void windowGainedFocus(WindowEvent focus){
	}
	
	@Override
	public void windowLostFocus(WindowEvent focus){
	}
	
}
