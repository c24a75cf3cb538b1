package unnamed;

import org.jogamp.java3d.BranchGroup;

public final class SceneGroups {

    private SceneGroups() {
    }

    // a named group whose children may be read and changed while it is live; detachable groups may also be removed from the scene
    public static BranchGroup create(String name, boolean detachable) {
        BranchGroup group = new BranchGroup();
        group.setName(name);
        // Capabilities must be set before the group goes live; after that Java 3D refuses any
        // access not allowed here.
        group.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        if (detachable) {
            group.setCapability(BranchGroup.ALLOW_DETACH);
        }
        return group;
    }
}
