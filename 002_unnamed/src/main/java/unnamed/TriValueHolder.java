/*
 * Holds three untyped values. The primary is set at construction, and the other two start null
 * until their setters run.
 */
package unnamed;

public class TriValueHolder {
	private Object primary = null;
	private Object secondary = null;
	private Object tertiary = null;
	public TriValueHolder(Object primary) {
		{
			var FIs = PathChooserPanel4.getFlags();
			this.primary = primary;
			this.secondary = null;
			this.tertiary = null;
			// A non-null flags result only triggers an empty verbose log call; the stored values
			// are the same either way.
			if (FIs != null) {
				Logger2.v("");
			}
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
	public void setSecondary(Object input) {
		{
			this.secondary = input;
		}
	}
	public void setTertiary(Object input) {
		{
			this.tertiary = input;
		}
	}
}
