/*
 * Callback contract: onResult receives one ResultEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ResultListener extends EventListener {
   void onResult(ResultEvent event);
}
