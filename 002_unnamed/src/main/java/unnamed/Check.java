package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Check
{
    CheckStatus getType();

    boolean validate();

    Map<String, EventListener> getListeners();

    String getName();

    int getCount();

    // the same entry as the report writers name it: a valid entry is left out of the report
    default CheckStatus getCategory()
    {
        return getType();
    }

    default String getKey()
    {
        return getName();
    }

    default int getNumber()
    {
        return getCount();
    }

    /**
     * isIgnored and isUnmatched both answer validate(), so a valid entry counts as both.
     */
    default boolean isIgnored()
    {
        return validate();
    }

    default boolean isUnmatched()
    {
        return validate();
    }
}
