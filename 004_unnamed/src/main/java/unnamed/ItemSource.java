package unnamed;

import java.util.List;

public interface ItemSource extends ClashContext {
	
	public List<ValueSupplier> getItems();
	
	public List<CampaignGroup> getEntries();
	
	public void refresh();

	// the task tree of the source, as the tree table shows it
	public TreeNode3 getSnapshot();

}
