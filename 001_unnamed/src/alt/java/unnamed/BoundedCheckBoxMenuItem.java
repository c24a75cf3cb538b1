/*
 * Menu check box item whose preferred size is clamped between its own minimum and maximum sizes,
 * so layouts never get a size outside those bounds.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A JCheckBoxMenuItem that resizes itself in a
 * sensible way.
 */
public class BoundedCheckBoxMenuItem extends JCheckBoxMenuItem {

  private static final long serialVersionUID = 1L;

  // name,icon
  public BoundedCheckBoxMenuItem(String name, Icon icon) {
    super(name, icon);
  }

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    final Dimension min = getMinimumSize();
    final Dimension max = getMaximumSize();
    // For example, a preferred width of 300 with minimum 50 and maximum 200 becomes 200, and a
    // width of 30 becomes 50.
    dim.width = Math.min(Math.max(dim.width, min.width), max.width);
    dim.height = Math.min(Math.max(dim.height, min.height), max.height);
    return dim;
  }
}
