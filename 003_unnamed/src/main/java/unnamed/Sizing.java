package unnamed;

public class Sizing {

    /**
     * As a constant it is inlined into the classes that read it, so changing it needs those
     * classes recompiled.
     */
    public static final boolean DEBUG = false;
}
