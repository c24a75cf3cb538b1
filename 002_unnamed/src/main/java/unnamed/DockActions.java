package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

/**
 * Static helpers that create dock actions and add them to action sources.
 */
public class DockActions {
  static final String nameKey;
  static final String titleKey;
  static final String hintKey;
  private static final String[] strings;

  // decodes the string table
  static {
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u0014';
    int position = -1;
    int key = 2;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 59;
            break;
          case 1:
            mask = 32;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 109;
            break;
          case 5:
            mask = 31;
            break;
          default:
            mask = 110;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second block is decoded with its own key
      lastPart = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u0011';
      position = -1;
      key = 48;
    }
    strings = decoded;
      titleKey = strings[2];
      nameKey = strings[1];
      hintKey = strings[3];
  }

  private DockActions() {
  }

  /**
   * Adds a new {@link SimpleSelectableAction.Check} to a {@link DefaultDockActionSource}.
   * @param source the source to add the action to
   * @param icon the icon used when the action is not selected
   * @param selectedIcon the icon used when the action is selected
   * @param textKey the key of the action's text
   * @param iconSize the size in pixels required for the icons
   * @param listener a listener to the selectable
   * @return the new action
   */
  static SimpleSelectableAction.Check addSelectableAction(DefaultDockActionSource source,
                                                          String icon, String selectedIcon,
                                                          String textKey, int iconSize, SelectableDockActionListener listener) {
    SimpleSelectableAction.Check result = createSelectableAction(icon, selectedIcon, textKey, iconSize, listener);
    source.add(result);
    return result;
  }

  /**
   * Adds a new {@link SimpleButtonAction} to a {@link DefaultDockActionSource}.
   * @param source the source to add the action to
   * @param icon the icon for the button
   * @param textKey the key of the action's text
   * @param iconSize the size in pixels required for the icon
   * @param listener a listener to the clicks
   * @return the new action
   */
  static SimpleButtonAction addButtonAction(DefaultDockActionSource source, String icon, String textKey, int iconSize,
                                     ActionListener listener) {
    SimpleButtonAction result = createButtonAction(icon, textKey, iconSize, listener);
    source.add(result);
    return result;
  }

  /**
   * Creates a new button action.
   * @param icon the icon for the button
   * @param textKey the key of the action's text
   * @param iconSize the size in pixels required for the icon
   * @param listener a listener to the clicks
   * @return the new action
   */
  static SimpleButtonAction createButtonAction(String icon, String textKey, int iconSize, ActionListener listener) {
    SimpleButtonAction result = new SimpleButtonAction();
    configureAction(icon, textKey, iconSize, result);
    result.addActionListener(listener);
    return result;
  }

  /**
   * Creates a new selectable action.
   * @param icon the icon used when the action is not selected
   * @param selectedIcon the icon used when the action is selected
   * @param textKey the key of the action's text
   * @param iconSize in pixel
   * @param listener a listener to the selectable
   * @return the new action
   */
  static SimpleSelectableAction.Check createSelectableAction(String icon, String selectedIcon,
                                                             String textKey,
                                                             int iconSize,
                                                             SelectableDockActionListener listener) {
    SimpleSelectableAction.Check result = new SimpleSelectableAction.Check();
    configureAction(icon, textKey, iconSize, result);
    result.setSelectedIcon(IconLoader.loadIcon(strings[0], selectedIcon, iconSize));
    result.addSelectableListener(listener);
    return result;
  }

  /**
   * Configures the text and icon of a {@link SimpleDockAction}.
   * @param icon the icon of the action
   * @param textKey the key of the action's text
   * @param iconSize the size in pixels required for the icon
   * @param action the action to configure
   */
  private static void configureAction(String icon, String textKey, int iconSize, SimpleDockAction action) {
    action.setText(Messages.format(textKey, new Object[0]));
    action.setIcon(IconLoader.loadIcon(strings[1], icon, iconSize));
  }
}
