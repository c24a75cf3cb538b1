/*
 * Defines callbacks for report lifecycle events: start, finish and error, plus pages being added,
 * updated or removed, each with its own event type.
 */
package unnamed;

import java.util.EventListener;

/**
 * The listener interface for receiving report activity events.
 */
public interface ReportListener extends EventListener {

   public void onStarted(HoverEvent event);
   public void onFinished(HoverEvent event);
   public void onPageAdded(NodeEvent event);
   public void onError(ViewEvent2 event);
   public void onPageUpdated(NodeEvent event);
   public void onPageRemoved(NodeEvent event);
}
