package unnamed;

/**
 * Interfaces an object that can be interacted with.
 */
public interface Interactive {

    /**
     * Fetches all the handles available.
     *
     * @return the array of handles that this object supports.
     */
    TransformMode[] getAllHandles();

    /**
     * Provides the set of handles available in the given context.
     * By default all handles are returned.
     *
     * @param context the context.
     * @return the handles available.
     */
    default TransformMode[] getHandles(AppearanceProvider context) {
        return getAllHandles();
    }

    /**
     * Intended to fetch additional data from a transformation mode.
     *
     * @param handle the transformation mode.
     * @param err    the data passed by the tool.
     */
    @Deprecated
    void notifyHandle(TransformMode handle, Settings2 err);


    /**
     * Reports whether the handles available in the given state
     * include the given handle.
     *
     * @param handle the handle sought.
     * @param state  the object state passed to {@link #getHandles(AppearanceProvider)}.
     * @return true if the handle is among those returned for the state.
     */
    default boolean containsHandle(TransformMode handle, AppearanceProvider state) {
        TransformMode[] handles = getHandles(state);
        if (handles == null) {
            return false;
        }
        for (TransformMode available : handles) {
            if (available == handle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a listener to the items receiving events from this object.
     *
     * @param listener the object added as a listener.
     */
    default void addListener(InteractionListener listener) {
        ListenerRegistry.add(this, listener);
    }

    /**
     * Removes a listener previously added to this object.
     *
     * @param listener the listener to remove.
     */
    default void removeListener(InteractionListener listener) {
        ListenerRegistry.remove(this, listener);
    }

    /**
     * Adds a listener that runs the task for events of the given type,
     * or for every event if the type is ANYTHING.
     */
    default InteractionListener addRunnableListener(EventType context, Runnable task) {
        InteractionListener result = e -> {
            if (context == EventType.ANYTHING || e.getType() == context) task.run();
        };
        addListener(result);
        return result;
    }

    /**
     * Adds a listener that passes events of the given type, or every event
     * if the type is ANYTHING, on to the given listener.
     */
    default InteractionListener addFilteredListener(EventType context, InteractionListener task) {
        InteractionListener result = e -> {
            if (context == EventType.ANYTHING || e.getType() == context) task.handle(e);
        };
        addListener(result);
        return result;
    }

    /**
     * Clears everything registered to this object.
     */
    default void clearListeners() {
        ListenerRegistry.clear(this);
    }


    /**
     * Fires an event on the object.
     * The default implementation loops through the registered
     * listeners and passes the event to each of them.
     *
     * @param event the event; this object becomes its source.
     */
    default void dispatch(Event2 event) {
        // Tag the event as active and let listeners catch it.
        event.setSource(this);
        event.activate();
        for (InteractionListener listener : ListenerRegistry.listenersOf(this)) {
            listener.handle(event);
            // A listener may deactivate the event to stop further dispatching.
            if (!event.isActive()) return;
        }
    }

    /**
     * Quickly creates an event of the given type
     * & forwards it to {@link #dispatch(Event2)}.
     */
    default void fire(EventType type) {
        dispatch(new Event2(type, this));
    }

    /**
     * Creates an event of the given type carrying the given data
     * & forwards it to {@link #dispatch(Event2)}.
     *
     * @param type the event type.
     * @param err  additional data, or null for none.
     */
    default void fireWithData(EventType type, Settings2 err) {
        if (err == null) {
            dispatch(new Event2(type, this));
            return;
        }
        dispatch(new Event2(type, this, err));
    }
}
