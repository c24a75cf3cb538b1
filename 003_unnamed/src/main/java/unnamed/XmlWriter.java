package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.stream.JsonGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XmlWriter {

    private XmlWriter() {
    }

    // appends <tag>value</tag> to the parent
    public static Element write(Document document, Element parent, String tag, Object value) {
        Element child = document.createElement(tag);
        // A null value writes an empty element.
        child.setTextContent(value == null ? "" : String.valueOf(value));
        parent.appendChild(child);
        return child;
    }

    // the number the text holds: a whole number where it has no fraction, else a double; null where it holds none
    public static Number parseNumber(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String s = text.trim();
        try {
            // Long is tried first, so "42" gives a Long. "4.2", "1e3", "NaN" and numbers beyond
            // the long range become a Double.
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static Number parseNumber(String text, double defaultValue) {
        Number n = parseNumber(text);
        // The default is boxed as a Double even when it is a whole number.
        return n == null ? Double.valueOf(defaultValue) : n;
    }

    public static Integer parseInt(String text, int defaultValue) {
        Number n = parseNumber(text);
        // intValue truncates and wraps: "3.9" gives 3, and "4294967297" gives 1.
        return n == null ? defaultValue : n.intValue();
    }

    public static Float parseFloat(String text) {
        Number n = parseNumber(text);
        // Null or unparseable text gives 0f rather than null.
        return n == null ? Float.valueOf(0f) : Float.valueOf(n.floatValue());
    }

    // the joint sets as a JSON file, pretty printed: the version and, set by set, its joints as each writes itself
    // (GUESS: the two key names; nothing reads the file back)
    public static boolean write(Path file, JointDocument document) throws IOException {
        JsonArrayBuilder sets = Json.createArrayBuilder();
        for (JointSet set : document.getSets()) {
            JsonArrayBuilder joints = Json.createArrayBuilder();
            for (Joint joint : set.getJoints()) {
                JsonObjectBuilder b = Json.createObjectBuilder();
                // Each joint fills its own object builder, and each set becomes an array of those
                // objects.
                joint.matchesBuilder(b);
                joints.add(b);
            }
            sets.add(joints);
        }
        // An existing file is truncated. Both writers are closed on leaving, even when writing
        // fails.
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
                JsonWriter writer = Json.createWriterFactory(Map.of(JsonGenerator.PRETTY_PRINTING, true)).createWriter(out)) {
            writer.writeObject(Json.createObjectBuilder().add("version", document.getVersion()).add("sets", sets).build());
        }
        // The result is always true; failures surface as an IOException instead.
        return true;
    }

    // reads the key and value lines of a settings stream (as the settings writers write them) into the map;
    // nothing while there is no stream
    public static void read(InputStream in, Map<Object, Object> target, String name) {
        if (in == null) {
            return;
        }
        Properties values = new Properties();
        try {
            // Reading through a UTF-8 reader overrides Properties.load(InputStream), which assumes
            // ISO-8859-1. The stream is left open for the caller to close.
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.warn(name + ": " + e.getMessage());
            // After a read error nothing is put into the target, even lines read before the error.
            return;
        }
        // Keys already in the target are overwritten by those from the stream.
        target.putAll(values);
    }

    // reads the key and value lines of a settings file into the map; the file's text, or null where it can't be read
    public static String readFile(File file, Map<Object, Object> target) {
        String text;
        Properties values = new Properties();
        try {
            // The whole text is read first so it can be returned. Invalid UTF-8 fails here as an
            // IOException and gives null.
            text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            values.load(new StringReader(text));
        } catch (IOException e) {
            Log.warn(file + ": " + e.getMessage());
            return null;
        }
        target.putAll(values);
        return text;
    }
}
