package unnamed;

import java.util.function.Supplier;

public final class ModeFactory {

  private ModeFactory()
  {
  }

  /**
   * The context to start with is chosen from the command-line arguments.
   */
  public static Supplier<? extends AppContext4> forArgs(String[] args)
  {
    return ConsolePrompter.fromArgs(args);
  }
}
