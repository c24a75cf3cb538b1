package unnamed;

// the values a tree model hands to its listeners: the model itself, the project and the item concerned
public class TreeModelEvent extends PropertyMap {
}
