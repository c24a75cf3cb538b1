package unnamed;

/**
 * One entry of the pipe type choice: a premade part, or none (the dialog's empty option).
 */
public class PipeOption {
  /** The premade part of this option, null for the empty option. */
  private Object part;

  public Object getPart() {
    return part;
  }

  @Override
  public String toString() {
    // A null part shows as an empty entry in the choice.
    return part == null ? "" : part.toString();
  }
}
