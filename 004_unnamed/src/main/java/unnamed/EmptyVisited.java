package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// the root of a rule set: it holds no rule itself and visits the rules below it
public class EmptyVisited implements Visited {
	private final List<Visited> children = new ArrayList<>();

	@Override
	public Visited getParent() {
		return null;
	}

	@Override
	public void addChild(Visited child) {
		children.add(child);
	}

	@Override
	public void removeChild(Visited child) {
		children.remove(child);
	}

	@Override
	public boolean visit(Consumer<Visited> action, Configurable forObject) {
		return visitAll(children, action, forObject);
	}

	// visits the nodes in turn; an else branch is entered only where the branch before it was not
	static boolean visitAll(List<Visited> nodes, Consumer<Visited> action, Configurable forObject) {
		boolean any = false;
		boolean previousEntered = false;
		for (Visited node : nodes) {
			if (node instanceof ConditionFrame frame && frame.kind == ConditionKind.ELSE && previousEntered)
				continue;
			boolean entered = node.visit(action, forObject);
			if (node instanceof ConditionFrame frame)
				previousEntered = frame.kind == ConditionKind.ELSE ? previousEntered || entered : entered;
			any |= entered;
		}
		return any;
	}
}
