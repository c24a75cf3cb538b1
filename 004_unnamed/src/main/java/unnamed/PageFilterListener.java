package unnamed;

@FunctionalInterface
public interface PageFilterListener {
    /**
     * The interface has this single method, so a lambda can serve as a listener.
     */
    void applyFilter(PageFilter filter);
}
