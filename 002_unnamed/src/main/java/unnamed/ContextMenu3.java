package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Context popup menu built from an item model.
 * Items can be grouped by context and collapsible items can be toggled.
 */
@SuppressWarnings("serial")
public abstract class ContextMenu3 extends JPopupMenu{
    private static final int margin=40;
    protected final int maxLength=1000;
    /**
     * The model for the menu. Changing it rebuilds the menu.
     */
    private @Nullable ItemOptions menuModel;
    
    /** Flag whether collapsible items are currently shown */
    private AtomicBoolean childrenVisible=new AtomicBoolean();
    
    /** Flag whether grouped items are collected per context */
    private static boolean flipped=false;
    
    // ui elements
    private static final Icon iconOn;
    private static final Icon iconOff;
    private static final String[] strings;

    // decodes the string table, then loads the toggle icons
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 115;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                // continue with the second packed part
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0003';
                offset = -1;
                key = 111;
                lastPart = true;
            }
        }
        strings = decoded;
        iconOn = IconLoader.load(strings[2], strings[0], 18);
        iconOff = IconLoader.load(strings[3], strings[6], 18);
    }

    public boolean isChildrenVisible() {
        return childrenVisible.get();
    }
    
    public boolean setChildrenVisible(boolean visibility) {
        // returns the previous visibility
        return childrenVisible.getAndSet(visibility);
    }


    @Nullable
	public ItemOptions getMenuModel() {
		return menuModel;
	}

	/**
     * Forgets the menu model, but keeps the menu open
     */
    public void clearMenuModel() {
        menuModel = null;
    }

    public ContextMenu3() {
        setBorderPainted(false);
    }

    /**
     * Shows the menu without checking if a model is available
     */
	protected void showNow() {
		super.setVisible(true);
	}

    @Override
    public void setVisible(boolean b) {
        if(!b) {
            menuModel = null;
        }
        super.setVisible(b);
    }

    public final void setMenuModel(@Nullable ItemOptions model) {

        // same as before?
        if (model == menuModel) return;
        menuModel = model;
		
        // get rid of the existing items
		removeAll();
		
        setDefaultLightWeightPopupEnabled(false);
           
		rebuildItems(model.isExpanded());
        
        // look and feel
        setFont(UiFonts.menuFont);
        updateUI();
    }

    /**
     * Rebuilds the menu items from the model
     * @param visible - if true, collapsible items are shown
     */
    private final void rebuildItems(boolean visible) {
        if(menuModel ==null) return;
        if(visible) {
        	setChildrenVisible(true);
        }
        
		List<Item>menuEntries = menuModel.getItems(); 
		
        Component2 lastContext = null;
        List<JComponent> children=new ArrayList<>();
        List<Item>startItems=new ArrayList<>();
        for(Item m:menuEntries){
            // collect grouped items and flush them when the context changes
            if(flipped)addGroupedItems(startItems, m);
            
            // grouped items are added by addGroupedItems
            if(!m.isGrouped()){
            	// separate items of different contexts
            	if(lastContext!=null&&lastContext!=m.getContext()) {
            		addSeparator();
            	}
                JComponent comp= m.createComponent(this);
                add(comp);
                if(m.isCollapsible()){
                    // show collapsible components only when expanded
                    comp.setVisible(isChildrenVisible());
                    // track components for consistent visibility with group
                    children.add(comp);
                }					
            }
            lastContext=m.getContext();
        }
        if(flipped)addGroupedItems(startItems, null);
        
        // add group toggle button if some items can be hidden
        if(!children.isEmpty()) {
            addToggleRow(children);
        }

        // size the menu to its items
        pack();
    }

    /**
     * Adds a row of group toggle button, allowing to make group of items visible/invisible
     * @param children
     */
	private void addToggleRow(List<JComponent> children) {
		Messages hideLabel=new Messages(strings[1]);
		GroupToggle groups=GroupToggle.create(new Messages(strings[4]),hideLabel,(state)->{
			String mode=Environment.mode();
			final boolean visible=CollectionUtils.isTrue(state);
			setChildrenVisible(visible);
			// without a mode the first component is updated before the check
			Iterator<JComponent> iterator=children.iterator();
			boolean skipCheck=mode==null;
			while(skipCheck||iterator.hasNext()) {
				skipCheck=false;
				iterator.next().setVisible(visible);
			}
			// rearrange items according to current visibility
			pack();
		},this::isChildrenVisible);
		
		// show/hide icons
		groups.setIcons(IconPair.of(iconOn, iconOff));
		add(groups.createComponent(this));
	}

	/**
	 * Flushes grouped items of the same context
	 * @param items - items to be added to same menu level
	 * @param m - next item in the list in context (if grouping) or null if flushing left over items
	 */
	private void addGroupedItems(@NonNull List<Item> items, @Nullable Item m) {
		String mode=Environment.mode();
		if(m==null&&items.isEmpty()) return;
		// only flush if items changed context
		if(!items.isEmpty()&&(m==null||m.getContext()!=items.get(0).getContext())) {
			// add group separator
			addSeparator();
			// add the collected items after the separator
			Iterator<Item> iterator=items.iterator();
			boolean skipCheck=mode==null;
			while(skipCheck||iterator.hasNext()) {
				skipCheck=false;
				add(iterator.next().createComponent(this));
			}
			// wipe the group, start collecting new
			items.clear();
		}
		if(m!=null&&m.isGrouped()) items.add(m);
		
	}
    
	public static boolean toggleFlipped() {
		flipped=!flipped;
		return isFlipped();
	}

	public static boolean isFlipped() {
		return flipped;
	}
    
    /**
     * Shows the menu only when it has a model and the invoker's window is active
     */
    @Override
    public void show(Component invoker, int x, int y) {
        if(menuModel==null||isInInactiveWindow(invoker)) return;
        super.show(invoker, x, y);
    }

    private boolean isInInactiveWindow(Component component) {
        String mode=Environment.mode();
        if(component==null) return false;
        Component parent=component;
        // without a mode the search starts at the parent
        if(mode==null) parent=parent.getParent();
        while(!(parent instanceof Window)&&parent!=null) {
            parent=parent.getParent();
        }
        if(parent instanceof Window) return !((Window)parent).isActive();
        return false;
    }

    /**
     * Show the popup based on current mouse position
     * @param invoker
     */
    public void showAtMousePosition(Component invoker) {
        Point position=invoker.getMousePosition();
        show(invoker, position.x, position.y);
    }
    
    /**
     * Computes the position that centers the given text within the rectangle
     */
    private Point computeTextCenter(Graphics graphics, String text, Rectangle rectangle) {
        FontMetrics metrics=graphics.getFontMetrics();
        // calculate text size
        int stringLen=metrics.charsWidth(text.toCharArray(),0,text.length());
        int stringHeight=metrics.charsWidth(text.toCharArray(),0,text.length());
        // trim text if it will not fit into the rectangle
        if(stringLen>= (int)rectangle.getWidth()) {
            String trimmed=text.substring(0, maxLength)+strings[5];
            stringLen=metrics.charsWidth(trimmed.toCharArray(),0,trimmed.length());
        }
        // calculate center through half-divide
        double x = (rectangle.getWidth() - stringLen) / 2;
        double y = (rectangle.getHeight() - stringHeight) / 2;
        return new Point((int)x,(int)y);
    }
    
	/**
	 * Check if a screen point is outside of the menu with adjustable margin.
	 * Returns true if the menu is not showing.
	 */
    public boolean isOutside(float x, float y) {
    	if(!isVisible()||!isShowing()) return true;
        Rectangle bounds = getBounds();
        bounds.setLocation(getLocationOnScreen());
        // grow the bounds by the margin scaled to the screen
        int scaledMargin=(int)(margin*getScale());
		bounds.grow(scaledMargin, scaledMargin);
        boolean isOutside = !bounds.contains(x,y);
        return isOutside;
    }
    
    /**
     * Extract current scale factor
     */
	private double getScale() {
		GraphicsConfiguration gc=this.getGraphicsConfiguration();
		if(gc==null) return 1;
		AffineTransform at=gc.getDefaultTransform();
    	if(at==null) return 1;
		return at.getScaleX();
    }
}
