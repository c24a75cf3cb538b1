package unnamed;

import java.util.EventListener;

public interface ItemEventListener extends EventListener {
	 
	public void onOpen(ItemHolder item);
	
	public void onClose(ItemHolder item);
}
