/*
 * No-op DataListener2 base: subclasses override handle only when they must react to a DataEvent2.
 */
package unnamed;

public abstract class AbstractSelectionAdapter implements DataListener2 {
    
    @Override
    public void handle(final DataEvent2 dataEvent) {
    	
    }
}
