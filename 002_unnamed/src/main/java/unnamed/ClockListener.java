package unnamed;

// the clock and playback events that a controller sends to the windows registered with addProgressListener
public interface ClockListener {
   /**
    * None of these methods has a default, so every listener must implement all twenty-three,
    * including events it ignores.
    */
   void onClockTick(EventContext context);
   void onClockStarted(EventContext context);
   void onClockStopped(EventContext context);
   void onClockResumed(EventContext context);
   void onSpeedChanged(EventContext context);
   void onStepForward(EventContext context);
   void onAlarmRaised(EventContext context);
   void onAlarmCleared(EventContext context);
   void onClockReset(EventContext context);
   void onStepBackward(EventContext context);
   void onTimeJumped(EventContext context);
   void onLoopEnded(EventContext context);
   void onRecordingStarted(EventContext context);
   void onRecordingStopped(EventContext context);
   void onPlaybackStarted(EventContext context);
   void onLoopStarted(EventContext context);
   void onClockPaused(EventContext context);
   void onPlaybackStopped(EventContext context);
   void onPlaybackFinished(EventContext context);
   void onRateChanged(EventContext context);
   void onSyncLost(EventContext context);
   void onSyncRestored(EventContext context);
   void onTimeZoneChanged(EventContext context);
}
