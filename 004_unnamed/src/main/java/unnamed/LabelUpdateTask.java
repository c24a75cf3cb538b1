/*
 * Timer task that copies the pending text and colours of a shared OutlinedLabel onto a JLabel,
 * then clears that text so the next run sees only newer text.
 */
package unnamed;

import java.util.TimerTask;

import javax.swing.JLabel;

class LabelUpdateTask extends TimerTask
{
  final OutlinedLabel style;
  private final JLabel label;

  LabelUpdateTask(OutlinedLabel outlinedLabel, JLabel label)
  {
    super();
    style = outlinedLabel;
    this.label = label;
  }

  @Override
  public void run()
  {
    label.setText(style.fullText);
    // Empty pending text hides the label and resets its font.
    if (style.fullText.equals(""))
    {
      label.setVisible(false);
      label.setFont(style.textFont);
      style.fullText = "";
    }
    else
    {
      style.fullText = "";
    }

    label.setForeground(style.fillColor);
    label.setBackground(style.outlineColor);

    label.setOpaque(false);
  }
}
