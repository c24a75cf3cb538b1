package unnamed;

import geom.Model;

// a model point picked in an image: a locator assigned one keeps its pixel position (FlaggedLocator.assignModel)
public interface PickedModel extends Model {
}
