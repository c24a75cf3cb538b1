package unnamed;

import java.util.function.Predicate;

public class Criterion {
	public ClashContext context;
	public CacheEntry target;
	public Object body;
	public CacheEntry node;
	public Object item;
	public ClashContext clashContext;

	public Criterion(Body body, ClashContext clashContext) {
		this.body = body;
		this.clashContext = clashContext;
	}

	public Criterion() {
	}

	public Object getBody() {
		return body;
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
		return null;
	}

	public Predicate<Element3> getPredicate() {
		return null;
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
		return true;
	}

	public void update(boolean first, boolean second) {
	}
}
