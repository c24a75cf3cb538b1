/*
 * No-op base for ValueListener2, letting subclasses override onValueChanged only when needed.
 */
package unnamed;

public abstract class AbstractValueListener2 implements ValueListener2 {
	@Override
	public void onValueChanged(ValueHolder holder) {
	}
}
