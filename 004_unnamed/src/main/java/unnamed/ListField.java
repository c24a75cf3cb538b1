package unnamed;

import geometry.FloatPoint3;
import java.util.List;

public class ListField {
	public List<FloatPoint3> list;
	public boolean flag;
	public ListField(List<FloatPoint3> list, boolean flag) {
		this.list = list;
		this.flag = flag;
	}
}
