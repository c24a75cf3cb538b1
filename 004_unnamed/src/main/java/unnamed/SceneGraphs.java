package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/**
 * Retrieves a data value that is part of the underlying scene graph.
 *
 */
public class SceneGraphs {

  /**
   * Creates a transform group named by its user data, the name {@link #findChildByUserData} looks for.
   *
   * @param name       User data of the group.
   * @param extendable Whether children may be added and removed, and the transform read and written, once the group is live.
   * @return The new group.
   */
  public static TransformGroup createTransformGroup(String name, boolean extendable) {
    TransformGroup group = new TransformGroup();
    group.setUserData(name);
    if (extendable) {
      group.setCapability(Group.ALLOW_CHILDREN_READ);
      group.setCapability(Group.ALLOW_CHILDREN_WRITE);
      group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
      group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    }
    return group;
  }

  /**
   * Creates a branch group named by its user data.
   *
   * @param name       User data of the group.
   * @param detachable Whether the group may be detached from a live scene.
   * @return The new group.
   */
  public static BranchGroup newBranchGroup(String name, boolean detachable) {
    BranchGroup group = new BranchGroup();
    group.setUserData(name);
    if (detachable) {
      group.setCapability(BranchGroup.ALLOW_DETACH);
    }
    return group;
  }

  /**
   * Finds the child of a group whose user data equals the given string.
   *
   * @param userDataValue Value to find.
   * @param universe      Group whose children are searched.
   * @return The matching child as a BranchGroup, or null.
   */
  public static BranchGroup findChildByUserData(String userDataValue, TransformGroup universe) {
    if (universe == null) {
      return null;
    }
    int i;
    for (i = 0; i < universe.numChildren(); i++) {
      Node currentNode = universe.getChild(i);
      Object userData = currentNode.getUserData();
      if (userData != null && userData instanceof String) {
        String userDataString = (String) userData;
        if (userDataString.equals(userDataValue)) {
          return (BranchGroup) currentNode;
        }
      }
    }
    return null;
  }

  /**
   * Traverses up a Node until finds data object, or null.
   *
   * @param node A scene graph node
   * @return Data stored in object, or null
   */
  public static Object findUserData(Node node) {
    if (node == null) {
      return null;
    }
    Node currentNode = node;
    while (true) {
      if (currentNode.getUserData() != null) {
        return currentNode.getUserData();
      } else {
        currentNode = currentNode.getParent();
        if (currentNode == null) {
          return null;
        }
      }
    }
  }

  /**
   * Traverses up a Node until finds an ItemParent data object, or null.
   *
   * @param node A scene graph node, or null
   * @return ItemParent value stored in object, or null
   */
  @Nullable
  public static ItemParent findUserDataOfType(@Nullable Node node) {
    Node currentNode = node;
    while (true) {
      if (currentNode != null) {
        Object datum;
        if ((datum = currentNode.getUserData()) instanceof ItemParent) {
          return (ItemParent) datum;
        } else {
          currentNode = currentNode.getParent();
        }
      } else {
        return null;
      }
    }
  }
}
