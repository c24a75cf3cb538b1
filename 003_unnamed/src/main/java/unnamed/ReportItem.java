/*
 * Describes one check-report entry: its category, visibility, group, number and listeners.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface ReportItem {

	public Category2 getType();

	public boolean isHidden();

	public String getGroup();

	public int getNumber();

	public Map<String, EventListener> getListeners();
}
