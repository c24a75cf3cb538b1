package unnamed;

/**
 * every event has an empty default, so a listener overrides only the events it cares for and the
 * rest do nothing. Clock, playback, recording, alarm and sync events carry an EventContext; hover,
 * view, file and source events carry their own event types
 */
public interface AppListener {
   default void onClockTick(EventContext context) {
   }

   default void onClockStarted(EventContext context) {
   }

   default void onClockStopped(EventContext context) {
   }

   default void onClockResumed(EventContext context) {
   }

   default void onSpeedChanged(EventContext context) {
   }

   default void onStepForward(EventContext context) {
   }

   default void onAlarmRaised(EventContext context) {
   }

   default void onAlarmCleared(EventContext context) {
   }

   default void onClockReset(EventContext context) {
   }

   default void onStepBackward(EventContext context) {
   }

   default void onTimeJumped(EventContext context) {
   }

   default void onLoopEnded(EventContext context) {
   }

   default void onRecordingStarted(EventContext context) {
   }

   default void onRecordingStopped(EventContext context) {
   }

   default void onPlaybackStarted(EventContext context) {
   }

   default void onLoopStarted(EventContext context) {
   }

   default void onClockPaused(EventContext context) {
   }

   default void onPlaybackStopped(EventContext context) {
   }

   default void onPlaybackFinished(EventContext context) {
   }

   default void onRateChanged(EventContext context) {
   }

   default void onSyncLost(EventContext context) {
   }

   default void onSyncRestored(EventContext context) {
   }

   default void onTimeZoneChanged(EventContext context) {
   }

   default void onHoverEntered(HoverEvent event) {
   }

   default void onHoverExited(HoverEvent event) {
   }

   default void onViewOpened(ViewEvent2 event) {
   }

   default void onSourceRequired(RequiredSource event) {
   }

   default void onFileOpened(ViewEvent2 event) {
   }

   default void onViewClosed(ViewEvent2 event) {
   }
}
