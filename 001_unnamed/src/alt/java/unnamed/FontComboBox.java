/*
 * Shows a combo box of the font families that FontLookup can resolve, with recently chosen fonts
 * listed first, then a separator item, then every available family in sorted order. Each selection
 * change moves the chosen font to the front of the recent list and rebuilds all items through
 * refreshItems, restoring the selection through selectFont. The updating flag stops selectFont
 * from re-entering while setSelectedItem fires item events back into itemStateChanged.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FontComboBox extends JComboBox<Object> implements ItemListener {
  private static final long serialVersionUID = 1L;
  private static final String defaultName = decode("");
  int fontSize;
  String fontName = defaultName;
  private int maxRecent = 5;
  List<String> fontFamilies;

  /**
   * Separate maps are needed because a family can appear twice, once as a recent item and once in
   * the full list, each as its own FontItem.
   */
  private HashMap<String, FontItem> fontItems = new HashMap<>();
  private LinkedList<String> recentFonts;
  private HashMap<String, FontItem> recentItems = new HashMap<>();

  private boolean updating;

  public FontComboBox() {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String fontNames[] = ge.getAvailableFontFamilyNames();
    Arrays.sort(fontNames);
    this.fontFamilies = Arrays.asList(fontNames);
    this.recentFonts = new LinkedList<>();
    // The starting size is taken from a plain JLabel's default font, so items match ordinary label
    // text until setFontSize changes it.
    this.fontSize = new JLabel().getFont().getSize();
    refreshItems(null);

    setEditable(true);
    setEditor(new FontCellEditor(this));
    this.setRenderer(new ItemCellRenderer(this));
    this.addItemListener(this);
  }

  private boolean isFontAvailable(String fontName) {
    return FontLookup.find(fontName) != null;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
    refreshItems(getSelectedFontName());
  }

  public String getFontName() { return fontName; }
  public void setFontName(String fontName) {
    // Null or empty input is stored as null; the items are then rebuilt and the current selection
    // is restored.
    this.fontName = ( fontName!=null && fontName.length()>0 ? fontName : null);
    refreshItems(getSelectedFontName());
  }

  public int getMaxRecent() {
    return maxRecent;
  }

  public void setMaxRecent(int max) {
    this.maxRecent = max;
    boolean changed = false;
    // The oldest entries are dropped from the tail; for example, five recent fonts and max 2 drops
    // three. Items are rebuilt only if something was removed.
    while (recentFonts.size() > max) {
      recentFonts.removeLast();
      changed = true;
    }
    if (changed) {
      refreshItems(getSelectedFontName());
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    String font = getSelectedFontName();
    // A maxRecent of zero or less turns recent tracking off.
    if( font!=null && maxRecent>0 ) {
      // If the font is already first, nothing changes, so the rebuild is skipped.
      if( recentFonts.size()>0 && recentFonts.getFirst().equals(font) ) {
        return;
      }
      // Removing before adding keeps each name at most once; for example, [A, B, C] with C
      // selected becomes [C, A, B].
      recentFonts.remove(font);
      recentFonts.addFirst(font);
      if( recentFonts.size() > maxRecent ) {
        recentFonts.removeLast();
      }
      refreshItems(font);
    }
  }
  private void refreshItems(String keepSelection) {
    removeAllItems();
    fontItems.clear();
    recentItems.clear();
    // The null-font separator is added only when there are recent entries.
    if( recentFonts.size()>0 ) {
      for( String item : recentFonts ) {
        FontItem fontItem = new FontItem(this, item);
        addItem(fontItem);
        recentItems.put(item, fontItem);
      }
      addItem(new FontItem(this, null));
    }
    for( String fontFamily : fontFamilies ) {
      if( isFontAvailable(fontFamily) ) {
        FontItem fontItem = new FontItem(this, fontFamily);
        addItem(fontItem);
        fontItems.put(fontFamily, fontItem);
      }
    }
    // With a null argument, selection is left to whatever the combo box chose while items were
    // added.
    if( keepSelection!=null ) {
      selectFont(keepSelection);
    }
  }

  public String getSelectedFontName() {
    return (getSelectedItem() != null ? ((FontItem) getSelectedItem()).font.getFontName() : null);
  }

  @Override
  public Dimension getPreferredSize() {
    // Width follows this box's content, but height comes from an unmodified JComboBox, so the
    // custom renderer cannot make the box taller.
    return new Dimension(super.getPreferredSize().width, new JComboBox().getPreferredSize().height);
  }

  public void selectFont(String font) {
    if (!updating) {
      updating = true;
      // The recent entry is preferred over the same family in the full list, so the upper copy is
      // highlighted.
      FontItem select = recentItems.get(font);
      if (select == null) {
        select = fontItems.get(font);
      }
      // If the item is already selected, the flag is cleared and the method returns, which avoids
      // a redundant selection event.
      if (select != null && select.equals(getSelectedItem())) {
        updating = false;
        return;
      }
      if (select != null) {
        setSelectedItem(select);
      }
    }
    updating = false;
  }

  // Decodes a masked string constant
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    int index = 0;
    do {
      int mask;
      switch( index % 7 ) {
      case 0:
        mask = 7;
        break;
      case 1:
        mask = 94;
        break;
      case 2:
        mask = 105;
        break;
      case 3:
        mask = 111;
        break;
      case 4:
        mask = 28;
        break;
      case 5:
        mask = 116;
        break;
      default:
        mask = 15;
        break;
      }
      chars[index] = (char) (chars[index] ^ (118 ^ mask));
      index++;
    } while( index < chars.length );
    return new String(chars).intern();
  }
}
