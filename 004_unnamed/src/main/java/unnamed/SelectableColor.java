/*
 * Observable colour entry with an id, label and selection flag, whose setters notify observers,
 * without an argument, only when the stored value changes.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;

public class SelectableColor extends Observable
{
  final int id;
  final String label;
  private Color color;
  boolean selected = true;

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    // The assignment runs inside the comparison, so the old value is compared with the new one;
    // false to true notifies, true to true does not.
    if (this.selected != (this.selected = selected))
    {
      notifyChanged();
    }
  }

  public synchronized void toggleSelected()
  {
    setSelected(!selected);
  }

  SelectableColor(int id, String label)
  {
    this(id, label, null);
  }

  public SelectableColor(int id, String label, Color color)
  {
    super();

    this.id = id;
    this.label = label;
    this.color = color;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    boolean changed = false;

    // A null current colour counts as changed only when the new colour is non-null.
    if (this.color == null)
    {
      changed = color != null;
      this.color = color;
    }
    else if (!this.color.equals(color))
    {
      changed = true;
      this.color = color;
    }
    if (changed)
    {
      notifyChanged();
    }
  }

  private void notifyChanged()
  {
    setChanged();
    notifyObservers();
  }
}
