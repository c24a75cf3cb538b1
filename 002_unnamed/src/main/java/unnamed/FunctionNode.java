package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FunctionNode implements TemplateNode {
    private final FunctionType type;
    private final List<TemplateNode> arguments = new ArrayList<>();

    public FunctionNode(FunctionType type) {
        this.type = type;
    }

    public static FunctionType lookup(String name) {
        FunctionType type = ValueFunction.of(name);
        // Value functions are looked up first, so a name known to both resolves to the value
        // function; null when neither knows it.
        return type != null ? type : FilterFunction.of(name);
    }

    public FunctionType getType() {
        return type;
    }

    public void setArguments(List<TemplateNode> arguments) {
        // The caller's list is copied into this one, so later changes to the caller's list do not
        // reach the node.
        this.arguments.clear();
        this.arguments.addAll(arguments);
    }

    @Override
    public String getText() {
        return type.toString();
    }

    @Override
    public List<TemplateNode> getChildren() {
        // The node's own list is returned, so changes through it change the node's arguments.
        return arguments;
    }

    @Override
    public FunctionNode asFunction() {
        return this;
    }

    @Override
    public String toString() {
        // Prints as the type followed by the argument list, e.g. "F[a, b]".
        return getText() + arguments;
    }
}
