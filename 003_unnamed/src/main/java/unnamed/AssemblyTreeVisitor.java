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

    public boolean isFinished() {
        return finished;
    }

    public Path getTexturePath(ModelData_Appearance appearance) {
        return textures.get(appearance);
    }
}
