/*
 * Filters view contexts for the view picker: in release mode it accepts only Item3 contexts that
 * are not point-cloud imports and are visible to the host given at construction. Outside release
 * mode it rejects everything.
 */
package unnamed;

import java.util.function.Predicate;

class ViewPickFilter implements Predicate<ViewContext> {

    private final ComponentHost source;

    ViewPickFilter(ComponentHost source) {
        this.source = source;
    }

    @Override
    public boolean test(ViewContext contextView) {
        boolean release = PickResult2.isRelease();
        if (contextView instanceof Item3) {
            if (release)
            {
                if (contextView instanceof PointCloudImport2) {
                    return false;
                }
                return ((Item3) contextView).isVisibleTo(source);
            }
            else return false;
        }
        return false;
    }
}
