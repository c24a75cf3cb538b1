package unnamed;

import annotations.Nullable;

/**
 * A display item used for logging and messaging.
 */
public interface LoggingHandle extends DisplayItem {
// Logging & Messaging

  /**
   * Logs the message.
   *
   * @param message the message
   */
  @Override
  void logMessage(@Nullable String message);
}
