/*
 * Action base that, when fired, has the main window's context show the host a subclass returns
 * from getNode.
 */
package unnamed;

import bibliothek.util.Path;

import java.awt.event.ActionEvent;

public abstract class ActionTrigger extends BaseAction{
	protected ActionTrigger(MainWindow3 w, Path p){
		super(w, p);
	}
	public abstract ComponentHost getNode();
	@Override
	protected void onAction(ActionEvent e) {
		getMainWindow().getContext().show(getNode());		
	}
	
}
