package unnamed;

/**
 * It declares nothing of its own; all behavior comes from TreeListener.
 */
public class ClashTreeListener extends TreeListener {

}
