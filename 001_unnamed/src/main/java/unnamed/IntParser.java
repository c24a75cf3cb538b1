package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IntParser {

    private IntParser() {
    }

    // writes the object as it writes itself, as a JSON file; false when it wrote nothing
    public static boolean write(Path file, JsonSerializable data) throws IOException {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        if (!data.writeJson(builder))
            return false;
        try (JsonWriter writer = Json.createWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
            writer.writeObject(builder.build());
        }
        return true;
    }

    public static String join(List<String> items, String separator, String prefix, String suffix) {
        return prefix + String.join(separator, items) + suffix;
    }

    public static Number parse(String text) {
        String s = text.trim();
        try {
            long value = Long.parseLong(s);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) value);
            }
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return Double.valueOf(s);
        }
    }

    public static boolean isNumber(String text) {
        if (text == null) return false;
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static Integer parseInteger(String text) {
        String s = text.trim();
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return Integer.valueOf((int) Math.round(Double.parseDouble(s)));
        }
    }

    public static Double parseDecimal(String text) {
        return Double.valueOf(text.trim());
    }

    // true or false for those words in any case, null for anything else
    public static Boolean parseBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return null;
        String s = value.toString().trim();
        if (s.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (s.equalsIgnoreCase("false")) return Boolean.FALSE;
        return null;
    }

    public static int parse(String text, int fallback) {
        if (text == null) return fallback;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static double parse(String text, double fallback) {
        if (text == null) return fallback;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Integer parseOr(String text, Integer fallback) {
        if (text == null) return fallback;
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseOrDefault(String text, int fallback) {
        return parse(text, fallback);
    }

    public static double parseOrDefault(String text, double fallback) {
        return parse(text, fallback);
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    public static Double parseDouble(String text, Double fallback) {
        if (text == null) return fallback;
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Double parseBounded(String text, double min, double max) {
        double value = Double.parseDouble(text.trim());
        if (value < min || value > max) {
            throw new IllegalArgumentException(value + " not in [" + min + ", " + max + "]");
        }
        return value;
    }

    public static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) return 0f;
        try {
            return Float.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static void loadProperties(InputStream input, PropertyMap target, String charsetName) throws IOException {
        Charset charset = Charset.isSupported(charsetName) ? Charset.forName(charsetName) : StandardCharsets.UTF_8;
        Properties properties = new Properties();
        properties.load(new InputStreamReader(input, charset));
        for (String key : properties.stringPropertyNames()) {
            target.put(key, properties.getProperty(key));
        }
    }

    public static String readProperties(File file, PropertyMap target) {
        String lastLine = null;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                lastLine = trimmed;
                int eq = trimmed.indexOf('=');
                if (eq > 0) {
                    target.put(trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            Log.logger.error(Log.formatException(e));
        }
        return lastLine;
    }

    public static StreamTokenizer createTokenizer(Reader reader) {
        StreamTokenizer tokenizer = new StreamTokenizer(reader);
        tokenizer.resetSyntax();
        tokenizer.wordChars(33, 255);
        tokenizer.whitespaceChars(0, ' ');
        tokenizer.whitespaceChars(',', ',');
        tokenizer.whitespaceChars(';', ';');
        tokenizer.commentChar('#');
        tokenizer.eolIsSignificant(true);
        return tokenizer;
    }

    public static Element appendText(Document document, Element parent, String name, String text) {
        Element element = document.createElement(name);
        element.setTextContent(text == null ? "" : text);
        parent.appendChild(element);
        return element;
    }

    public static Element appendPath(Document document, Element parent, String name, Path path) {
        return appendText(document, parent, name, path == null ? "" : path.toString());
    }
}
