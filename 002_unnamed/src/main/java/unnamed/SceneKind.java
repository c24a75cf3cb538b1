package unnamed;

// Where a picked element lives: in the scene itself or in the overlay drawn over it.
public enum SceneKind {
   /**
    * NONE means the pick found no element in either place.
    */
   NONE,
   OVERLAY,
   SCENE
}
