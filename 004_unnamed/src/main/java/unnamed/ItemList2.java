package unnamed;

import java.util.List;

public class ItemList2<T> {
	public void addAll(List<Project2> list) {
	}
}
