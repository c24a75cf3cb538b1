package unnamed;

public abstract
class BaseLauncher {
  protected static
  void baseMain(BaseLauncher launcher,
                String[] args)
  {
    // The app is made first, and run's exit code then goes to handleExitCode.
    App app = launcher.createApp(args);

    launcher.handleExitCode(launcher.run(app, args));
  }

  protected abstract
  void handleExitCode(ExitCode errorCode);

  protected abstract
  App createApp(String[] args);

  protected abstract
  ExitCode run(App app,
               String[] args);
}
