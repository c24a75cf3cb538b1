package unnamed;

// builds the docking layout of the launcher's window on the event thread, once the project is read
class LayoutTask implements Runnable {
  final ProjectManager app;

  LayoutTask(ProjectManager app) {
    this.app = app;
  }

  @Override
  public void run() {
    // All layout work is in DockLauncher.buildLayout; this only carries it onto the thread that
    // runs it.
    DockLauncher.buildLayout(app);
  }
}
