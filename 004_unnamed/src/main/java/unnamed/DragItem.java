package unnamed;

/**
 * An empty type; a drag payload carries one as its item.
 */
public class DragItem {

}
