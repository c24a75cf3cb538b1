/*
 * Runs in the background and applies each Change in the list as an appearance modification, with
 * the second argument false. A null or empty list is skipped, and the task returns zero either
 * way.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class AppearanceUpdateTask extends BackgroundTask {
    
    private final List items;

    AppearanceUpdateTask(List items) {
        this.items = items;
    }

    @Override
    public Integer doInBackground() {
        String[] names = Project.getNames();
        if (!CollectionUtils.isEmpty(items)) {
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                ((Change) it.next()).apply(ChangeType.APPEARANCE_MODIFIED, false);
			}
        }
        return 0;
    }
    
    
}
