package unnamed;

import org.jogamp.java3d.BranchGroup;

// the scene-graph part of one item: the group its shapes hang in, the view it is drawn for,
// and what the item keeps about its shapes
public class SceneContext {
    /**
     * The fields are public and start unset. createSceneContext fills the group and the view;
     * userData stays null until set.
     */
    public BranchGroup branchGroup;
    public AppearanceProvider listener;
    private Object userData;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
