package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Report item for the station name state of a line check.
 */
public class LineCheckStationName implements ReportItem {

    /** State marker indicating a station name issue. */
    private Category2 state = Category2.LINECHECK_STATION_NAME;

    /** Display name of the entry. */
    private String name;

    /** Code associated with the report entry. */
    private int code;

    /** Index used for ordering similar items. */
    private int index = -1;

    /** Equipment identifier recorded with the entry. */
    private String equipment = "";

    /**
     * Creates a report item describing the station name state.
     *
     * @param name display name captured for the item
     * @param code numeric code for the issue
     * @param equipment equipment identifier when available
     */
    public LineCheckStationName(String name, int code, String equipment) {
        this.name = name;
        this.code = code;

        if (Strings.isNotEmpty(equipment))
            this.equipment = equipment;
    }

    /**
     * Returns the associated report item type.
     *
     * @return {@link Category2} describing the issue category
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Indicates whether the entry should be hidden in the UI.
     *
     * @return {@code true} when an equipment name exists and the item should be hidden
     */
    @Override
    public boolean isHidden() {
        return Strings.isNotBlank(equipment);
    }

    /**
     * Listeners attached to this report item (none by default).
     *
     * @return map containing listeners keyed by name
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Returns the grouping identifier for this issue.
     *
     * @return group identifier
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric code for this issue.
     *
     * @return report code
     */
    @Override
    public int getNumber() {
        return code;
    }
}
