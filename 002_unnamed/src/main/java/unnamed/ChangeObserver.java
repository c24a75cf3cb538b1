package unnamed;

import java.util.EventListener;

public interface ChangeObserver extends EventListener {
    void onItemsAdded(EventContext j);
    void onBeforeChange(EventContext j);
    void onAfterChange(EventContext j);
    void onValueChanged(EventContext j);
    void onStateChanged(EventContext j);
    void onStart(EventContext j);
    void onStop(EventContext j);
    void onReset(EventContext j);
    void onOpen(EventContext j);
    void onClose(EventContext j);
    void onSelect(EventContext j);
    void onItemsReplaced(EventContext j);
    void onItemUpdated(EventContext j);
    void onItemRemoved(EventContext j);
    void onItemMoved(EventContext j);
    void onLoad(EventContext j);
    void onSave(EventContext j);
    void onRefresh(EventContext j);
    void onLock(EventContext j);
    void onUnlock(EventContext j);
    void onHide(EventContext j);
    void onShow(EventContext j);
    void onDispose(EventContext j);
}
