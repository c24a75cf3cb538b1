/*
 * Loads a rule file through ScriptParser, keeps the parsed rule set in a shared, lazily created
 * instance, and exposes its rules and properties to callers while reporting progress to a display
 * log. load resets the current state, picks a file (the given one, else the current context's
 * file), parses it, validates the context and, on success, notifies registered action listeners.
 * Static helpers turn a ColumnGroup of type OUT_PM, OUT_BUBBLE or SET_FLAG into a RuleResult,
 * resolving the first argument as a key through the shared instance. Message texts come from a
 * string table built once when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

public class RuleManager
{

	/**
	 * Assigned at the end of class initialization from ReportWriter, with a decoded table entry as
	 * the lookup key.
	 */
	public static final String DEFAULT_KEY;

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static RuleManager instance;

	/**
	 * Replaced in load as soon as a file parses, before its context is validated.
	 */
	@Nullable
	protected ScriptParser ruleSet = null;
	/**
	 * Cleared by resetRules; load writes its warnings and info lines here.
	 */
	private DisplayItem messageLog = new ConsoleProgressLogger(true);

	/**
	 * When false, load logs a warning and returns false without parsing.
	 */
	protected boolean enabled = true;

	/**
	 * A parser only counts once it has a context, because the rules and the file are both read
	 * from that context.
	 */
	boolean hasRuleSet()
	{
		if (this.ruleSet == null || this.ruleSet.getContext() == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * The count walks every rule, so this costs a full visit whenever a usable rule set exists.
	 */
	public boolean hasRules() {
		return hasRuleSet() && getRuleCount() > 0;
	}

	// the rules the rule set holds, as a visit of it meets them
	public int getRuleCount() {
		// A one-element array lets the lambda increment a counter that a local int could not be
		// changed from inside it.
		int[] count = { 0 };
		getRules().visit(rule -> count[0]++, null);
		return count[0];
	}

	// a rule that needs no object to act on: the flags it sets become aliases of the parser
	public static void applyTo(@NotNull ColumnGroup g) {
		fromSetFlag(g);
	}

	@NotNull
	public Visited getRules() {
		// Never null: without a usable rule set an EmptyVisited is returned, so callers can visit
		// or apply without checking.
		return hasRuleSet() ? this.ruleSet.getContext().getVisited() : new EmptyVisited();
	}

	public void setRuleSet(ScriptParser ruleSet) {
		this.ruleSet = ruleSet;
	}

	@Nullable
	public File getRuleFile() {

		// Null when no parser is set or the parser has no context.
		return getConfig() == null ? null : getConfig().getFile();
	}

	@Nullable
	public ParseContext getConfig() {
		return getRuleSet() == null ? null : getRuleSet().getContext();

	}

	@Nullable
	public ScriptParser getRuleSet() {
		return ruleSet;
	}

	@NotNull
	public Stream<Property> getEntries() {
		// Empty when no parser is set, so findProperty then finds nothing.
		return getRuleSet() == null ? Stream.empty() : getRuleSet().streamElements();
	}

	// the rule set's property of that name (property names match without regard to case)
	@Nullable
	public Host findProperty(@Nullable String name, @NotNull Binder context) {
		if (name == null) {
			return null;
		}
		// The first match in stream order wins when several names differ only in case; the context
		// argument plays no part in the match.
		return getEntries().filter(p -> name.equalsIgnoreCase(p.getName())).findFirst().orElse(null);
	}

	public boolean isEnabled() {
		return enabled;
	}

	@NotNull
	public DisplayItem getLog() {
		return messageLog;
	}

	private List<ActionListener> listeners = new ArrayList<>();

	public void addActionListener(ActionListener listener) {
		// Null is ignored; a listener added twice is kept twice and notified twice.
		if (listener != null)
		{
			listeners.add(listener);
		}
	}

	public void removeActionListener(ActionListener listener) {
		if (!listeners.isEmpty() && listeners.contains(listener))
		{
			// Removes only the first occurrence of a listener that was added more than once.
			listeners.remove(listener);
		}
	}

	/**
	 * Disabling resets the loaded rules and clears the log, and returns at once when the string
	 * table is non-null; enabling reloads through load(null), which reparses the current context's
	 * file.
	 */
	public void setEnabled(boolean value) {
		String[] stringTable = ScriptParser.getStringTable();
		this.enabled = value;
		if (!value)
		{
			resetRules();
			if (stringTable != null)
			{
				return;
			}
		}
		load((File) null);
	}

	public RuleManager() {

	}

	public boolean apply(@NotNull Consumer<Visited> command, @Nullable Configurable forObject) {
		// False for a null command; otherwise the result of applying the command to the rules.
		if (command == null)
		{
			return false;
		}

		return getRules().apply(command, forObject);
	}

	@NotNull
	public static RuleManager getInstance() {
		if (instance == null)
		{
			instance = new RuleManager();
		}
		return instance;
	}

	/**
	 * Null when the key does not resolve; the miss is logged at debug level with the key and the
	 * object's name.
	 */
	public PropertyKey3 resolveValue(@Nullable String key, @NotNull Configurable forObejct) {
		PropertyKey3 value = PropertyKey3.resolve(key, forObejct);
		if (value == null)
		{
			Log.logger.debug(
			  RuleManager.strings[1],
			  key,

			  forObejct.getName());
		}
		return value;
	}

	/**
	 * Returns true only when a file parsed and its context validated; each earlier exit returns
	 * false after logging why, and those before the parse leave the previous parser stored,
	 * already reset.
	 */
	public boolean load(@Nullable File ruleFile) {
		String[] table = ScriptParser.getStringTable();
		if (!Feature.CUSTOM_RULES.isEnabled() || !this.enabled)
		{
			messageLog.warning(RuleManager.strings[2]);
			return false;
		}
		resetRules();
		// With no argument the already loaded context's file is reused, so load(null) acts as a
		// reload.
		if (ruleFile == null && hasRuleSet())
		{
			ruleFile = this.getConfig().getFile();
		}
		if (ruleFile == null)
		{
			messageLog.error(RuleManager.strings[13]);
			return false;
		}
		if (!ruleFile.exists())
		{
			DisplayItem displayItem = messageLog;
			String fileName = String.valueOf(ruleFile);
			displayItem.warning(RuleManager.strings[4] + fileName);
			return false;
		}
		ScriptParser ruleSet = ScriptParser.parseFileAuto(ruleFile, getLog());
		if (ruleSet == null)
		{
			Logger logger = Log.logger;
			String fileName2 = String.valueOf(ruleFile);
			logger.error(
			  RuleManager.strings[10] + fileName2);
			return false;
		}
		// Stored before validation, so even a file whose context fails replaces the previous rule
		// set.
		setRuleSet(ruleSet);
		if (ruleSet.hasMoreNodes() && !ruleSet.hasErrors())
		{
			DisplayItem displayItem2 = messageLog;
			String fileName3 = String.valueOf(ruleFile);
			displayItem2.warning(RuleManager.strings[0] + fileName3);
		}
		ParseContext context = ruleSet.getContext();
		if (context == null)
		{
			return false;
		}
		boolean result = context.validate();
		if (!result)
		{
			// On failed validation the text store and parsed elements are dropped, leaving the
			// parser stored but empty.
			context.setTextStore((KeyedTextStore) null);
			ruleSet.clearElements();
			if (table == null)
			{
				messageLog.info(RuleManager.strings[5]);
			}
		}
		else
		{
			messageLog.info(RuleManager.strings[5]);
		}
		if (result) {
			// 1001 is ActionEvent.ACTION_PERFORMED; listeners receive this manager as the source,
			// in the order they were added.
			ActionEvent event = new ActionEvent(this, 1001, RuleManager.strings[9]);
			Iterator it = listeners.iterator();
			if (table != null && !it.hasNext()) {
				return result;
			}
			do {
				((ActionListener)it.next()).actionPerformed(event);
			} while (it.hasNext());
		}
		return result;
	}

	public int getRevision() {
		// 1 when no parser is set, otherwise the parser's debugLevel field.
		return this.ruleSet == null ? 1 : this.ruleSet.debugLevel;
	}

	@Nullable
	public static RuleResult fromPmMessage(@NotNull ColumnGroup g, @NotNull Configurable group) {
		// Needs OUT_PM and at least one parameter; the first parameter's text is the key, a second
		// is only logged, and the label is the group's value in string form, left null when that
		// value is null.
		if ( g.getType() != ColumnType3.OUT_PM)
		{
			return null;
		}
		List<ColumnRef> refs = g.getParameters();
		if (refs.isEmpty())
		{
			return null;
		}
		String key = refs.get(0).getText();
		RuleResult result = new RuleResult();
		result.value = RuleManager.getInstance().resolveValue(key, group);
		if (result.value == null)
		{
			Logger logger = Log.logger;
			String string2 = RuleManager.strings[3] + key;
			logger.error(string2);
			return null;
		}

		if (refs.size() > 1)
		{
			Logger logger = Log.logger;
			Object string2 = String.valueOf(refs.get(1));
			logger.debug(
			  RuleManager.strings[8] + (String) string2);
		}

		Object gObj = group.getValue(result.value);
		if (gObj != null)
		{
			result.label = gObj.toString();
		}
		return result;

	}

	@Nullable
	public static RuleResult fromBubbleMessage(@NotNull ColumnGroup g, @NotNull Configurable group, @NotNull DisplayItem messages) {
		final String[] table = ScriptParser.getStringTable();
		// Needs OUT_BUBBLE and call arguments. A COLLAPSED key returns at once with collapsed set
		// and no label; a property with HIDE read access is reported to messages and gives null;
		// COLLAPSED read access marks the result and continues.
		if ( g.getType() != ColumnType3.OUT_BUBBLE)
		{
			return null;
		}
		RuleResult result = new RuleResult();
		List<ColumnRef> refs = g.getCall().getArguments();
		if (refs.isEmpty())
		{
			return null;
		}
		String key = refs.get(0).getText();
		result.value = RuleManager.getInstance().resolveValue(key, group);
		if (result.value == null)
		{
			return null;
		}
		if (result.value == PropertyKey3.COLLAPSED)
		{
			result.collapsed = true;
			return result;
		}
		if (result.value instanceof Property) {
			Property property = (Property) result.value;
			if (property.getReadAccess() == VisibilityMode.HIDE) {
				String msg = RuleManager.strings[12] + property.name();
				messages.warning(msg);
				return null;
			}
			result.collapsed = (property.getReadAccess() == VisibilityMode.COLLAPSED);
		}
		if (refs.size() > 1) {
			// A second argument is evaluated against the group as the label; when the string table
			// is null the group's own value text replaces it.
			result.label = ScriptParser.evaluate(refs.get(1), group).getText();
			if (table == null) {
				result.label = group.getValueText(result.value);
			}
		} else {
			result.label = group.getValueText(result.value);
		}
		// An empty label drops the bubble unless the SHOW_EMPTY_BUBBLES mode allows it.
		if (!shouldShowBubble(result.label))
		{
			return null;
		}
		return result;
	}

	public static boolean shouldShowBubble(@Nullable String label) {
		return isVisible(label, EmptyDisplayMode.SHOW_EMPTY_BUBBLES);
	}

	public static boolean shouldShowPm(@Nullable String label) {
		return isVisible(label, EmptyDisplayMode.SHOW_EMPTY_PM);
	}

	public static boolean isVisible(@Nullable String label, @NotNull EmptyDisplayMode mode) {
		// A label that CollectionUtils.isEmpty reports as non-empty is visible; an empty or null
		// one is visible only when the name looked up for the mode equals table entry 6.
		if (CollectionUtils.isEmpty(label) &&
		  !strings[6].equals(ScriptParser.lookupName(mode.name())))
		{
			return false;
		}
		return true;
	}

	@Nullable
	public static RuleResult fromSetFlag(@NotNull ColumnGroup g) {
		// Needs SET_FLAG, two or more arguments and a non-empty first one; e.g. arguments "a" and
		// a null text register alias "a" to "" and give label "". Further arguments are ignored.
		if (g.getType() != ColumnType3.SET_FLAG)
		{
			return null;
		}
		RuleResult result = new RuleResult();

		List<ColumnRef> refs = g.getCall().getArguments();
		if (refs.size() < 2)
		{
			return null;
		}

		String pattern = refs.get(0).getText();
		if (CollectionUtils.isEmpty(pattern))
		{
			return null;
		}

		String repl = refs.get(1).getText();
		if (repl == null)
		{
			repl = "";
		}
		ScriptParser.registerAlias(pattern, repl);

		result.label = repl;
		return result;
	}

	public void resetRules() {
		// Always clears the log; the parser's state is reset and an info line written only when a
		// parser is set.
		getLog().clear();
		ScriptParser ruleSet = getRuleSet();
		if (ruleSet != null)
		{
			ruleSet.resetState();
			getLog().info(RuleManager.strings[7]);
		}
	}
	/**
	 * Filled once by the static block below; the methods above index into it.
	 */
	private static final String[] strings;
	static
	{
		// decodes two length-prefixed string tables, the first with seed 66, the second with seed 53
		String[] stringss = new String[14];
		String key = "";
		int stringsIdx = 0;
		int strLen = key.length();
		int start = -1;
		int len = 58;
		int seed = 66;
		boolean secondTable = false;
		while (true)
		{
			// Start is advanced past the length character before each substring, and the character
			// after an entry gives the next entry's length.
			start++;
			char[] pos = key.substring(start, start + len).toCharArray();
			int off = 0;
			do
			{
				int mask;
				switch (off % 7)
				{
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 86;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 62;
						break;
					default:
						mask = 1;
						break;
				}
				// Each character is XORed with the seed combined with one of seven masks chosen by
				// its position in the entry.
				pos[off] = (char) (pos[off] ^ (seed ^ mask));
				off++;
			}
			while (off < pos.length);
			stringss[stringsIdx++] = new String(pos).intern();
			start += len;
			if (start < strLen)
			{
				len = key.charAt(start);
				continue;
			}
			// When the first key runs out, state is reset for the second key with its own first
			// length and seed; the loop ends when the second runs out.
			if (secondTable)
			{
				break;
			}
			key = "";
			strLen = key.length();
			len = 29;
			start = -1;
			seed = 53;
			secondTable = true;
		}
		strings = stringss;
		// Depends on strings, so it is assigned only after the table is complete.
		DEFAULT_KEY = ReportWriter.INSTANCE.getString(strings[11], false);
	}
}
