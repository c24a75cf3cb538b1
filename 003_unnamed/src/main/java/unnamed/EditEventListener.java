/*
 * Callback interface that receives each EditEvent through onEdit.
 */
package unnamed;

import java.util.EventListener;

public interface EditEventListener
		extends EventListener
{
	public void onEdit(EditEvent e);
}
