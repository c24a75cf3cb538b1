/*
 * Builds a borderless, unfilled toggle button whose icon is loaded from a classpath resource at a
 * given size, and whose rollover icon is a larger copy of that icon.
 */
package unnamed;

import java.awt.Insets;
import java.net.URL;

import javax.swing.JToggleButton;

public class IconToggleButton extends JToggleButton
{

  private static final long serialVersionUID = 1L;

  // Constructor
  public IconToggleButton(String text)
  {
    super(text);
  }
  
  public IconToggleButton(String text, String packagePath, int dimension, String tooltip)
  {
    super(text);
    
    // The class loader resolves the path from the classpath root, so it takes no leading slash.
    URL url = getClass().getClassLoader().getResource(packagePath);

    this.setIcon(IconLoader2.loadIcon(url, dimension));
    // The rollover size is truncated to an int: a dimension of 20 gives 24, and 21 gives 25.
    this.setRolloverIcon(IconLoader2.loadIcon(url, (int) (dimension*1.2)));
    this.setHorizontalAlignment(JToggleButton.CENTER);
    this.setVerticalAlignment(JToggleButton.CENTER);
    this.setToolTipText(tooltip);
    this.setMargin(new Insets(0, 0, 0, 0));
    this.setBorder(MainWindow8.emptyBorder);
    this.setFocusPainted(false);
    this.setOpaque(true);
    this.setContentAreaFilled(false);

  }

}
