package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneGraphs2 {

    /**
     * Only direct children are checked and the first match wins. A matching child that is not a
     * BranchGroup makes the cast throw ClassCastException.
     */
    public static BranchGroup findChildByUserData(String str, TransformGroup transformGroup) {
        if (transformGroup == null) {
            return null;
        }
        for (int i = 0; i < transformGroup.numChildren(); i++) {
            Node child = transformGroup.getChild(i);
            Object userData = child.getUserData();
            if (userData != null && (userData instanceof String) && ((String) userData).equals(str)) {
                return (BranchGroup) child;
            }
        }
        return null;
    }

    /**
     * Climbs from the node through its parents and returns the first non-null user data of any
     * type, or null once the root is passed.
     */
    public static Object findUserData(Node node) {
        if (node == null) {
            return null;
        }
        Node node2 = node;
        boolean z = true;
        while (z) {
            if (node2.getUserData() != null) {
                return node2.getUserData();
            }
            node2 = node2.getParent();
            if (node2 == null) {
                z = false;
            } else {
                z = true;
            }
        }
        return null;
    }

    /**
     * Unlike findUserData, user data of any other type does not stop the climb; only an
     * AbstractFileNode ends it.
     */
    @Nullable
    public static AbstractFileNode findTypedUserData(@Nullable Node node) {
        Object userData;
        Node node2 = node;
        while (true) {
            if (node2 == null) {
                return null;
            }
            if ((userData = node2.getUserData()) instanceof AbstractFileNode) {
                return (AbstractFileNode) userData;
            }
            node2 = node2.getParent();
        }
    }

}
