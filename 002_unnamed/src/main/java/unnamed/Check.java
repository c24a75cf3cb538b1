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
}
