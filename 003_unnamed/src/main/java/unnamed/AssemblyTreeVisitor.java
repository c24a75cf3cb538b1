package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Model;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AssemblyTreeVisitor extends ModelData_Model.VoidElementVisitor {
    // set by the writer once its file is complete
    protected boolean finished;
    // the texture files the writer has written, by the appearance they belong to
    protected final Map<ModelData_Appearance, Path> textures = new HashMap<>();
    // GUESS: the items the exporter made from the model's shapes, by their index in their set
    protected final Map<Integer, Item3> nodes = new HashMap<>();

    /**
     * False until the writer has set it at the end of its file.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * A second item at the same index replaces the first.
     */
    public void configureNode(Item3 item, int index) {
        nodes.put(index, item);
    }

    /**
     * Null for an appearance whose texture has not been written.
     */
    public Path getTexturePath(ModelData_Appearance appearance) {
        return textures.get(appearance);
    }
}
