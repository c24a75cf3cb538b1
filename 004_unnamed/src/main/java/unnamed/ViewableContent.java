package unnamed;

// marks a route item's content that the viewer can open (ContextMenuItems offers the viewer and settings entries for it)
public interface ViewableContent {
}
