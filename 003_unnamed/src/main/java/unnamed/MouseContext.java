package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public record MouseContext(@Nullable Component component, @NotNull ItemProvider provider, @NotNull Point point, boolean shiftDown) {

	private static Checks[] guards;

	public MouseContext(@Nullable Component component, @NotNull ItemProvider provider, @NotNull Point point, boolean shiftDown) {
		Checks[] currentGuards = getGuards();
		Checks[] savedGuards = currentGuards;
		this.component = component;
		this.provider = Objects.requireNonNull(provider);
		this.point = Objects.requireNonNull(point);
		this.shiftDown = shiftDown;
		if (savedGuards == null) {
			Checks.ensureIf(!Checks.isReady());
		}
	}

	/**
	 * Returns the items the provider supplies for this mouse context.
	 *
	 * @return The provider's items for this context.
	 */
	public Collection<MenuItem> items() {
		return provider().getItems(this);
	}

	/**
	 * Creates a mouse context for the specified provider and point, and for
	 * {@code null} source component.
	 *
	 * @param p An {@link ItemProvider} instance. Must not be {@code null}.
	 * @param mousePos The point. Must not be {@code null}.
	 */
	public MouseContext(@NotNull ItemProvider p, final Point mousePos) {
		this(null, p, mousePos, false);
	}

	/**
	 * Creates a mouse context for the specified component, provider, and point
	 * position.
	 *
	 * @param fromThisComponent The source component. May be {@code null}.
	 * @param prov The provider. Must not be {@code null}.
	 * @param mouseX The X coordinate of the point.
	 * @param mouseY The Y coordinate of the point.
	 */
	public MouseContext(@Nullable Component fromThisComponent, @NotNull ItemProvider prov, int mouseX, int mouseY) {
		this(
			fromThisComponent,
			prov,
			new Point(mouseX, mouseY),
			false
		);
	}

	/**
	 * Creates a mouse context from the specified data.
	 *
	 * @param fromThisComponent The source component. May be {@code null}.
	 * @param prov The provider. Must not be {@code null}.
	 * @param mousePos The mouse position. Must not be {@code null}.
	 */
	public MouseContext(@Nullable Component fromThisComponent, @NotNull ItemProvider prov, final Point mousePos) {
		this(fromThisComponent, prov, new Point(mousePos), false);
	}

	/**
	 * Creates a mouse context for the specified component and provider, at
	 * point position (0, 0).
	 *
	 * @param fromThisComponent The source component. May be {@code null}.
	 * @param prov The provider. Must not be {@code null}.
	 */
	public MouseContext(@Nullable Component fromThisComponent, @NotNull ItemProvider prov) {
		this(fromThisComponent, prov, new Point(), false);
	}

	/**
	 * Creates a mouse context from the specified data and mouse event.
	 *
	 * @param provider The provider.
	 * @param e The mouse event.
	 * @param comp The source component. May be {@code null}.
	 */
	public MouseContext(@NotNull ItemProvider provider, @NotNull final MouseEvent e, @Nullable Component comp) {
		this(
			comp,
			provider,
			e.getPoint(),
			e.isShiftDown()
		);
	}

	/**
	 * Creates a mouse context from the specified data.
	 *
	 * @param provider The provider.
	 * @param e The mouse event.
	 */
	public MouseContext(@NotNull ItemProvider provider, @NotNull final MouseEvent e) {
		this(e.getComponent(), provider, e.getPoint(), e.isShiftDown());
	}

	public MouseContext withShift(boolean shiftDown) {
		return new MouseContext(component, provider, new Point(point), shiftDown);
	}

	public MouseContext withShiftDown() {
		return withShift(true);
	}

	public void showWithShift(boolean shiftDown) {
		withShift(shiftDown).show();
	}

	public void show() {
		PopupHelper.show(new PopupModel().setContent(new ArrayList<>(items()), null), component(), point().x, point().y);
	}

	/**
	 * Creates a new mouse context from this context, anchored to the
	 * specified component, with the point moved down by the height of
	 * that component. Provider and shift state are copied.
	 *
	 * @param component Specifies the component to which the new mouse
	 * 		  context is anchored.
	 * @return A new mouse context anchored to the specified component.
	 */
	public MouseContext relocatedTo(Component component) {
		getGuards();
		final MouseContext relocated = new MouseContext(
			component,
			provider,
			new Point(point().x, point().y + component.getHeight()),
			shiftDown
		);
		if (Checks.isMarked()) {
			setGuards(new Checks[1]);
		}
		return relocated;
	}

	/**
	 * Returns a new mouse context from the current one, with all the same values but the
	 * specified provider.
	 *
	 * @param provider The provider.
	 * @return A new mouse context with identical data but using the specified provider.
	 */
	public MouseContext withProvider(final ItemProvider provider) {
		return new MouseContext(
			component,
			provider,
			new Point(point),
			shiftDown
		);
	}

	/**
	 * Returns a new mouse context from the current one, with all the same values but the
	 * specified point.
	 *
	 * @param point The new point.
	 * @return A new mouse context with identical data but using the specified point.
	 */
	public MouseContext withPoint(final Point point) {
		return new MouseContext(
			component,
			provider,
			new Point(point),
			shiftDown
		);
	}

	/**
	 * Returns the Swing component that the mouse was anchored to or over. This may be {@code null},
	 * if the mouse context is not associated with any component.
	 *
	 * @return The component this mouse context originated from, or {@code null} if
	 * 		   the context is not associated with a component.
	 */
	@Nullable
    @Override
	public Component component() {
		return component;
	}

	/**
	 * Returns the item provider associated with this mouse context.
	 *
	 * @return The item provider this mouse context holds.
	 */
	@NotNull
    @Override
	public ItemProvider provider() {
		return provider;
	}

	/**
	 * Returns the point where the mouse was.
	 *
	 * @return The mouse point this context was created for.
	 */
	@NotNull
    @Override
	public Point point() {
		return point;
	}


	public static void setGuards(Checks[] guards) {
		MouseContext.guards = guards;
	}


	public static Checks[] getGuards() {
		return guards;
	}

	static {
		if (getGuards() == null) {
			setGuards(new Checks[5]);
		}
	}
}
