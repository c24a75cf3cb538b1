package unnamed;

import java.util.function.Predicate;

public class ConditionFrame {
	public Object kind;
	public Frame parent;
	public Predicate<Binder> condition;

	public Predicate<Binder> getCondition() {
		return condition;
	}

	public Frame getParent() {
		return parent;
	}
}
