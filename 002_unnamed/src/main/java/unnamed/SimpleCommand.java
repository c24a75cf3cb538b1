package unnamed;

import java.util.List;

// a tool command that takes no further inputs: its key is the message kept under its class name (no label is handed in
// by the callers), its label that message's text
public abstract class SimpleCommand extends ToolState {

    @Override
    public Messages getKey() {
        // A new Messages is built on every call, so callers should not rely on its identity.
        return new Messages(getClass().getSimpleName());
    }

    @Override
    public String getLabel() {
        // A subclass overriding getKey changes the label with it.
        return getKey().getText();
    }

    @Override
    public List<ClassListConfig> createBindings() {
        return List.of();
    }
}
