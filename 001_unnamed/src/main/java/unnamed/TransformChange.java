package unnamed;

// what moved an item: handed to the item with its new transformation (BillboardSprite.onEvent)
public interface TransformChange {
}
