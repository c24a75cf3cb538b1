package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class DataSource extends DefaultMutableTreeTableNode {
    // the renderers that draw the source's content (GUESS: none is handed one yet)
    private final java.util.List<Renderer> renderers = new java.util.ArrayList<>();

    public java.util.List<Renderer> getRenderers() {
        return renderers;
    }

    // told when the source takes a model or a child (SceneDialog)
    private final java.util.List<DataListener2> listeners = new java.util.ArrayList<>();

    public void addListener(DataListener2 listener) {
        // A listener added twice is told only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    private void fireChanged() {
        // Iterates over a copy so a listener may add or remove listeners while being told.
        for (DataListener2 listener : new java.util.ArrayList<>(listeners))
            listener.handle(new DataEvent2(this));
    }

    public void add(ModelTransferable model) {
        addModel(model);
    }

    public void addModel(ModelTransferable model) {
        // Replaces the user object: a node holds one model at a time.
        setUserObject(model);
        fireChanged();
    }

    public ModelTransferable getTransferable() {
        return getUserObject() instanceof ModelTransferable model ? model : null;
    }

    public void addChild(DataSource child) {
        if (child != null) {
            add(child);
            fireChanged();
        }
    }

    // drops the branches that hold no model at all, once the tree is built
    public void finish() {
        // Runs backwards so remove(i) shifts no child still to visit. Children finish first, so a
        // branch emptied below is dropped too.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof DataSource child) {
                child.finish();
                if (child.isLeaf() && !child.hasModel())
                    remove(i);
            }
        }
    }

    public void flush() {
        finish();
    }

    private boolean hasModel() {
        // A model counts only when it holds a value.
        return getUserObject() instanceof ModelTransferable model && model.hasValue();
    }
}
