package unnamed;

/**
 * <b>Task Event class</b>
 * <p>
 * This class represents events.
 * </p>
 *
 */

public class TaskEvent {

  /**
   * Type of task associated to this event.
   */
  private Candidate type = null;

  /**
   * Source that initiated this event.
   */
  private Object source = null;

  /**
   * Result of task associated with this event.
   */
  private Object result = null;

  /**
   * Extra information object to keep in the event.
   */
  private Object extra = null;

  private Object payload = null;

  /**
   * Creates an event.
   *
   * @param type   Type of task which triggered event.
   * @param source Source that initiated this event.
   */
  public TaskEvent(Candidate type, Object source) {
    this.type = type;
    this.source = source;
  }

  /**
   * Creates an event that carries the given entries as its payload.
   *
   * @param entries What the sender tells about the task.
   */
  public TaskEvent(SettingsStore entries) {
    this.payload = entries;
  }

  /**
   * Returns the type of this event.
   *
   * @return Returns the type of this event.
   */
  public Candidate getType() {
    return type;
  }

  /**
   * Returns the source of this event.
   *
   * @return The source of this event.
   */
  public Object getSource() {
    return source;
  }

  /**
   * Returns the result of the task associated with this event.
   *
   * @return The result of the task associated with this event.
   */
  public Object getResult() {
    return result;
  }

  /**
   * Returns the extra information associated with this event.
   *
   * @return The extra information associated with this event.
   */
  public Object getExtra() {
    return extra;
  }

  /**
   * Sets the result of the task associated with this event.
   *
   * @param result Result of the task associated with this event.
   */
  public void setResult(Object result) {
    this.result = result;
  }

  /**
   * Sets the extra information associated with this event.
   *
   * @param extra Extra information associated with this event.
   */
  public void setExtra(Object extra) {
    this.extra = extra;
  }

  /**
   * Returns the entries that the sender gave with this event.
   *
   * @return The entries, or null when the event carries none.
   */
  public SettingsStore getAttributes() {
    return payload instanceof SettingsStore ? (SettingsStore) payload : null;
  }

  public Object getPayload() {
    return payload;
  }

  public void setPayload(Object payload) {
    this.payload = payload;
  }

}
