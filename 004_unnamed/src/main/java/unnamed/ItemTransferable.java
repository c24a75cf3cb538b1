package unnamed;

import java.util.List;

public class ItemTransferable {
	public List<SceneEntity> list;
	public ItemTransferable(List<SceneEntity> list) {
		this.list = list;
	}
}
