/*
 * Describes one scan message; hidden items are left out of category summaries.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface InfoItem {
    CheckKind getCategory();

    boolean isHidden();

    String getKey();

    int getCount();

    Map<String, EventListener> getListeners();
}
