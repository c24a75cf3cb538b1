package ui;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.function.BooleanSupplier;

/**
 * A paint that is one of two paints, chosen by a condition each time it is used.
 */
public class ActionGuard implements Paint {
    private final BooleanSupplier condition;
    private final Paint whenTrue;
    private final Paint whenFalse;

    public ActionGuard(BooleanSupplier condition, Paint whenTrue, Paint whenFalse) {
        this.condition = condition;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    public Paint getCurrentPaint() {
        // The condition is asked on every call, so successive uses can pick different paints.
        return condition.getAsBoolean() ? whenTrue : whenFalse;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // The context comes from the paint chosen now; later changes to the condition do not
        // affect a context already made.
        return getCurrentPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        // Transparency is asked afresh as well, so it can differ from that of a context made
        // earlier.
        return getCurrentPaint().getTransparency();
    }
}
