// Plain stand-in for the rule engine: it keeps the rule file's settings and the rule tree (the ErrorLog's store) and walks
// that tree; no reader of the rule file's text is in the program, so the tree holds what is put into the log's store.
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

// the rule set: a rule file whose tree (value nodes under conditions) says which attributes, columns, links and
// settings an item shows
public class Engine {
	private static Engine instance;

	private final Context context = new Context();
	private final List<ConfigSetting> configs = new ArrayList<>();
	private ErrorLog log = new ErrorLog((File) null);
	private File file;
	private boolean enabled = true;
	private boolean remember;
	private int logLevel;

	/**
	 * Created on the first call and shared from then on.
	 */
	public static Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	// a value counts as set when it is there and, as text, not empty
	public static boolean hasValue(Object value) {
		// Whitespace-only text and zero both count as set.
		return value != null && !(value instanceof String text && text.isEmpty());
	}

	// the key a value node names for the item: its first term; "*" stands for every setting, "[]" for their list.
	// For the TYPES part the text is the key's kind instead of its name.
	public static Resolution resolve(ValueNode node, CheckFactory item, String part) {
		List<Term> terms = node != null ? node.getChildren() : null;
		if (terms == null || terms.isEmpty()) {
			return null;
		}
		String label = terms.get(0).label();
		// ALL and LIST are matched before the lookup, so they resolve without the item; both keys
		// of the resolution are the same.
		if (CheckItem.ALL.getKey().equals(label)) {
			return new Resolution(CheckItem.ALL, CheckItem.ALL, label);
		}
		if (CheckItem.LIST.getKey().equals(label)) {
			return new Resolution(CheckItem.LIST, CheckItem.LIST, label);
		}
		CheckItem target = CheckItem.forKey(label, item);
		// A label the item does not know gives null, as an empty node does.
		if (target == null) {
			return null;
		}
		// String.valueOf turns a null kind into the text "null" instead of failing.
		String text = ListenerDefaults.TYPES.equals(part) ? String.valueOf(target.getKind()) : target.getKey();
		return new Resolution(target, target, text);
	}

	public static Resolution resolve(ValueNode node, CheckFactory item) {
		return resolve(node, item, null);
	}

	public boolean isEnabled() {
		return enabled;
	}

	// switching the rules off drops the tree, switching them on starts a new one for the file
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Switched off, the log gets no file, while file is kept for switching on again.
		log = new ErrorLog(enabled ? file : null);
	}

	// enabled and holding rules
	public boolean isReady() {
		// All three must hold: switched on, read without error, and with rules in the store.
		return enabled && log.isSuccess() && !log.storeIsEmpty();
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public boolean getRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
		// A new file always starts a new log, even while switched off; getOutput still gives null
		// then.
		log = new ErrorLog(file);
	}

	public ErrorLog getLog() {
		return log;
	}

	// the file the rules were taken from, while they are in use
	public File getOutput() {
		return enabled ? log.getFile() : null;
	}

	public Info getInfo() {
		return new Info(file, log.getError());
	}

	public Context getContext() {
		return context;
	}

	// walks the rule tree for the target (an item the conditions can test, or any other object, which none matches)
	public boolean traverse(Consumer<TraversableNode> consumer, Object target) {
		if (!enabled) {
			return false;
		}
		// Nothing is walked while switched off, and the result is false. Targets that are not a
		// CheckFactory are passed as null.
		return log.getActiveStore().traverse(consumer, target instanceof CheckFactory factory ? factory : null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean scan(Consumer visitor, Object target) {
		// The cast is unchecked, so the visitor must accept TraversableNode.
		return traverse((Consumer<TraversableNode>) visitor, target);
	}

	// the property of the node named so
	public CheckItem findProperty(String name, AbstractPathNode node) {
		return name == null ? null : node.getProperties().filter(p -> p.matches(name)).findFirst().orElse(null);
	}

	// the column a header names: a key the content holds a value under
	public CheckItem findColumn(String header, AudioContent content) {
		if (header == null || !content.getProperties().containsKey(header)) {
			return null;
		}
		// The header is registered as a custom key first, so forKey finds it.
		CheckItem.registerCustom(content, header, null);
		return CheckItem.forKey(header, content);
	}

	// the settings the rule file declares
	// how many settings the engine holds (GUESS: its config settings)
	public int count() {
		return configs.size();
	}

	public Stream<ConfigSetting> getConfigs() {
		return configs.stream();
	}

	// the rule file and what reading it reported
	public record Info(File file, Exception error) {
		public String getText() {
			String text = file == null ? "" : file.getPath();
			// The error message goes on a second line; without a file the first line is empty.
			return error == null ? text : text + "\n" + error.getMessage();
		}
	}
}
