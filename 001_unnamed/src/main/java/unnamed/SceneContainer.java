package unnamed;

/* the group a scene's nodes hang under in the deprecated SceneNode tree (SceneNode.scene, a node's parent): a Change
   whose owner is the object the scene belongs to. 004 SceneGraph (a per-project layer registry) is another role */
public class SceneContainer extends Change {
	private final Change owner;

	public SceneContainer(Change owner) {
		this.owner = owner;
	}

	public Change getOwner() {
		return owner;
	}

	// GUESS: the scene's group counts as the kind of object that owns it
	@Override
	public int getTypeId() {
		// A container without an owner reports type 0.
		return owner != null ? owner.getTypeId() : 0;
	}
}
