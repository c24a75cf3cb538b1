package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A node of a rule tree whose predicate decides whether the node and its children are visited at
 * all.
 */
public class ConditionBlock implements Visited {
    private final Visited parent;
    private final List<Visited> children = new ArrayList<>();
    private Predicate<RuleSubject> predicate;
    public final ConditionKind kind;

    public ConditionBlock(Visited parent, Predicate<RuleSubject> predicate, ConditionKind kind) {
        this.parent = parent;
        this.predicate = predicate;
        this.kind = kind;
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

    public Predicate<RuleSubject> getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate<RuleSubject> predicate) {
        this.predicate = predicate;
    }

    // the children are visited only for an object the condition holds for
    @Override
    public boolean visit(Consumer<Visited> action, Configurable forObject) {
        // A null predicate lets every object through; otherwise the object must be a RuleSubject
        // the predicate accepts.
        if (predicate != null && !(forObject instanceof RuleSubject subject && predicate.test(subject))) {
            return false;
        }
        action.accept(this);
        for (Visited child : children) {
            // The children's results are ignored, so a child that is skipped neither stops its
            // siblings nor changes this result.
            child.visit(action, forObject);
        }
        return true;
    }
}
