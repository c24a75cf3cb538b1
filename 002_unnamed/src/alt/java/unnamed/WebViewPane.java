/*
 * Hosts an embedded WebView that loads a local HTML page and, once that page finishes loading,
 * pushes localized text and app settings into its scripts and exposes an UploadBridge object to
 * them. A static initializer first fills a string table that every log message, script call and
 * path lookup indexes into. createWindow builds a Swing frame with a JFXPanel and constructs the
 * pane on the JavaFX thread, and the static helpers open a locale-specific page in the browser or
 * close the window.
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

public class WebViewPane extends Region 
{
	private static boolean ready = false;
	private static String lastLocale;
	private final WebView view = new WebView();
	private final WebEngine engine = view.getEngine();
	/**
	 * Relative page path assembled in the static block from four table entries, then resolved
	 * against the working directory by toFileUri.
	 */
	private static final Path pagePath;
	private UploadBridge bridge;
	/**
	 * Table of 75 slots filled once in the static block; indices are fixed and shared by every
	 * method below.
	 */
	private static final String[] strings;

	// Decodes the encoded string table used throughout this class
	static {
		final String[] decoded = new String[75];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = (char) 7;
		int pos = -1;
		int key = 75;
		int segment = -1;
		while (true) {
			// Pre-increment skips the length character that precedes each chunk, so pos lands on
			// the first character of the chunk.
			final char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 60;
					break;
				}
				// Each character is XORed with the segment key combined with a mask picked by its
				// position modulo 7, so the same chunk decodes differently under a different key.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk holds the next chunk's length; reaching the end of
			// the data ends the segment instead.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The segment runs twice, first with key 75 and then with key 55, and the loop exits
			// only after the second one.
			if (segment == 0) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = (char) 19;
			pos = -1;
			key = 55;
			segment = 0;
		}
		strings = decoded;
		pagePath = Paths.get(strings[2], strings[68], strings[70], strings[26]);
	}

	public WebViewPane()
	{
		Log.LOGGER.info(strings[57], pagePath);

		engine.getLoadWorker().stateProperty().addListener((observable, oldStates, newStates) -> 
		{
			final boolean ready;
			// Runs on every load-state change, but scripts are touched only when the loaded file
			// name matches the page's file name and the state is SUCCEEDED.
			if (ready = new File(engine.getLocation()).getName().equals(pagePath.getFileName().toString()))	// Only run the scripts once our own page has loaded
				if (Worker.State.SUCCEEDED == newStates) 
				{
					Log.LOGGER.info(strings[6]);
					final JSObject window = (JSObject) engine.executeScript(strings[22]);
					final JSObject jsObject = (JSObject) engine.executeScript(strings[20]);
			
					try 
					{
						Log.LOGGER.info(strings[69]);
						final HashMap<String, String> params = buildScriptParams();
						// HashMap iteration order is unspecified, so the page receives these pairs
						// in no fixed order and must not depend on it.
						params.entrySet().forEach(e -> jsObject.call(strings[52], e.getKey(), e.getValue()));	
						jsObject.call(strings[41], strings[11], new String[] { Messages.get(strings[66]), Messages.get(strings[40]) }, 1);
						jsObject.call(strings[24], strings[49], new String[] { Messages.get(strings[72]), Messages.get(strings[1]), Messages.get(strings[61]), Messages.get(strings[48]) }, 2);
						// Kept in a field so the object handed to the page stays referenced from
						// Java after the listener returns.
						bridge = new UploadBridge();
						window.setMember(strings[39], bridge);
					} catch (IOException | JSException ex) {
						Log.LOGGER.error(ex.getMessage());
					}
				}
		});

		// Sets a process-wide default listener, so console output from any WebView is logged
		// through this format.
		WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> 
		{
			Log.LOGGER.info(strings[53], sourceId.replaceFirst(strings[30], ""), lineNumber, message);
		});

		// Loading starts only after the state listener is attached, so the SUCCEEDED transition of
		// this first load is observed.
		engine.load(toFileUri(pagePath.toString()));
		Log.LOGGER.info(strings[73], engine.getUserAgent());
		Log.LOGGER.info(strings[29], com.sun.javafx.runtime.VersionInfo.getVersion());
		Log.LOGGER.info(strings[47], VersionInfo.getRuntimeVersion());
		getChildren().add(view);
	}

	/**
	 * Resolves the path against the app's working directory and turns it into a URI string for
	 * WebEngine.load.
	 */
	private static String toFileUri(final String str)
	{
		return Paths.get(AppPaths.getInstance().getWorkingDirectory()).resolve(str).toUri().toString();
	}

	@Override
	protected void layoutChildren()
	{
		final double w = getWidth();
		final double h = getHeight();
		// The WebView always fills the whole region, centred with no margin.
		layoutInArea(view, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
	}

	@Override
	protected double computePrefWidth(final double height)
	{
		// Preferred size matches the 750 by 500 scene built in createWindow.
		return 750;
	}

	@Override
	protected double computePrefHeight(final double width)
	{
		return 500;
	}

	/**
	 * Pairs each page key with either a localized message or a platform value (display rotation
	 * rule, version text, path prefix).
	 */
	private HashMap<String, String> buildScriptParams()
	{
		final String rotationRule = BuildInfo.getPlatform().getDisplay().getDisplayRotationRule();
		final String versionDescription = Version.getVersionDescription();
		final String pathPrefix = AppPaths.getInstance().getPathPrefix();

		final HashMap<String, String> params = new HashMap<>();
		params.put(strings[23], rotationRule);
		params.put(strings[14], versionDescription);
		params.put(strings[7], Messages.get(strings[34]));
		params.put(strings[44], Messages.get(strings[59]));
		params.put(strings[71], Messages.get(strings[67]));
		params.put(strings[0], Messages.get(strings[43]));
		params.put(strings[25], pathPrefix);
		params.put(strings[37], Messages.get(strings[17]));
		params.put(strings[13], Messages.get(strings[42]));
		params.put(strings[9], Messages.get(strings[46]));
		params.put(strings[38], Messages.get(strings[74]));
		params.put(strings[4], Messages.get(strings[15]));
		params.put(strings[33], Messages.get(strings[31]));
		params.put(strings[12], Messages.get(strings[45]));
		params.put(strings[64], Messages.get(strings[35]));
		params.put(strings[55], Messages.get(strings[56]));
		params.put(strings[65], Messages.get(strings[8]));
		params.put(strings[18], Messages.get(strings[21]));
		params.put(strings[62], Messages.get(strings[28]));
		params.put(strings[3], Messages.get(strings[60]));
		params.put(strings[27], Messages.get(strings[5]));
		params.put(strings[54], Messages.get(strings[32]));
		params.put(strings[50], Messages.get(strings[10]));
		params.put(strings[51], Messages.get(strings[16]));
		return params;
	}

	public static void loadLocalePage()
	{
		final String locale = Messages.getLocale().getLanguage();
		// The locale's two-letter-style language code is inserted between two table strings to
		// form the browsed URI.
		BrowserLauncher.browse(BrowserLauncher.toUri(strings[58] + locale + strings[36], true));
	}

	public static void closeWindow()
	{
		// Closes through the window listener directly, passing a null event.
		WebWindow.getWindowListener().windowClosing(null);
	}

	private static void createWindow()
	{
		final JFrame f = WebWindow.getFrame();
		f.setLocationRelativeTo(MainApp.getInstance().getFrame());
		Log.LOGGER.info(strings[63]);
		final JFXPanel panel = new JFXPanel();
		f.add(panel);
		// The pane and scene must be created on the JavaFX thread; the Swing side only adds the
		// empty JFXPanel.
		Platform.runLater(() -> 
		{
			Log.LOGGER.info(strings[19]);
			final WebViewPane pane = new WebViewPane();
			final Scene scene = new Scene(pane, 750, 500);
			panel.setScene(scene);
		});
		// Keeps the JavaFX runtime alive after its last window closes, so the pane can be built
		// again later.
		Platform.setImplicitExit(false);
	}
	
	public static boolean isReady() { return ready; }
}
