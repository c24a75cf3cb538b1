package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Combo box for choosing a font family, with the recently used fonts listed first.
 */
public class FontComboBox extends JComboBox<Object> implements ItemListener{
	private static final long serialVersionUID = 1L;
	/** The initial font name. */
	private static final String defaultFont = decode("");
	/** The font name set for this box, or null. */
	String fontName = defaultFont;
	/** The font size used for the items. */
	int fontSize;
	/** How many recently used fonts to keep. Set to 0 to keep none. */
	private int maxRecent = 5;
	/** A list of every font family the system has available. */
	List<String> fontFamilies;
	/** The map of all the available font names with their corresponding preview panel. */
	private HashMap<String, FontPreviewPanel> availableItems = new HashMap<String, FontPreviewPanel>();
	/** The list of the recently used fonts. */
	private LinkedList<String> recentFonts;
	/** The map of the most recent fonts with their corresponding preview panel. */
	private HashMap<String, FontPreviewPanel> recentItems = new HashMap<String, FontPreviewPanel>();
	/** Guards against reentrant calls of selectFont. */
	private boolean updating;

	/** Creates a new instance of FontComboBox */
	public FontComboBox() {
		// Get the list of available font families from the system
		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] names = g.getAvailableFontFamilyNames();
		Arrays.sort(names);
		fontFamilies = Arrays.asList(names);
		// Intialize the list of recent fonts
		recentFonts = new LinkedList<String>();
		// Get a font size to use for all the items
		fontSize = new JLabel().getFont().getSize();
		
		rebuildItems(null);// build the list
		setEditable(true); // make it editable
		setEditor(new FontEditor(this));
		setRenderer(new SelectionCellRenderer(this));
		addItemListener(this);
	}

	/** Decodes an obfuscated string. */
	private static String decode(String data){
		char[] chars = data.toCharArray();
		int[] key = {23, 47, 73, 120, 62, 69, 75};
		int i = 0;
		do{
			chars[i] = (char)(chars[i] ^ (69 ^ key[i % 7]));
			i++;
		}while(i < chars.length);
		return new String(chars).intern();
	}

	private boolean isFontAvailable(String fontName) {
		return FontLookup.find(fontName)!=null;
	}
	public int getFontSize() { return fontSize; }
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		String font = getSelectedFontName();
		rebuildItems(font);
	}
	/** Returns the font name set for this box, or null if none is set. */
	public String getFontName(){ return fontName; }
	/** Sets the font name. A null or empty name clears it. */
	public void setFontName(String name){
		if(name!=null && name.length()>0)
			fontName=name;
		else
			fontName=null;
		String font = getSelectedFontName();
		rebuildItems(font);
	}
	public int getMaxRecent() { return maxRecent; }
	public void setMaxRecent(int maxRecent) {
		this.maxRecent = maxRecent;
		boolean rebuild=false;
		while(recentFonts.size()>maxRecent){
			recentFonts.removeLast();
			rebuild=true;	
		}
		if(rebuild){
			String font = getSelectedFontName();
			rebuildItems(font);
		}
	}
	public void itemStateChanged(ItemEvent e) {
		String fontName = getSelectedFontName();
		if(fontName != null && maxRecent>0 && (recentFonts.size()<=0 || !recentFonts.getFirst().equals(fontName))){
			recentFonts.remove(fontName);
			recentFonts.addFirst(fontName);
			if(recentFonts.size() > maxRecent)
				recentFonts.removeLast();
			rebuildItems(fontName);
		}
	}
	/**
	 * Rebuilds the items in the combo box, recent fonts first, and selects the given font if it is not null.
	 */
	private void rebuildItems(String name){
		removeAllItems();
		availableItems.clear();
		recentItems.clear();
		
		if(recentFonts.size()>0){
			Iterator<String> i = recentFonts.iterator();
			FontPreviewPanel pc;
			while(i.hasNext()){
				String s = i.next();
				pc = new FontPreviewPanel(this, s);
				addItem(pc);
				recentItems.put(s, pc);
			}
			// An entry without a font name follows the recent fonts
			addItem(new FontPreviewPanel(this, null));
		}

		// Create font preview panel with each font family
		Iterator<String> i = fontFamilies.iterator();
		FontPreviewPanel pc;
		while(i.hasNext()){
			String s = i.next();
			if(isFontAvailable(s)){
				pc = new FontPreviewPanel(this, s);
				addItem(pc);
				availableItems.put(s, pc);
			}
		}
		
		if(name != null){
			selectFont(name);// Put the user back to where they were
		}
	}
	/**
	 * Returns the name of the currently selected font, or null if nothing is selected.
	 */
	public String getSelectedFontName(){
		if(getSelectedItem()!=null)
			return ((FontPreviewPanel) getSelectedItem()).font.getFontName();
		else return null;
	}
	/**
	 * Keeps the preferred width but uses the height of a standard combo box.
	 */
	public Dimension getPreferredSize(){ return new Dimension(super.getPreferredSize().width, new JComboBox().getPreferredSize().height); }
	/**
	 * Selects the item for the given font name, if there is one.
	 */
	public void selectFont(String font){
		if(!updating){
			updating=true;
			FontPreviewPanel item = recentItems.get(font);
			if(item==null) item = availableItems.get(font);
			if(item == null || !item.equals(getSelectedItem())){
				if(item != null)
					setSelectedItem(item);
			}
		}
		updating=false;
	}
}
