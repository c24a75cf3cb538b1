/*
 * Holds three untyped values. The primary is set by the constructor; the secondary and tertiary
 * start null and are set later.
 */
package unnamed;

public class TriValueBox {
	private Object primary = null;
	private Object secondary = null;
	private Object tertiary = null;
	public TriValueBox(Object primary) {
		boolean orig = MeasureInputPanel.isNotFrozen();
		this.primary = primary;
		this.secondary = null;
		this.tertiary = null;
		// When getInstances is non-null, the frozen state is written from the value read at the
		// start, which leaves it as it was.
		if (Logger2.getInstances() != null) {
			MeasureInputPanel.setFrozen(!orig);
		}
	}
	public Object getPrimary() {
		return primary;
	}
	public Object getSecondary() {
		return secondary;
	}
	public Object getTertiary() {
		return tertiary;
	}
	public void setSecondary(Object tertiary) {
		this.secondary = tertiary;
	}
	public void setTertiary(Object tertiary) {
		this.tertiary = tertiary;
	}
}
