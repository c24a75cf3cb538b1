package unnamed;

import java.util.List;

public class ItemTransferable {
	public List<Callback> list;
	public ItemTransferable(List<Callback> list) {
		this.list = list;
	}
}
