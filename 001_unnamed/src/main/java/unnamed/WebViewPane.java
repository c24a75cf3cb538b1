/*
 * A JavaFX region that hosts a WebView, loads a local page from the configured web directory and,
 * once that page finishes loading, hands it parameters, localized text and a Java bridge object.
 * Log messages, path segments, scripts and map keys are taken by fixed position from a static
 * string table built once in the static initializer. The constructor registers a load-state
 * listener and a console listener that forwards page console output to the log, attaches the
 * script loader, and only then starts the load. openWindow creates a Swing frame holding a
 * JFXPanel and builds the pane on the FX thread.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebViewPane extends Region {

    private static boolean ready = false;
    private static String lastLocation;
    private final WebView webView = new WebView();
    private final WebEngine engine = webView.getEngine();
    /**
     * Relative page path built from four table entries; its file name is what the load listener
     * compares against the engine's current location.
     */
    private static final Path pagePath;
    /**
     * Replaced by a new instance on every successful load of the page and exposed on the page's
     * global object.
     */
    private JsBridge bridge;
    private static final String[] strings;

    static {
        // decodes the string table, stored as two blocks of length-prefixed chunks
        String[] decoded = new String[75];
        // Next free slot in decoded; each chunk fills exactly one slot, in order.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is fixed here; every later length is read from the char just
        // before its chunk.
        int chunkLength = 26;
        // Starts at -1 because the loop increments pos before each read, and that same increment
        // steps over each length char.
        int pos = -1;
        int key = 39;
        boolean lastBlock = false;
        // Each pass turns one chunk into one string by XORing every char with key XOR a mask
        // picked by the char's position modulo 7, then interning the result.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Move past the chunk; if data remains, the char at pos gives the next chunk's length.
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, switch once to the second block with its own first
            // length and key; when the second ends, the loop stops.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 105;
        }
        strings = decoded;
        pagePath = Paths.get(strings[2], strings[32], strings[72], strings[22]);
    }

    public WebViewPane() {
        AppLog.logger.info(strings[10], pagePath);
        engine.getLoadWorker()
                .stateProperty()
                .addListener((o, ov, nv) -> {
                    // The listener fires on every state change for any page, so only the file name
                    // of the current location is compared against pagePath's.
                    Boolean desiredPage = new File(engine.getLocation()).getName()
                            .equals(pagePath.getFileName().toString());
                    if (Boolean.FALSE.equals(desiredPage)) {
                        return;
                    }
                    // Setup runs only on SUCCEEDED; other states of the desired page are ignored.
                    if (Worker.State.SUCCEEDED == nv) {
                        AppLog.logger.info(strings[25]);
                        // The first result later receives the bridge as a member; the second is
                        // called with each parameter and with two arrays of localized messages.
                        JSObject globals = (JSObject) engine.executeScript(strings[64]);
                        JSObject bundles = (JSObject) engine.executeScript(strings[47]);
                        try {
                            AppLog.logger.info(strings[1]);
                            // Each map entry goes in as one key and value call; HashMap iteration
                            // gives these calls no fixed order.
                            buildParams().entrySet()
                                    .forEach(entry -> bundles.call(strings[58], entry.getKey(), entry.getValue()));
                            bundles.call(strings[0], strings[8], new String[]{Messages.get(strings[4]), Messages.get(strings[26])}, 1);
                            bundles.call(strings[37], strings[13], new String[]{Messages.get(strings[52]), Messages.get(strings[33]),
                                    Messages.get(strings[69]), Messages.get(strings[46])}, 2);
                            // A reload builds a fresh bridge and sets it again, so the page always
                            // sees the one from its latest load.
                            bridge = new JsBridge();
                            globals.setMember(strings[70], bridge);
                        } catch (JSException e) {
                            AppLog.logger.error(e.getMessage());
                        }
                    }
                }
                );
        // setDefaultListener is process-wide, so each new pane replaces the listener; the source
        // id has its first match of a table regex removed before logging.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> {
            AppLog.logger.info(strings[49], sourceId.replaceFirst(strings[71], ""), lineNumber, message);
        });
        ScriptLoader.attach(engine);
        engine.load(toFileUrl(pagePath.toString()));
        AppLog.logger.info(strings[6], engine.getUserAgent());
        AppLog.logger.info(strings[18], VersionInfo.getVersion());
        AppLog.logger.info(strings[57], VersionInfo.getRuntimeVersion());
        getChildren().add(webView);
    }

    /**
     * Resolves the page against the configured web directory and returns a file URI string; per
     * Path.resolve, an absolute page would replace the directory.
     */
    private static String toFileUrl(String page) {
        return Paths.get(AppConfig.getInstance()
                .getWebDirectory())
                .resolve(page)
                .toUri()
                .toString();
    }

    @Override
    protected void layoutChildren() {
        double w = getWidth();
        double h = getHeight();
        // The WebView always fills the whole region.
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        // Fixed preferred size matching the 750 by 500 scene that openWindow creates.
        return 750D;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500D;
    }

    /**
     * Tool name, system summary and version are stored as they are; every other value is a
     * localized message looked up by a table key, and a repeated key would let the later put win.
     */
    private HashMap<String, String> buildParams() {
        String toolName = AppContext5.getActiveTool().getName();
        String sysInfo = SystemInfo.getSummary();
        String version = AppConfig.getInstance().getVersion();
        HashMap<String, String> params = new HashMap<>();
        params.put(strings[53], toolName);
        params.put(strings[74], sysInfo);
        params.put(strings[50], Messages.get(strings[61]));
        params.put(strings[9], Messages.get(strings[66]));
        params.put(strings[35], Messages.get(strings[21]));
        params.put(strings[29], Messages.get(strings[68]));
        params.put(strings[45], version);
        params.put(strings[31], Messages.get(strings[51]));
        params.put(strings[67], Messages.get(strings[23]));
        params.put(strings[62], Messages.get(strings[7]));
        params.put(strings[28], Messages.get(strings[27]));
        params.put(strings[63], Messages.get(strings[55]));
        params.put(strings[30], Messages.get(strings[59]));
        params.put(strings[34], Messages.get(strings[24]));
        params.put(strings[14], Messages.get(strings[16]));
        params.put(strings[19], Messages.get(strings[43]));
        params.put(strings[11], Messages.get(strings[20]));
        params.put(strings[73], Messages.get(strings[15]));
        params.put(strings[38], Messages.get(strings[65]));
        params.put(strings[12], Messages.get(strings[39]));
        params.put(strings[5], Messages.get(strings[44]));
        params.put(strings[17], Messages.get(strings[40]));
        params.put(strings[36], Messages.get(strings[54]));
        params.put(strings[60], Messages.get(strings[42]));
        return params;
    }

    /**
     * Loads and runs the script for the current language.
     */
    public static void injectLocale() {
        String lang = Messages.getLocale().getLanguage();
        // The script name is the language code between two table entries, so each language loads
        // its own script.
        String js = strings[41] + lang + strings[48];
        String command = ScriptLoader.load(js, true);
        ScriptLoader.run(command);
    }

    /**
     * Closes window.
     */
    public static void closeWindow() {
        // The window listener is given a null event, so it must not read from it.
        WindowManager.getWindowListener().windowClosing(null);
    }

    /**
     * Frame and JFXPanel are made on the caller's thread, while the pane and scene are built
     * inside Platform.runLater because JavaFX nodes belong on the FX thread.
     */
    private static void openWindow() {
        JFrame window = WindowManager.createFrame();
        window.setLocationRelativeTo(AppContext3.getInstance().getMainFrame());
        AppLog.logger.info(strings[56]);
        JFXPanel jfxPanel = new JFXPanel();
        window.add(jfxPanel);
        Platform.runLater(() -> {
            AppLog.logger.info(strings[3]);
            WebViewPane viewPane = new WebViewPane();
            jfxPanel.setScene(new Scene(viewPane, 750, 500));
        });
        // With implicit exit off, the JavaFX runtime keeps running after its last window closes,
        // so a later window can still start.
        Platform.setImplicitExit(false);
    }

    public static boolean isReady() {
        return ready;
    }

}
