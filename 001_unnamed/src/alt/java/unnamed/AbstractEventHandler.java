/*
 * Gives MessageHandler a handle method that ignores every message box, for subclasses to override.
 */
package unnamed;

public abstract class AbstractEventHandler implements MessageHandler
{
    @Override
    public void handle(final MessageBox messageBox) {
    }
}
