package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * ReportItem implementation used when a line check is missing.
 */
public class LineCheckMissing implements ReportItem {

    /** State marker for a missing line check. */
    private Category2 state = Category2.LINECHECK_STATE_MISSING;

    /** Display name of the entry. */
    private String name;

    /** Associated numeric code for the report entry. */
    private int code;

    /** Index used when multiple entries exist. */
    private int index = -1;

    /** Non-empty equipment identifier when available. */
    private String equipment = "";

    /**
     * Instantiates a new missing line check report item.
     *
     * @param name display name of the entry
     * @param code numeric report code
     * @param equipment associated equipment identifier
     */
    public LineCheckMissing(String name, int code, String equipment) {
        this.name = name;
        this.code = code;

        if (Strings.isNotEmpty(equipment))
            this.equipment = equipment;
    }

    /**
     * Returns the item type for this report entry.
     *
     * @return {@link Category2} representing the missing line check state
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Indicates whether the entry should be hidden in the UI.
     *
     * @return {@code true} when equipment exists and the entry should be hidden
     */
    @Override
    public boolean isHidden() {
        return Strings.isNotBlank(equipment);
    }

    /**
     * Returns any listeners associated with the entry (none for this implementation).
     *
     * @return map of listeners keyed by identifier
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Returns the entry name.
     *
     * @return the group identifier
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric code for the report entry.
     *
     * @return report code
     */
    @Override
    public int getNumber() {
        return code;
    }
}
