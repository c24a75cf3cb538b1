package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class ColorPickerPanel2 extends JFXPanel
{
  private static final long serialVersionUID = 1L;

  private static final int WIDTH = 72;

  private static final int HEIGHT = 26;

  private static final int PADDING = 4;

  private ColorPicker picker;

  private boolean popupShowing = false;

  private final ArrayList<ActionListener> actionListeners = new ArrayList<>();

  public ColorPickerPanel2()
  {
    super();
    initialize();
  }

  private void initialize()
  {
    Scene scene = new Scene(new javafx.scene.Group());
    scene.getStylesheets().add(strings[4]);

    picker = new ColorPicker(Color.BURLYWOOD);
    picker.setMinSize(WIDTH - PADDING, HEIGHT - PADDING);
    picker.setOpacity(1.0);

    updateStyle();
    picker.showingProperty().addListener(
            (ov, t, t1) -> onShowingChanged(ov, (Boolean) t, t1));
    picker.layout();

    setEnabled(isEnabled());
    setVisible(isEnabled());

    // Set the ToolTip.
    setToolTipText(getToolTipText());

    // Attach components to this.
    ((javafx.scene.Group) scene.getRoot()).getChildren().add(picker);
    picker.setOnAction(event -> onAction(event));

    // Install the scene on the JavaFX thread.
    javafx.application.Platform.runLater(() -> setScene(scene));
  }

  private void onShowingChanged(
          ObservableValue<? extends Boolean> ov,
          Boolean t,
          Boolean t1)
  {
    if (Boolean.TRUE.equals(t1))
    {
      final PopupWindow window = findPopupWindow();
      if (window == null)
      {
        return;
      }
      window.getScene().getRoot().getChildrenUnmodifiable().get(0)
              .lookupAll(strings[3]).stream().forEach(node ->
              {
                Color fill = (Color) ((Rectangle) node).getFill();
                if (!popupShowing)
                {
                  fill = fill.saturate();
                }
                ((Rectangle) node).setFill(fill);
              });
      popupShowing = true;
    }
  }

  private void updateStyle()
  {
    String style = toCssRgba(picker.getValue());
    picker.setStyle(strings[5].concat(style).concat(""));
    picker.layout();
  }

  private void onAction(ActionEvent event)
  {
    java.awt.event.ActionEvent awtEvent = new java.awt.event.ActionEvent(this, 0,
            strings[0]);
    Iterator<ActionListener> i = actionListeners.iterator();
    while (i.hasNext())
    {
      i.next().actionPerformed(awtEvent);
    }
    updateStyle();
  }

  public static String toCssRgb(Color c)
  {
    return String.format(strings[2], (int) (c.getRed() * 255),
            (int) (c.getGreen() * 255), (int) (c.getBlue() * 255));
  }

  public static String toCssRgba(Color c)
  {
    return String.format(strings[1], (int) (c.getRed() * 255),
            (int) (c.getGreen() * 255), (int) (c.getBlue() * 255),
            (int) (c.getOpacity() * 255));
  }

  public void addActionListener(ActionListener l)
  {
    actionListeners.add(l);
  }

  public void removeActionListener(ActionListener l)
  {
    actionListeners.remove(l);
  }

  public java.awt.Color getColor()
  {
    Color color = picker.getValue();
    java.awt.Color awtColor = new java.awt.Color((float) color.getRed(),
            (float) color.getGreen(), (float) color.getBlue(),
            (float) color.getOpacity());
    return awtColor;
  }

  public void setColor(java.awt.Color color)
  {
    if (color == null)
    {
      return;
    }
    double r = color.getRed() / 255d;
    double g = color.getGreen() / 255d;
    double b = color.getBlue() / 255d;
    double a = color.getAlpha() / 255d;
    final Color color1 = new Color(r, g, b, a);
    javafx.application.Platform.runLater(() ->
    {
      picker.setValue(color1);
      updateStyle();
    });
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    picker.setDisable(!enabled);
    if (!picker.isDisable())
    {
      picker.setMinSize(WIDTH - PADDING, HEIGHT - PADDING);
    }
    else
    {
      picker.setMinSize(-1, -1);
    }
  }

  @Override
  public void setToolTipText(String text)
  {
    super.setToolTipText(text);
    Tooltip tip = null;
    if (!CollectionUtils.isEmpty(text))
    {
      tip = new Tooltip(text);
    }
    picker.setTooltip(tip);
  }

  private PopupWindow findPopupWindow()
  {
    for (Iterator<Window> i = Window.getWindows().iterator(); i.hasNext();)
    {
      Window window = i.next();
      if (window instanceof PopupWindow)
      {
        return (PopupWindow) window;
      }
    }
    return null;
  }

  private static int[] keys;

  private static final String[] strings;

  public static void setKeys(int[] keys)
  {
    ColorPickerPanel2.keys = keys;
  }

  public static int[] getKeys()
  {
    return keys;
  }

  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String string = "";
    int offset = string.length();
    char chunkLength = '\u000b';
    int index = -1;
    setKeys(null);

    // Two encoded groups: the first uses key 39, the second key 31.
    int key = 39;
    boolean secondGroup = false;
    while (true)
    {
      index++;
      char[] chars = string.substring(index, index + chunkLength).toCharArray();
      int ik = 0;
      do
      {
        int mask;
        switch (ik % 7)
        {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 63;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 95;
          break;
        case 4:
          mask = 120;
          break;
        case 5:
          mask = 12;
          break;
        default:
          mask = 87;
          break;
        }
        chars[ik] = (char) (chars[ik] ^ (key ^ mask));
        ik++;
      }
      while (ik < chars.length);
      decoded[count++] = new String(chars).intern();

      index += chunkLength;
      if (index < offset)
      {
        chunkLength = string.charAt(index);
        continue;
      }
      if (secondGroup)
      {
        break;
      }
      string = "";
      offset = string.length();
      chunkLength = '\u000f';
      index = -1;
      key = 31;
      secondGroup = true;
    }
    strings = decoded;
  }

}
