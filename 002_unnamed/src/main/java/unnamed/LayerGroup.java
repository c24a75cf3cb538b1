package unnamed;

import java.util.List;

// a layer whose patch entries a piece is placed among (PatchBuildTask hands its LayerModel): the shape whose body
// indexes the layer, and the entries
public interface LayerGroup {

	Shape getShape();

	List<PatchEntry> getChildren();

	interface Shape {
		SpatialIndexBase getBody();
	}
}
