/*
 * Supplies a handle that does nothing, for subclasses to override.
 */
package unnamed;

@Deprecated
public abstract class AbstractCallbackHandler implements ActionContextListener {
    @Override
    public void handle(ActionContext context) {
    }
}
