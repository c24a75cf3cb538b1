/*
 * Parses a line-oriented template language into a tree of condition, filter and loop blocks, plus
 * named definitions and configuration sections, then applies the registered filters to the
 * finished tree. Input arrives through static parse factories that wrap a file, stream or string
 * in a reader. parseAll reads tokens from a stack of tokenizers, so an import switches input to
 * another file until that file ends. Each statement is tried in turn as a quoted string, a block
 * keyword, a command, a defined name and a function; parsed values wait on the results stack for
 * the enclosing construct, while block nesting is tracked on a scope stack and through the
 * context's current block. Conditions become predicates over a RuleSubject that resolve their
 * operands and compare them when items are tested later, and flag values live in one static table
 * shared by all instances and cleared by each reset.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import streams.StreamKind;
import streams.StreamSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public class TemplateParser {
    public static final String CONSTANT_TEXT, CONSTANT_KEY, CONSTANT_NAME;
    /**
     * Flag table shared by every parser instance: setFlag writes it, getFlag and the GET_FLAG
     * function read it, and each reset calls its clear method, so the order of setFlag calls
     * relative to parsing matters.
     */
    private static final @NonNull Settings9 EMPTY;
    private static final String[] STRINGS;

    /**
     * Import file names in the order they were read; parseListItem refuses to take a pending
     * result whose text equals one of them.
     */
    private List<String> loadedFiles = new ArrayList<>();
    /**
     * Stack of tokenizers with the active one last; an import pushes a new one and end of file
     * pops it, so reading resumes in the outer input.
     */
    protected @NonNull Deque<TemplateTokenizer> readers = new ArrayDeque<>();
    protected @NonNull ParseContext context;
    /**
     * Tokens that no rule consumed, kept as text nodes; they are only reported after parsing when
     * debugLevel is above 2.
     */
    private Deque<TemplateNode> values = new ArrayDeque<>();
    /**
     * Values parsed but not yet taken: quoted strings, lists, value functions and definition
     * lookups push here, and the enclosing list, operand, assignment or alias takes the newest
     * with pollLast.
     */
    private Deque<TemplateNode> results = new ArrayDeque<>();
    /**
     * Set by checkBlockEnd when a nested opening word ends a block, and read by parseCondition,
     * which then makes the following condition block an ELSE branch.
     */
    private Keyword pendingType = Keyword.UNDEFINED;
    /**
     * Higher values enable more debug logging; the parse factories set it to 1 or 2, so the checks
     * for a level above 2 only fire when a subclass or caller raises it.
     */
    protected int debugLevel = 0;
    /**
     * Names defined by the alias command, mapped to their values; parseIdentifier looks words up
     * here before it tries functions.
     */
    protected @NonNull Map<String, TemplateNode> definitions = new HashMap<>();
    /**
     * Insertion-ordered set, so sections come back in parse order and adding an equal section is
     * skipped.
     */
    private @NonNull Set<ConfigProperty> sections = new LinkedHashSet<>();
    /**
     * Replaced by the word that follows the version command.
     */
    private @NonNull String currentName = STRINGS[2];
    protected final @NonNull Log2 logger;

    // The string table is stored encoded and decoded once when the class is loaded.
    static {
        String[] decoded = new String[74];
        // The second call starts at the slot count the first one returned, so both packed strings
        // fill one table in sequence.
        int count = decodeStrings("", ',', 28, decoded, 0);
        decodeStrings("", ')', 49, decoded, count);
        STRINGS = decoded;
        CONSTANT_TEXT = STRINGS[49];
        CONSTANT_KEY = STRINGS[45];
        CONSTANT_NAME = STRINGS[71];
        EMPTY = new Settings9();
    }

    // Each chunk is prefixed by its length; every char is xored with the key and a rotating mask.
    private static int decodeStrings(String packed, char firstLength, int key, String[] out, int count) {
        int[] mask = {58, 72, 108, 82, 65, 38, 96};
        int length = packed.length();
        int chunkLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop land on index 0 for the first
        // chunk and step over each later length character.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // The mask index restarts for every chunk because index is reset to 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            // The character right after a chunk is read as the next chunk's length.
            chunkLength = packed.charAt(position);
        }
    }

    public Visited getCurrentBlock() {
        return getContext().getCurrentBlock();
    }

    public boolean setCurrentBlock(Visited block) {
        return context.setCurrentBlock(block);
    }

    public @NonNull Visited getRootBlock() {
        return getContext().getRootBlock();
    }

    public boolean isAtRoot() {
        return getContext().isAtRoot();
    }

    protected boolean hasReader() {
        return !readers.isEmpty();
    }

    /**
     * Returns the innermost tokenizer, the one reading the most recently imported file.
     */
    protected @Nullable StreamTokenizer tokenizer() {
        return hasReader() ? readers.getLast() : null;
    }

    /**
     * Returns -1 when no reader is open, which is the state after parseAll has popped every
     * tokenizer.
     */
    protected int lineNumber() {
        return hasReader() ? tokenizer().lineno() : -1;
    }

    /**
     * Reading the pending type also clears it, so one block end marks at most one following block.
     */
    protected Keyword consumePendingType() {
        Keyword type = this.pendingType;
        this.pendingType = Keyword.UNDEFINED;
        return type;
    }

    public @NonNull Map<String, TemplateNode> getDefinitions() {
        return definitions;
    }

    public @NonNull Stream<ConfigProperty> getSections() {
        return sections.stream();
    }

    public void clearSections() {
        sections.clear();
    }

    public @NonNull ParseContext getContext() {
        return context;
    }

    protected @NonNull Deque<ParseScope> getScopes() {
        return context.getScopes();
    }

    protected void addError(Exception error) {
        context.addError(error);
    }

    protected boolean hasErrors() {
        return context.hasErrors();
    }

    protected @Nullable Exception getError() {
        return context.getError();
    }

    public @NonNull Log2 getLogger() {
        return logger;
    }

    /**
     * Scopes are pushed at the front, so the first element of getScopes() is the innermost open
     * block; the recorded line is where that block opened.
     */
    protected ParseScope pushScope(@NonNull Keyword type) {
        ParseScope scope = new ParseScope(type, lineNumber());
        getScopes().addFirst(scope);
        if (debugLevel > 2 && !scope.getType().isQuiet()) {
            logger.debug(String.format(STRINGS[23], lineNumber(), getScopes().size(), scope.getType().getOpening()));
        }
        return scope;
    }

    /**
     * Removes the innermost scope; the logged depth adds one back so the message shows the depth
     * the block had while it was open.
     */
    protected void popScope() {
        ParseScope scope = getScopes().removeFirst();
        if (debugLevel > 2 && !scope.getType().isQuiet()) {
            logger.debug(String.format(STRINGS[22], lineNumber(), getScopes().size() + 1, scope.getType().getOpening()));
        }
    }

    /**
     * Takes ownership of the reader: it becomes the first tokenizer and closeReaders closes it.
     * The file is kept in the context for messages and for resolving relative imports.
     */
    protected TemplateParser(@NonNull Reader reader, @Nullable File file, @NonNull Log2 logger) {
        Objects.requireNonNull(reader);
        context = new ParseContext(file);
        this.logger = Objects.requireNonNull(logger);
        pushReader(reader);
    }

    /**
     * Reads the file with Encodings.DEFAULT. Any exception while opening or parsing is logged and
     * null is returned instead of a parser.
     */
    public static @NonNull TemplateParser parse(@NonNull File file, @NonNull Log2 logger) {
        logger.info(STRINGS[1] + file);
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Encodings.DEFAULT))) {
            return parse(reader, file, logger);
        } catch (Exception e) {
            logger.error(LogUtil.describe(e));
            return null;
        }
    }

    /**
     * Works like parse(File), but opens the file through StreamSource with StreamKind.GENERIC, so
     * whatever that source does to the bytes happens before tokenizing.
     */
    public static @Nullable TemplateParser parseStored(File file, @NonNull Log2 logger) {
        logger.info(STRINGS[41] + file);
        try (InputStream stream = StreamSource.open(StreamKind.GENERIC, file.toPath())) {
            return parse(stream, file, logger);
        } catch (Exception e) {
            logger.error(LogUtil.describe(e));
            return null;
        }
    }

    /**
     * The reader wrapping the stream is closed on return, and closing an InputStreamReader also
     * closes the caller's stream.
     */
    public static TemplateParser parse(@NonNull InputStream stream, @Nullable File file, @NonNull Log2 logger) {
        try (Reader reader = new BufferedReader(new InputStreamReader(stream, Encodings.DEFAULT))) {
            return parse(reader, file, logger);
        } catch (Exception e) {
            logger.error(LogUtil.describe(e));
            return null;
        }
    }

    /**
     * Parses template text directly, with no file in the context; failures are logged at debug
     * level only.
     */
    public static TemplateParser parse(String text, @NonNull Log2 logger) {
        try (Reader reader = new InputStreamReader(IOUtils.toInputStream(text))) {
            return parse(reader, null, logger);
        } catch (Exception e) {
            logger.debug(LogUtil.describe(e));
            return null;
        }
    }

    /**
     * Errors end up in the context rather than being thrown: an IOException from parseAll is
     * recorded there and syntax problems are added during parsing, so callers inspect getContext()
     * on the returned parser.
     */
    protected static @NonNull TemplateParser parse(@NonNull Reader reader, @Nullable File file, @NonNull Log2 logger) {
        TemplateParser parser = new TemplateParser(reader, file, logger);
        parser.debugLevel = DebugSettings.isVerbose() ? 2 : 1;
        try {
            parser.parseAll();
        } catch (IOException e) {
            parser.getContext().addError(e);
        }
        // Runs after either outcome, so every tokenizer gets closed, including imported ones still
        // open after an early stop.
        parser.closeReaders();
        return parser;
    }

    private TemplateTokenizer pushReader(Reader reader) {
        TemplateTokenizer tokenizer = Tokenizers.create(reader);
        readers.addLast(tokenizer);
        return tokenizer;
    }

    /**
     * Callers only invoke this while readers is non-empty; otherwise pollLast would give null.
     */
    private TemplateTokenizer popReader() {
        TemplateTokenizer tokenizer = readers.pollLast();
        tokenizer.close();
        return tokenizer;
    }

    protected void closeReaders() {
        while (!readers.isEmpty()) {
            popReader();
        }
    }

    /**
     * Drives the whole parse: reset, then one statement per token until the last tokenizer is
     * exhausted. The first FAILED result stops parsing and adds a generic syntax error when the
     * failing rule recorded none. finish() then decides the overall result and applies the
     * filters.
     */
    protected ParseResult parseAll() throws IOException {
        reset();
        nextToken();
        while (true) {
            if (isEndOfFile()) {
                // End of an imported file pops back to the including tokenizer and reading
                // continues; end of the first file ends the loop.
                popReader();
                if (hasReader()) {
                    continue;
                }
                break;
            }
            ParseResult result = parseStatement(null);
            if (result == ParseResult.FAILED) {
                if (hasErrors()) {
                    break;
                }
                if (lineNumber() == 1) {
                    addError(new TemplateSyntaxException(String.format(STRINGS[69], getContext().getFile()), lineNumber()));
                    break;
                }
                addError(new TemplateSyntaxException(String.format(STRINGS[62]), lineNumber()));
                break;
            }
            // A token that nothing handled is kept as unhandled text, and parsing goes on.
            if (result == ParseResult.UNHANDLED) {
                storeUnhandledToken();
            }
            nextToken();
        }
        // Leftover unhandled tokens are listed only at the highest debug levels.
        if (debugLevel > 2 && !values.isEmpty()) {
            logger.error(String.format(STRINGS[21], values));
        }
        return finish();
    }

    /**
     * Clears the context and the shared flag table, so every parse by any instance starts with no
     * flags.
     */
    public void reset() {
        getContext().reset();
        EMPTY.clear();
    }

    /**
     * Non-word tokens, where sval is null, are kept as their single character, so a stray ';'
     * becomes the text ";". Line ends are ignored.
     */
    public void storeUnhandledToken() {
        if (isEndOfLine()) {
            return;
        }
        String token;
        if (tokenizer().sval == null) {
            token = Character.toString((char) tokenizer().ttype);
            logger.warn(String.format(STRINGS[43], lineNumber(), token));
        } else {
            token = tokenizer().sval;
            logger.warn(String.format(STRINGS[3], lineNumber(), token));
        }
        values.addLast(new TextNode(token));
    }

    protected int nextToken() throws IOException {
        return tokenizer().nextToken();
    }

    protected boolean isEndOfLine() {
        return tokenizer().ttype == StreamTokenizer.TT_EOL;
    }

    protected boolean isEndOfFile() {
        return tokenizer().ttype == StreamTokenizer.TT_EOF;
    }

    protected boolean hasMoreOnLine() {
        return !isEndOfLine() && !isEndOfFile();
    }

    /**
     * Advances one token and returns its word text, which StreamTokenizer leaves null for ordinary
     * character tokens such as a bracket or a comma.
     */
    private @Nullable String nextValue() throws IOException {
        nextToken();
        return tokenizer().sval;
    }

    /**
     * Tries a quoted string first, then keywords, commands, definitions and functions through
     * parseKeyword. Line and file ends return UNHANDLED so the caller skips them.
     */
    protected ParseResult parseStatement(ParseScope scope) throws IOException {
        if (tokenizer().ttype == StreamTokenizer.TT_EOF || tokenizer().ttype == StreamTokenizer.TT_EOL) {
            return ParseResult.UNHANDLED;
        }
        ParseResult quoted = parseQuotedString();
        if (quoted != ParseResult.UNHANDLED) {
            return quoted;
        }
        String word = tokenizer().sval;
        // parseKeyword already re-enters once on STEP_IN; this loop repeats for as long as that
        // re-entry itself yields STEP_IN.
        while (true) {
            ParseResult result = parseKeyword(scope, word);
            if (result != ParseResult.STEP_IN) {
                return result;
            }
            if (debugLevel > 1) {
                logger.debug(String.format(STRINGS[46], lineNumber(), getScopes().size()));
            }
        }
    }

    /**
     * A token the tokenizer read as a double-quoted string is pushed onto results as text for the
     * enclosing construct; anything else is left to the other rules.
     */
    public ParseResult parseQuotedString() {
        if (tokenizer().ttype != '"' && !"".equals(tokenizer().sval)) {
            return ParseResult.UNHANDLED;
        }
        results.addLast(new TextNode(tokenizer().sval));
        return ParseResult.SUCCESS;
    }

    /**
     * Opens a scope for the block, dispatches on its type and pops the scope only when the block
     * did not fail; on failure the scope stays and parseAll stops.
     */
    private ParseResult parseBlock(Keyword type) throws IOException {
        ParseScope scope = pushScope(type);
        ParseResult result;
        switch (type) {
            case CONDITION:
                result = parseCondition(scope);
                break;
            case LOOP:
                result = parseLoop(scope);
                break;
            case INSTANTIATE:
                result = parseInstantiate(scope);
                break;
            case PARENTHESIS:
                result = parseList(scope, Keyword.PARENTHESIS);
                break;
            case ARRAY:
                result = parseList(scope, Keyword.ARRAY);
                break;
            default:
                logger.error(STRINGS[67] + type);
                result = ParseResult.FAILED;
                break;
        }
        if (result != ParseResult.FAILED) {
            popScope();
            return result;
        }
        return ParseResult.FAILED;
    }

    /**
     * Shared loop for every block: it reads tokens, skips line ends, fails on end of file, and
     * returns on the block's closing token or a nested opening. Other tokens go through
     * parseStatement and then the block's own supplier step; a token that both leave UNHANDLED is
     * stored as unhandled.
     */
    private ParseResult parseBlockBody(ParseScope scope, Supplier<ParseResult> supplier) throws IOException {
        while (true) {
            String word = nextValue();
            if (isEndOfLine()) {
                continue;
            }
            if (isEndOfFile()) {
                addError(new TemplateSyntaxException(String.format(STRINGS[48], scope.getType().name()), lineNumber()));
                return ParseResult.FAILED;
            }
            ParseResult end = checkBlockEnd(word, scope.getType());
            if (end == ParseResult.SUCCESS || end == ParseResult.STEP_IN) {
                return end;
            }
            ParseResult statement = parseStatement(scope);
            if (statement == ParseResult.FAILED) {
                return statement;
            }
            // The supplier runs after the statement so it can take whatever the statement pushed
            // onto results, as lists and conditions do.
            ParseResult extra = supplier.get();
            if (extra == ParseResult.FAILED) {
                return extra;
            }
            if (extra == ParseResult.UNHANDLED && statement == ParseResult.UNHANDLED) {
                storeUnhandledToken();
            }
        }
    }

    /**
     * Closes the block on its closing word or character. A nested opening word also ends it: the
     * next token is peeked, giving SUCCESS when it is this block type's own opening and STEP_IN
     * otherwise, and pendingType records the block type for the block that follows.
     */
    private ParseResult checkBlockEnd(String word, Keyword type) throws IOException {
        if (type.getClosing().equals(word) || tokenizer().ttype == type.getClosingChar()) {
            return ParseResult.SUCCESS;
        }
        if (!type.getNestedOpenings().contains(word)) {
            return ParseResult.UNHANDLED;
        }
        nextToken();
        ParseResult result;
        if (type.getOpening().equals(tokenizer().sval)) {
            result = ParseResult.SUCCESS;
        } else {
            result = ParseResult.STEP_IN;
        }
        this.pendingType = type;
        // After the push back, the next nextToken call returns the peeked token again.
        pushBack();
        return result;
    }

    private void pushBack() {
        tokenizer().pushBack();
    }

    /**
     * A keyword opens a block, and STEP_IN opens a second block of the same type, which
     * parseCondition treats as ELSE because pendingType was set. Words that are not keywords go on
     * to parseIdentifier.
     */
    private ParseResult parseKeyword(ParseScope scope, String word) throws IOException {
        Keyword type = keywordOf(word);
        ParseResult result = ParseResult.UNHANDLED;
        if (type != Keyword.UNDEFINED) {
            result = parseBlock(type);
        }
        if (result == ParseResult.STEP_IN) {
            return parseBlock(type);
        }
        if (result == ParseResult.UNHANDLED) {
            return parseIdentifier(scope);
        }
        return result;
    }

    /**
     * Single-character openings are matched on the token type and longer ones on the word text;
     * enum order decides which keyword wins when two could match.
     */
    public Keyword keywordOf(String word) {
        for (Keyword type : Keyword.values()) {
            if (type.getOpening().length() == 1) {
                if (tokenizer().ttype == type.getOpeningChar()) {
                    return type;
                }
            } else if (type.getOpening().equals(word)) {
                return type;
            }
        }
        return Keyword.UNDEFINED;
    }

    /**
     * Attaches the block to the current one and makes it current; leaveBlock returns to its
     * parent, so the two calls must be paired.
     */
    protected boolean enterBlock(@NonNull Visited block) {
        getCurrentBlock().addChild(block);
        return setCurrentBlock(block);
    }

    protected boolean leaveBlock() {
        return setCurrentBlock(getCurrentBlock().getParent());
    }

    public static @NonNull TemplateNode resolve(@Nullable TemplateNode node, @Nullable RuleSubject item) {
        return resolve(node, item, LoggingView.INSTANCE);
    }

    /**
     * Only a non-list node with a subject is evaluated: a function node whose name is a value
     * function is replaced by the value it computes for the item. Unknown names are logged unless
     * they name a filter. Every other node, including any node when item is null, comes back
     * unchanged, and a null node gives empty text.
     */
    public static @NonNull TemplateNode resolve(@Nullable TemplateNode node, @Nullable RuleSubject item, @NonNull Log2 log) {
        if (node == null) {
            return new TextNode("");
        }
        if (item != null && !node.isList()) {
            FunctionNode function = node.asFunction();
            if (function != null && !function.isEmpty()) {
                String name = function.getText();
                List<TemplateNode> args = function.getChildren();
                ValueFunction kind = ValueFunction.of(name);
                if (kind == null) {
                    if (FilterFunction.of(name) == null) {
                        log.error(String.format(STRINGS[15], name));
                    }
                    return node;
                }
                switch (kind) {
                    case NAME:
                        return resolveName(item, args, log);
                    case PROP:
                        return resolveProperty(item, args, log);
                    case PROP_ANCESTOR:
                        return resolveAncestorProperty(item, false, args);
                    case PROP_PARENT:
                        return resolveParentProperty(item, args);
                    case PROP_ANCESTOR_IF_UNSET:
                        return resolveAncestorProperty(item, true, args);
                    case PATH:
                        return resolvePath(item, args, log);
                    case GET_FLAG:
                        return resolveFlag(args, log);
                    default:
                        log.error(String.format(STRINGS[29], node));
                        return node;
                }
            }
            return node;
        }
        return node;
    }

    // evaluates an operand against a component: a literal naming one of its attributes becomes that attribute's value
    public static Term evaluate(@Nullable Term term, @Nullable Component2 component) {
        if (term == null || component == null) {
            return term;
        }
        if (term.isLiteral()) {
            String label = term.label();
            PropertyKey key = component.entries().filter(a -> Objects.equals(a.name(), label)).findFirst().orElse(null);
            if (key == null) {
                return term;
            }
            // Objects.toString turns a null attribute value into the text "null".
            Literal value = new Literal(Objects.toString(component.getValue(key)));
            value.setWildcard(term.isWildcard());
            return value;
        }
        // For compound terms each child is evaluated recursively and the results replace the
        // term's children in place, so the passed term itself is modified and returned.
        List<Term> children = term.children();
        if (children != null) {
            List<Term> evaluated = new ArrayList<>();
            for (Term child : children) {
                evaluated.add(evaluate(child, component));
            }
            term.replaceChildren(evaluated);
        }
        return term;
    }

    /**
     * Only the argument-free form is resolved, using the registry's property for PropertyKey.NAME
     * on this item.
     */
    private static TemplateNode resolveName(RuleSubject item, List<TemplateNode> args, @NonNull Log2 log) {
        if (args.isEmpty()) {
            return propertyValue(item, FilterRegistry.getInstance().findProperty(PropertyKey.NAME.name(), item), log);
        }
        return null;
    }

    /**
     * Takes the property name from the first argument's text and looks it up for this item; a
     * missing subject, argument or property yields empty text.
     */
    protected static @NonNull TemplateNode resolveProperty(RuleSubject item, List<TemplateNode> args, @NonNull Log2 log) {
        if (item == null) {
            log.error(String.format(STRINGS[54], args));
            return new TextNode("");
        }
        if (args.size() < 1) {
            log.error(String.format(STRINGS[52], args));
            return new TextNode("");
        }
        String name = args.get(0).getText();
        Property property = FilterRegistry.getInstance().findProperty(name, item);
        if (property == null) {
            return new TextNode("");
        }
        return propertyValue(item, property, log);
    }

    private static TemplateNode propertyValue(RuleSubject item, Property property, @NonNull Log2 log) {
        if (property == null) {
            log.error(String.format(STRINGS[7], property, item.getValue(PropertyKey.NAME)));
            return null;
        }
        Object value = item.getValue(property);
        String text;
        // Null becomes empty text and other objects use toString, so the value is always wrapped
        // in a plain TextNode.
        if (value == null) {
            text = "";
        } else if (value instanceof String) {
            text = (String) value;
        } else {
            text = value.toString();
        }
        return new TextNode(text);
    }

    /**
     * Returns the item's path as a '/'-separated list node. The first argument chooses between the
     * PATH_NAME and PATH_TYPE properties, and any other argument gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private static @NonNull TemplateNode resolvePath(RuleSubject item, List<TemplateNode> args, @NonNull Log2 log) {
        if (Utils.isEmpty(args)) {
            return new ListNode('/', new String[0]);
        }
        PathProperty property;
        if (args.isEmpty() || STRINGS[5].equals(args.get(0).getText())) {
            property = PathProperty.PATH_NAME;
        } else if (STRINGS[17].equals(args.get(0).getText())) {
            property = PathProperty.PATH_TYPE;
        } else {
            return new ListNode('/', new String[0]);
        }
        Object value = item.getValue(property);
        List<String> parts = null;
        // A Path value is split into its name elements, so a/b/c gives [a, b, c]; a List value is
        // used as it is.
        if (value instanceof Path) {
            parts = new ArrayList<>();
            for (Path part : (Path) value) {
                parts.add(part.toString());
            }
        } else if (value instanceof List) {
            try {
                parts = (List<String>) value;
            } catch (Exception e) {
                log.error(LogUtil.describe(e));
            }
        } else {
            log.debug(STRINGS[73] + value);
        }
        return new ListNode('/', parts.toArray(new String[0]));
    }

    /**
     * Arguments are the property to read, the property holding each item's type, and one or more
     * accepted type names. With arguments (p, t, X, Y), the item and then its ancestors are
     * checked in turn, and the first whose t value is X or Y supplies its p value. Anything
     * unresolved gives empty text.
     */
    private static TemplateNode resolveAncestorProperty(RuleSubject item, boolean ifUnset, List<TemplateNode> args) {
        TextNode result = new TextNode("");
        if (item instanceof HierarchicalItem && args.size() >= 3) {
            int index = 0;
            Property property = FilterRegistry.getInstance().findProperty(args.get(index++).getText(), item);
            if (property == null) {
                return result;
            }
            // With ifUnset, the item's own non-blank value wins unless it equals STRINGS[24]; only
            // otherwise does the ancestor search run.
            if (ifUnset) {
                String own = item.getString(property);
                if (!Utils.isBlank(own) && !STRINGS[24].equals(own)) {
                    result.setText(own);
                    return result;
                }
            }
            String typeName = args.get(index++).getText();
            Property typeProperty = FilterRegistry.getInstance().findProperty(typeName, item);
            if (typeProperty == null) {
                return result;
            }
            // Accepted types start at the third argument, after the two property names.
            List<String> acceptedTypes = new ArrayList<>(args.size() - 1);
            for (int i = index; i < args.size(); i++) {
                acceptedTypes.add(args.get(i).getText());
            }
            // Walk up the hierarchy until an ancestor of an accepted type is found.
            HierarchicalItem current = (HierarchicalItem) item;
            // The search starts at the item itself and ends when getParentItem gives null.
            while (current != null) {
                if (acceptedTypes.contains(current.getString(typeProperty))) {
                    result.setText(current.getString(property));
                    return result;
                }
                current = current.getParentItem();
            }
            return result;
        }
        return result;
    }

    /**
     * Reads the first argument's property from the item; when that is blank, reads the second
     * argument's property from the item's owner instead. Items that are not owned, or fewer than
     * two arguments, give empty text.
     */
    private static TemplateNode resolveParentProperty(RuleSubject item, List<TemplateNode> args) {
        TextNode result = new TextNode("");
        if (item instanceof OwnedItem owned && args.size() >= 2) {
            Property property = FilterRegistry.getInstance().findProperty(args.get(0).getText(), item);
            if (property == null) {
                return result;
            }
            String text = owned.getString(property);
            if (Utils.isBlank(text)) {
                Property fallback = FilterRegistry.getInstance().findProperty(args.get(1).getText(), item);
                if (fallback == null) {
                    return result;
                }
                text = owned.getOwner().getString(fallback);
            }
            result.setText(text);
            return result;
        }
        return result;
    }

    /**
     * Looks the first argument up in the shared flag table; without an argument the error is
     * logged and empty text is returned.
     */
    private static @NonNull TemplateNode resolveFlag(@NonNull List<TemplateNode> args, @NonNull Log2 log) {
        String text;
        if (!args.isEmpty()) {
            String name = args.get(0).getText();
            text = EMPTY.get(name);
        } else {
            log.error(STRINGS[34]);
            text = "";
        }
        return new TextNode(text);
    }

    /**
     * Parses one condition block. Its kind comes from the opening word, or is ELSE when the
     * previous block ended on a nested opening. The body collects operands and operators through
     * parseConditionPart; AND and OR parts become extra ConditionBlocks that combineConditions
     * folds into the first one after the block is left.
     */
    protected ParseResult parseCondition(ParseScope scope) throws IOException {
        Deque<ConditionBlock> conditions = new ArrayDeque<>();
        ConditionKind kind;
        if (pendingType == Keyword.UNDEFINED) {
            kind = ConditionKind.of(tokenizer().sval);
        } else if (pendingType == Keyword.CONDITION) {
            consumePendingType();
            kind = ConditionKind.ELSE;
        } else {
            logger.error(STRINGS[4] + pendingType);
            return ParseResult.FAILED;
        }
        ConditionBlock condition = new ConditionBlock(getCurrentBlock(), null, kind);
        conditions.addLast(condition);
        enterBlock(condition);
        Deque<TemplateNode> operands = new ArrayDeque<>();
        // The operands deque is shared by every step of this body, so an operand parsed before an
        // operator is still there when the operator needs it.
        ParseResult result = parseBlockBody(scope, () -> parseConditionPart(operands, conditions, scope));
        if (result != ParseResult.FAILED) {
            leaveBlock();
            // Folding happens after leaveBlock, so the current block is the condition's parent
            // again.
            ParseResult combined = combineConditions(conditions);
            if (combined != ParseResult.SUCCESS) {
                return combined;
            }
        }
        return result;
    }

    // Folds the AND/OR parts into the first condition's predicate.
    private ParseResult combineConditions(Deque<ConditionBlock> conditions) {
        if (debugLevel > 1 && conditions.size() > 1) {
            logger.debug(String.format(STRINGS[0], lineNumber(), conditions.size()));
        }
        if (conditions.isEmpty()) {
            return ParseResult.FAILED;
        }
        // Parts are folded left to right with no precedence: a, then AND b, then OR c gives (a &&
        // b) || c.
        ConditionBlock first = conditions.pollFirst();
        Visited parent = first.getParent();
        while (!conditions.isEmpty()) {
            ConditionBlock next = conditions.pollFirst();
            // Both predicates are copied into locals before setPredicate, so the new lambda calls
            // the old predicate instead of calling itself.
            Predicate<RuleSubject> left = first.getPredicate();
            Predicate<RuleSubject> right = next.getPredicate();
            switch (next.kind) {
                case AND:
                    first.setPredicate(item -> left.test(item) && right.test(item));
                    break;
                case OR:
                    first.setPredicate(item -> left.test(item) || right.test(item));
                    break;
                default:
                    addError(new TemplateSyntaxException(STRINGS[42] + next.kind, lineNumber()));
                    return ParseResult.FAILED;
            }
            // The merged part is removed from the parent so only the combined condition stays in
            // the tree.
            parent.removeChild(next);
        }
        return ParseResult.SUCCESS;
    }

    /**
     * NOT reads the following operator word and parses it with negate set, so a negated IN inverts
     * the membership test; an unknown operator leaves the token UNHANDLED.
     */
    private ParseResult parseOperator(Operator operator, ConditionBlock condition, Deque<TemplateNode> operands, boolean negate, ParseScope scope) throws IOException {
        ParseResult result = ParseResult.UNHANDLED;
        switch (operator) {
            case UNDEFINED:
                return result;
            case EQUALS:
                return parseEquals(condition, negate, operands, scope);
            case IN:
                return parseIn(condition, negate, operands, scope);
            case CONTAINS:
                return parseContains(condition, negate, operands, scope);
            case NOT:
                return parseNot(condition, operands, scope);
            default:
                logger.error(STRINGS[70] + operator);
                return result;
        }
    }

    /**
     * Builds the comparison from the newest operand and the next statement, then sets a predicate
     * that resolves both sides against each item.
     */
    private ParseResult parseEquals(ConditionBlock condition, boolean negate, Deque<TemplateNode> operands, ParseScope scope) throws IOException {
        Comparison comparison = new Comparison(Operator.EQUALS, negate);
        parseOperands(comparison, operands, scope);
        // The line is captured now because the predicate runs later, when items are tested, and
        // uses it in log messages.
        int line = lineNumber();
        condition.setPredicate(item -> evaluateEquals(comparison, negate, line, item));
        return ParseResult.SUCCESS;
    }

    private ParseResult parseNot(ConditionBlock condition, Deque<TemplateNode> operands, ParseScope scope) throws IOException {
        String word = nextValue();
        if (word == null) {
            addError(new TemplateSyntaxException(STRINGS[47], lineNumber()));
            return ParseResult.FAILED;
        }
        return parseOperator(Operator.of(word), condition, operands, true, scope);
    }

    private ParseResult parseIn(ConditionBlock condition, boolean negate, Deque<TemplateNode> operands, ParseScope scope) throws IOException {
        Comparison comparison = new Comparison(Operator.IN, negate);
        ParseResult result = parseOperands(comparison, operands, scope);
        // Only a fully parsed comparison is rewritten; any other result is passed back unchanged.
        if (result != ParseResult.SUCCESS) {
            return result;
        }
        // "a in b" is evaluated as "b contains a".
        comparison.swap();
        comparison.operator = Operator.CONTAINS;
        return addContainsCondition(condition, negate, comparison);
    }

    /**
     * Unlike parseIn, the result of parseOperands is not checked here; addContainsCondition
     * rejects a comparison that lacks a side.
     */
    private ParseResult parseContains(ConditionBlock condition, boolean negate, Deque<TemplateNode> operands, ParseScope scope) throws IOException {
        Comparison comparison = new Comparison(Operator.CONTAINS, negate);
        parseOperands(comparison, operands, scope);
        return addContainsCondition(condition, negate, comparison);
    }

    /**
     * Fails with a syntax error when either side is missing; otherwise it installs a predicate
     * that evaluates the comparison per item and catches any exception.
     */
    public ParseResult addContainsCondition(@NonNull ConditionBlock condition, boolean negate, @NonNull Comparison comparison) {
        if (!comparison.isComplete()) {
            addError(new TemplateSyntaxException(String.format(STRINGS[37], comparison), lineNumber()));
            return ParseResult.FAILED;
        }
        int line = lineNumber();
        condition.setPredicate(item -> evaluateContainsSafely(negate, comparison, line, item));
        return ParseResult.SUCCESS;
    }

    /**
     * Resolves both sides against the item, then uses list rules when the left side is a list, and
     * substring search when both sides are text, so "abcd" contains "bc" is true. Any other
     * combination is logged and gives false. Negation is applied last, so an unresolvable
     * comparison stays false even when negated.
     */
    public boolean evaluateContains(RuleSubject item, boolean negate, Comparison comparison, int line) {
        Comparison resolved = Comparison.resolve(comparison, item);
        if (resolved == null) {
            return false;
        }
        boolean result;
        if (resolved.left.isList()) {
            result = listContains(resolved, line);
        } else {
            if (!resolved.left.isText()) {
                logger.error(String.format(STRINGS[38], resolved, line));
                return false;
            }
            if (resolved.right.isList()) {
                logger.error(String.format(STRINGS[13], resolved, line));
                return false;
            }
            TemplateNode left = resolved.left;
            TemplateNode right = resolved.right;
            result = left.getText().contains(right.getText());
        }
        if (negate) {
            result = !result;
        }
        if (debugLevel > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }

    /**
     * Text on the right tests element membership, a path on the right tests for a sub-path, and
     * another list tests for a contiguous run, so [a, b, c] contains [b, c] but not [a, c]. A path
     * on the left is rejected.
     */
    public boolean listContains(Comparison comparison, int line) {
        if (comparison.left.isPath()) {
            logger.error(String.format(STRINGS[59], comparison.left, line));
            return false;
        }
        if (comparison.right.isText()) {
            return comparison.left.getChildren().contains(comparison.right);
        }
        if (comparison.right.isList()) {
            if (comparison.right.isPath()) {
                return matchesSubPath(comparison.left.getValues(), comparison.right.getValues());
            }
            return Collections.indexOfSubList(comparison.left.getChildren(), comparison.right.getChildren()) != -1;
        }
        logger.error(String.format(STRINGS[64], comparison, line));
        return false;
    }

    /**
     * The pattern may match anywhere inside the path: [b, c] matches inside [a, b, c].
     */
    public static boolean matchesSubPath(List<String> path, List<String> pattern) {
        return matchPath(path, pattern, true, 0);
    }

    /**
     * The pattern must match from the path's first segment and consume the whole path, so [a] does
     * not match [a, b].
     */
    public static boolean matchesPath(List<String> path, List<String> pattern) {
        return matchPath(path, pattern, false, path.size());
    }

    // Matches the path against the pattern; while anyDepth is set, unmatched path segments are skipped.
    public static boolean matchPath(List<String> path, List<String> pattern, boolean anyDepth, int minLength) {
        int patternIndex = 0;
        int pathIndex = 0;
        while (patternIndex < pattern.size()) {
            String segment = pattern.get(patternIndex);
            if ("".equals(segment)) {
                anyDepth = true;
                patternIndex++;
            } else if ("".equals(segment)) {
                patternIndex++;
                pathIndex++;
                if (pathIndex > path.size()) {
                    return false;
                }
                continue;
            }
            if (pathIndex >= path.size()) {
                break;
            }
            // Plain segments compare by equality. A match ends skipping, so a later mismatch
            // fails: pattern [b, c] against [a, b, x, c] gives false at x.
            if (Objects.equals(segment, path.get(pathIndex))) {
                anyDepth = false;
            } else if (!anyDepth) {
                return false;
            }
            if (!anyDepth) {
                patternIndex++;
            }
            pathIndex++;
        }
        // Trace of matchesSubPath([a, b, c], [b, c]): a is skipped, b and c match, the pattern is
        // fully consumed and the result is true. matchesPath on the same lists fails at a, because
        // skipping is off from the start.
        if (!anyDepth && pathIndex < minLength || patternIndex != pattern.size()) {
            return false;
        }
        return true;
    }

    /**
     * The left side is the newest collected operand, and the right side is whatever the next
     * statement pushes onto results. For an operand x followed by the operator and a quoted "y", x
     * becomes the left side and "y" the right.
     */
    public ParseResult parseOperands(@NonNull Comparison comparison, Deque<TemplateNode> operands, ParseScope scope) throws IOException {
        TemplateNode left = operands.pollLast();
        if (left == null) {
            TemplateNode last;
            if (!values.isEmpty()) {
                last = values.getLast();
            } else {
                last = null;
            }
            addError(new TemplateSyntaxException(STRINGS[68] + last, lineNumber()));
            return ParseResult.FAILED;
        }
        comparison.left = left;
        // Results left over from earlier statements are only logged; the right side is still the
        // newest one pushed.
        if (!results.isEmpty()) {
            logger.debug(STRINGS[63] + results);
        }
        nextToken();
        ParseResult result = parseStatement(scope);
        if (result == ParseResult.SUCCESS && !results.isEmpty()) {
            comparison.right = results.pollLast();
            if (!results.isEmpty()) {
                logger.debug(STRINGS[6] + results);
            }
            this.logger.debug(String.format(STRINGS[12], lineNumber(), comparison.describeLeft(), comparison.operator.getSymbol(), comparison.describeRight()));
            return ParseResult.SUCCESS;
        }
        return result;
    }

    /**
     * Loop bodies have no extra step, so tokens that are not statements are stored as unhandled.
     */
    private ParseResult parseLoop(ParseScope scope) throws IOException {
        return parseBlockBody(scope, () -> ParseResult.UNHANDLED);
    }

    /**
     * The word after the opening selects what to build. Only the two attribute spellings are
     * accepted, and both are parsed as a section of key=value assignments.
     */
    private ParseResult parseInstantiate(ParseScope scope) throws IOException {
        String word = nextValue();
        if (word == null) {
            addError(new TemplateSyntaxException(STRINGS[16] + Keyword.INSTANTIATE.name() + STRINGS[26] + Keyword.INSTANTIATE.getOpening(), lineNumber()));
            return ParseResult.FAILED;
        }
        PropertyAttribute kind = Utils.enumValue(PropertyAttribute.class, word.toUpperCase(), PropertyAttribute.UNDEFINED);
        switch (kind) {
            case ATTRIBUTE:
            case ATTRIBUT:
                return parseSection('=');
            default:
                break;
        }
        addError(new TemplateSyntaxException(STRINGS[28] + word, lineNumber()));
        return ParseResult.FAILED;
    }

    /**
     * Reads the section name, then one assignment per token until the terminating word
     * STRINGS[61]. Each assignment's key names a PropertyAttribute, which applies the value list
     * to the section; an unknown key or an incomplete assignment fails. End of file before the
     * terminator is an error.
     */
    private ParseResult parseSection(char separator) throws IOException {
        String name = nextValue();
        ConfigProperty section = new ConfigProperty(name);
        while (true) {
            String word = nextValue();
            if (isEndOfLine()) {
                continue;
            }
            if (isEndOfFile()) {
                addError(new TemplateSyntaxException(STRINGS[55], lineNumber()));
                return ParseResult.FAILED;
            }
            if (STRINGS[61].equals(word)) {
                break;
            }
            ListNode assignment = parseAssignment(separator);
            // parseAssignment returns just the key when it fails, so a size above 1 marks a key
            // with a value.
            boolean complete = assignment.size() > 1;
            PropertyAttribute attribute;
            if (complete) {
                attribute = Utils.enumValue(PropertyAttribute.class, assignment.get(0).getText().toUpperCase(), PropertyAttribute.UNDEFINED);
            } else {
                attribute = PropertyAttribute.UNDEFINED;
            }
            if (!complete || attribute == PropertyAttribute.UNDEFINED) {
                // Adds an error only when parseAssignment has not already recorded a more specific
                // one.
                if (!hasErrors()) {
                    addError(new TemplateSyntaxException(String.format(STRINGS[60], assignment), lineNumber()));
                }
                return ParseResult.FAILED;
            }
            TemplateNode value = assignment.get(1);
            List<String> list;
            // A single value is wrapped in a one-element list so attributes always receive a list.
            if (value.isScalar()) {
                list = new ArrayList<>(1);
                list.add(value.getText());
            } else {
                list = value.getValues();
            }
            attribute.apply(section, list);
        }
        // The section is added only after the terminator, so a failed section is never registered.
        addSection(section);
        return ParseResult.SUCCESS;
    }

    /**
     * Returns SKIP when an equal section is already present and FAIL for null.
     */
    public AddResult addSection(@Nullable ConfigProperty section) {
        if (section == null) {
            return AddResult.FAIL;
        }
        return sections.add(section) ? AddResult.SUCCESS : AddResult.SKIP;
    }

    /**
     * Returns the first matching section, or creates one labelled and described by its name, shown
     * collapsed, and registers it.
     */
    public @Nullable ConfigProperty getOrCreateSection(@Nullable String name) {
        if (name == null) {
            return null;
        }
        ConfigProperty existing = findSection(name);
        if (existing != null) {
            return existing;
        }
        ConfigProperty created = new ConfigProperty(name);
        created.setLabel(name);
        created.setDescription(name);
        created.setDisplay(DisplayMode.COLLAPSED);
        addSection(created);
        return created;
    }

    /**
     * Linear scan in insertion order; what counts as a match is up to ConfigProperty.matches.
     */
    public @Nullable ConfigProperty findSection(@Nullable String name) {
        for (ConfigProperty section : sections) {
            if (section.matches(name)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Builds [key, value] from a key token, the separator and a value, which is either a single
     * word or an array parsed as a block. When a piece is missing, the error is recorded and the
     * partial list is returned, and callers detect this by its size.
     */
    private @NonNull ListNode parseAssignment(@NonNull char separator) throws IOException {
        ListNode assignment = new ListNode();
        String key = tokenizer().sval;
        if (key == null) {
            addError(new TemplateSyntaxException(STRINGS[30], lineNumber()));
            return assignment;
        }
        assignment.add(new TextNode(key));
        nextToken();
        if (tokenizer().ttype != separator) {
            String found = tokenizer().sval;
            addError(new TemplateSyntaxException(STRINGS[44] + found, lineNumber()));
            return assignment;
        }
        String value = nextValue();
        // An opening array bracket makes the value a parsed list taken from results, so key=[a, b]
        // gives the list [a, b].
        if (tokenizer().ttype == Keyword.ARRAY.getOpeningChar()) {
            parseBlock(Keyword.ARRAY);
            assignment.add(results.pollLast());
            if (!results.isEmpty()) {
                logger.debug(STRINGS[58] + results);
            }
        } else {
            if (value == null) {
                addError(new TemplateSyntaxException(STRINGS[65], lineNumber()));
                return assignment;
            }
            assignment.add(new TextNode(value));
        }
        if (debugLevel > 2) {
            this.logger.debug(String.format(STRINGS[56], lineNumber(), assignment.get(0), separator, assignment));
        }
        return assignment;
    }

    /**
     * Parses a bracketed or parenthesised list into a ListNode pushed onto results. The list
     * starts with one empty slot that each item fills and each separator extends. Trace for [a,
     * b]: a fills slot 0, the comma adds slot 1 and sets ',' as separator, and b fills it, giving
     * [a, b].
     */
    private ParseResult parseList(ParseScope scope, Keyword type) throws IOException {
        if (tokenizer().ttype != type.getOpeningChar()) {
            addError(new TemplateSyntaxException(STRINGS[32], lineNumber()));
            return ParseResult.FAILED;
        }
        ListNode list = new ListNode();
        list.add(new TextNode(""));
        ParseResult result = parseBlockBody(scope, () -> parseListItem(list));
        // An empty first slot is dropped, so [] gives an empty list.
        if (list.get(0).isEmpty()) {
            list.remove(0);
        }
        if (result == ParseResult.SUCCESS) {
            // A value still on results when the list closes is wrapped and appended as a final
            // element.
            if (!results.isEmpty()) {
                logger.debug(STRINGS[8] + results);
                list.add(ListNode.wrap(results.pollLast()));
            }
            results.addLast(list);
            if (debugLevel > 2) {
                this.logger.debug(String.format(STRINGS[40], lineNumber(), list.toString()));
            }
        }
        return result;
    }

    /**
     * Order matters: command words are tried before definitions, and definitions before functions,
     * so an alias can shadow a function name but never a command.
     */
    private ParseResult parseIdentifier(ParseScope scope) throws IOException {
        String word = tokenizer().sval;
        if (word == null) {
            return ParseResult.UNHANDLED;
        }
        ParseResult commandResult = parseCommand(word, scope);
        if (commandResult != ParseResult.UNHANDLED) {
            return commandResult;
        }
        ParseResult referenceResult = parseDefinitionReference(word, scope);
        if (referenceResult != ParseResult.UNHANDLED) {
            return referenceResult;
        }
        ParseResult functionResult = parseFunction(word, scope);
        return functionResult;
    }

    private ParseResult parseCommand(String word, ParseScope scope) throws IOException {
        Command command = Command.of(word);
        if (command == Command.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return runCommand(command);
    }

    /**
     * Looks the word up as a function and reads an optional argument block; functions that declare
     * arguments need a block with at least that many entries. Filter functions become filter
     * blocks under the current block, while value functions are pushed onto results for the
     * enclosing construct.
     */
    private ParseResult parseFunction(String word, ParseScope scope) throws IOException {
        FunctionType type = FunctionNode.lookup(word);
        if (type == null) {
            return ParseResult.UNHANDLED;
        }
        FunctionNode function = new FunctionNode(type);
        ParseResult result = parseOptionalBlock();
        if (result == ParseResult.FAILED) {
            return result;
        }
        if (type.getArgumentCount() > 0) {
            if (result != ParseResult.SUCCESS || results.isEmpty()) {
                result = ParseResult.FAILED;
            } else {
                // The block's list node supplies the arguments as its children.
                List<TemplateNode> args = results.pollLast().getChildren();
                if (type.getArgumentCount() > args.size()) {
                    result = ParseResult.FAILED;
                }
                function.setArguments(args);
            }
            if (result != ParseResult.SUCCESS) {
                addError(new TemplateSyntaxException(String.format(STRINGS[66], type.getArgumentCount(), function), lineNumber()));
                return ParseResult.FAILED;
            }
        }
        if (debugLevel > 1) {
            this.logger.debug(String.format(STRINGS[33], function));
        }
        if (type instanceof FilterFunction) {
            return addFilter(function);
        }
        if (type instanceof ValueFunction) {
            return pushFunction(function);
        }
        return ParseResult.UNHANDLED;
    }

    /**
     * Filters are only attached here; applyFilters runs them over the finished tree.
     */
    private ParseResult addFilter(FunctionNode function) throws IOException {
        Visited filter = FilterBlock.create(getCurrentBlock(), function);
        getCurrentBlock().addChild(filter);
        return ParseResult.SUCCESS;
    }

    private ParseResult pushFunction(FunctionNode function) {
        results.addLast(function);
        return ParseResult.SUCCESS;
    }

    /**
     * Reads one token, and if it does not open a list block, pushes it back so the caller reads it
     * again.
     */
    public ParseResult parseOptionalBlock() throws IOException {
        ParseResult result = parseBlockFor(nextToken());
        if (result == ParseResult.UNHANDLED) {
            tokenizer().pushBack();
        }
        return result;
    }

    /**
     * Only list openings count here, so an optional block is either an array or a parenthesised
     * list.
     */
    public Keyword keywordForChar(int ttype) {
        if (ttype == Keyword.ARRAY.getOpeningChar()) {
            return Keyword.ARRAY;
        }
        if (ttype == Keyword.PARENTHESIS.getOpeningChar()) {
            return Keyword.PARENTHESIS;
        }
        return Keyword.UNDEFINED;
    }

    public ParseResult parseBlockFor(int ttype) throws IOException {
        Keyword type = keywordForChar(ttype);
        if (type == Keyword.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return parseBlock(type);
    }

    /**
     * A defined name pushes its stored node onto results, the same instance on every use.
     */
    private ParseResult parseDefinitionReference(String word, ParseScope scope) {
        TemplateNode value = getDefinitions().get(word);
        if (value == null) {
            return ParseResult.UNHANDLED;
        }
        results.addLast(value);
        if (debugLevel > 2) {
            logger.debug(String.format(STRINGS[72], lineNumber(), word, value));
        }
        return ParseResult.SUCCESS;
    }

    /**
     * A command without a case here is reported as a syntax error naming its token.
     */
    private ParseResult runCommand(Command command) throws IOException {
        switch (command) {
            case ALIAS:
                return parseAlias();
            case IMPORT:
                return parseImport();
            case VERSION:
                return parseVersion();
            default:
                addError(new TemplateSyntaxException(STRINGS[27] + command.getToken(), lineNumber()));
                return ParseResult.FAILED;
        }
    }

    /**
     * Defines a name from either a following list block or the rest of the line. Command words
     * can't be redefined, and redefining an existing name replaces it with a warning.
     */
    private ParseResult parseAlias() throws IOException {
        String name = nextValue();
        if (name == null) {
            addError(new TemplateSyntaxException(STRINGS[35], lineNumber()));
            return ParseResult.FAILED;
        }
        if (Command.of(name) != Command.UNDEFINED) {
            addError(new TemplateSyntaxException(String.format(STRINGS[19], name), lineNumber()));
            return ParseResult.FAILED;
        }
        ParseResult result = parseOptionalBlock();
        if (result == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        TemplateNode value;
        if (result == ParseResult.UNHANDLED) {
            value = readRestOfLine();
            if (value.isEmpty()) {
                addError(new TemplateSyntaxException(String.format(STRINGS[20], name), lineNumber()));
                return ParseResult.FAILED;
            }
        } else {
            value = results.pollLast();
            if (!results.isEmpty()) {
                logger.debug(STRINGS[14] + results);
            }
        }
        // With no subject, resolve returns the node as it is, or empty text for null, so function
        // values are stored unevaluated for later resolution.
        TemplateNode resolved = resolve(value, null);
        TemplateNode previous = getDefinitions().put(name, resolved);
        if (previous != null) {
            this.logger.warn(String.format(STRINGS[25], lineNumber(), name, resolved, previous));
        } else if (debugLevel > 0) {
            this.logger.debug(String.format(STRINGS[57], lineNumber(), name, resolved));
        }
        return ParseResult.SUCCESS;
    }

    /**
     * One word yields a TextNode; otherwise the words form a ListNode joined by spaces, so a b c
     * gives a three-element list.
     */
    public TemplateNode readRestOfLine() throws IOException {
        List<String> words = Tokenizers.readLine(tokenizer());
        if (words.size() == 1) {
            return new TextNode(words.get(0));
        }
        return new ListNode(' ', words.toArray(new String[0]));
    }

    /**
     * Resolves the file name first against the working directory and then beside the file being
     * parsed. The new reader is pushed, so parsing continues in the imported file and returns to
     * this one at its end. The name is recorded before the existence checks.
     */
    private ParseResult parseImport() {
        try {
            String fileName = nextValue();
            if (Utils.isBlank(fileName)) {
                addError(new TemplateSyntaxException(STRINGS[53], lineNumber()));
                return ParseResult.FAILED;
            }
            loadedFiles.add(fileName);
            Path path = Paths.get(fileName);
            if (!path.toFile().exists()) {
                path = context.getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    addError(new TemplateSyntaxException(STRINGS[50] + path, lineNumber()));
                    return ParseResult.FAILED;
                }
            }
            logger.info(String.format(STRINGS[39], lineNumber(), path));
            pushReader(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), Encodings.DEFAULT)));
        } catch (IOException e) {
            logger.error(LogUtil.describe(e));
            return ParseResult.FAILED;
        }
        return ParseResult.SUCCESS;
    }

    /**
     * Stores the next word as currentName; a missing word fails.
     */
    private ParseResult parseVersion() throws IOException {
        String value = nextValue();
        if (value == null) {
            addError(new TemplateSyntaxException(STRINGS[10], lineNumber()));
            return ParseResult.FAILED;
        }
        currentName = value;
        return ParseResult.SUCCESS;
    }

    /**
     * When the context does not report success, FAILED is returned and filters are not applied.
     */
    private ParseResult finish() {
        if (!context.isSuccessful()) {
            logger.error(STRINGS[31]);
            return ParseResult.FAILED;
        }
        applyFilters();
        return ParseResult.SUCCESS;
    }

    // a constant's name as a template writes it: the parser reads words upper-cased back into constants
    public static @NonNull String normalize(@NonNull String name) {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Reads the shared flag table used by every parser.
     */
    public static @NonNull String getFlag(@Nullable String name) {
        return EMPTY.get(name);
    }

    /**
     * Stores a flag only when both name and value are present and returns whether it was stored;
     * the next reset clears the table.
     */
    public static boolean setFlag(@Nullable String name, @Nullable String value) {
        if (name != null && value != null) {
            LogUtil.LOGGER.debug(STRINGS[9] + name + STRINGS[36] + value);
            EMPTY.put(name, value);
            return true;
        }
        return false;
    }

    /**
     * Applies the registered filters by visiting the tree from the root; returns false without
     * visiting when none are registered.
     */
    public boolean applyFilters() {
        FilterRegistry registry = FilterRegistry.getInstance();
        if (!registry.hasFilters()) {
            return false;
        }
        Consumer<Visited> consumer = block -> FilterRegistry.apply((FilterBlock) block);
        if (registry.filterCount() > 1) {
            logger.debug(STRINGS[51]);
        }
        return getRootBlock().visit(consumer, null);
    }

    /**
     * Extra step of a condition body, run after each statement. A value the statement pushed
     * becomes the next operand; otherwise the word is tried as an operator for the newest
     * condition part, or as AND/OR starting a new part. Read errors are logged and fail the block.
     */
    private ParseResult parseConditionPart(Deque<TemplateNode> operands, Deque<ConditionBlock> conditions, ParseScope scope) {
        try {
            ParseResult result = ParseResult.UNHANDLED;
            if (!results.isEmpty()) {
                operands.addLast(results.pollLast());
                result = ParseResult.SUCCESS;
            } else {
                String word = tokenizer().sval;
                Operator operator = Operator.of(word);
                if (operator != Operator.UNDEFINED) {
                    // conditions.getLast() is the part after the latest AND or OR, so each
                    // comparison sets that part's predicate.
                    result = parseOperator(operator, conditions.getLast(), operands, false, scope);
                } else {
                    ConditionKind kind = ConditionKind.of(word);
                    if (kind == ConditionKind.OR || kind == ConditionKind.AND) {
                        conditions.addLast(new ConditionBlock(getCurrentBlock(), null, kind));
                        result = ParseResult.SUCCESS;
                    }
                }
            }
            return result;
        } catch (IOException e) {
            logger.error(LogUtil.describe(e));
            return ParseResult.FAILED;
        }
    }

    /**
     * Plain values compare with Utils.valueEquals. When exactly one side is a path, the sides are
     * ordered so that side is the pattern for matchesPath, which requires a full match; two paths
     * are rejected. Negation applies after the comparison, but an unresolvable comparison stays
     * false.
     */
    private boolean evaluateEquals(Comparison comparison, boolean negate, int line, RuleSubject item) {
        Comparison resolved = Comparison.resolve(comparison, item);
        if (resolved == null) {
            return false;
        }
        Boolean result;
        if (!resolved.left.isPath() && !resolved.right.isPath()) {
            result = Utils.valueEquals(resolved.left, resolved.right);
        } else {
            if (resolved.left.isPath() && resolved.right.isPath()) {
                logger.error(String.format(STRINGS[18], resolved.left, resolved.right));
                return false;
            }
            if (resolved.left.isPath()) {
                // Moving the path to the right makes it the pattern argument below.
                resolved.swap();
            }
            result = matchesPath(resolved.left.getValues(), resolved.right.getValues());
        }
        if (negate) {
            result = !result;
        }
        if (debugLevel > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }

    /**
     * Catches any exception during evaluation, so one failing item is logged and tests false
     * instead of aborting the caller's evaluation.
     */
    private boolean evaluateContainsSafely(boolean negate, Comparison comparison, int line, RuleSubject item) {
        try {
            return evaluateContains(item, negate, comparison, line);
        } catch (Exception e) {
            logger.error(LogUtil.describe(e));
            return false;
        }
    }

    /**
     * Extra step of a list body. A value on results fills the open slot unless its text names an
     * imported file. A word fills the slot only when the slot is empty, so two words without a
     * separator fail. A comma or slash opens a new empty slot and becomes the list's separator,
     * and the last one seen wins.
     */
    private ParseResult parseListItem(ListNode list) {
        String word = tokenizer().sval;
        if (!results.isEmpty() && !loadedFiles.contains(results.getLast().getText())) {
            list.set(list.size() - 1, results.pollLast());
            return ParseResult.SUCCESS;
        }
        if (word != null) {
            TemplateNode last = list.last();
            if (last != null && !last.isEmpty()) {
                addError(new TemplateSyntaxException(String.format(STRINGS[11], list.getSeparator(), last, word), lineNumber()));
                return ParseResult.FAILED;
            }
            list.set(list.size() - 1, new TextNode(word));
            return ParseResult.SUCCESS;
        }
        if (tokenizer().ttype == ',' || tokenizer().ttype == '/') {
            if (list.last() == null) {
                list.set(list.size() - 1, new TextNode(""));
            }
            list.add(new TextNode(""));
            list.setSeparator((char) tokenizer().ttype);
        }
        return ParseResult.SUCCESS;
    }
}
