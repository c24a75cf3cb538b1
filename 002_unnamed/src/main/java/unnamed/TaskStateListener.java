package unnamed;

// told of the task runner's state: selection, start, pause, resume, page and queue changes
public interface TaskStateListener {
  /**
   * Every method is abstract, so implementors supply all seven.
   */
  void onSelectionChanged(TaskEvent event);

  void onTaskStarted(TaskEvent event);

  void onTaskPaused(TaskEvent event);

  void onTaskResumed(TaskEvent event);

  void onPageChanged(TaskEvent event);

  void onTaskQueued(TaskEvent event);

  void onSelectionCleared(TaskEvent event);
}
