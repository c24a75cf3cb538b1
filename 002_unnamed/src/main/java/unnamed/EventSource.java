/*
 * Keeps listeners in EventUtils under this source and delivers each Event2 to them in list order.
 * The fireType and fireWithAttributes methods build an Event2 naming this source and route it
 * through fire, where listeners can stop further delivery.
 */
package unnamed;

public interface EventSource {
    // logs the targets the event sources are given
    boolean debugEnabled = false;

    @Deprecated
    void notifyChange(DebugTrace var1, SettingsStore var2);
    
	DebugTrace[] getTypes();
	
	/**
	 * The default ignores the source and returns whatever getTypes returns, which may be null.
	 */
	default DebugTrace[] getTypesFor(AppearanceProvider source) {
		return this.getTypes();
	}

	default boolean containsType(DebugTrace type, AppearanceProvider source) {
        DebugTrace[] types = this.getTypesFor(source);
        if (types == null) {
            return false;
        }
        for (var t : types) {
            // Matching is by reference, so only the identical DebugTrace instance counts; a null
            // array from getTypesFor yields false above.
            if (t != type) continue;
            return true;
        }
        return false;
    }

	default void addListener(Listener listener) {
        EventUtils.addListener(this, listener);
    }

    default void removeListener(Listener listener) {
        EventUtils.removeListener(this, listener);
    }

    /**
     * The wrapper, not r, is what gets registered, so keep the returned listener to pass to
     * removeListener later; ANYTHING matches every event type.
     */
    default Listener onEvent(EventType4 type, Runnable r) {
        var listener = (Listener) e -> {
            if (type == EventType4.ANYTHING || e.getType() == type) {
                r.run();
            }
        };
        this.addListener(listener);
        return listener;
    }

    /**
     * As with onEvent, only the returned wrapper is registered; passing the original listener to
     * removeListener leaves the wrapper in place.
     */
    default Listener addFilteredListener(EventType4 type, Listener listener) {
        var lc = (Listener) e -> {
            if (type == EventType4.ANYTHING || e.getType() == type) {
                listener.handle(e);
            }
        };
        addListener(lc);
        return lc;
    }

    default void clearListeners() {
        EventUtils.clearListeners(this);
    }

    /**
     * The source is stamped and the event reset before the first listener sees it; once a listener
     * leaves it not propagating, the remaining listeners are skipped.
     */
    default void fire(Event2 event) {
        event.setSource(this);
        event.reset();
        for (Object l : EventUtils.getListeners(this)) {
        	((Listener) l).handle(event);
        	
            if (!event.isPropagating()) {
            	break;
            }
        }
    }

    default void fireType(EventType4 type) {
    	var ele = new Event2(type, this);
    	
        fire(ele);
    }

    default void fireWithAttributes(EventType4 type, SettingsStore attributes) {
        // A null store falls back to the two-argument Event2 constructor rather than passing null
        // on.
        if (attributes != null) {
        	var ele = new Event2(type, this, attributes);
        	
        	this.fire(ele);
        	return;
        }
        
        var ev = new Event2(type, this);
        
        this.fire(ev);
    }
}
