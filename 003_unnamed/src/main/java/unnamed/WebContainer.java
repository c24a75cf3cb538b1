/*
 * Embeds a JavaFX WebView that loads a local HTML page and, once that page finishes loading,
 * passes application properties and localized labels to a page-side object through JavaScript
 * calls, then exposes a JsBridge on the page's window. Log texts, script snippets and property
 * keys come from a string table that the static initializer fills by XOR-decoding packed blocks,
 * so the instance initializer, which reads that table, relies on the static block having run
 * first. The page path is resolved against the application's base directory and loaded as a file
 * URI. Console output from the page goes to the application log. showWindow hosts the view in a
 * Swing frame through a JFXPanel, creating the container on the JavaFX thread.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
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

public class WebContainer extends Region {

    private static boolean ready;
    private static String statusText;
    private final WebView webView = new WebView();
    private final WebEngine engine = webView.getEngine();
    private static final Path pagePath;
    private JsBridge bridge;
    /**
     * Read by fixed index everywhere, so the order in which entries are decoded decides what each
     * index holds, and both blocks must keep their sequence.
     */
    private static final String[] strings;

    static {
        // decode the obfuscated string table, first block with key 8, second with key 1
        String[] decoded = new String[75];
        // The first block fills indexes from 0, and the returned count is where the second block
        // starts, so together they fill one contiguous table.
        int count = decodeBlock(decoded, 0, "", '"', 8);
        decodeBlock(decoded, count, "", '"', 1);
        strings = decoded;

        // Built only after the table is complete, since it joins four of its entries as path
        // segments.
        pagePath = Paths.get(strings[11], strings[39], strings[10], strings[71]);
    }

    {
        Log.logger.info(strings[26], pagePath);
        engine.getLoadWorker().stateProperty().addListener(
            (value, oldState, newState) -> {
                // The load worker reports state changes for every location the engine visits, so
                // this filter runs the setup below only for the page whose file name matches
                // pagePath.
                if(!new File(engine.getLocation()).getName().equals(pagePath.getFileName().toString()))
                    return;

                // if loaded HTML page
                if(Worker.State.SUCCEEDED == newState) {
                    Log.logger.info(strings[2]);

                    // Both handles come from running scripts only after SUCCEEDED, when the page
                    // has finished loading.
                    JSObject win = (JSObject) engine.executeScript(strings[61]);
                    JSObject pageApi = (JSObject) engine.executeScript(strings[69]);

                    try {
                        Log.logger.info(strings[34]);

                        // One call per entry, passing key and value; HashMap gives no fixed order,
                        // so entries arrive in any order.
                        collectProperties().entrySet().forEach((property) ->
                            pageApi.call(strings[13], property.getKey(), property.getValue()));

                        pageApi.call(strings[63], strings[60],
                            new String[]{ Messages.get(strings[29]),
                                          Messages.get(strings[3]) }, 1);

                        pageApi.call(strings[1], strings[36],
                            new String[]{ Messages.get(strings[17]),
                                          Messages.get(strings[15]),
                                          Messages.get(strings[68]),
                                          Messages.get(strings[44]) }, 2);

                        // Holding the bridge in a field keeps a strong reference while the page
                        // uses it, since WebView holds objects bound with setMember only weakly.
                        bridge = new JsBridge();
                        win.setMember(strings[5], bridge);

                    } catch (IOException | JSException e) {
                        Log.logger.error(e.getMessage());
                    }
                }
            }
        );

        // Sets a process-wide default, so console messages from any WebView are logged here, with
        // the first match of a pattern removed from the source id.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) ->
            Log.logger.info(strings[43],
                sourceId.replaceFirst(strings[9], ""),
                lineNumber,
                message
            )
        );

        // Loading runs asynchronously; the listener was registered first, so the SUCCEEDED
        // transition cannot be missed.
        engine.load(toFileUri(pagePath.toString()));

        Log.logger.info(strings[66], engine.getUserAgent());
        Log.logger.info(strings[72], VersionInfo.getVersion());
        Log.logger.info(strings[64], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }

    public WebContainer() {
    }

    /**
     * Each entry's characters are followed by one character whose code is the next entry's length,
     * and the caller supplies the first length. Every character is XORed with key ^ mask(j), where
     * j restarts at 0 for each entry; with key 8 and j 0, that is 8 ^ 120 = 112. Interned results
     * go into out from count onward, and the method returns the next free index.
     */
    private static int decodeBlock(String[] out, int count, String data, int firstLength, int key) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            // After each entry, pos points at its length character, and this increment steps past
            // it; starting at -1 makes the first entry begin at 0.
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
        }
    }

    /**
     * Cycles through seven fixed values by index modulo 7, so index 7 uses the same value as index
     * 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 120;
            case 1:
                return 24;
            case 2:
                return 106;
            case 3:
                return 80;
            case 4:
                return 73;
            case 5:
                return 86;
            default:
                return 92;
        }
    }

    /**
     * Resolves the name against the base directory from AppContext2, so a relative pagePath is
     * found there, and returns a file URI the engine can load.
     */
    private static String toFileUri(final String name) {
        return AppContext2.getInstance().getBaseDirectory()
                    .resolve(name)
                    .toUri()
                    .toString();
    }

    @Override
    protected void layoutChildren() {
        // On every layout pass, stretches the view to fill the region.
        double w = getWidth();
        double h = getHeight();
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        // Fixed preferred size, the same 750 by 500 used for the scene in showWindow.
        return 750;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    /**
     * Gathers what the page receives: the app name and summary, the user name and many localized
     * messages, each under a key from the table. Any IOException from these lookups propagates to
     * the load listener, which logs it.
     */
    private HashMap<String,String> collectProperties() throws IOException {
        String id = AppInfo.getName();
        String version = AppInfo.getSummary();
        String username = AppContext2.getInstance().getUserName();

        HashMap<String,String> properties = new HashMap<>();
        properties.put(strings[50], id);
        properties.put(strings[20], version);
        properties.put(strings[58], Messages.get(strings[21]));
        properties.put(strings[31], Messages.get(strings[67]));
        properties.put(strings[56], Messages.get(strings[7]));
        properties.put(strings[28], Messages.get(strings[41]));
        properties.put(strings[45], username);
        properties.put(strings[38], Messages.get(strings[37]));
        properties.put(strings[55], Messages.get(strings[73]));
        properties.put(strings[51], Messages.get(strings[25]));
        properties.put(strings[53], Messages.get(strings[35]));
        properties.put(strings[23], Messages.get(strings[8]));
        properties.put(strings[32], Messages.get(strings[65]));
        properties.put(strings[62], Messages.get(strings[46]));
        properties.put(strings[57], Messages.get(strings[74]));
        properties.put(strings[30], Messages.get(strings[42]));
        properties.put(strings[24], Messages.get(strings[16]));
        properties.put(strings[59], Messages.get(strings[47]));
        properties.put(strings[18], Messages.get(strings[19]));
        properties.put(strings[4], Messages.get(strings[12]));
        properties.put(strings[22], Messages.get(strings[52]));
        properties.put(strings[54], Messages.get(strings[27]));
        properties.put(strings[14], Messages.get(strings[33]));
        properties.put(strings[49], Messages.get(strings[0]));

        return properties;
    }

    public static void loadLocalizedPage() {
        String lang = Messages.getLocale().getLanguage();
        // Builds a URL by placing the current language code between two table entries, and opens
        // it through Browser rather than in this view.
        Browser.open(Browser.buildUrl(strings[48] + lang + strings[6], true));
    }

    public static void closeWindow() {
        // Passes null as the event, so the listener runs without any WindowEvent details.
        WindowManager.getWindowListener().windowClosing(null);
    }

    private static void showWindow() {
        JFrame frame = WindowManager.getFrame();
        frame.setLocationRelativeTo(EventBus.getInstance().getMainWindow());

        Log.logger.info(strings[70]);
        JFXPanel panel = new JFXPanel();
        frame.add(panel);

        // The container and its WebView must be created on the JavaFX application thread, so
        // construction is deferred there; creating the JFXPanel first starts the JavaFX runtime.
        Platform.runLater(() -> {
            Log.logger.info(strings[40]);
            WebContainer launcher = new WebContainer();
            final Scene scene = new Scene(launcher, 750, 500);
            panel.setScene(scene);
        });

        // Stops the JavaFX runtime from exiting when no JavaFX window remains, since the scene
        // lives inside a Swing frame.
        Platform.setImplicitExit(false);
    }

    public static boolean isReady() {
        return ready;
    }
}
