package app.filters;

// decides the alignment mode a mode filter takes (003 app.ModeSource's twin)
public interface ModeStrategy {
    /**
     * Returns NONE or AS_IS for the given filter.
     */
    AlignMode resolveMode(ModeFilter filter);
}
