package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

// a rule of a rule set: the function it calls and the arguments it gives
public class ColumnGroup implements Visited {
	private final Visited parent;
	private final Definition call;
	private final List<Visited> children = new ArrayList<>();

	private ColumnGroup(Visited parent, Definition call) {
		this.parent = parent;
		this.call = call;
	}

	public static ColumnGroup create(Visited parent, Definition call) {
		return new ColumnGroup(parent, call);
	}

	public Definition getCall() {
		return call;
	}

	public List<ColumnRef> getParameters() {
		List<ColumnRef> arguments = call.getArguments();
		return arguments != null ? arguments : Collections.emptyList();
	}

	public ColumnType3 getType() {
		return call.getDefinable() instanceof ColumnType3 type ? type : null;
	}

	@Override
	public Visited getParent() {
		return parent;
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
		action.accept(this);
		EmptyVisited.visitAll(children, action, forObject);
		return true;
	}
}
