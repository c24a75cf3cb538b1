package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows a duration in seconds as hours, minutes and seconds.
 */
class MeterPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  final MainFrame3 owner;
  /**
   * Starts at 0:00:00 until the first setTime call.
   */
  private final JLabel timeLabel = new JLabel(format(0L), JLabel.RIGHT);

  MeterPanel(MainFrame3 owner) {
    super(new BorderLayout());
    this.owner = owner;
    // Monospaced so the label keeps its width as the digits change.
    timeLabel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    add(timeLabel, BorderLayout.CENTER);
  }

  void setTime(long seconds) {
    String text = format(seconds);
    // Callable from any thread; off the event thread the update is queued with invokeLater.
    if (SwingUtilities.isEventDispatchThread()) {
      timeLabel.setText(text);
    } else {
      SwingUtilities.invokeLater(() -> timeLabel.setText(text));
    }
  }

  private static String format(long seconds) {
    // Negative durations show a placeholder instead of negative fields.
    if (seconds < 0) {
      return "--:--:--";
    }
    // Hours are not wrapped at 24. Example: 3725 shows as 1:02:05 and 90000 as 25:00:00.
    return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
  }
}
