package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

// the attribute rule set: a rule file, read by TemplateParser, whose groups say which attributes an object shows
public class AttributeRegistry {
	/**
	 * Made on first use; getDefault and current hand back this same instance.
	 */
	private static AttributeRegistry instance;

	private final List<GroupNode> groups = new ArrayList<>();
	@Nullable
	private TemplateParser ruleSet;
	@Nullable
	private File file;
	/**
	 * The rules start switched on, but with no file set they are on and still not available.
	 */
	private boolean included = true;
	private boolean remembered;
	// whether the import dialog's scale box is ticked, kept between imports
	private boolean scaleSelected;

	public static @NonNull AttributeRegistry getInstance() {
		if (instance == null)
			instance = new AttributeRegistry();
		return instance;
	}

	// the registry the rule-file settings page edits: the one the application uses
	public static @NonNull AttributeRegistry getDefault() {
		return getInstance();
	}

	// the registry in use, under the import task's name
	public static @NonNull AttributeRegistry current() {
		return getInstance();
	}

	// a value counts as set when it is there and, as text, not empty
	public static boolean hasValue(@Nullable Object value) {
		// Only strings are checked for emptiness; blank text such as " " or an empty collection
		// still counts as set.
		return value != null && !(value instanceof String text && text.isEmpty());
	}

	public boolean isEnabled() {
		return included;
	}

	public boolean isAvailable() {
		// Needs both the rules switched on and a rule set that parsed.
		return included && ruleSet != null;
	}

	public boolean isIncluded() {
		return included;
	}

	// switching the rules on reads the rule file again, switching them off drops them
	public void setIncluded(boolean value) {
		included = value;
		// Switching on with no file, or one that does not exist, leaves the rule set null.
		if (value)
			load(file);
		else
			ruleSet = null;
	}

	public boolean isRemembered() {
		return remembered;
	}

	public void setRemembered(boolean value) {
		remembered = value;
	}

	public boolean isScaleSelected() {
		return scaleSelected;
	}

	public void setScaleSelected(boolean value) {
		scaleSelected = value;
	}

	public @Nullable File getFile() {
		return file;
	}

	// the rule file in use, as the import task logs it
	public @Nullable File getValue() {
		return getFile();
	}

	public void setFile(@Nullable File file) {
		this.file = file;
		// The file is kept even while the rules are off, so switching them on later loads it.
		if (included)
			load(file);
	}

	private boolean load(@Nullable File ruleFile) {
		// Cleared first, so a skipped or failed load leaves no stale rule set behind.
		ruleSet = null;
		if (ruleFile == null || !ruleFile.exists())
			return false;
		// parse may answer null, and the rules then count as not loaded.
		ruleSet = TemplateParser.parse(ruleFile, LoggingView.INSTANCE);
		return ruleSet != null;
	}

	public @NonNull Info getInfo() {
		// The error is null whenever no rule set is held, even right after a load that failed.
		return new Info(file, ruleSet == null ? null : ruleSet.getContext().getError());
	}

	// how much the rule set reports while it is applied
	public int getVerbosity() {
		// 0 while no rules are loaded.
		return ruleSet == null ? 0 : ruleSet.debugLevel;
	}

	public @NonNull Stream<ConfigProperty> streamProperties() {
		return ruleSet == null ? Stream.empty() : ruleSet.getSections();
	}

	// hands on each group whose conditions (the condition nodes above it) the target meets; true when one was met
	public boolean forEachGroup(@NonNull Consumer<? super GroupNode> action, @NonNull Component2 target) {
		// Enabled does not need a loaded rule set; the groups list alone decides which groups are
		// handed on.
		if (!isEnabled())
			return false;
		boolean any = false;
		for (GroupNode group : groups) {
			if (applies(group, target)) {
				action.accept(group);
				any = true;
			}
		}
		return any;
	}

	private static boolean applies(GroupNode group, Component2 target) {
		// Walks every ancestor up to the root, skipping nodes that are not conditions. A group
		// with no condition above it always applies.
		for (ElementCallback node = group.getParent(); node != null; node = node.getParent()) {
			if (node instanceof ConditionNode condition && !condition.matches(target))
				return false;
		}
		return true;
	}

	// the first member of the group the target holds: the attribute a term of the group names, with its value as text;
	// none where the target holds none of them
	public static @Nullable MemberResult findMember(@NonNull GroupNode group, @NonNull Component2 target) {
		return findMember(group, target, null);
	}

	// the same, telling the log of each term the target holds no attribute for
	public static @Nullable MemberResult findMember(@NonNull GroupNode group, @NonNull Component2 target,
			@Nullable Log2 log) {
		List<Term> terms = group.getEntries();
		// A group with no entry list gives no member, the same as a group whose terms all miss.
		if (terms == null)
			return null;
		for (Term term : terms) {
			PropertyKey key = PropertyKey.find(term.label(), target);
			// CONFIGURATION counts as held even when its value is empty; any other key needs a
			// value that is not null and, as text, not empty.
			if (key != null && (key == PropertyKey.CONFIGURATION || hasValue(target.getValue(key))))
				return new MemberResult(key, group.getInfo(), target.formatValue(key));
			// Logged both when no key of that name exists and when the key holds no value.
			if (log != null)
				log.logDebug(term.label());
		}
		return null;
	}

	// the key of that name for its owner (a document, or a file node as 003 AbstractFileNode asks)
	public @Nullable PropertyKey find(@Nullable String name, @Nullable Object owner) {
		return name == null ? null : PropertyKey.find(name, owner);
	}

	public @Nullable PropertyKey lookup(@Nullable String name, @Nullable Component2 target) {
		return name == null ? null : PropertyKey.find(name, target);
	}

	// the rule file and what reading it reported
	public record Info(@Nullable File file, @Nullable Exception error) {
		public String describe() {
			// With no file the text is empty, so an error on its own starts with a line break.
			String text = file == null ? "" : file.getPath();
			return error == null ? text : text + "\n" + LogUtil.describe(error);
		}
	}
}
