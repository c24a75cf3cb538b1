/*
 * Buttons showing a text label, optionally with a classpath icon that grows on rollover, a
 * tooltip, and no margin, focus painting or filled content area.
 */
package unnamed;

import java.awt.Insets;
import java.net.URL;

import javax.swing.JButton;

/**
 * Button with an image as a label.
 */
public class IconButton extends JButton {

  private static final long serialVersionUID = 1L;

  public IconButton(String label) {
    super(label);
  }

  public IconButton(String label, String iconName, int size, String toolTip) {
    super(label);
    ClassLoader loader = getClass().getClassLoader();
    URL url = loader.getResource(iconName);
    setIcon(IconLoader2.loadIcon(url, size));
    // The rollover icon is 1.2 times the normal size, truncated by the int cast: size 17 gives
    // 20.4, so 20.
    setRolloverIcon(IconLoader2.loadIcon(url, (int) (size * 1.2)));
    setHorizontalAlignment(JButton.CENTER);
    setVerticalAlignment(JButton.CENTER);
    setToolTipText(toolTip);
    setMargin(new Insets(0, 0, 0, 0));
    setBorder(MainWindow8.emptyBorder);
    setFocusPainted(false);
    setOpaque(true);
    setContentAreaFilled(false);
  }
}
