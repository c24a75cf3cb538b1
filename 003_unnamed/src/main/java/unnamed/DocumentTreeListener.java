package unnamed;

import java.util.EventListener;

/**
 *  Receives the changes of a document tree model: its loading and saving, refreshes and its nodes.
 */
public interface DocumentTreeListener extends EventListener {

	public void onLoadRequested(Attributes2 event);

	public void onSaveRequested(Attributes2 event);

	public void onEventC(Attributes2 event);

	public void onEventD(Attributes2 event);

	public void onRefresh(Attributes2 event);

	public void onExpand(Attributes2 event);

	public void onEventI(Attributes2 event);

	public void onEventJ(Attributes2 event);

	public void onEventL(Attributes2 event);

	public void onEventF(Attributes2 event);

	public void onEventG(Attributes2 event);

	public void onEventH(Attributes2 event);

	public void onEventM(Attributes2 event);

	public void onEventN(Attributes2 event);

	public void onEventO(Attributes2 event);

	public void onEventK(Attributes2 event);

	public void onEventE(Attributes2 event);

	public void onEventP(Attributes2 event);

	public void onEventQ(Attributes2 event);

	public void onEventR(Attributes2 event);

	public void onNodeRemoved(Attributes2 event);

	public void onNodeAdded(Attributes2 event);

	public void onNodeMoved(Attributes2 event);

}
