package unnamed;

import java.util.EventListener;

/**
 * The listener interface for receiving data events.
 */
public interface DataListener extends EventListener {

    /**
     * Invoked on start.
     *
     * @param event the data event
     */
    void onStart(DataEvent event);

    /**
     * Invoked on stop.
     *
     * @param event the data event
     */
    void onStop(DataEvent event);

    /**
     * Invoked on pause.
     *
     * @param event the data event
     */
    void onPause(DataEvent event);

    /**
     * Invoked on resume.
     *
     * @param event the data event
     */
    void onResume(DataEvent event);

    /**
     * Invoked on save.
     *
     * @param event the data event
     */
    void onSave(DataEvent event);

    /**
     * Invoked on reset.
     *
     * @param event the data event
     */
    void onReset(DataEvent event);


}
