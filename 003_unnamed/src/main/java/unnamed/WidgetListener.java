/*
 * Callbacks that a WidgetModel fires to registered listeners; each receives a PropertyMap of
 * attributes built by the sender.
 */
package unnamed;

public interface WidgetListener extends java.util.EventListener {
	
	public void handleCreate(PropertyMap attributes);
	
	public void handleUpdate(PropertyMap attributes);
	
	public void handleSelect(PropertyMap attributes);
	
	public void handleRemove(PropertyMap attributes);
	
	public void handleMove(PropertyMap attributes);
	}
