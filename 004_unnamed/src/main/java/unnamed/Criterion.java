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

	public String serializeProperties(boolean restrict) {
		return null;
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

	public boolean copyFrom(Criterion that) {
		return false;
	}

	public void update(boolean first, boolean second) {
	}
}
