package unnamed;

import java.awt.event.KeyEvent;

public abstract class InteractionTool {
    protected final ComponentHost host;
    private boolean active;
    private Event current;

    protected InteractionTool(ComponentHost host) {
        this.host = host;
    }

    public abstract void onActivate();

    public abstract void onDeactivate();

    public abstract boolean consumesEvents();

    protected abstract boolean handleKeyEvent(KeyEvent e);

    protected abstract boolean handleDrag(Event event);

    protected abstract boolean handlePress(Event event);

    protected abstract boolean handleRelease(Event event);

    public ComponentHost getHost() {
        return host;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        if (!active) {
            active = true;
            onActivate();
        }
    }

    public void deactivate() {
        if (active) {
            if (current != null) {
                current.cancel();
                current = null;
            }
            active = false;
            onDeactivate();
        }
    }

    public boolean keyTyped(KeyEvent e) {
        return active && handleKeyEvent(e) && consumesEvents();
    }

    public boolean pressed(int x, int y) {
        if (!active) return false;
        current = new Event(x, y);
        return handlePress(current) && consumesEvents();
    }

    public boolean dragged(int x, int y) {
        if (!active || current == null) return false;
        current.moveTo(x, y);
        return handleDrag(current) && consumesEvents();
    }

    public boolean released(int x, int y) {
        if (!active || current == null) return false;
        current.moveTo(x, y);
        current.finish();
        boolean handled = handleRelease(current);
        current = null;
        return handled && consumesEvents();
    }
}
