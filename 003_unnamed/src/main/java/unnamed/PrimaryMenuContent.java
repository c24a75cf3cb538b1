package unnamed;

import java.util.List;

public interface PrimaryMenuContent extends MenuContent, ItemProvider {

    /**
     * Builds the items for the place and state the mouse context describes.
     */
    List<MenuItem> getItems(MouseContext context);
}
