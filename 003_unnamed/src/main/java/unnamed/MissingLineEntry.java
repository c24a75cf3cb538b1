package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * An immutable class to represent a single error of an input data.
 */
public class MissingLineEntry implements ReportItem{
  private Category2 state;
  private int line;
  private String name;
  private int index;
  private String message;
  
  public MissingLineEntry(String name, int lineNumber, String message) {
    state = Category2.LINECHECK_STATE_MISSING;
    index = -1;
    this.message = "";
    this.name = name;
    line = lineNumber;
    if (Strings.isNotEmpty(message))
      this.message = message;
  }
  
  @Override
  public Category2 getType() {
    return state;
  }
  
  @Override
  public boolean isHidden() {
    return Strings.isNotBlank(message);
  }
  
  @Override
  public Map<String, EventListener> getListeners() {
    return new HashMap<>();
  }
  
  /**
   * Return the identifier by which consecutive items are grouped in a report.
   * @return the identifier belonging to this item's group
   */
  @Override
  public String getGroup() {
    return name;
  }
  
  @Override
  public int getNumber() {
    return line;
  }
}
