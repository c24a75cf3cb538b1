package unnamed;

import java.util.List;

public class ColumnGroup {
	public Object type;
	public List<ColumnRef> parameters;
	public Object call;

	public Object A() {
		return null;
	}

	public Object getCall() {
		return call;
	}

	public List<ColumnRef> getParameters() {
		return parameters;
	}

	public Object getType() {
		return type;
	}
}
