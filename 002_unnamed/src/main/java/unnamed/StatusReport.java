package unnamed;

/**
 * Report about one step of the processing of an item: the phase it is in, its status and a description.
 */
public abstract class StatusReport {
  private final DetectionContext item;
  protected Phase phase;
  protected Status status;
  protected BaseSolid subject;
  protected double percent;
  protected String detail;

  /**
   * The item is fixed here; phase, status, subject, percent and detail stay null or zero until
   * set.
   */
  protected StatusReport(DetectionContext item) {
    this.item = item;
  }

  public DetectionContext getItem() {
    return item;
  }

  public void setPhase(Phase phase) {
    this.phase = phase;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public void setSubject(BaseSolid subject) {
    this.subject = subject;
  }

  public abstract String describe(boolean verbose);

  public abstract int kind();
}
