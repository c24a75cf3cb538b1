/*
 * Plain container of three untyped values. The first is fixed at construction; the second and
 * third can be replaced at any time through setters and start as null.
 */
package unnamed;

public class ObjectHolder {
	private Object first = null;
	private Object second = null;
	private Object third = null;

	public ObjectHolder(Object first) {
		int[] marker = PathField2.getMarkerState();
		this.first = first;
		if (marker != null) {
			Settings3.log("");
		}
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public Object getThird() {
		return third;
	}

	public void setSecond(Object second) {
		this.second = second;
	}

	public void setThird(Object third) {
		this.third = third;
	}
}
