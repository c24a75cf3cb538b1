/*
 * Tracks one focused component for the application and keeps EventBus key handling in step with
 * it. Focus events are resolved to the nearest ComponentHost ancestor, which setFocused then
 * installs. A separate pending component can be set, and only that same component can clear it.
 */
package unnamed;

import annotations.NotNull;
import annotations.NonNull;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class FocusTracker2 implements FocusListener
{
	/*
	Singleton
	*/
	@NotNull
	private static final FocusTracker2 instance = new FocusTracker2();

	@NotNull
	public static FocusTracker2 getInstance()
	{
		return instance;
	}

	protected @NonNull Component focused = null;

	protected @NonNull Component pending = null;

	protected FocusTracker2()
	{
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		// Maps focus on any inner component to its enclosing ComponentHost, so the host counts as
		// focused.
		Component c = (ComponentHost) CollectionUtil.findAncestor(event.getComponent(), ComponentHost.class);
		setFocused(c);
	}

	@Override
	public void focusLost(FocusEvent focusEvent)
	{

	}

	@NonNull
	public Component getFocused()
	{
		return focused;
	}

	@NonNull
	public Component getPending()
	{
		return pending;
	}

	public void setPending(@NotNull Component pending)
	{
		this.pending = pending;
	}

	/**
	 * Clears only when comp is the very same object as pending, and returns whether it cleared.
	 */
	public boolean clearPending(@NonNull Component comp)
	{
		if ((pending != comp)) {
			return false;
		}
		pending = null;
		return true;
	}

	/**
	 * Does nothing when newFocused is already focused. Otherwise the old component is unregistered
	 * from the EventBus and its keyboard actions are reset before the swap. The new one is then
	 * registered and reset.
	 */
	public void setFocused(@NotNull Component newFocused)
	{
		if ((getFocused() == newFocused)) {
			return;
		}
		EventBus eventBus = EventBus.getInstance();
		if ((eventBus != null) && (getFocused() instanceof KeyHandler)) {
			eventBus.unregister((KeyHandler) getFocused());
		}
		if ((getFocused() instanceof ComponentHost)) {
			((ComponentHost) getFocused()).resetKeyboardActions();
		}
		focused = newFocused;
		if ((eventBus != null) && (getFocused() instanceof KeyHandler)) {
			eventBus.register((KeyHandler) getFocused());
		}
		if ((getFocused() instanceof ComponentHost)) {
			((ComponentHost) getFocused()).resetKeyboardActions();
		}
	}

	public ComponentHost getFocusedEventSource()
	{
		return((getFocused() instanceof ComponentHost) ? (ComponentHost) getFocused() : null);
	}
}
