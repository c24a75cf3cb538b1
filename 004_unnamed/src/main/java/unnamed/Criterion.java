package unnamed;

import java.util.function.Predicate;

public class Criterion {
	public ClashContext context;
	public CacheEntry target;
	public Region3 body;
	public CacheEntry node;
	public Object item;
	public ClashContext clashContext;

	/**
	 * Both context fields get the same value, and copyFrom copies both.
	 */
	public Criterion(Region3 body, ClashContext clashContext) {
		this.body = body;
		this.clashContext = clashContext;
		this.context = clashContext;
	}

	public Criterion() {
	}

	public Region3 getBody() {
		return body;
	}

	public ClashContext getContext() {
		return context;
	}

	public Object getItem() {
		return item;
	}

	public CacheEntry getNode() {
		return node;
	}

	public CacheEntry getTarget() {
		return target;
	}

	public boolean isInclusive() {
		return false;
	}

	public Criterion withBody(Region3 body) {
		// Only body and context carry over; item, node and target start null.
		return new Criterion(body, context);
	}

	// the elements whose position lies in the criterion's body
	public Predicate<Element3> getPredicate() {
		// The body is read once, so a later copyFrom does not change a predicate already handed
		// out.
		Region3 region = body;
		return element -> {
			// A missing body matches nothing, not everything.
			if (region == null || element == null)
				return false;
			var p = element.getPosition();
			return p != null && region.containsPoint(p.x, p.y, p.z);
		};
	}

	/** The criterion's own settings in text form; the base criterion has none. */
	protected String serializeProperties(boolean restrict) {
		return "";
	}

	public String getName() {
		return null;
	}

	public String describe(String namedArg) {
		return null;
	}

	public boolean isActive() {
		return false;
	}

	/** Takes over the body and context of another criterion; false when there is none. */
	protected boolean copyFrom(Criterion that) {
		if (that == null) {
			return false;
		}
		this.body = that.body;
		this.clashContext = that.clashContext;
		this.context = that.context;
		return true;
	}

	public void update(boolean first, boolean second) {
	}
}
