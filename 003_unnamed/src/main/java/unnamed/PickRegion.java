package unnamed;

// the box a pick sweeps, in the frame of the view's configuration (SceneItem.isHit tests a shape against it)
public class PickRegion extends Transform {
}
