package unnamed;

import java.util.List;

public interface SecondaryMenuContent extends MenuContent, ItemProvider {

    /**
     * Receives the mouse context, so the items returned can depend on it.
     */
    List<MenuItem> getItems(MouseContext context);
}
