package unnamed;

/**
 * Adapter with empty implementations of the {@link DataListener} methods,
 * except {@link DataListener#onStop}.
 */
public abstract class EventAdapter implements DataListener {

    /**
     * Does nothing.
     *
     * @param event the data event
     */
    @Override
    public void onStart(DataEvent event) {}

    /**
     * Does nothing.
     *
     * @param event the data event
     */
    @Override
    public void onPause(DataEvent event) {}

    /**
     * Does nothing.
     *
     * @param event the data event
     */
    @Override
    public void onResume(DataEvent event) {}

    /**
     * Does nothing.
     *
     * @param event the data event
     */
    @Override
    public void onSave(DataEvent event) {}

    /**
     * Does nothing.
     *
     * @param event the data event
     */
    @Override
    public void onReset(DataEvent event) {}

}
