package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

/**
 * Abstract factory for action requests, with a static entry point that
 * falls back to a {@link ProgressLogger} when no application context exists.
 */
public abstract class ComponentFactory2 {

    private static boolean initialized = false;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

    public abstract void refreshPopup();

    public abstract ActionListener createListener(final ActionRequest item);

    public abstract ActionRequest buildItem(ItemFactory model, final Object... params);

    public abstract ActionRequest addItem(final ActionRequest request);

    public abstract ActionRequest createByFactory(final Object... params);

    public abstract ActionRequest createAndAdd(@NonNull final Object... params);

    public abstract ActionRequest createAndAddLinked(final ActionRequest request, final Object... params);

    public abstract ActionRequest linkItem(final ActionRequest item, final ActionRequest newItem);

    public abstract void showPopup(ActionRequest request);

    public abstract void dismissItem(final ActionRequest progressPanel);

    public abstract Dimension getItemSize();

    public abstract void removeItem(final ActionRequest item, boolean compressed);

    // a new item made of the parameters, added and shown
    // puts the item (back) into the list of notifications; refresh redraws the popup (GUESS: the flag's meaning)
    public void register(final ActionRequest item, boolean refresh) {
        addItem(item);
        if (refresh)
            refreshPopup();
    }

    public ActionRequest show(final Object... params) {
        final ActionRequest item = createAndAdd(params);
        showPopup(item);
        return item;
    }

    // a message of the text, as the factory shows it
    public Messages createMessage(String text) {
        return new Messages(null, text);
    }

    // the progress item shows the message
    public void bind(Log2 item, Messages message) {
        if (item != null)
            item.setText(message.getText());
    }

    public void close(final Log2 item) {
        if (item instanceof ActionRequest request)
            dismissItem(request);
    }

    // a progress meter under the title: what it is told shows on the progress item made for it
    @NonNull
    public static ProgressListener2 create(@Nullable String title) {
        final Log2 item = create(title, null, null);
        return item::accept;
    }

    /**
     * Factory method
     */
    @NonNull
    public static Log2 create(@Nullable String context, @Nullable final String group, @Nullable final Float defaultZoom) {
        final boolean pending = ComponentFactory2.needsInit();
        final AppContext3 settingsManager = AppContext3.getInstance();

        // Create text
        String titleText = context;

        if (context == null)
            titleText = "";

        String contentText = group;

        if (group == null)
            contentText = "";

        // Check framework and create appropriate progress meter
        if (settingsManager == null) {
            final ProgressLogger progress = new ProgressLogger(false,
                    contentText, titleText);

            if (defaultZoom != null) {
                progress.setProgress(defaultZoom);
            }

            return progress;
        } else {
            final ComponentFactory2 cfmf = settingsManager
                    .getComponentFactory();
            ActionRequest progressItem;

            if (defaultZoom == null) {
                progressItem = cfmf.createAndAdd(new Object[]{titleText});

                if (pending) {
                    progressItem = cfmf.createAndAdd(titleText, defaultZoom);
                }

            } else {
                progressItem = cfmf.createAndAdd(titleText, defaultZoom);
            }

            progressItem.setText(contentText);
            progressItem.display();

            return progressItem;
        }
    }

    /**
     * Factory method
     */
    public abstract ActionRequest createFromData(@NonNull ActionType key,
            @NonNull DownloadEntry defaultZoom);

    public abstract ActionRequest createButtonItem(@Nullable String key,
            @Nullable String defaultZoom, @NonNull String context,
            @NonNull ActionListener group);

    public static void setInitialized(final boolean initialized) {
        ComponentFactory2.initialized = initialized;
    }

    public static boolean isInitialized() {
        return ComponentFactory2.initialized;
    }

    public static boolean needsInit() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }

}
