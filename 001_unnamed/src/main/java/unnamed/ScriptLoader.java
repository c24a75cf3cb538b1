package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

/**
 * Reads page scripts and runs them in the web page that is shown.
 */
final class ScriptLoader {

    /**
     * Volatile because attach and run may come from different threads; run reads it once into a
     * local.
     */
    private static volatile WebEngine engine;

    private ScriptLoader() {
    }

    static void attach(WebEngine webEngine) {
        engine = webEngine;
    }

    /**
     * The text of a script, from the web directory or else from the class path; empty when there is none.
     */
    static String load(String name, boolean fromWebDirectory) {
        try {
            if (fromWebDirectory) {
                Path file = Paths.get(AppConfig.getInstance().getWebDirectory()).resolve(name);
                // A missing or unreadable file falls through to the class path copy.
                if (Files.isReadable(file)) {
                    return Files.readString(file, StandardCharsets.UTF_8);
                }
            }
            // The name is made absolute so it is not looked up relative to this class's package.
            try (InputStream in = ScriptLoader.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name)) {
                if (in != null) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged and gives the same empty text as a missing script.
            AppLog.logger.error(e.getMessage());
        }
        return "";
    }

    static void run(String command) {
        WebEngine target = engine;
        // Calls made before attach, or with no text, are dropped silently.
        if (target == null || command == null || command.isEmpty()) {
            return;
        }
        // WebEngine must be used on the JavaFX application thread, so the script is queued there.
        Platform.runLater(() -> target.executeScript(command));
    }
}
