/*
 * Immutable description of one popup-menu request: the component it comes from, the ClickHandler
 * that supplies the items, the click position and whether shift was held. Every convenience
 * constructor and with* method goes through the canonical constructor, most of them copying the
 * position Point on the way. show() turns the request into a menu through MenuUtils.buildMenu and
 * PopupRenderer. A static string cache shared by all instances is set when the class loads and can
 * be replaced by below().
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

/**
 * This record provides a convenient device for passing information about
 * a click into an actions provider.
 */
public record MenuRequest  (@Nullable Component component, @NotNull ClickHandler provider, @NotNull Point mousePos, boolean shiftDown) {
    static {
    	// Gives the shared cache a five-entry array if it is still null when the class loads.
    	if (getCache() == null) {
	    	setCache(new String[5]);
	    }
    }
    /**
     * The Point passed here is stored without copying. The Point-taking helpers pass a fresh copy
     * so their requests do not share it.
     */
    public MenuRequest(@Nullable Component component, @NotNull ClickHandler provider, @NotNull Point mousePos, boolean shiftDown) {
        // The null checks run before any field is set, so a request without a provider or position
        // is never built.
        Objects.requireNonNull(provider);
        Objects.requireNonNull(mousePos);
        this.component = component;
        String[] ss = getCache();
        this.provider = provider;
        this.mousePos = mousePos;
        String[] ss1 = ss;
        this.shiftDown = shiftDown;
        if (ss1 == null) {
            Settings4.log("");
        }
    }

    public Collection<Item> providedItems() {
        return this.provider().getItems(this);
    }

    /**
     * Uses the given Point as is, with no component and shift off.
     */
    public MenuRequest(@NotNull ClickHandler p, Point mousePos) {
        this(null, p, mousePos, false);
    }

    public MenuRequest(@Nullable Component fromThisComponent, @NotNull ClickHandler prov, int mouseX, int mouseY) {
        this(fromThisComponent, prov, new Point(mouseX, mouseY), false);
    }

    public MenuRequest(@Nullable Component fromThisComponent, @NotNull ClickHandler prov, Point mousePos) {
        this(fromThisComponent, prov, new Point(mousePos), false);
    }

    public MenuRequest(@Nullable Component fromThisComponent, @NotNull ClickHandler prov) {
        // Without a position, the menu anchors at (0, 0) of the component.
        this(fromThisComponent, prov, new Point(), false);
    }

    /**
     * Position and shift state come from the event, but the component is the one given, which may
     * differ from e.getComponent().
     */
    public MenuRequest(@NotNull ClickHandler provider, @NotNull MouseEvent e, @Nullable Component comp) {
        this(comp, provider, e.getPoint(), e.isShiftDown());
    }

    public MenuRequest(@NotNull ClickHandler provider, @NotNull MouseEvent e) {
        this(e.getComponent(), provider, e.getPoint(), e.isShiftDown());
    }

    public MenuRequest withShiftDown(boolean shiftDown) {
        return new MenuRequest(this.component, this.provider, new Point(this.mousePos), shiftDown);
    }

    public boolean isShiftDown() {
        return this.shiftDown;
    }

    public MenuRequest withShift() {
        return this.withShiftDown(true);
    }

    public void showPopup(boolean shiftDown) {
        this.withShiftDown(shiftDown).show();
    }

    public void show() {
        // The built menu is forced to shiftDown false before rendering; the request's own shift
        // state reaches buildMenu only through this.
        PopupRenderer.render(MenuUtils.buildMenu(this).withShiftDown(false), this.component(), this.mousePos().x, this.mousePos().y);
    }

    public void open() {
        this.show();
    }

    public MenuRequest below(Component component) {
        getCache();
        // The new request is anchored at the given component and moved down by its height, so
        // mousePos (10, 5) with height 20 gives (10, 25). A null component throws here.
        MenuRequest mq = new MenuRequest(component, this.provider, new Point(this.mousePos().x, this.mousePos().y + component.getHeight()), this.shiftDown);
        // A non-null Settings4 value swaps the shared cache for a new three-entry array, which
        // affects every instance.
        if (Settings4.getValue() != null) {
            setCache(new String[3]);
        }
        return mq;
    }

    public MenuRequest withProvider(ClickHandler provider) {
        return new MenuRequest(this.component, provider, new Point(this.mousePos), this.shiftDown);
    }

    // the same request, shown from another component
    public MenuRequest withProvider(Component component) {
        return new MenuRequest(component, this.provider, new Point(this.mousePos), this.shiftDown);
    }

    public MenuRequest withMousePos(Point mousePos) {
        return new MenuRequest(this.component, this.provider, new Point(mousePos), this.shiftDown);
    }

    @Nullable
    public Component component() {
        return this.component;
    }

    @NotNull
    public ClickHandler provider() {
        return this.provider;
    }

    @NotNull
    public Point mousePos() {
        return this.mousePos;
    }
    
	/**
	 * The cache is static, so one array is shared by all requests; the constructor only checks
	 * whether it is null.
	 */
	private static String[] cache;
	public static void setCache(String[] cache) {
		MenuRequest.cache = cache;
	}
	public static String[] getCache() {
		return cache;
	}

}
