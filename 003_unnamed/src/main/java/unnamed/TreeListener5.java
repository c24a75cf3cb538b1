package unnamed;

import java.util.EventListener;

/**
 * Implementers must handle all five node events, even ones they ignore.
 */
public interface TreeListener5 extends EventListener {

	void onNodeAdded(NodeEvent event);
	
	void onNodeRemoved(NodeEvent event);
	
	void onNodeMoved(NodeEvent event);
	
	void onNodeUpdated(NodeEvent event);
	
	void onNodeSelected(NodeEvent event);
	
}
