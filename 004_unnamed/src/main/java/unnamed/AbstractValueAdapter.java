/*
 * No-op PanelListener2 base: subclasses override handle only when they must react to a
 * ChangeEventPayload.
 */
package unnamed;

public abstract class AbstractValueAdapter implements PanelListener2 {
    
    @Override
    public void handle(final ChangeEventPayload changeEvent) {
    }
}
