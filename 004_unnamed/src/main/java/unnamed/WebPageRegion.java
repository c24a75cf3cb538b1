/*
 * JavaFX region that loads a local HTML page into a WebView filling its bounds. Once that page has
 * loaded, it passes the application name, version, install directory and localized messages to a
 * script object and exposes a WebBridge on the page's window object. The static initializer fills
 * the strings table used for log messages, script expressions and parameter keys. It then tries to
 * read the data path through WebBridge and builds pagePath from table entries. showWindow hosts a
 * new region in a Swing frame through a JFXPanel.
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
import javafx.beans.value.ObservableValue;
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

/**
 * Region showing a {@code WebView} with the local page at {@link #pagePath}.
 */
public class WebPageRegion extends Region {
	/**
	 * True only when WebBridge.loadDataPath returned during class initialization; read by
	 * isLoaded.
	 */
	private static boolean loaded;
	/**
	 * Set only when loadDataPath does not throw; otherwise it stays null.
	 */
	private static String dataPath;
	private final WebView view = new WebView();
	private final WebEngine engine = view.getEngine();
	/**
	 * Relative path built from four table entries; toFileUri resolves it against the root
	 * directory before loading.
	 */
	private final static Path pagePath;
	/**
	 * Replaced by a new bridge on every successful load of the page.
	 */
	private WebBridge bridge;
	/**
	 * Table of 75 entries, indexed throughout the class and filled once by the static initializer.
	 */
	private static final String[] strings;

	static {
		// Sized for the entries of both texts; count is the next free slot.
		String[] decoded = new String[75];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char entryLength = ' ';
		int offset = -1;
		int key = 118;
		boolean secondPart = false;
		// Each pass reads one entry of entryLength chars just after its length char and transforms
		// it. The second text is read with another key after the first is used up, and the loop
		// ends after the second.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
			int i = 0;
			// each entry is xor-ed with the part's key and a seven-step mask
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 63;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Interned, so equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// While the current text has more, the char right after this entry gives the next
			// entry's length.
			if ((offset += entryLength) < packedLength) {
				entryLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Resets the position and length state for the second text and switches the key;
			// secondPart makes the next end of text stop the loop.
			packed = "";
			packedLength = packed.length();
			entryLength = ' ';
			offset = -1;
			key = 23;
			secondPart = true;
		}
		strings = decoded;
		// A failed read is logged and leaves loaded false instead of failing class initialization.
		try {
			dataPath = WebBridge.loadDataPath();
			loaded = true;
		} catch (IOException ex) {
			loaded = false;
			Log.log.error(ex.getMessage());
		}
		// Built only after the table is filled, since it reads entries from it.
		pagePath = Paths.get(strings[34], strings[67], strings[59], strings[48]);
	}

	/**
	 * Registers the load listener and console logger before starting the load, so no state change
	 * is missed, then logs engine and runtime versions and adds the view as the only child.
	 */
	public WebPageRegion() {
		super();

		Log.log.info(strings[1], pagePath);

		engine.getLoadWorker().stateProperty()
 .addListener(
				(obs, oldState, newState) -> onLoadStateChanged(obs, oldState, newState));

		// The default listener is static, so console output from every WebView goes to this log.
		// The first regex match of a table entry is removed from the source id.
		WebConsoleListener.setDefaultListener(
				(webView, message, lineNumber, sourceId) -> {
					Log.log.info(strings[29], sourceId.replaceFirst(strings[71], ""),
							lineNumber, message);
				});

		// The page is loaded by a file URI resolved against the root directory, not the working
		// directory.
		engine.load(toFileUri(pagePath.toString()));

		Log.log.info(strings[57], engine.getUserAgent());
		Log.log.info(strings[35], VersionInfo.getVersion());
		Log.log.info(strings[64], VersionInfo.getRuntimeVersion());

		getChildren().add(view);
	}

	/**
	 * Resolves the path against the root directory and returns it as a URI string.
	 */
	private static String toFileUri(String path) {
		// If the given path is absolute, resolve returns it unchanged and the root directory is
		// ignored.
		return Paths.get(PathResolver.getInstance()
 .getRootDir())
				.resolve(path)
				.toUri()
				.toString();
	}

	@Override
	protected void layoutChildren() {
		final double W = getWidth();
		final double H = getHeight();
		// The view fills the whole region, with no margin and centered alignment.
		layoutInArea(view, 0, 0, W, H, 0, HPos.CENTER, VPos.CENTER);
	}

	@Override
	protected double computePrefWidth(double height) {
		// Preferred size 750 by 500 matches the scene size used in showWindow.
		return 750;
	}

	@Override
	protected double computePrefHeight(double width) {
		return 500;
	}

	/**
	 * Parameters handed to the page script.
	 */
	private HashMap<String, String> buildScriptParams() {
		final String APP_NAME = AppContext4.getState()
 .getSettings()
 .getAppName();
		final String VERSION = BuildInfo.getVersionString();
		final String HOME = PathResolver.getInstance()
 .getInstallDir();
		// A HashMap keeps no order, so the parameters reach the page in no fixed order.
		HashMap<String, String> params = new HashMap<>();
		params.put(strings[42], APP_NAME);
		params.put(strings[74], VERSION);
		params.put(strings[49], Messages.getMessage(strings[33]));
		params.put(strings[24], Messages.getMessage(strings[17]));
		params.put(strings[58], Messages.getMessage(strings[7]));
		params.put(strings[28], Messages.getMessage(strings[37]));
		params.put(strings[32], HOME);
		params.put(strings[25], Messages.getMessage(strings[65]));
		params.put(strings[13], Messages.getMessage(strings[9]));
		params.put(strings[46], Messages.getMessage(strings[38]));
		params.put(strings[15], Messages.getMessage(strings[5]));
		params.put(strings[63], Messages.getMessage(strings[68]));
		params.put(strings[47], Messages.getMessage(strings[30]));
		params.put(strings[36], Messages.getMessage(strings[14]));
		params.put(strings[44], Messages.getMessage(strings[70]));
		params.put(strings[12], Messages.getMessage(strings[6]));
		params.put(strings[43], Messages.getMessage(strings[45]));
		params.put(strings[60], Messages.getMessage(strings[0]));
		params.put(strings[51], Messages.getMessage(strings[66]));
		params.put(strings[50], Messages.getMessage(strings[69]));
		params.put(strings[18], Messages.getMessage(strings[73]));
		params.put(strings[56], Messages.getMessage(strings[26]));
		params.put(strings[39], Messages.getMessage(strings[52]));
		params.put(strings[22], Messages.getMessage(strings[27]));
		return params;
	}

	/**
	 * Opens the page for the current locale's language in the browser.
	 */
	public static void loadLanguageScript() {
		String language = Messages.getLocale()
 .getLanguage();
		// The language code, for example "de" for a German locale, is placed between two table
		// entries to form the path given to Browser.buildUrl.
		Browser.open(Browser.buildUrl(
				strings[62] + language + strings[40], true));
	}

	/**
	 * Triggers the window closing action with a null event.
	 * 
	 * @see WindowManager#getWindowCloser()
	 * @see #showWindow()
	 */
	public static void closeWindow() {
		// The closer receives null, so no WindowEvent is available to it.
		WindowManager.getWindowCloser().windowClosing(null);
	}

	/**
	 * Opens the page in a Swing frame hosting a JavaFX panel.
	 *
	 * @see WebView
	 * @see WebBridge
	 */
	private static void showWindow() {
		// The frame is centered on the main window; the panel is added on the calling thread.
		JFrame frame = WindowManager.createFrame();
		frame.setLocationRelativeTo(Application.getContext()
                .getMainWindow());

		Log.log.info(strings[2]);
		final JFXPanel fxPanel = new JFXPanel();
		frame.add(fxPanel);

		// WebView must be created on the JavaFX application thread, so the region and scene are
		// built there.
		Platform.runLater(() -> {
			Log.log.info(strings[72]);
			WebPageRegion root = new WebPageRegion();
			fxPanel.setScene(new Scene(root, 750.0, 500.0));
		});
		// keep the JavaFX runtime alive when its windows are closed
		Platform.setImplicitExit(false);
	}

	/**
	 * @return whether the data path could be read when the class was loaded
	 */
	public static boolean isLoaded() {
		return loaded;
	}

	/**
	 * Passes the parameters to the page script and attaches a {@link WebBridge}
	 * once the page has loaded.
	 */
	private void onLoadStateChanged(ObservableValue<? extends Worker.State> obs, Worker.State oldState,
			Worker.State newState) {
		// only the page at pagePath is handled
		Boolean matches = Boolean.valueOf(
				new File(engine.getLocation()).getName()
 .equals(pagePath.getFileName()
 .toString()));
		// Only the file name is compared, so a page with the same name in another folder also
		// passes.
		if (Boolean.FALSE.equals(matches)) {
			return;
		}

		// Other states are ignored; every completed load, reloads included, resends all parameters
		// and creates a new bridge.
		if (Worker.State.SUCCEEDED == newState) {
			Log.log.info(strings[3]);

			// Two table expressions give the window object, which receives the bridge, and the app
			// object, which receives all values.
			JSObject win = (JSObject) engine.executeScript(strings[11]);

			JSObject jsApp = (JSObject) engine.executeScript(strings[19]);

			try {
				Log.log.info(strings[54]);

				// One script call per parameter, each passing its key and value.
				buildScriptParams().entrySet()
 .forEach(e -> jsApp.call(strings[16], e.getKey(), e.getValue()));

				// Each of these two calls passes a table name, an array of localized messages and
				// a number, 1 here and 2 in the next call.
				jsApp.call(strings[61], strings[20], new String[] { Messages.getMessage(strings[53]), Messages.getMessage(strings[21]) }, 1);

				jsApp.call(strings[55], strings[10], new String[] {
						Messages.getMessage(strings[31]),
						Messages.getMessage(strings[23]), Messages.getMessage(strings[4]),
						Messages.getMessage(strings[41]) }, 2);

				bridge = new WebBridge();

				// Set last, so the page can reach the bridge only after every parameter has been
				// passed.
				win.setMember(strings[8], bridge);
			} catch (IOException | JSException e) {
				// The error is only logged; calls made before it stay applied, and the window
				// member may be left unset.
				Log.log.error(e.getMessage());
			}
		}
	}
}
