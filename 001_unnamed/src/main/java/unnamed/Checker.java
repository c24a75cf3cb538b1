package unnamed;

import java.util.Locale;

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
}
