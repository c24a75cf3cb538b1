package unnamed;

import java.util.EventListener;

/**
 * Extends EventListener so it can be kept in Swing listener lists.
 */
public interface ActionContextListener extends EventListener {
   void handle(ActionContext context);
}
