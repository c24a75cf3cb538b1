package unnamed;

// a report handed to the listeners registered with the task scheduler
public class ReportNotice {
  private final StatusReport payload;

  public ReportNotice(StatusReport payload) {
    this.payload = payload;
  }

  public StatusReport getPayload() {
    return payload;
  }
}
