package unnamed;

import java.util.function.Predicate;

public class Criterion {
	public ClashContext context;
	public CacheEntry target;
	public Body body;
	public CacheEntry node;
	public Object item;
	public ClashContext clashContext;

	public Criterion(Body body, ClashContext clashContext) {
		this.body = body;
		this.clashContext = clashContext;
		this.context = clashContext;
	}

	public Criterion() {
	}

	public Body getBody() {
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

	public Criterion withBody(Body body) {
		return new Criterion(body, context);
	}

	// the elements whose position lies in the criterion's body
	public Predicate<Element3> getPredicate() {
		Body region = body;
		return element -> region != null && element != null && region.contains(element.getPosition(), null);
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
