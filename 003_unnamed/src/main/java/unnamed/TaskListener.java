package unnamed;

import java.util.EventListener;

/**
 * <b>Worker listener interface</b>
 * <p>
 * Interface for classes that are registered as listeners of tasks. Every
 * method receives a {@link TaskEvent}.
 * </p>
 *
 */

public interface TaskListener extends EventListener {

  /**
   * Function called when a task is about to start.
   *
   * @param event Event object for this call.
   */
  public void onStart(TaskEvent event);

  /**
   * Function called when a task has stopped.
   *
   * @param event Event object for this call.
   */
  public void onStop(TaskEvent event);

  /**
   * Function called when a task has been paused.
   *
   * @param event Event object for this call.
   */
  public void onPause(TaskEvent event);

  /**
   * Function called when a task has been resumed.
   *
   * @param event Event object for this call.
   */
  public void onResume(TaskEvent event);

  /**
   * Function called when a task has been selected.
   *
   * @param event Event object for this call.
   */
  public void onSelect(TaskEvent event);

  /**
   * Function called when a task has been deselected.
   *
   * @param event Event object for this call.
   */
  public void onDeselect(TaskEvent event);

  /**
   * Function called when a task content has been opened.
   *
   * @param event Event object for this call.
   */
  public void onOpen(TaskEvent event);

  /**
   * Function called when a task content has been closed.
   *
   * @param event Event object for this call.
   */
  public void onClose(TaskEvent event);

  /**
   * Function called when a task content has been saved.
   *
   * @param event Event object for this call.
   */
  public void onSave(TaskEvent event);

  /**
   * Function called when a task content has been loaded.
   *
   * @param event Event object for this call.
   */
  public void onLoad(TaskEvent event);

  /**
   * Function called when a task has been renamed.
   *
   * @param event Event object for this call.
   */
  public void onRename(TaskEvent event);

  /**
   * Function called when a task has been deleted.
   *
   * @param event Event object for this call.
   */
  public void onDelete(TaskEvent event);

  /**
   * Function called when a task has been moved.
   *
   * @param event Event object for this call.
   */
  public void onMove(TaskEvent event);

  /**
   * Function called when a task has been copied.
   *
   * @param event Event object for this call.
   */
  public void onCopy(TaskEvent event);

  /**
   * Function called when a task has been pasted.
   *
   * @param event Event object for this call.
   */
  public void onPaste(TaskEvent event);

  /**
   * Function called when a task content has been updated.
   *
   * @param event Event object for this call.
   */
  public void onUpdate(TaskEvent event);

  /**
   * Function called when a task has been refreshed.
   *
   * @param event Event object for this call.
   */
  public void onRefresh(TaskEvent event);

  /**
   * Function called when a task has an error.
   *
   * @param event Event object for this call.
   */
  public void onError(TaskEvent event);

  /**
   * Function called when a task has been cancelled.
   *
   * @param event Event object for this call.
   */
  public void onCancel(TaskEvent event);

  /**
   * Function called when a task has been completed.
   *
   * @param event Event object for this call.
   */
  public void onComplete(TaskEvent event);

  /**
   * Function called when a task has started; the same as {@link #onStart}.
   *
   * @param event Event object for this call.
   */
  default void onStarted(TaskEvent event) {
    onStart(event);
  }

  /**
   * Function called when a task has been paused; the same as {@link #onPause}.
   *
   * @param event Event object for this call.
   */
  default void onPaused(TaskEvent event) {
    onPause(event);
  }

  /**
   * Function called when a task has been resumed; the same as {@link #onResume}.
   *
   * @param event Event object for this call.
   */
  default void onResumed(TaskEvent event) {
    onResume(event);
  }

  /**
   * Function called when a task has been cancelled; the same as {@link #onCancel}.
   *
   * @param event Event object for this call.
   */
  default void onCancelled(TaskEvent event) {
    onCancel(event);
  }

  /**
   * Function called when a task is done; the same as {@link #onComplete}.
   *
   * @param event Event object for this call.
   */
  default void onDone(TaskEvent event) {
    onComplete(event);
  }

  /**
   * Function called when a task has made progress; an update of the task.
   *
   * @param event Event object for this call.
   */
  default void onProgress(TaskEvent event) {
    onUpdate(event);
  }

  /**
   * Function called when the status of a task has changed; an update of the task.
   *
   * @param event Event object for this call.
   */
  default void onStatusChanged(TaskEvent event) {
    onUpdate(event);
  }
}
