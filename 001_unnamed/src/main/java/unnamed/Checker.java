package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;

public class Checker {
    public static String format(Object value) {
        if (value instanceof double[] d) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < d.length; i++)
                sb.append(i == 0 ? "" : " ").append(String.format(Locale.ROOT, "%.6f", d[i]));
            return sb.toString();
        }
        return String.valueOf(value);
    }

    // the scale from the named length unit (its name or symbol) to metres, none for an unknown unit (as 002
    // FormatUtil.getUnit finds a shape's unit system for the twin Sphere2.loadProperties)
    public Matrix4d resolve(String unit) {
        for (LengthUnit candidate : LengthUnit.values()) {
            if (candidate.name().equalsIgnoreCase(unit) || candidate.getSymbol().equals(unit)) {
                Matrix4d scale = new Matrix4d();
                scale.setIdentity();
                scale.setScale(candidate.getFactor());
                return scale;
            }
        }
        return null;
    }
}
