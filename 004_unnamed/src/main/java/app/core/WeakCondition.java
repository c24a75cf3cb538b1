/*
 * Passes any resource for as long as the weakly held object has not been cleared; the resource
 * being tested is not examined.
 */
package app.core;

import java.lang.ref.WeakReference;

class WeakCondition implements RefCondition {
	private final WeakReference reference;

	WeakCondition(WeakReference reference) { this.reference = reference; }

	@Override
	public boolean test(Resource ref) { return reference.get() != null; }

	@Override
	public boolean isWeak() { return true; }
}
