/*
 * Listener whose onQuery receives the SearchCriteria describing a query.
 */
package unnamed;

import java.util.EventListener;

public interface SearchListener extends EventListener
{
	void onQuery(SearchCriteria query);
}
