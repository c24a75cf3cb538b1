/*
 * Listener interface with twenty callbacks, each receiving a ChangeEvent5. None has a default
 * body, so an implementing class must define all of them. EventListener adds no methods and only
 * marks the type as a listener.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener4 extends EventListener {
  void onStart(ChangeEvent5 event);
  void onStop(ChangeEvent5 event);
  void onPause(ChangeEvent5 event);
  void onResume(ChangeEvent5 event);
  void onProgress(ChangeEvent5 event);
  void onComplete(ChangeEvent5 event);
  void onError(ChangeEvent5 event);

  void onCancel(ChangeEvent5 event);
  void onRetry(ChangeEvent5 event);
  void onSkip(ChangeEvent5 event);

  void onOpen(ChangeEvent5 event);
  void onClose(ChangeEvent5 event);
  void onSelect(ChangeEvent5 event);
  void onChange(ChangeEvent5 event);
  void onLoad(ChangeEvent5 event);
  void onSave(ChangeEvent5 event);
  void onDelete(ChangeEvent5 event);
  void onRename(ChangeEvent5 event);
  void onMove(ChangeEvent5 event);
  void onCopy(ChangeEvent5 event);
}
