/*
 * Event object holding the model that raised it and a payload, both set by the constructor.
 * Attachment, context and detail start null and are filled in later through setters. Change type,
 * type, target, value and the cleared flag are public fields that callers write directly; their
 * getters only read them back.
 */
package unnamed;

public class ChangeEvent5 {
  private ItemParent source = null;
  private Object payload = null;
  private Object attachment = null, context = null;
  private Object detail = null;

  public ChangeEvent5(ItemParent model, Object obj) {
    source = model;
    payload = obj;
  }

  public ItemParent getSource() {
    return source;
  }

  public Object getPayload() {
    return payload;
  }

  public Object getAttachment() {
    return attachment;
  }

  public Object getContext() {
    return context;
  }

  public void setAttachment(Object obj) {
    attachment = obj;
  }

  public void setContext(Object c) {
    context = c;
  }

  public Object getDetail() {
    return detail;
  }

  public void setDetail(Object obj) {
    detail = obj;
  }

  /**
   * These fields have no setters and default to null or false until assigned.
   */
  public ChangeType type;
  public boolean cleared;
  public ChangeType changeType;
  public BaseSolid target;
  public Object value;
  public ChangeType getChangeType() { return changeType; }
  public BaseSolid getTarget() { return target; }
  public ChangeType getType() { return type; }
  public Object getValue() { return value; }
  public boolean isCleared() { return cleared; }
}
