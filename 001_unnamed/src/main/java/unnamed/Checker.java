package unnamed;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;

public class Checker {
    private final Map<String, CopyJob> jobs = new HashMap<>();

    /**
     * Double arrays become six-decimal numbers joined by spaces, for example {1, 2.5} gives
     * "1.000000 2.500000". The root locale keeps the decimal point from turning into a comma.
     * Anything else goes through String.valueOf, so null gives "null".
     */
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
            // Names match in any case, but symbols match only exactly.
            if (candidate.name().equalsIgnoreCase(unit) || candidate.getSymbol().equals(unit)) {
                Matrix4d scale = new Matrix4d();
                scale.setIdentity();
                scale.setScale(candidate.getFactor());
                return scale;
            }
        }
        return null;
    }

    // the command's checker, none where it brings none (GUESS: create makes none here)
    public static Checker check(ActionCommand command, boolean create) {
        // The create flag is ignored.
        return command.getChecker();
    }

    // the map image (copy job) of that name in the given folder, kept once made (GUESS: the registry is filled as
    // the names are asked for)
    public CopyJob lookup(String name, String folder) {
        // The key joins folder and name with a slash, so the same pair always gets the job made on
        // its first request.
        return jobs.computeIfAbsent(folder + "/" + name, key -> new CopyJob(Paths.get(folder, name)));
    }
}
