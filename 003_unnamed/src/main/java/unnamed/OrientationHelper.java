/*
 * Builds a Plane, an origin plus two axes, for an object according to the current mode string of a
 * ModelView taken from a view holder. orientationOf reads the mode and the highlight state from
 * that view and passes them to the static orientationFor. orientationFor compares the mode against
 * the keys table decoded in the static initializer. For two of the keys it builds a plane from the
 * object's own axes or its reference plane. For two others it copies one of the object's indexed
 * planes and then reverses or swaps its axes. The static helpers array, set in the same
 * initializer, changes which of those axis changes apply.
 */
package unnamed;

import geom.Direction3f;
import geom.Vector3;
import geom.Point32;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

//=====================================================================
 //=== CLASS ====================================== OrientationHelper ===
  //===================================================================

    /**
    * Builds orientation planes (origin and two direction vectors) for objects,
    * depending on the mode of the current model view.
    */

public class OrientationHelper
{
    //===============================================================
     //=== CONSTRUCTOR ================================================
      //===============================================================

    /**
     * Reads the axis settings from the holder's view, if that view is a model view.
     *
     * @param viewHolder  the holder of the view.
     */

    public OrientationHelper(AppearanceProvider viewHolder)
    {
        this.viewHolder = viewHolder;
        // If the view is not a ModelView, details stays null and axisX, axisY and axisZ keep their
        // defaults of 1, 2 and -1.
        if (this.viewHolder.getView() instanceof ModelView)
         {
            details = (ModelView) this.viewHolder.getView();
            axisX = details.getDisplayType();
            axisY = details.getViewType();
            axisZ = details.getDisplayMode();
         }
    }

    /**
     * Check whether a model view is available.
     *
     * @return  true if a model view is available.
     */

    public boolean hasDetails()
    {
        if (details != null)
         return(true);
        else
         return(false);
    }

    /**
     * Return the orientation plane of the given object for the current mode of the
     * model view.
     *
     * @param ent  the object.
     * @return  orientation plane, or null if there is no current mode.
     */

    public Plane orientationOf(BaseObject ent)
    {
        // A missing model view and a null current mode both lead to a null result.
        String mode = (details != null) ? details.getCurrentMode() : null;

        if (mode == null)
         return(null);

        // The view's highlight state decides whether orientationFor tries the object's reference
        // plane before its own axes.
        boolean alt = (details != null) ? details.isHighlighted() : false;

        if (details != null)
         return(orientationFor(ent, mode, alt));

        return(orientationFor(ent, mode, alt));
    }

    /**
     * Places the plane at the object's position. When the Z axis points straight up or down, side
     * is the object's X axis (case 1) or Y axis (other values) and forward is the default
     * direction. Otherwise side is Z and forward is derived from X or Y. A side axis whose x is
     * exactly 1 is reversed, and in the non-vertical branches that reversal also flips forward.
     */
    private static Plane buildOrientation(final BaseObject ent, int axisX)
    {
        if (ent == null)
         return(null);

        Direction3f refPlane = VectorMath.defaultDirection();
        Point32 enemyPoint = ent.getPosition();
        Vector3 p, v, w;
        p = ent.getAxisX();
        v = ent.getAxisY();
        w = ent.getAxisZ();
        // The comparison is exact: only a Z axis with y of exactly 1.0 or -1.0 counts as vertical,
        // so 0.9999 takes the non-vertical branch.
        boolean vertical = Math.abs(w.y) == 1.0;

        Plane ref = new Plane();
        ref.setOrigin((Tuple3d) enemyPoint);
        Direction3f forward = null, side = null;

        switch (axisX)
         {
            case 1:
            {
                if (vertical)
                 {
                    side = new Direction3f(p);
                    // Holds only when side.x is exactly 1.0. For example, (1,0,0) becomes
                    // (-1,0,0), while (-1,0,0) is left as is.
                    if ((Math.abs(side.x) == 1.0) && (side.x == 1.0))
                     {
                        side.set(-side.x, -side.y, -side.z);
                     }
                    forward = refPlane;
                 }
                else
                 {
                    side = new Direction3f(w);
                    int sign = 1;
                    if ((Math.abs(side.x) == 1.0) && (side.x == 1.0))
                     {
                        side.set(-side.x, -side.y, -side.z); sign = -1;
                     }
                    // With sign 1, forward is the negated X axis; with sign -1, it is X itself.
                    // For example, X = (0,0,1) gives forward (0,0,-1) unless side was reversed.
                    forward = new Direction3f((float) (-sign * p.x), (float) (-sign * p.y), (float) (-sign * p.z));
                 }
            }
            break;

            default:
            {
                if (vertical)
                 {
                    side = new Direction3f(v);
                    if ((Math.abs(side.x) == 1.0) && (side.x == 1.0))
                     {
                        side.set(-side.x, -side.y, -side.z);
                     }
                    forward = refPlane;
                 }
                else
                 {
                    side = new Direction3f(w);
                    int sign = 1;
                    if ((Math.abs(side.x) == 1.0) && (side.x == 1.0))
                     {
                        side.set(-side.x, -side.y, -side.z); sign = -1;
                     }
                    // Here forward follows Y with the opposite convention: sign 1 keeps Y, and
                    // sign -1 negates it.
                    forward = new Direction3f((float) (sign * v.x), (float) (sign * v.y), (float) (sign * v.z));
                 }
            }
            break;
         }

        // Both trailing flags are false here, while the alternate builder passes true for both.
        ref.setAxes(side, forward, false, false);
        return(ref);
    }

    /**
     * Makes the same axis choices as buildOrientation, but reads origin and axes from the object's
     * reference plane and compares against 0.999 instead of exactly 1. It returns null when the
     * object or its reference plane is missing, and that null makes orientationFor fall back to
     * buildOrientation.
     */
    private static Plane buildAlternateOrientation(final BaseObject ent, int axisX)
    {
        if (ent == null)
         return(null);

        Direction3f refPlane = VectorMath.defaultDirection();
        Plane p = ent.getReferencePlane();
        if (p == null) return(null);
        Point32 enemyPoint = p.getOriginPoint();
        Vector3 pX, pY, pZ; pX = p.getAxisXd(); pY = p.getAxisYd();
        pZ = p.getAxisZd();
        // For example, pZ.y = 0.9995 counts as vertical here, while buildOrientation would need
        // exactly 1.0.
        boolean vertical = Math.abs(pZ.y) > 0.999;
        Plane ref = new Plane();
        ref.setOrigin((Tuple3d) enemyPoint);
        Direction3f forward = null, side = null;

        switch (axisX)
         {
            case 1:
            {
                if (vertical)
                 {
                    side = new Direction3f(pX);
                    if ((Math.abs(side.x) > 0.999) && (side.x > 0.999))
                     side.negate();
                    forward = refPlane;
                 }
                else
                 {
                    side = new Direction3f(pZ);
                    int sign = 1;
                    if ((Math.abs(side.x) > 0.999) && (side.x > 0.999))
                     {
                        side.negate(); sign = -1;
                     }
                    forward = new Direction3f((float) (-sign * pX.x), (float) (-sign * pX.y), (float) (-sign * pX.z));
                 }
            }
            break;

            default:
            {
                if (vertical)
                 {
                    side = new Direction3f(pY);
                    if ((Math.abs(side.x) > 0.999) && (side.x > 0.999))
                     side.negate();
                    forward = refPlane;
                 }
                else
                 {
                    side = new Direction3f(pZ);
                    int sign = 1;
                    if ((Math.abs(side.x) > 0.999) && (side.x > 0.999))
                     {
                        side.negate(); sign = -1;
                     }
                    forward = new Direction3f((float) (sign * pY.x), (float) (sign * pY.y), (float) (sign * pY.z));
                 }
            }
            break;
         }

        ref.setAxes(side, forward, true, true);
        return(ref);
    }

    /**
     * Build the orientation plane of the object for the given mode.
     *
     * @param ent  the object.
     * @param mode  the view mode key.
     * @param alt  whether the object's reference plane is tried first.
     * @return  orientation plane, or null if none can be built.
     */

    public static Plane orientationFor(BaseObject ent, String mode, boolean alt)
    {
        // Only whether the helpers array is null matters below; its entries are never read in this
        // method.
        Checks[] checks = getHelpers();

        if (ent == null)
         {
            return(null);
         }

        Plane result = null;

        // For these two keys the plane comes from the object's geometry. With alt set, the
        // reference-plane builder runs first, and a null from it falls back to the axis builder.
        // The number passed is 1 when mode equals keys[5] and 2 otherwise, which picks the X-based
        // or the Y-based branch.
        if (mode.equals(keys[4]) || mode.equals(keys[2]))
         {
            boolean side = mode.equals(keys[5]);

            if (alt)
             {
                result = buildAlternateOrientation(ent, (side ? 1 : 2) );
             }

            if (result == null)
             {
                result = buildOrientation(ent, (side ? 1 : 2) );
             }

            return(result);
         }

        // A mode matching none of the four keys returns null, since result is still unset here.
        if (!mode.equals(keys[1]) && !mode.equals(keys[0]))
         return(result);

        // index is 1 when mode equals keys[3] and 2 otherwise. An object without that plane gives
        // null.
        int index = mode.equals(keys[3]) ? 1 : 2;

        Plane loc = ent.getPlane(index);
        if (loc == null) return(null);

        result = new Plane();

        // For index 1 the whole plane is copied. It is rebuilt below only when helpers is null.
        if (index == 1)
         {
            result.copyFrom(loc);
         }

        // The origin is kept, the X axis is negated and the Y axis is read from the object's plane
        // again. For example, X = (1,0,0) becomes (-1,0,0).
        if ((index != 1) || (checks == null))
         {
            result.setOrigin((Tuple3d) loc.getOrigin());
            Direction3f f1 = loc.getAxisX();
            Direction3f flipped = new Direction3f(f1);
            flipped.negate();
            result.setAxes(flipped, ent.getPlane(index).getAxisY(), false, false);
         }

        final double limit = 0.99;

        // The axis changes below run only when the plane's Z axis is not near vertical, that is
        // when |z.y| is under 0.99.
        if (Math.abs(result.getAxisZ().y) < limit)
         {
            Vector3 forward = new Vector3(result.getAxisX());
            Vector3 side = new Vector3(result.getAxisY());

            int algorithm = 0;
            int sign = 0;

            // Algorithm 1 is chosen when forward points nearly straight up or down, and sign
            // records which way. For example, forward.y = 0.995 gives sign 1.
            if (Math.abs(forward.y) > limit)
             {
                algorithm = 1;
                sign = (forward.y > 0) ? 1 : -1;
             }

            // Algorithm 2 is chosen when side points nearly straight down, but only if algorithm 1
            // was not picked or helpers is null. With null helpers it therefore overrides
            // algorithm 1.
            if (((algorithm == 0) || (checks == null)) && (Math.abs(side.y) > limit))
             {
                if (side.y < 0) algorithm = 2;
             }

            switch (algorithm)
             {
                case 1:
                {
                    Vector3 newFrwd, newSide;

                    // With helpers and an upward forward, the new forward is the negated side and
                    // the new side is the old forward. Otherwise the new forward is side and the
                    // new side is the negated forward. Either way the axes turn a quarter turn.
                    if ((sign == 1) && (checks != null))
                     {
                        newFrwd = new Vector3(-side.x, -side.y, -side.z);
                        newSide = new Vector3(forward);
                     }
                    else
                     {
                        newFrwd = new Vector3(side);
                        newSide = new Vector3(-forward.x, -forward.y, -forward.z);
                     }

                    result.setAxes(newFrwd, newSide, false, false);

                    // With helpers the quarter turn is final. Without them the axes are reset to
                    // the negated original axes, which replaces the turn.
                    if (checks != null)
                     return(result);

                    forward.negate();
                    side.negate();

                    result.setAxes(forward, side, false, false);
                }
                break;

                case 2:
                {
                    // Reverses both axes; for example, side (0,-1,0) becomes (0,1,0).
                    forward.negate();
                    side.negate();

                    result.setAxes(forward, side, false, false);
                }
                break;

                default:
                break;
             }

            // With non-null helpers the plane returns here, so the final z check is skipped.
            if (checks != null)
             return(result);
         }

        // Reached when Z is near vertical or helpers is null. A side axis with negative z reverses
        // both axes, so side (0,0,-1) becomes (0,0,1).
        Vector3 forward = new Vector3(result.getAxisX());
        Vector3 side = new Vector3(result.getAxisY());

        if (side.z < 0)
         {
            forward.negate(); side.negate();
            result.setAxes(forward, side, false, false);
         }

        return(result);
    }

    //===============================================================
     //=== FIELDS =====================================================
      //===============================================================

    public int axisX = 1;

    /**
     * These defaults apply only when the holder's view is not a ModelView; otherwise the
     * constructor overwrites them.
     */
    public int axisY = 2;

    public int axisZ = -1;


    /** Holder of the view from which the model view is taken. */

    public AppearanceProvider viewHolder = null;

    /** Access to the interactive view object, for example the "getCurrentMode" operation. */

    public ModelView details = null;

    /**
     * Shared by all instances. The static initializer sets it to a four-element array with no
     * entries assigned, and setHelpers can replace it.
     */
    private static Checks[] helpers;

    public static void setHelpers(final Checks[] arr)
    {
        helpers = arr;
    }

    public static Checks[] getHelpers()
    {
        return helpers;
    }

    /**
     * Mode keys that orientationFor compares with equals. Indexes 0 to 5 are read.
     */
    private static final String[] keys;

    // Decodes the masked mode keys; after the first piece, each piece is preceded by its length.
    static
    {
        // Six slots are filled in order from the pieces of two passes; a seventh piece would throw
        // ArrayIndexOutOfBoundsException.
        final String[] dest = new String[6];
        int destPosition = 0;
        final Checks[] aux = new Checks[4];
        String source = "";
        int limit = source.length();
        // helpers is assigned before any key is decoded, so it is set even if decoding fails.
        setHelpers(aux);
        int shift = 5;
        int keyBase = 66;
        boolean lastSource = false;
        int position = -1;

        for (;;)
         {
            position++;
            // Takes shift characters starting at position. The first piece of a pass has a fixed
            // length, 5 in the first pass and 17 in the second.
            char[] arr = source.substring(position, position + shift).toCharArray();
            int iCount = 0;

            do
             {
                int mask;

                // The mask cycles with a period of seven over the character index, and each
                // character is XORed with keyBase XOR mask.
                switch (iCount % 7)
                 {
                    case 0: mask = 42; break;
                    case 1: mask = 54; break;
                    case 2: mask = 84; break;
                    case 3: mask = 114; break;
                    case 4: mask = 37; break;
                    case 5: mask = 80; break;
                    default: mask = 88; break;
                 }

                arr[iCount] = (char) (arr[iCount] ^ (keyBase ^ mask));
                iCount++;
             }
            while (iCount < arr.length);

            dest[destPosition++] = new String(arr).intern();

            // After the step, position points at the length character of the next piece, and that
            // character's value becomes the next shift.
            if ((position += shift) < limit)
             {
                shift = source.charAt(position);
                continue;
             }

            if (lastSource)
             break;

            // The second pass restarts with a first piece of length 17 and a key base of 6. The
            // lastSource flag ends the loop after this pass.
            source = "";
            limit = source.length();
            shift = 17;
            keyBase = 6;
            position = -1;
            lastSource = true;
         }

        keys = dest;
    }
}
