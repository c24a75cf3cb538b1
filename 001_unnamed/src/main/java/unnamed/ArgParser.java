package unnamed;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public enum ArgParser {
    FOLDER_INPUT_PATH,
    FOLDER_OUTPUT_PATH;

    public String optionName() {
        // FOLDER_INPUT_PATH gives "--folder-input-path".
        return "--" + name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    public String getKey() {
        return optionName();
    }

    public static ArgParser forOption(String option) {
        for (ArgParser arg : values()) {
            // Accepts either the option form or the bare constant name, ignoring case.
            if (arg.optionName().equalsIgnoreCase(option) || arg.name().equalsIgnoreCase(option)) {
                return arg;
            }
        }
        return null;
    }

    public static Map<ArgParser, String> parse(String[] args) {
        Map<ArgParser, String> result = new EnumMap<>(ArgParser.class);
        if (args == null) {
            return result;
        }
        for (int i = 0; i < args.length; i++) {
            String token = args[i];
            int eq = token.indexOf('=');
            // Requires eq > 0, so a token that starts with '=' is looked up whole rather than
            // split.
            ArgParser arg = forOption(eq > 0 ? token.substring(0, eq) : token);
            if (arg == null) {
                continue;
            }
            if (eq > 0) {
                result.put(arg, token.substring(eq + 1));
            } else if (i + 1 < args.length) {
                result.put(arg, args[++i]);
            }
        }
        return result;
    }
}
