/*
 * Callback contract: handle receives one ActionContext for each dispatched command.
 */
package unnamed;

import java.util.EventListener;

public interface CommandListener extends EventListener {
   void handle(ActionContext context);
}
