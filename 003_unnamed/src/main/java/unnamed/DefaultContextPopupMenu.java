/*
 * Concrete form of the abstract context popup menu that can be instantiated directly.
 */
package unnamed;

public class DefaultContextPopupMenu extends ContextPopupMenu
{
}
