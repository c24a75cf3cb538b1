/*
 * Carries what is needed to open a context menu: the clicked component (which may be null), the
 * MenuProvider2 that supplies entries, the mouse position and the shift state. Contexts are built
 * from a MouseEvent or from explicit coordinates. The with and for methods return new contexts
 * instead of changing this one, and most of them copy the Point first. findCandidates asks the
 * provider for entries for this context, and show builds a hidden popup through EntryFactory and
 * hands it to Popup2 at mousePos.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

public record ClickContext(@Nullable Component component, 
	@NotNull MenuProvider2 provider, 
	@NotNull Point mousePos, 
	boolean shiftDown)
{

	/**
	 * provider and mousePos must be non-null or NullPointerException is thrown, while component
	 * may be null; mousePos is stored as given, not copied.
	 */
	public ClickContext(@Nullable Component component, @NotNull MenuProvider2 provider, @NotNull Point mousePos, boolean shiftDown)
	{ var sl = getSlots();
		Objects.requireNonNull(provider);
		Objects.requireNonNull(mousePos);
		this.component = component;
		this.provider = provider;
		this.mousePos = mousePos;
		this.shiftDown = shiftDown;
		if (sl != null)
			Guard2.setSlots(new Guard2[1]);
	}

	public Collection<MenuEntry> findCandidates()
	{ return provider().getMenuEntries(this);
	}

	/**
	 * Keeps the caller's Point object itself without copying it, and uses no component and no
	 * shift.
	 */
	public ClickContext(@NotNull MenuProvider2 bus, Point mousePos)
	{ this(null, bus, mousePos, false);
	}

	public ClickContext(@Nullable Component component, @NotNull MenuProvider2 provider, int x, int y)
	{ this(component, provider, new Point(x, y), false);
	}

	public ClickContext(@Nullable Component component, @NotNull MenuProvider2 provider, Point mousePos)
	{ this(component, provider, new Point(mousePos), false);
	}
	
	/**
	 * Places the click at the origin, (0, 0).
	 */
	public ClickContext(@Nullable Component component, @NotNull MenuProvider2 provider)
	{ this(component, provider, new Point(), false);
	}

	public ClickContext(@NotNull MenuProvider2 provider, @NotNull MouseEvent e, @Nullable Component component) 
	{ this(component, provider, e.getPoint(), e.isShiftDown());
	}

	public ClickContext(@NotNull MenuProvider2 provider, @NotNull MouseEvent e) 
	{ this(e.getComponent(), provider, e.getPoint(), e.isShiftDown());
	}

	public ClickContext withShift(boolean shiftDown) 
	{ return new ClickContext(component, provider, new Point(mousePos), shiftDown);
	}

	public ClickContext withShiftDown() 
	{ return withShift(true); 
	}

	public void showMenu(boolean shiftDown) 
	{ withShift(shiftDown).show();
	}

	public void show()
	{ var pop = EntryFactory.create(this).withVisible(false);
		
		Popup2.show(pop, component(), mousePos().x, mousePos().y);
	}

	/**
	 * Moves the position down by the component's height so the menu opens below it: mousePos (10,
	 * 20) with a height of 30 gives (10, 50). A null component throws NullPointerException.
	 */
	public ClickContext forComponent(Component component) 
	{ getSlots();

		var result = new ClickContext(
			component,
			provider,
			new Point(mousePos().x, mousePos().y + component.getHeight()),
			shiftDown);

		if (Guard2.current() != null)
			setSlots(new Guard2[3]);

		return result;
	}

	// the context for an item of a menu: the item's own menu where it gives one, else this one
	public ClickContext forComponent(Object item)
	{ return item instanceof MenuProvider2 provider ? withProvider(provider) : this;
	}

	public ClickContext withProvider(MenuProvider2 provider) 
	{ return new ClickContext(component, provider, new Point(mousePos), shiftDown);
	}

	public ClickContext withMousePos(Point mousePos) 
	{ return new ClickContext(component, provider, new Point(mousePos), shiftDown);
	}

	public static void setSlots(Guard2[] slots) {
		ClickContext.slots = slots;
	}

	public static Guard2[] getSlots() {
		return slots;
	}
	private static Guard2 slots[] = null;

	static 
	{ var sl = getSlots();
		if (sl != null)
			setSlots(new Guard2[3]);
	}

	// names the menu in messages: the component's name, else the provider's class
	public String getName() {
		return component != null && component.getName() != null ? component.getName() : provider.getClass().getSimpleName();
	}

	public @Nullable Component component() {
		return component;
	}

	public @NotNull MenuProvider2 provider() {
		return provider;
	}

	public @NotNull Point mousePos() {
		return mousePos;
	}
}
