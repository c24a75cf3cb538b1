/*
 * Forwards render hook calls to the object returned by AppContext2.current(), but only when that
 * object is itself a RenderHook; otherwise accepts yields false. paint always returns false and
 * discards the delegate's result.
 */
package unnamed;

import java.awt.Graphics2D;

class DelegatingHandler implements RenderHook {
    final Application owner;

    DelegatingHandler(Application owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(CaptureSource captureSource) {
        var elem = AppContext2.current();
        if (elem instanceof RenderHook)
            return ((RenderHook) elem).accepts(captureSource);
        return false;
    }

    @Override
    public boolean paint(Graphics2D graphics2D, ViewMode viewMode, CaptureSource captureSource) {
        var elem = AppContext2.current();
        if (elem instanceof RenderHook)
            ((RenderHook) elem).paint(graphics2D, viewMode, captureSource);
        return false;
    }
}
