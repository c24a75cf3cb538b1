package unnamed;

// the modes the view can be put in; one of them is active at a time
public final class GameContext {

  private GameContext() {
  }

  public enum ModeType {
    CLASHES,
    DEMOLITION;

    /**
     * Shared by both constants, so activating one deactivates the other; none is active until
     * activate is first called.
     */
    private static volatile ModeType active;

    public void activate() {
      active = this;
    }

    public boolean isActive() {
      return active == this;
    }
  }
}
