package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple2i;

/**
 * A scene node is a BranchGroup carrying an id and a user object. Its user data is the
 * {@link Item3} it shows.
 */
public abstract class SceneNode2 extends BranchGroup {

    // The user object
    private Object userObject;

    private final long id;

    // set while an activity runs on this node; an ActivityScope clears it when closed
    final AtomicBoolean active = new AtomicBoolean();

    public long getId () {
        return id;
    }

    public void setUserObject (Object uo) {
        userObject = uo;
    }

    public Object getUserObject () {
        return userObject;
    }

    public SceneNode2 (long id) {
        this.id = id;
    }

    public Item3 getTreeItem () {
        return (Item3) getUserData ();
    }

    // the shading parameters of the node's appearance; a node without a shader keeps none
    public void setParams (Float shadowOpacity, Float mainOpacity, Float outlineOpacity,
            Float glowOpacity, Tuple2i offset, Float scale, Float depthOpacity) {
    }

    public abstract void setState (ViewState state);

    public abstract void dispose ();

    public abstract void setColors (float r, float g, float b, float a, float z);

}
