package unnamed;

import java.awt.Dialog.ModalityType;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class Environment {
	public static String marker;
	public static String prefix;
	public static String edition;
	public static String flag;
	public static String state;
	public static Object actionHandler;
	public static Object dockLayout;
	/**
	 * There is one list for the whole program; getDockables hands out this list, so changes
	 * through it are seen everywhere.
	 */
	public static List<SceneDockable> dockables = new ArrayList<>();
	public static Environment instance;
	/**
	 * A single space keeps the label's height when there is no message, so the layout does not
	 * jump.
	 */
	public JLabel messageLabel = new JLabel(" ");
	public static Environment directory;
	public Object path;
	public String title;
	public float progress;
	public String status;
	public static boolean compact;
	public boolean visible;
	public Refreshable refreshable;
	public ModalityType modalityType;
	public String text;
	public boolean flag1;
	public boolean flag2;
	public String text2;
	public Window window;

	public Environment(Refreshable refreshable, ModalityType modalityType, String text, boolean flag, boolean flag2, String text2) {
		this.refreshable = refreshable;
		this.modalityType = modalityType;
		this.text = text;
		this.flag1 = flag;
		this.flag2 = flag2;
		this.text2 = text2;
		// Every construction replaces the shared instance, so getInstance returns the most recent
		// environment.
		instance = this;
	}

	/**
	 * This constructor leaves refreshable null, and the other leaves window null.
	 */
	public Environment(Window window, ModalityType modalityType, String text, boolean flag, boolean flag2, String text2) {
		this.window = window;
		this.modalityType = modalityType;
		this.text = text;
		this.flag1 = flag;
		this.flag2 = flag2;
		this.text2 = text2;
		instance = this;
	}

	public Environment() {
		instance = this;
	}

	public static void applyDockLayout(Object value) {
	}

	public static String current() {
		return null;
	}

	public static String mode() {
		return current();
	}

	public static Object getActionHandler() {
		return actionHandler;
	}

	public static Environment getDirectory() {
		return directory;
	}

	public static Object getDockLayout() {
		return dockLayout;
	}

	public static SceneDockable getDockable(int n) {
		// An index outside the list throws IndexOutOfBoundsException.
		return dockables.get(n);
	}

	public static List<SceneDockable> getDockables() {
		return dockables;
	}

	public static String getEdition() {
		return edition;
	}

	public static String getFlag() {
		return flag;
	}

	public static Environment getInstance() {
		return instance;
	}

	public static String getMarker() {
		return marker;
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public Object getPath() {
		return path;
	}

	public static String getPrefix() {
		return prefix;
	}

	public static String getState() {
		return state;
	}

	// the environment's settings by key (GUESS: kept here; nothing fills them yet)
	public final java.util.Map<String, Object> values = new java.util.HashMap<>();

	public Object getValue(String key) {
		// A missing key and a key mapped to null both read as null.
		return values.get(key);
	}

	public String getValue(int n, int n2) {
		return null;
	}

	public static boolean saveFile(Path path, Object value, Callback callback) {
		return false;
	}

	public static void setCompact(boolean flag) {
		compact = flag;
	}

	public void setProgress(float f) {
		this.progress = f;
	}

	public void setStatus(String text) {
		this.status = text;
	}

	public void setTitle(String text) {
		this.title = text;
	}

	/**
	 * Only the flag changes here; no window is shown or hidden.
	 */
	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void show() {
		this.visible = true;
	}

	// the progress dialog closed (FileExporter runs it when the export job ends)
	public void hide() {
		this.visible = false;
	}

	public static void signal(String text) {
	}

	public static Object togglePanel() {
		return null;
	}
}
