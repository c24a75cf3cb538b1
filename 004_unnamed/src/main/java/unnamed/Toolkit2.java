package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

/**
 * The type Swing toolkit.
 */
public abstract class Toolkit2 {

    public abstract ActionListener createListener(DisplayItem model);

    public abstract void init();

    public abstract DisplayItem createFrom(ActionHandler commandHandler,Object... input);

    public abstract DisplayItem wrap(DisplayItem nativeObj);

    public abstract DisplayItem createDefault(Object... input);

    public abstract DisplayItem createInstance(@NotNull Object... args);

    public abstract DisplayItem invoke(DisplayItem target,Object... args);

    public abstract DisplayItem combine(DisplayItem context,DisplayItem item);

    public abstract void attach(DisplayItem parent);

    public abstract void detach(DisplayItem child);

    public abstract Dimension getSize();

    public abstract void setVisible(DisplayItem view,boolean visible);

    /**
     * Create widget widget.
     *
     * @param label   the label
     * @param options the options
     * @param payload the payload
     * @return the widget
     */
    @NotNull
    public static DisplayItem createWidget(@Nullable String label,@Nullable String options,@Nullable Float payload) {
        String tag=Toolkit2.getTag();
        AppContext4 application = AppContext4.getInstance();
        DisplayItem widget;
        Toolkit2 toolkit;
        label=label!=null ? label : "";
        options=options!=null ? options : "";
        if(application==null) {
            ConsoleProgressLogger logger = new ConsoleProgressLogger(false,options,label);
            if(payload!=null) {
                logger.setProgress(payload);
            }
            return logger;
        } else {
            toolkit = application.getToolkit();
        }
        if(payload!=null) {
            widget = toolkit.createInstance(label, payload);
        } else {
            widget = toolkit.createInstance(label);
            if(tag==null) {
                widget = toolkit.createInstance(label, payload);
            }
        }
        widget.logInfo(options);
        widget.printState();
        return widget;
    }

    // a progress entry: the toolkit's item for the label with the progress as its payload (as createWidget makes one)
    public DisplayItem createProgressItem(String label, int progress) {
        return createInstance(label, (float) progress);
    }

    public abstract DisplayItem createFor(@NotNull ContextInfo params,@NotNull Options s);

    public abstract DisplayItem createButton(@Nullable String options,@Nullable String path,@NotNull String label,@NotNull ActionListener listener);

    // a notice is shown as the toolkit's other items are: kept in its list
    public void showNotice(DisplayItem notice) {
        wrap(notice);
    }


    static {
        if(getTag()==null) {
            setTag("");
        }
    }

    private static String tag;

    /**
     * Set tag.
     *
     * @param value the tag
     */
    public static void setTag(String value) {
        tag=value;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public static String getTag() {
        return tag;
    }
}
