/*
 * Reports a resource as reusable only while the weakly held object has not been cleared by the
 * garbage collector, and isWeak marks the filter as such.
 */
package app.image;

import java.lang.ref.WeakReference;

class WeakResourceFilter implements ResourceFilter {

	private final WeakReference reference;
	WeakResourceFilter(WeakReference reference) { this.reference = reference; }

	@Override public boolean test(BaseImage resource) {
		return reference.get() != null;
	}

	@Override public boolean isWeak () {
		return true;
	}

}
