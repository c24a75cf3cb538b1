package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Represents a warning object associated with a status.
 */
public class LineStateCheckAlt implements Issue
{
    /** Current status of the warning. */
    private CheckStatus status = CheckStatus.LINECHECK_STATE_MISSING;

    /** Group name of the warning. */
    private String name;

    /** Index associated with the warning. */
    private int index;

    /** Position of the warning; -1 when unset. */
    private int position = -1;

    /** Text associated with the warning. */
    private String text = "";

    /**
     * Creates a new {@code LineStateCheckAlt} instance with the specified group name, index, and text.
     *
     * @param value  Group name of the warning.
     * @param index  Index associated with the warning.
     * @param text   Text associated with the warning.
     */
    public LineStateCheckAlt(String value, int index, String text)
    {
        this.name = value;
        this.index = index;
        if (Strings.isNotEmpty(text)) {
            this.text = text;
        }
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
     * Returns true if the text is not blank, false otherwise.
     *
     * @return true if the text is not blank, false otherwise.
     */
    @Override
    public boolean isSuppressed()
    {
        return Strings.isNotBlank(this.text);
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
