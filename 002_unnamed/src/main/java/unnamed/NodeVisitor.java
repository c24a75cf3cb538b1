package unnamed;

import java.util.EventListener;

public interface NodeVisitor extends EventListener {

	void enter(NodeVisitorAdapter node);

	void visit(NodeVisitorAdapter node);

	void leave(NodeVisitorAdapter node);

	default void handle(NodeVisitorAdapter node) {
		enter(node);
		visit(node);
		leave(node);
	}
}
