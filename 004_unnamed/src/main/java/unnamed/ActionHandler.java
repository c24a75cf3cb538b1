package unnamed;

/**
 * The interface Action handler.
 */
@Deprecated
public interface ActionHandler {
    /**
     * Create display item.
     *
     *
     * @param toolkit     the toolkit
     * @param eventArgs   the event args
     * @return the display item
     */
    @Deprecated
    DisplayItem create(Toolkit2 toolkit,Object... eventArgs);

    /**
     * Execute boolean.
     *
     * @param args the args
     * @return the boolean
     */
    @Deprecated
    boolean execute(Object... args);
}
