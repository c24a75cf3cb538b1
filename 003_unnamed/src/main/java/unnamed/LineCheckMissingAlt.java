package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Report item describing a missing line check (alternative version).
 *
 * This variant behaves like {@link LineCheckMissing}.
 */
public class LineCheckMissingAlt implements ReportItem {

    /** Report type marked as missing for this alternative entry. */
    private Category2 state = Category2.LINECHECK_STATE_MISSING;

    /** Friendly name/identifier for the check. */
    private String name;

    /** Numeric code associated with the report entry. */
    private int code;

    /** Index used to order or differentiate multiple similar entries. */
    private int index = -1;

    /** Equipment identifier (when available). */
    private String equipment = "";

    public LineCheckMissingAlt(String name, int code, String equipment) {
        this.name = name;
        this.code = code;

        if (Strings.isNotEmpty(equipment))
            this.equipment = equipment;
    }

    /**
     * Returns the report entry category (missing for this class).
     *
     * @return category representing a missing line check
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Controls visibility of this entry in the report UI.
     *
     * @return {@code true} when equipment is present and therefore the entry should be hidden
     */
    @Override
    public boolean isHidden() {
        return Strings.isNotBlank(equipment);
    }

    /**
     * Returns listeners associated with this report item (currently none).
     *
     * @return empty map of listeners
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Returns the logical group identifier used by reports (the check name).
     *
     * @return group identifier
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric code associated with this report entry.
     *
     * @return report code
     */
    @Override
    public int getNumber() {
        return code;
    }
}
