package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Tracks whether a locator was found during a line check operation.
 *
 * Instances are used to annotate report entries indicating whether the referenced
 * locator could be resolved from the provided equipment name.
 */
public class LocatorCheck  implements ReportItem {

    /** Report item category representing the locator check state. */
    private Category2 state = Category2.LOCATORCHECK_NOT_FOUND;

    /** Short identifier for the entry. */
    private String name;

    /** Numeric code associated with this report item. */
    private int code;

    /** Index used by the report item (not used in most instances). */
    private int index = -1;

    /** Equipment name associated with the locator check. */
    private String equipment = "";

    /** Indicates whether the locator was found. */
    private boolean found;

    /** Whether the associated check is enabled. */
    private boolean enabled = true;

    /**
     * Constructor for a locator check that also sets the enabled flag.
     *
     * @param name logical name of the item
     * @param code numeric code for the report entry
     * @param equipment equipment identifier used to locate the locator
     * @param configLoader config source used to resolve locators
     * @param enabled whether the check is enabled
     */
    public LocatorCheck(String name, int code, String equipment, ConfigLoader configLoader, boolean enabled) {
        this(name, code, equipment, configLoader);
        this.enabled = enabled;
    }

    /**
     * Constructs a check instance for a named item.
     *
     * @param name logical name of the item
     * @param code numeric code for the report entry
     * @param equipment equipment identifier used to search for the locator
     * @param configLoader config loader used to resolve locator attributes
     */
    public LocatorCheck(String name, int code, String equipment, ConfigLoader configLoader) {

        this.name = name;
        this.code = code;

        // locating item
        Item2 locator = null;
        if (Strings.isNotEmpty(equipment)) {
            this.equipment = equipment;
            locator = MainController.findLocator(equipment, configLoader);
        }
        found = (locator != null) ? true : false;
    }

    /**
     * Returns the report category for this check.
     *
     * @return category describing whether the locator was found
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Controls whether this report entry should be hidden from the UI.
     *
     * @return {@code true} if the entry should be hidden (locator found), {@code false} otherwise
     */
    @Override
    public boolean isHidden() {
        return (found) ? true : false;
    }

    /**
     * Returns listeners associated with this report item (none by default).
     *
     * @return empty map of listeners
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Group identifier used to group report entries (same as {@link #name}).
     *
     * @return group identifier
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric report code for this entry.
     *
     * @return numeric code
     */
    @Override
    public int getNumber() {
        return code;
    }
}
