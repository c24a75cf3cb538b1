package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

// a branch of a rule set: the rules below it apply to the objects its condition holds for
public class ConditionFrame implements Visited {
	public final ConditionKind kind;
	private final Visited parent;
	private Predicate<Binder> condition;
	private final List<Visited> children = new ArrayList<>();

	public ConditionFrame(Visited parent, Predicate<Binder> condition, ConditionKind kind) {
		this.parent = parent;
		this.condition = condition;
		this.kind = kind;
	}

	public Predicate<Binder> getCondition() {
		return condition;
	}

	public void setCondition(Predicate<Binder> condition) {
		this.condition = condition;
	}

	@Override
	public Visited getParent() {
		return parent;
	}

	@Override
	public void addChild(Visited child) {
		// Children stay in insertion order and duplicates are allowed. Removal drops only the
		// first equal entry.
		children.add(child);
	}

	@Override
	public void removeChild(Visited child) {
		children.remove(child);
	}

	@Override
	public boolean visit(Consumer<Visited> action, Configurable forObject) {
		// A null condition holds for every object. When the condition fails, no child is visited,
		// and false reports that this branch was skipped.
		if (condition != null && !condition.test(forObject))
			return false;
		EmptyVisited.visitAll(children, action, forObject);
		return true;
	}
}
