package unnamed;

import java.util.List;

public interface ItemSource extends ClashContext {
	
	public List<ValueSupplier> getItems();
	
	public List<CampaignGroup> getEntries();
	
	public void refresh();

}
