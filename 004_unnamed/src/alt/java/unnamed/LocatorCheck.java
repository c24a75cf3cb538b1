package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Represents a warning object associated with a status.
 */
public class LocatorCheck implements Issue
{
    /** Current status of the warning. */
    private CheckStatus status = CheckStatus.LOCATORCHECK_NOT_FOUND;

    /** Group name of the warning. */
    private String name;

    /** Index associated with the warning. */
    private int index;

    /** Position of the warning; -1 when unset. */
    private int position = -1;

    /** Locator text associated with the warning. */
    private String text = "";

    /** Flag for finding match */
    private boolean found;

    /** Flag indicating whether the warning is checked. */
    private boolean enabled = true;

    /**
     * Creates a new {@code LocatorCheck} instance with the specified group name, index, and text.
     *
     * @param value  Group name of the warning.
     * @param index  Index associated with the warning.
     * @param text   Locator text to look up.
     * @param context   Context for searching
     * @param checked Flag indicating whether the warning is checked.
     */
    public LocatorCheck(String value, int index, String text, ItemIndex context, boolean checked)
    {
        this(value, index, text, context);
        this.enabled = checked;
    }

    /**
     * Creates a new {@code LocatorCheck} instance with the specified group name, index, and text.
     *
     * @param value  Group name of the warning.
     * @param index  Index associated with the warning.
     * @param text   Locator text to look up.
     * @param context   Context for searching
     */
    public LocatorCheck(String value, int index, String text, ItemIndex context)
    {
        this.name = value;
        this.index = index;
        Context diag = null;
        if (Strings.isNotEmpty(text)) {
            this.text = text;
            diag = ScanContext.findLocator(text, context);
        }
        found = !(diag == null);
    }

    /**
     * Gets the current status of the warning.
     *
     * @return The status of the warning.
     */
    @Override
    public CheckStatus getType()
    {
        return status;
    }

    /**
     * Returns true if the locator was found, false otherwise.
     *
     * @return true if the locator was found, false otherwise.
     */
    @Override
    public boolean isSuppressed()
    {
        return this.found;
    }

    /**
     * Gets a map of properties associated with the warning. Currently, this method returns an empty map.
     *
     * @return A map of properties.
     */
    @Override
    public Map<String, EventListener> getProperties()
    {
        return new HashMap<String, EventListener>();
    }

    /**
     * Gets the group name associated with the warning.
     *
     * @return The group name associated with the warning.
     */
    @Override
    public String getGroup()
    {
        return this.name;
    }

    /**
     * Gets the index associated with the warning.
     *
     * @return The index associated with the warning.
     */
    @Override
    public int getLine()
    {
        return this.index;
    }

}
