/*
 * One reported check result: its status, suppression flag, group, line and listener properties.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Issue {
    CheckStatus getType();
    
    boolean isSuppressed();
    
    String getGroup();
    
    int getLine();
    
    Map<String, EventListener> getProperties();
}
