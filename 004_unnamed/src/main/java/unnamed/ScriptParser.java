/*
 * Parses a line-oriented script from a stack of stream tokenizers into a ParseContext node tree, a
 * set of Property elements and a map of named values, and evaluates function expressions against a
 * Binder. The static parse entry points wrap a source in a reader, construct a parser, run
 * parseDocument and close the remaining readers; failures become context errors, log entries or a
 * null result. parseDocument feeds tokens to parseStatement, which tries quoted values, block
 * keywords, commands, variables and named definitions in turn. Blocks push a Frame, loop through
 * parseAlternatives until their end token, and hand values to each other through valueStack. An
 * import pushes a new tokenizer that is read to its end before the outer one resumes. A static
 * message table and a name registry are shared by all instances, and the registry is cleared
 * whenever a document parse starts.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.core.LocalResource;
import app.core.Format;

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
import java.util.Collection;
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

public class ScriptParser {
    
    /**
     * Assigned in the static initializer from the message table, so it has its value only once
     * that block has run.
     */
    public static final String constantText;
    
    /**
     * Static registry shared by every parser instance and by the static lookupName and
     * registerAlias; resetState clears it whenever a document parse starts, and GET_FLAG
     * expressions read from it.
     */
    @NotNull
    private static final PropertySource nameRegistry;
    /**
     * Each path word given to an import, as written; list parsing in parseKeywordOperator2 refuses
     * to take a stacked value whose text equals one of these.
     */
    private List<String> includedPaths = new ArrayList<>();
    /**
     * Like constantText, read from the message table in the static initializer.
     */
    public static final String constantLabel;
    public static final String constantKey;
    /**
     * Tokenizers in nesting order: the last one is the active source for getTokenizer and
     * getLineNumber, and an import adds a new last entry that parseDocument pops when it reaches
     * its end.
     */
    @NotNull protected Deque<ReaderHolder> readerStack = new ArrayDeque<>();
    /**
     * Holds the node tree, frames and errors; created once in the constructor from the source
     * file, which is null for string input.
     */
    @NotNull
    protected ParseContext context;
    /**
     * Tokens that no parsing routine took, recorded by pushTokenValue with a warning; only its
     * last entry is read, to show in a missing-operand error.
     */
    private Deque<ColumnRef> pendingValues;
    /**
     * Values produced by one statement for the construct around it: quoted literals, variable
     * values, lists and deferred definitions are added at the end and taken from the end by
     * operands, list slots, aliases and definition arguments.
     */
    private Deque<ColumnRef> valueStack;
    /**
     * Set by matchKeyword when a branch keyword closes a block and consumed by parseIfElse, which
     * then starts its branch as ELSE; UNDEFINED means no branch is pending.
     */
    private TokenKind pendingKind;
    /**
     * Verbosity gate for log.debug calls: above 0 logs new aliases, above 1 logs definitions and
     * repeated block passes, above 2 logs frames, lists and condition results.
     */
    protected int debugLevel;
    @NotNull
    protected Map<String, ColumnRef> variables;
    @NotNull
    private Set<Property> elementSet;
    /**
     * Starts as a message table entry and is replaced by the word after a version command.
     */
    @NotNull private String sourceName;
    /**
     * Receives every diagnostic of this parser; the constructor requires it to be non-null.
     */
    @NotNull
    protected final DisplayItem log;
{
    // Runs before the constructor body, so the stacks, map and set exist before openReader and any
    // parsing.
    pendingValues = new ArrayDeque<>();
    valueStack = new ArrayDeque<>();
    pendingKind = TokenKind.UNDEFINED;
    debugLevel    = 0;
    variables = new HashMap<>();
    elementSet = new LinkedHashSet<>();
    sourceName = messages[34];
}
    
    @NotNull
    public static ScriptParser parseFile(@NotNull File file, @NotNull DisplayItem log) {
        // Reads the file with ElementTypeOptions.CHARSET and returns the parser even when it holds
        // parse errors; only an exception escaping parseReader, such as a file that cannot be
        // opened, leads to the logged stack trace and a null result.
        log.info(messages[48] + file);
        try (Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), ElementTypeOptions.CHARSET))) {
            return parseReader(in, file, log);
        } catch (Exception ex) {
            log.error(Log.stackTrace(ex));
        }
        return null;
    }
    
    @Nullable
    public static ScriptParser parseFileAuto(File file, @NotNull DisplayItem log) {
        // Opens the file through LocalResource with Format.GENERIC and delegates to parseStream;
        // any exception from opening, parsing or closing is logged and yields null.
        log.info(messages[16] + file);
        try (InputStream in = LocalResource.openStream(Format.GENERIC, file.toPath())) {
            return parseStream(in, file, log);
        } catch (Exception ex) {
            log.error(Log.stackTrace(ex));
        }
        return null;
    }
    
    public static ScriptParser parseStream(@NotNull InputStream input, @Nullable File file, @NotNull DisplayItem log) {
        // Decodes the stream with ElementTypeOptions.CHARSET; the file argument only goes into the
        // ParseContext, where it appears in error text and serves as the base for resolving
        // imports, and it may be null.
        try (Reader in = new BufferedReader(new InputStreamReader(input, ElementTypeOptions.CHARSET))) {
            return parseReader(in, file, log);
        } catch (Exception ex) {
            log.error(Log.stackTrace(ex));
        }
        return null;
    }
    
    public static ScriptParser parseString(String input, @NotNull DisplayItem log) {
        // IOUtils.toInputStream and InputStreamReader are both used without an explicit charset
        // here, so the platform default applies; failures are logged only at debug level.
        try (Reader in = new InputStreamReader(IOUtils.toInputStream(input))) {
            return parseReader(in, null, log);
        } catch (Exception ex) {
            log.debug(Log.stackTrace(ex));
        }
        return null;
    }
    
    @NotNull
    protected static ScriptParser parseReader(@NotNull Reader reader, @Nullable File file, @NotNull DisplayItem log) {
        // Sets debugLevel to 2 when DebugFlags reports debug mode and to 1 otherwise, then parses;
        // an IOException is stored as a context error instead of thrown, and every reader still on
        // the stack is closed before the parser is returned.
        ScriptParser parser = new ScriptParser(reader, file, log);
        parser.debugLevel = (DebugFlags.isDebug() ? 2 : 1);
        try {
            parser.parseDocument();
        } catch (IOException ex) {
            parser.getContext().addError(ex);
        }
        parser.closeAllReaders();
        return parser;
    }
    
    private ReaderHolder openReader(Reader reader) {
        // Wraps the reader in a tokenizer from NumberParser and makes it the active source by
        // adding it at the end of readerStack.
        ReaderHolder readerHolder = NumberParser.createTokenizer(reader);
        readerStack.addLast(readerHolder);
        return readerHolder;
    }
    private ReaderHolder popReader() {
        // Removes the active tokenizer and closes it; the stack must not be empty, since pollLast
        // then yields null.
        ReaderHolder last = readerStack.pollLast();
        last.close();
        return last;
    }
    protected void closeAllReaders() {
        // Closes every remaining tokenizer, innermost first, whether parsing ended normally or
        // broke off on failure.
        while (!readerStack.isEmpty()) {
            popReader();
        }
    }
    protected Outcome parseDocument() throws IOException {
        // Clears the context and the shared static name registry, so pairs stored through
        // registerAlias before this call are gone.
        resetState();
        // Loads the first token; each loop pass then works on the current token and advances at
        // its end.
        nextToken2();
        while (true) {
            // At the end of an imported file the inner tokenizer is popped and parsing continues
            // with the outer one without advancing it; the end of the outermost source ends the
            // loop.
            if (isEndOfInput()) {
                popReader();
                if (hasTokens()) {
                    continue;
                }
                break;
            }

            // Top-level statements run without an enclosing frame.
            Frame rootScope = null;
            Outcome res = parseStatement(rootScope);
            if (res == Outcome.FAILED) {
                if (!hasErrors()) {
                    if (getLineNumber() == 1) {
                        reportError(new ParseError(String.format(messages[65], getContext().getFile()), getLineNumber()));
                    } else {
                        reportError(new ParseError(String.format(messages[24]), getLineNumber()));
                    }
                }
                break;
            }
            // A token no routine took is kept in pendingValues with a warning, and parsing goes
            // on.
            if (res == Outcome.UNHANDLED) {
                pushTokenValue();
            }
            nextToken2();
        }
        // Unhandled tokens are listed as an error only at the highest verbosity.
        if (debugLevel > 2 && !pendingValues.isEmpty()) {
            log.error(String.format(messages[35], pendingValues));
        }

        // The document's outcome comes only from the context validity check; the loop's own
        // outcomes are not returned.
        return checkComplete();
    }
    
    public void resetState() {
        getContext().reset();
        nameRegistry.clear();
    }
    public void pushTokenValue() {
        // Line ends are skipped so they never become pending values.
        if (isNewline()) {
            return;
        }
        String value;
        // A symbol token has no word, so the character of its type code is recorded instead.
        if (getTokenizer().sval == null) {
            value = Character.toString((char) getTokenizer().ttype);
            log.warn(String.format(messages[23], getLineNumber(), value));
        }
        else {
            value = getTokenizer().sval;
            log.warn(String.format(messages[55], getLineNumber(), value));
        }
        pendingValues.addLast(new Literal(value));
    }
    protected int nextToken2() throws IOException {
        // Every token advance goes through the active tokenizer, so right after an import the next
        // call already reads the new file.
        return getTokenizer().nextToken();
    }
    protected boolean isNewline() {
        // 10 is the same value as the '\n' that parseStatement checks.
        return getTokenizer().ttype == 10;
    }
    protected boolean isEndOfInput() {
        // -1 is StreamTokenizer.TT_EOF and marks the end of the active source only, not of every
        // stacked reader.
        return getTokenizer().ttype == -1;
    }
    protected boolean hasContent() {
        return !isNewline() && !isEndOfInput();
    }
    @Nullable
    private String nextWord() throws IOException {
        // Advances one token and returns its word, which is null when the new token carries no
        // word.
        nextToken2();
        return getTokenizer().sval;
    }
    
    // parsing routines
    protected Outcome parseStatement(Frame context) throws IOException {
        // Line ends and end of input are left to the caller as UNHANDLED. Otherwise a quoted value
        // is tried first, then block keywords and words through dispatchKeyword, repeated for as
        // long as it returns STEP_IN.
        if (getTokenizer().ttype != StreamTokenizer.TT_EOF && getTokenizer().ttype != '\n') {
            Outcome quoteRes = parseQuotedValue();
            if (quoteRes != Outcome.UNHANDLED) {
                return quoteRes;
            }
            String word = getTokenizer().sval;
            Outcome result;
            do {
                result = dispatchKeyword(context, word);
                if (result != Outcome.STEP_IN) return result;
                if (debugLevel > 1) {
                    log.debug(String.format(messages[44], getLineNumber(), getFrames().size()));
                }
            } 
            while (true);
        }

        return Outcome.UNHANDLED;
    }
    public Outcome parseQuotedValue() {
        // A token of type '"' is a quoted string for StreamTokenizer; its text goes onto
        // valueStack as a Literal and the statement is complete.
        if (getTokenizer().ttype == '"' || "".equals(getTokenizer().sval)) {
            valueStack.addLast(new Literal(getTokenizer().sval));
            return Outcome.SUCCESS;
        }
        return Outcome.UNHANDLED;
    }
    private Outcome parseBlock(TokenKind kind) throws IOException {
        // Opens a Frame for the block kind and routes to its parser; LOOP blocks go to parseNot.
        // The frame is removed only when the outcome is not FAILED, and STEP_IN passes through to
        // dispatchKeyword.
        Frame ctx = pushFrame(kind);
        Outcome outcome;
        outcome = switch (kind) {
            case CONDITION -> parseIfElse(ctx);
            case LOOP -> parseNot(ctx);
            case INSTANTIATE -> parseKeywordOperator(ctx);
            case PARENTHESIS -> parseKeywordOperator2(ctx, TokenKind.PARENTHESIS);
            case ARRAY -> parseKeywordOperator2(ctx, TokenKind.ARRAY);
            default -> {
                log.error(messages[40]+kind);
                yield Outcome.FAILED;
            }
        };
        if (outcome != Outcome.FAILED){
            popFrame();
            return outcome;
        }
        return Outcome.FAILED;
    }
    private Outcome parseAlternatives(Frame context, Supplier<Outcome> callback) throws IOException {
        String word;
        // Shared loop for a block body. It advances before each check, so it starts at the token
        // after the opening; it skips line ends, stops with SUCCESS or STEP_IN when matchKeyword
        // sees the end or a branch, and otherwise parses a statement and lets the callback
        // interpret it.
        do {
            word = nextWord();
            if (isNewline()) {
                continue;
            }
            // A block cannot run past the end of the active file; reaching the end of an imported
            // file inside a block is an error naming the frame kind.
            if (isEndOfInput()) {
                reportError(new ParseError(String.format(messages[14], context.getKind().name()), getLineNumber()));
                return Outcome.FAILED;
            }
            Outcome result = matchKeyword(word, context.getKind());
            if (result == Outcome.SUCCESS || result == Outcome.STEP_IN) {
                return result;
            }
            Outcome stmtOutcome = parseStatement(context);
            if (stmtOutcome == Outcome.FAILED) {
                return stmtOutcome;
            }
            // The callback sees the state the statement left: valueStack and the current token.
            Outcome outcome = callback.get();
            if (outcome == Outcome.FAILED) {
                return stmtOutcome;
            }
            // When neither the statement nor the callback used the token, it is recorded as
            // pending.
            if (outcome == Outcome.UNHANDLED) {
                if (stmtOutcome == Outcome.UNHANDLED){
                    pushTokenValue();
                }
            }
        } 
        while (true);
    }
    private Outcome matchKeyword(String word, TokenKind kind) throws IOException {
        // The block ends on its end keyword or on its end token type, whichever comes first.
        if (kind.getEndKeyword().equals(word) || getTokenizer().ttype == kind.getEndTokenType()) {
            return Outcome.SUCCESS;
        }
        // A branch keyword also ends the current block: the token after it is peeked, giving
        // SUCCESS if it is the block's own keyword and STEP_IN otherwise, then pushed back so the
        // next parse sees it again, while pendingKind records which block kind the branch belongs
        // to.
        if (kind.getBranchKeywords().contains(word)) {
            nextToken2();
            Outcome result;
            if (kind.getKeyword().equals(getTokenizer().sval)) {
                result = Outcome.SUCCESS;
            } else {
                result = Outcome.STEP_IN;
            }
            pendingKind = kind;
            pushBackToken();
            return result;
        }
        return Outcome.UNHANDLED;
    }
    private void pushBackToken() {
        // Makes the next nextToken call return the current token again; StreamTokenizer keeps only
        // one such token, so two pushbacks in a row do not stack.
        getTokenizer().pushBack();
    }
    private Outcome dispatchKeyword(Frame context, String word) throws IOException {
        // A recognized block kind is parsed as a block, and STEP_IN parses a second block of the
        // same kind whose result is returned as is. A word that is no block keyword, or a block
        // returning UNHANDLED, goes to parseWord.
        TokenKind dispatch = findKeyword(word);
        Outcome outcome = Outcome.UNHANDLED;
        if (dispatch != TokenKind.UNDEFINED) {
            outcome = parseBlock(dispatch);
        }
        if (outcome == Outcome.STEP_IN) {
            return parseBlock(dispatch);
        }
        if (outcome == Outcome.UNHANDLED) {
            return parseWord(context);
        }
        return outcome;
    }
    public TokenKind findKeyword(String word) {
        // Scans TokenKind in declaration order and returns the first match: kinds with a
        // one-character keyword match on the current token type, all others on the word, so a
        // one-character kind is found even when the word is null.
        for (TokenKind c : TokenKind.values()) {
            if (c.getKeyword().length() == 1) {
                if (getTokenizer().ttype == c.getTokenType()){
                    return c;
                }
            } 
            else if (c.getKeyword().equals(word)) {
                return c;
            }
        }
        return TokenKind.UNDEFINED;
    }
    protected boolean acceptCurrent(Visited child) {
        // Attaches the child to the current node, then passes it to the context's addNode;
        // parseIfElse pairs this with parseNextKeyword, which passes the current node's parent
        // once the block body is done.
        getCurrentNode().addChild(child);
        return acceptNode(child);
    }
    protected boolean parseNextKeyword() {
        return acceptNode(getCurrentNode().getParent());
    }
    
    @NotNull
    public static ColumnRef evaluate(@Nullable ColumnRef expr, @Nullable Binder context) {
        // Shortcut that reports through LoggingReporter.INSTANCE.
        return evaluateExpression(expr, context, LoggingReporter.INSTANCE);
    }
    
    @NotNull
    public static ColumnRef evaluateExpression(@Nullable ColumnRef expr, @Nullable Binder context, @NotNull DisplayItem log) {
        // Null maps to an empty Literal rather than passing null on.
        if (expr == null) {
            return new Literal("");
        }
        // With no binder, or for a list, nothing is computed: the same object comes back, which
        // keeps definitions deferred.
        if (context == null || expr.isList()) {
            return expr;
        }
        Definition  def = expr.getDefinition();
        if (def == null || def.isEmpty()) {
            return expr;
        }
        final String name = def.getText();
        final List<ColumnRef> args = def.getItems();
        // Only a definition whose name is a known PropFunc is computed; an unknown name is logged
        // unless it names a ColumnType3, and the value is returned unchanged either way.
        final PropFunc call = PropFunc.fromName(name);
        if (call == null) {
            if (ColumnType3.fromName(name) == null){
                log.error(String.format(messages[20], name));
            }
            return expr;
        }
        // Each PropFunc case has its own evaluator; PROP_ANCESTOR and PROP_ANCESTOR_IF_UNSET share
        // one that differs by the unsetOnly flag.
        switch (call) {
            case NAME:
                return evaluateName(context, args, log);
            case PROP:
                return evaluateProperty(context, args, log);
            case PATH:
                return evaluatePathList(context, args, log);
            case PROP_ANCESTOR:
                return evaluateAncestor(context, false, args);
            case PROP_PARENT:
                return evaluateLookup(context, args);
            case PROP_ANCESTOR_IF_UNSET:
                return evaluateAncestor(context, true, args);
            case GET_FLAG:
                return evaluateCached(args, log);
            default:
                log.error(String.format(messages[36], expr));
        }
        return expr;
    }
    private static ColumnRef evaluateName(Binder context, List<ColumnRef> args, @NotNull DisplayItem log) {
        // Without arguments this is the binder's ColumnKind.NAME value as a Literal; with any
        // argument the result is null.
        ColumnRef result;
        if (args.isEmpty()) {
            result = readValue(context, ColumnKind.NAME, log);
        } else {
            result = null;
        }
        return result;
    }
    @NotNull
    protected static ColumnRef evaluateProperty(Binder context, List<ColumnRef> args, @NotNull DisplayItem log) {
        // Resolves the first argument's text to a property through RuleManager for this binder and
        // returns its value as text; a null binder, no argument or an unknown property each yield
        // an empty Literal, the first two with a logged error.
        if (context == null){
            log.error(String.format(messages[61], args));
            return new Literal("");
        }
        if (args.size() < 1) {
            log.error(String.format(messages[10], args));
            return new Literal("");
        }
        ColumnRef key = args.get(0);
        String name = key.getText();
        Host property = RuleManager.getInstance().findProperty(name, context);
        if (property == null) {
            return new Literal("");
        }
        return readValue(context, property, log);
    }
    private static ColumnRef readValue(Binder context, Host property, @NotNull DisplayItem log) {
        // The error text still reads the binder's NAME value, so the binder must be non-null on
        // this path too.
        if (property == null)  {
            log.error(String.format(messages[21], property, context.getValue(ColumnKind.NAME)));
            return null;
        }
        // Null becomes empty text, a String is used as is, and any other value goes through
        // toString.
        Object value = context.getValue(property);
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof String) {
            text = (String) value;
        } else {
            text = value.toString();
        }
        return new Literal(text);
    }
    @NotNull
    private static ColumnRef evaluatePathList(Binder context, final List<ColumnRef> args, @NotNull DisplayItem log) {
        // No arguments give an empty '/'-separated list without touching the binder.
        if (CollectionUtils.isEmpty((Collection<?>) args)){
            return new ListValue('/', new String[0]);
        }
        LinkMode kind;
        // The first argument is compared with two message table entries to choose the PATH_NAME or
        // PATH_TYPE value; any other first argument gives an empty list.
        if (args.isEmpty() || messages[28].equals(args.get(0).getText())) {
            kind = LinkMode.PATH_NAME;
        } else if (messages[4].equals(args.get(0).getText())) {
            kind = LinkMode.PATH_TYPE;
        } else {
            return new ListValue('/', new String[0]);
        }
        Object value = context.getValue(kind);
        List<String> path = null;
        if (value instanceof Path) {
            path = new ArrayList<>();
            // Iterating a Path yields its name elements without the root, so /a/b gives [a, b].
            for (Path p : (Path) value) {
                path.add(p.toString());
            }
        } else if (value instanceof List) {
            try {
                // A List value is used directly as the path elements; any other value is logged at
                // debug level and the result list is built from null.
                path = (List) value;
            } catch (Exception ex) {
                log.error(Log.stackTrace(ex));
            }
        } else {
            log.debug(messages[68] + value);
        }
        return new ListValue('/', path);
    }
    private static ColumnRef evaluateAncestor(Binder context, boolean unsetOnly, final List<ColumnRef> args) {
        final Literal result = new Literal("");
        // Argument layout: the property to return, the property to test, then one or more accepted
        // values; fewer than three arguments, a binder that is no ItemParent, an unknown property
        // or no match give empty text.
        if (context instanceof ItemParent) {
            if (args.size() >= 3) {
                int pos = 0;
                Host prop = RuleManager.getInstance().findProperty(args.get(pos++).getText(), context);
                if (prop == null) {
                    return result;
                }
                // With unsetOnly, the binder's own value wins when it is non-empty and differs
                // from a message table entry.
                if (unsetOnly) {
                    String value = context.getString(prop);
                    if (!CollectionUtils.isEmptyText(value) && !messages[50].equals(value)) {
                        result.setText(value);
                        return result;
                    }
                }
                String key = args.get(pos++).getText();
                Host prop2 = RuleManager.getInstance().findProperty(key, context);
                if (prop2 == null) {
                    return result;
                }
                // Values are taken from the third argument on: args p, k, x, y accept x and y.
                List<String> values = new ArrayList<>(args.size() - 1);
                for (int n = pos; n < args.size(); ++n) {
                    values.add(args.get(n).getText());
                }
                // walk from the item itself up through its parents
                ItemParent item = (ItemParent) context;
                // Example: with args p, k, x, y, an item whose k is z and whose parent's k is y
                // gives the parent's p.
                while (item != null) {
                    if (values.contains(item.getString(prop2))) {
                        result.setText(item.getString(prop));
                        return result;
                    }
                    item = item.getParentItem();
                }
            }
        }
        return result;
    }
    private static ColumnRef evaluateLookup(Binder context, final List<ColumnRef> args) {
        final Literal result = new Literal("");
        // For a CacheEntry with at least two arguments: the entry's value of the first property,
        // or, when that is empty text, the parent binder's value of the second property; missing
        // properties or other binders give empty text.
        if (context instanceof CacheEntry && args.size() >= 2) {
            CacheEntry rp = (CacheEntry) context;
            Host prop = RuleManager.getInstance().findProperty(args.get(0).getText(), context);
            if (prop == null) {
                return result;
            }
            String string = rp.getString(prop);
            if (CollectionUtils.isEmptyText(string)) {
                Host prop2 = RuleManager.getInstance().findProperty(args.get(1).getText(), context);
                if (prop2 == null) {
                    return result;
                }
                string = rp.getParentBinder().getString(prop2);
            }
            result.setText(string);
            return result;
        }
        return result;
    }
    @NotNull
    private static ColumnRef evaluateCached(@NotNull List<ColumnRef> args, @NotNull DisplayItem log) {
        String value = "";
        if (!args.isEmpty()) {
            String key = args.get(0).getText();
            // Reads the shared name registry by the first argument's text; with no argument an
            // error is logged and the Literal holds empty text.
            value = nameRegistry.get(key);
        } else {
            log.error(messages[72]);
        }
        return new Literal(value);
    }

    protected Outcome parseIfElse(Frame frame) throws IOException {

        // Parses one condition block into a chain of ConditionFrame steps whose predicates are
        // built while the body is read and folded together afterwards by executeSteps.
        Deque<ConditionFrame> steps = new ArrayDeque<>();
        ConditionKind type;

        // Without a pending branch the step kind comes from the opening word; a branch left by a
        // CONDITION block makes this step ELSE.
        if (pendingKind == TokenKind.UNDEFINED){
            type = ConditionKind.fromString(getTokenizer().sval);
        }
        else if (pendingKind == TokenKind.CONDITION){
            takePendingKind();
            type = ConditionKind.ELSE;
        }
        else
        {
            log.error(messages[70]+pendingKind);
            return Outcome.FAILED;
        }
        ConditionFrame step = new ConditionFrame(getCurrentNode(), null, type);
        steps.addLast(step);
        // The first step is attached to the current node before the body is read, so nested nodes
        // created inside belong to it.
        acceptCurrent(step);
        ArrayDeque<ColumnRef> conditionStack = new ArrayDeque<>();
        Outcome r = parseAlternatives(frame, () -> {
            try {
                Outcome outcome = Outcome.UNHANDLED;
                // A value from the statement just parsed moves to the operand stack, so operands
                // must come before the operator that uses them.
                if (!valueStack.isEmpty()) {
                    conditionStack.addLast(valueStack.pollLast());
                    outcome = Outcome.SUCCESS;
                } else {
                    String kind = getTokenizer().sval;
                    ConditionOp op = ConditionOp.fromString(kind);
                    if (op != ConditionOp.UNDEFINED) {
                        // Operators always attach to the newest step, so a predicate after an OR
                        // or AND word belongs to the step that word opened.
                        outcome = parseOperator(op, steps.getLast(), conditionStack, false, frame);
                    } else {
                        ConditionKind scKind = ConditionKind.fromString(kind);
                        if (scKind == ConditionKind.OR || scKind == ConditionKind.AND) {
                            steps.addLast(new ConditionFrame(getCurrentNode(), null, scKind));
                            outcome = Outcome.SUCCESS;
                        }
                    }
                }
                if (outcome == Outcome.FAILED){
                    return outcome;
                }
                return outcome;
            } catch (IOException ex) {
                log.error(Log.stackTrace(ex));
                return Outcome.FAILED;
            }
        });

        // Steps are folded only when the body parsed; a folding failure replaces the body's
        // outcome.
        if (r != Outcome.FAILED) {
            parseNextKeyword();
            Outcome stepsResult = executeSteps(steps);
            if (stepsResult != Outcome.SUCCESS) {
                return stepsResult;
            }
        }
        
        return r;
    }
    private Outcome executeSteps(Deque<ConditionFrame> steps) {
        if (debugLevel > 1) {
            if (steps.size() > 1) {
                log.debug(String.format(messages[41], getLineNumber(), steps.size()));
            }
        }
        // Folds left to right into the first step: each later step's predicate is combined with
        // the running predicate by that step's kind. Example: steps A, then OR B, then AND C give
        // (A || B) && C.
        if (steps.isEmpty()) {
            return Outcome.FAILED;
        }
        ConditionFrame sc = steps.pollFirst();
        Visited ctx = sc.getParent();
        while (!steps.isEmpty()) {
            ConditionFrame sc1 = steps.pollFirst();
            // Both predicates are read before setCondition, so the new lambda captures the
            // previous combined predicate and not itself.
            Predicate<Binder> predicate1 = sc.getCondition();
            Predicate<Binder> predicate2 = sc1.getCondition();
            // The first step's own kind is never checked here; any later kind other than OR or AND
            // fails the block.
            switch (sc1.kind) {
                default:
                    reportError(new ParseError(messages[58] + sc1.kind, getLineNumber()));
                    return Outcome.FAILED;
                case OR:
                    sc.setCondition(binder -> predicate1.test(binder) || predicate2.test(binder));
                    break;
                case AND:
                    sc.setCondition(binder -> predicate1.test(binder) && predicate2.test(binder));
            }
            // Each later step is also added as a branch of the first step's parent.
            ctx.addBranch(sc1);
        }
        return Outcome.SUCCESS;
    }
    private Outcome parseOperator(ConditionOp op, ConditionFrame cond, Deque<ColumnRef> stack, boolean negate, Frame context) throws IOException {
        // Builds the predicate for one operator on the given step; UNDEFINED leaves the outcome
        // UNHANDLED.
        Outcome outcome = Outcome.UNHANDLED;
        switch (op) {
            case CONTAINS:
                outcome = parseContains(cond, negate, stack, context);
                break;
            case EQUALS:
                outcome = parseEquals(cond, negate, stack, context);
                break;
            case IN:
                outcome = parseIn(cond, negate, stack, context);
                break;
            // NOT reads the next word as another operator and parses it with negate true; the flag
            // is set rather than toggled.
            case NOT:
                outcome = parseKey(cond, stack, context);
                break;
            case UNDEFINED:
                break;
            default:
                log.error(messages[15] + op);
                break;
        }
        return outcome;
    }
    private Outcome parseEquals(ConditionFrame cond, boolean negate, Deque<ColumnRef> stack, Frame context) throws IOException {
        Condition condition;
        // Installs a predicate evaluated at test time; the line number is captured now so later
        // logging points at where the condition was written.
        condition = new Condition(ConditionOp.EQUALS, negate);
        parseOperands(condition, stack, context);
        final int line = getLineNumber();
        cond.setCondition(binder -> evaluateCondition(condition, negate, line, binder));
        return Outcome.SUCCESS;
    }
    // equality test; a pattern operand is matched against the end of the other list
    private boolean evaluateCondition(Condition condition, boolean negate, int line, Binder node) {
        // An unresolvable condition returns false before negation, so a negated one is false too.
        Condition resolved = Condition.resolve(condition, node);
        if (resolved == null) {
            return false;
        }
        Boolean result;
        // Two plain operands are compared with CollectionUtils.areEqual; two patterns are refused.
        if (!resolved.left.isPattern() && !resolved.right.isPattern()) {
            result = CollectionUtils.areEqual(resolved.left, resolved.right);
        } else {
            if (resolved.left.isPattern() && resolved.right.isPattern()) {
                log.error(String.format(messages[46], resolved.left, resolved.right));
                return false;
            }
            if (resolved.left.isPattern()) {
                // After the swap the pattern is always the right operand, which endsWithList takes
                // as its reference.
                resolved.swap();
            }
            result = endsWithList(resolved.left.getStrings(), resolved.right.getStrings());
        }
        if (negate) {
            result = !result;
        }
        if (debugLevel > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }
    private Outcome parseKey(ConditionFrame cond, Deque<ColumnRef> stack, Frame context) throws IOException {
        // The word after NOT must be an operator name; no word is an error, and a word that is no
        // operator reaches parseOperator as UNDEFINED and comes back UNHANDLED.
        String key = nextWord();
        if (key == null) {
            reportError(new ParseError(messages[30], getLineNumber()));
            return Outcome.FAILED;
        }
        ConditionOp op2 = ConditionOp.fromString(key);
        return parseOperator(op2, cond, stack, true, context);
    }
    private Outcome parseIn(ConditionFrame cond, boolean negate, Deque<ColumnRef> stack, Frame context) throws IOException {
        // Operands are read as written, then swapped and the operator turned into CONTAINS, so x
        // IN y is tested as y containing x; an operand failure returns before the swap.
        Condition condition = new Condition(ConditionOp.IN, negate);
        Outcome outcome = parseOperands(condition, stack, context);
        if (outcome != Outcome.SUCCESS) {
            return outcome;
        }
        condition.swap();
        condition.operator = ConditionOp.CONTAINS;
        return addCondition(cond, negate, condition);
    }
    private Outcome parseContains(ConditionFrame cond, boolean negate, Deque<ColumnRef> stack, Frame context) throws IOException {
        Condition condition = new Condition(ConditionOp.CONTAINS, negate);
        // The operand outcome is not checked here; addCondition refuses the condition when it is
        // not complete.
        parseOperands(condition, stack, context);
        return addCondition(cond, negate, condition);
    }

    public Outcome addCondition(@NotNull ConditionFrame step, boolean negate, @NotNull final Condition condition) {
        // An incomplete condition is reported and nothing is installed on the step.
        if (!condition.isComplete()) {
            reportError(new ParseError(String.format(messages[25], condition), getLineNumber()));
            return Outcome.FAILED;
        }
        final int line = getLineNumber();
        // Any exception while checking one binder is logged and counts as false for that binder.
        step.setCondition(binder -> {
            try {
                return checkCondition(binder, negate, condition, line);
            } catch (Exception ex) {
                log.error(Log.stackTrace(ex));
                return false;
            }
        });
        return Outcome.SUCCESS;
    }
    
    public boolean checkCondition(Binder node, boolean negate, Condition condition, int line) {
        // CONTAINS semantics after resolution: a list on the left goes to checkOperands, and a
        // literal on the left is a substring test, so left abc with right bc is true; other
        // combinations are logged and false before negation.
        condition = Condition.resolve(condition, node);
        if (condition == null) {
            return false;
        }
        boolean result;
        if (condition.left.isList()) {
            result = checkOperands(condition, line);
        } else if (condition.left.isLiteral()) {
            if (condition.right.isList()) {
                log.error(String.format(messages[0], condition, line));
                return false;
            }
            result = condition.left.getText().contains(condition.right.getText());
        } else {
            log.error(String.format(messages[31], condition, line));
            return false;
        }
        if (negate) {
            result = !result;
        }
        if (debugLevel > 2) {
            condition.logResult(result, line);
        }
        return result;
    }
    public boolean checkOperands(Condition condition, int line) {
        // A pattern on the left is refused.
        if (condition.left.isPattern()) {
            log.error(String.format(messages[63], condition.left, line));
            return false;
        }
        boolean result;
        // A literal on the right must equal one of the left items; a plain list must occur as a
        // contiguous run, so left [a, b, c] with right [b, c] gives index 1 and true, while a
        // pattern list goes to startsWithList.
        if (condition.right.isLiteral()) {
            result = condition.left.getItems().contains(condition.right);
        } else if (condition.right.isList()) {

            if (condition.right.isPattern()) {
                result = startsWithList(condition.left.getStrings(), condition.right.getStrings());
            } else {
                result = Collections.indexOfSubList(condition.left.getItems(), condition.right.getItems()) != -1;
            }
        } else {
            log.error(String.format(messages[11], condition, line));
            return false;
        }
        return result;
    }
    public static boolean startsWithList(List<String> data, List<String> ref) {
        // Starts matchLists in seeking mode with no end bound, so the reference may begin anywhere
        // in the data.
        return matchLists(data, ref, true, 0);
    }
    public static boolean endsWithList(List<String> data, List<String> ref) {
        // Starts matchLists in strict mode with the data size as end bound, so the match must
        // start at the first item and reach the last.
        return matchLists(data, ref, false, data.size());
    }
    public static boolean matchLists(List<String> data, List<String> ref, boolean entry, int pos) {
        // Walks the reference with r and the data with i. While entry is true a mismatch only
        // advances i; a match clears entry, after which both advance and any mismatch fails
        // without backtracking. Example: data [a, b, c] and reference [b, c] in seeking mode skip
        // a, match b and c, end with r = 2 and return true; in strict mode a against b fails at
        // once.
        int r = 0;
        int i = 0;
        while (r < ref.size()) {
            String rv = ref.get(r);
            if ("".equals(rv)) {
                entry = true;
                ++r;
            }
            else if ("".equals(rv)) {
                ++r;
                ++i;
                if (i > data.size()) {
                    return false;
                }
                continue;
            }
            // Running out of data stops the walk, and the final check then fails because r is
            // short of the reference size.
            if (i >= data.size()) {
                break;
            }
            if (Objects.equals(rv, data.get(i))) {
                entry = false;
            }
            else if (!entry) {
                return false;
            }
            if (!entry) {
                ++r;
            }
            ++i;
        }
        // True only when every reference entry was consumed and, when the walk ended outside
        // seeking mode, i reached pos; strict mode on data [a, b, c] with reference [a, b] stops
        // at i = 2, short of 3, so false.
        return (!entry && i < pos) != true && r == ref.size();
    }
    public Outcome parseOperands(@NotNull Condition condition, Deque<ColumnRef> stack, Frame context) throws IOException {
        
        // The left operand comes from the end of the given stack, the block's operand stack and
        // not valueStack.
        ColumnRef value1 = stack.pollLast();      // left operand
        
        // The error text shows the last unhandled token, or null when there is none.
        if (value1 == null) {                      // left operand missing
            
            ColumnRef value;
            if (!pendingValues.isEmpty()) {
                value = pendingValues.getLast();
            } 
            else {
                value = null;
            }
            reportError(new ParseError(messages[66] + value, getLineNumber()));
            return Outcome.FAILED;
        }
        condition.left = value1;
        if (!valueStack.isEmpty()) { // leftover values on the stack
            log.debug(messages[57] + valueStack);
        }
        // Skips the operator word so parseStatement sees the token after it.
        nextToken2();   // move on to the right operand
        
        Outcome result = parseStatement(context);
        // A statement that succeeds without pushing a value returns SUCCESS with condition.right
        // unset, which addCondition checks through isComplete.
        if (result != Outcome.SUCCESS || valueStack.isEmpty()) {
            return result;
        }
        condition.right = valueStack.pollLast();  // right operand
        if (!valueStack.isEmpty()) { // leftover values on the stack
            log.debug(messages[7] + valueStack);
        }
        log.debug(String.format(messages[27], getLineNumber(), condition.describeLeft(), condition.operator.getSymbol(), condition.describeRight()));
        return Outcome.SUCCESS;
    }
    private Outcome parseNot(Frame frame) throws IOException {
        // Collects the block body with a callback that takes no token, so every statement that
        // consumes nothing leaves its token in pendingValues.
        return parseAlternatives(frame, () -> Outcome.UNHANDLED);
    }
    private Outcome parseKeywordOperator(Frame context) throws IOException {
        ElementKind subKind = ElementKind.UNDEFINED;
        Outcome outcome = Outcome.UNHANDLED;
        final String word = nextWord();
        if (word == null) {
            reportError(new ParseError(messages[33] + TokenKind.INSTANTIATE.name() + messages[69] + TokenKind.INSTANTIATE.getKeyword(), getLineNumber()));
            return Outcome.FAILED;
        }
        // The word after the INSTANTIATE keyword is matched case-insensitively through
        // toUpperCase; both ATTRIBUTE and ATTRIBUT parse a property definition with '=' between
        // key and value, and any other word fails.
        subKind = CollectionUtils.toEnum(ElementKind.class, word.toUpperCase(), subKind);
        switch (subKind) {
            case ATTRIBUTE:    /* fall-through */
            case ATTRIBUT:     
                outcome = parseDelimited('=');
                break;
            default:
                reportError(new ParseError(messages[5] + word, getLineNumber()));
                outcome = Outcome.FAILED;
        }
        return outcome;
    }
    private Outcome parseDelimited(char delimiter) throws IOException {
        // Reads the property name, then one key, delimiter and value line at a time until a word
        // equal to a message table entry closes the definition; the property is added only after
        // that closing word.
        final String name = nextWord();
        Outcome outcome = Outcome.FAILED;
        final Property property = new Property(name);
        String word;
        do {
            word = nextWord();
            // Blank lines are skipped; in a do-while, continue jumps to the always-true test.
            if (isNewline()) {
                continue;
            }
            if (isEndOfInput()) {
                reportError(new ParseError(messages[67], getLineNumber()));
                return Outcome.FAILED;
            }
            if (messages[54].equals(word)) {
                break;
            }
            final ListValue args = parseArgumentList(delimiter);
            ElementKind subKind = ElementKind.UNDEFINED;
            // The key must name an ElementKind; a line with no value or an unknown key fails, and
            // the generic message is added only when parseArgumentList recorded no error of its
            // own.
            if (args.size() > 1) {
                subKind = CollectionUtils.toEnum(ElementKind.class, args.get(0).getText().toUpperCase(), ElementKind.UNDEFINED);
            }
            if (args.size() <= 1 || subKind == ElementKind.UNDEFINED) {
                if (hasErrors()) {
                    return outcome;
                }
                reportError(new ParseError(String.format(messages[19], args), getLineNumber()));
                return outcome;
            }
            final ColumnRef expr = args.get(1);
            List<String> list;
            // A single value is wrapped in a one-item list, while a list value contributes its
            // strings, before the ElementKind applies them to the property.
            if (expr.isSingleValue()) {
                list = new ArrayList<>(1);
                list.add(expr.getText());
            } else {
                list = expr.getStrings();
            }
            subKind.apply(property, list);
        } 
        while (true);
        addElement(property);
        outcome = Outcome.SUCCESS;
        return outcome;
    }
    public AddResult addElement(@Nullable Property element) {
        // FAIL for null, SUCCESS when the set gained the element, and SKIP when an equal element
        // was already present, which keeps the existing one.
        if (element == null) {
            return AddResult.FAIL;
        }
        if (elementSet.add(element)) {
            return AddResult.SUCCESS;
        }
        return AddResult.SKIP;
    }
    @Nullable
    public Property getOrCreateElement(@Nullable String type) {
        // A null type returns null; otherwise an existing element is reused, or a new one is
        // created with both references set to the type name and COLLAPSED read access, then added.
        if (type == null) {
            return null;
        }
        Property element = findElement(type);
        if (element != null) {
            return element;
        }
        element = new Property(type);
        element.setPrimaryRef(type);
        element.setSecondaryRef(type);
        element.setReadAccess(VisibilityMode.COLLAPSED);
        addElement(element);
        return element;
    }
    @Nullable
    public Property findElement(@Nullable String type) {
        // Linear scan in insertion order; the first element whose hasName accepts the type wins.
        for (Property e : elementSet) {
            if (e.hasName(type)) {
                return e;
            }
        }
        return null;
    }
    
    @NotNull
    private ListValue parseArgumentList(final char delimiter) throws IOException {
        // Parses key, delimiter and value from the current token, so k = v gives [k, v]; every
        // error returns the list built so far, which has one item and makes parseDelimited fail.
        String text = getTokenizer().sval;
        if (text == null) {
            reportError(new ParseError(messages[60], getLineNumber()));
            return new ListValue();
        }
        final ListValue args = new ListValue();
        args.add(new Literal(text));
        nextToken2();
        // The token after the key must be exactly the delimiter character.
        if (getTokenizer().ttype != delimiter) {
            text = getTokenizer().sval;
            reportError(new ParseError(messages[51] + text, getLineNumber()));
            return args;
        }
        text = nextWord();
        // The ARRAY check runs on the token just read, so a bracketed value is recognized even
        // though it carries no word; its list is then taken from valueStack.
        if (getTokenizer().ttype == TokenKind.ARRAY.getTokenType()) {
            parseBlock(TokenKind.ARRAY);
            args.add(valueStack.pollLast());
            if (!valueStack.isEmpty()) {
                log.debug(messages[26] + valueStack);
            }
        } 
        else if (text == null) {
            reportError(new ParseError(messages[13], getLineNumber()));
            return args;
        } 
        else {
            args.add(new Literal(text));
        }
        if (debugLevel > 2) {
            log.debug(String.format(messages[45], getLineNumber(), args.get(0), delimiter, args));
        }
        return args;
    }
    private Outcome parseKeywordOperator2(Frame frame, TokenKind kind) throws IOException {
        // The current token must be the block's opening token type, or the block fails.
        if (getTokenizer().ttype != kind.getTokenType()) {
            reportError(new ParseError(messages[8], getLineNumber()));
            return Outcome.FAILED;
        }
        final ListValue list = new ListValue();
        // The list starts with one empty slot; a stacked value or a plain word fills the last
        // slot, and a separator opens the next one.
        list.add(new Literal(""));
        Outcome r = parseAlternatives(frame, () -> {
            String text = getTokenizer().sval;
            // A stacked value whose text equals an imported path is not taken into the list.
            if (!valueStack.isEmpty() && !includedPaths.contains(valueStack.getLast().getText())) {
                list.set(list.size() - 1, valueStack.pollLast());
                return Outcome.SUCCESS;
            }
            if (text != null) {
                final ColumnRef last = list.getLast();
                if (last == null || last.isEmpty()) {
                    list.set(list.size() - 1, new Literal(text));
                }
                else {
                    // Two words without a separator between them fail, naming the separator and
                    // both words.
                    reportError(new ParseError(String.format(messages[56], list.getSeparator(), last, text), getLineNumber()));
                    return Outcome.FAILED;
                }
                return Outcome.SUCCESS;
            }
            // 44 and 47 are the codes of ',' and '/', cast back to char as the list separator, so
            // a , b becomes [a, b] with separator ','.
            if (getTokenizer().ttype == 44 || getTokenizer().ttype == 47) {
                if (list.getLast() == null) {
                    list.set(list.size() - 1, new Literal(""));
                }
                list.add(new Literal(""));
                list.setSeparator((char) getTokenizer().ttype);
            }
            return Outcome.SUCCESS;
        });
        // An unused first slot is dropped, so an empty block gives an empty list.
        if (list.get(0).isEmpty()) {
            list.remove(0);
        }
        if (r == Outcome.SUCCESS) {
            ColumnRef tmp = null;
            // A value still on the stack after the block is appended, wrapped by ListValue.of,
            // before the list itself is pushed.
            if (!valueStack.isEmpty()) { // leftover values on the stack
                log.debug(messages[1] + valueStack);
                tmp = ListValue.of(valueStack.pollLast());
                list.add(tmp);
            }
            valueStack.addLast(list);
            if (debugLevel > 2) {
                log.debug(String.format(messages[43], getLineNumber(), list.toString()));
            }
        }
        return r;
    }
    private Outcome parseWord(Frame frame) throws IOException {
        Outcome result = Outcome.UNHANDLED;
        String word = getTokenizer().sval;
        if (word == null) {
            return result;
        }
        // Tries commands, then alias variables, then named definitions; because commands come
        // first, a command word is never looked up as a variable.
        result = dispatchPrimitive(word, frame);
        if (result != Outcome.UNHANDLED) {
            return result;
        }
        result = lookupValue(word, frame);
        if (result != Outcome.UNHANDLED) {
            return result;
        }
        result = parseNamedDefinition(word, frame);
        if (result != Outcome.UNHANDLED) {
            return result;
        }
        return result;
    }
    private Outcome dispatchPrimitive(final String text, final Frame frame) throws IOException {
        // A word that is no Command is left to the later lookups.
        final Command cmd = Command.fromString(text);
        if (cmd == Command.UNDEFINED) {
            return Outcome.UNHANDLED;
        }
        final Outcome result = parseCommand(cmd);
        return result;
    }
    private Outcome parseNamedDefinition(String word, Frame frame) throws IOException {
        Outcome result = Outcome.UNHANDLED;
        // Builds a Definition for a known name and reads an optional bracketed argument list right
        // after it.
        final Definable func = Definition.lookup(word);
        if (func == null) {
            return result;
        }
        final Definition    def = new Definition(func);
        result = parseKeywordOperator3();
        if (result == Outcome.FAILED) {
            return result;
        }
        // When the definable needs arguments, a list must have been parsed and hold at least that
        // many items, or the definition fails with the expected count in the message; extra items
        // are kept.
        if (func.getArgumentCount() > 0) {
            if (result != Outcome.SUCCESS || valueStack.isEmpty()) {
                result = Outcome.FAILED;
            } else {
                final List<ColumnRef> args = valueStack.pollLast().getItems();
                if (func.getArgumentCount() > args.size()) {
                    result = Outcome.FAILED;
                }
                def.setArguments(args);
            }
            if (result != Outcome.SUCCESS) {
                reportError(new ParseError(String.format(messages[38], func.getArgumentCount(), def), getLineNumber()));
                return Outcome.FAILED;
            }
        }
        if (debugLevel > 1) {
            log.debug(String.format(messages[22], def));
        }
        // ColumnType3 definitions become child nodes at once, PropFunc definitions are pushed onto
        // valueStack for later evaluation by evaluateExpression, and any other definable gives
        // UNHANDLED.
        if (func instanceof ColumnType3) {
            return applyDefinition(def);
        } else if (func instanceof PropFunc) {
            return queueDefinition(def);
        }
        return Outcome.UNHANDLED;
    }
    private Outcome applyDefinition(Definition    def) throws IOException {
        // The node is built with the current node and added as its child; no acceptNode call
        // follows, unlike acceptCurrent.
        final Visited child = ColumnGroup.create(getCurrentNode(), def);
        getCurrentNode().addChild(child);
        return Outcome.SUCCESS;
    }
    private Outcome queueDefinition(Definition    def) {
        valueStack.addLast(def);
        return Outcome.SUCCESS;
    }
    public Outcome parseKeywordOperator3() throws IOException {
        // Peeks at the next token: when it opens an ARRAY or PARENTHESIS block, that block is
        // parsed and its list lands on valueStack; otherwise the token is pushed back for the
        // caller.
        int code = nextToken2();
        Outcome result = parseKeywordCode(code);
        if (result == Outcome.UNHANDLED) {
            getTokenizer().pushBack();
        }
        return result;
    }
    public TokenKind findKeywordByCode(int code) {
        // Only the two list-producing block kinds can be opened by a bare token code, and ARRAY is
        // checked first.
        if (code == TokenKind.ARRAY.getTokenType()) {
            return TokenKind.ARRAY;
        } 
        else if (code == TokenKind.PARENTHESIS.getTokenType()) {
            return TokenKind.PARENTHESIS;
        }
        return TokenKind.UNDEFINED;
    }
    public Outcome parseKeywordCode(int code) throws IOException {
        final TokenKind kind = findKeywordByCode(code);
        if (kind == TokenKind.UNDEFINED){
            return Outcome.UNHANDLED;
        }
        return parseBlock(kind);
    }
    private Outcome lookupValue(final String name, final Frame frame) {
        // The stored value object itself is pushed, so every use of an alias shares the same
        // instance.
        final ColumnRef value = getVariables().get(name);
        if (value != null) {
            valueStack.addLast(value);
            if (debugLevel > 2) {
                log.debug(String.format(messages[3], getLineNumber(), name, value));
            }
            return Outcome.SUCCESS;
        }
        return Outcome.UNHANDLED;
    }
    private Outcome parseCommand(final Command command) throws IOException {
        Outcome outcome;
        // ALIAS, IMPORT and VERSION are handled; any other Command value is reported by name and
        // fails.
        switch (command) {
            case ALIAS:
                outcome = parseAlias();
                break;
            case IMPORT:
                outcome = parseImport();
                break;
            case VERSION:
                outcome = parseVersion();
                break;
            default:
                reportError(new ParseError(messages[39] + command.getName(), getLineNumber()));
                return Outcome.FAILED;
        }
        return outcome;
    }
    private Outcome parseAlias() throws IOException {
        ColumnRef source = null;
        // The name must be a word and must not be a command name.
        String name = nextWord();
        if (name == null) {
            reportError(new ParseError(messages[73], getLineNumber()));
            return Outcome.FAILED;
        }
        Command cmd = Command.fromString(name);
        if (cmd != Command.UNDEFINED) {
            reportError(new ParseError(String.format(messages[71], name), getLineNumber()));
            return Outcome.FAILED;
        }
        Outcome result = parseKeywordOperator3();
        if (result == Outcome.FAILED) {
            return Outcome.FAILED;
        }
        // The value is either a bracketed list right after the name, taken from valueStack, or the
        // remaining words of the line; an empty word list fails.
        if (result == Outcome.UNHANDLED) {
            source = readValueList();
            if (source.isEmpty()) {
                reportError(new ParseError(String.format(messages[53], name), getLineNumber()));
                return Outcome.FAILED;
            }
        } 
        else {
            source = valueStack.pollLast();
            if (!valueStack.isEmpty()) {
                log.debug(messages[9] + valueStack);
            }
        }
        // With a null binder evaluate returns the value unchanged, so definitions inside stay
        // deferred, and a missing value becomes an empty Literal.
        source = evaluate(source, null);
        // Rebinding replaces the previous value and warns with both; a first binding is logged
        // only when debugLevel is above 0.
        ColumnRef original = getVariables().put(name, source);
        if (original == null) {
            if (debugLevel > 0) {
                log.debug(String.format(messages[29], getLineNumber(), name, source));
            }
        }
        else {
            log.warn(String.format(messages[12], getLineNumber(), name, source, original));
        }
        return Outcome.SUCCESS;
    }
    public ColumnRef readValueList() throws IOException {
        // Exactly one word becomes a Literal; any other count, zero included, gives a
        // space-separated ListValue, which parseAlias tests for emptiness.
        final List<String> list = NumberParser.readWords(getTokenizer());
        ColumnRef result;
        if (list.size() == 1) {
            result = new Literal(list.get(0));
        } else {
            result = new ListValue(' ', list);
        }
        return result;
    }
    private Outcome parseImport() {
        String str = null;
        try {
            str = nextWord();
            if (CollectionUtils.isEmptyText(str)) {
                reportError(new ParseError(messages[62], getLineNumber()));
                return Outcome.FAILED;
            }
            // The path is recorded before the existence checks, so a failed import is still
            // listed.
            this.includedPaths.add(str);
            // The path is tried as given first and otherwise resolved next to the current context
            // file.
            Path path = Paths.get(str);
            if (!path.toFile().exists()) {
                path = context.getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    reportError(new ParseError(messages[49] + path, getLineNumber()));
                    return Outcome.FAILED;
                }
            }
            log.info(String.format(messages[32], getLineNumber(), path));
            // The opened file becomes the active tokenizer, so parsing continues inside it until
            // parseDocument pops it at its end.
            this.openReader(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), ElementTypeOptions.CHARSET)));
        } catch (IOException ex) {
            log.error(Log.stackTrace(ex));
            return Outcome.FAILED;
        }
        return Outcome.SUCCESS;
    }
    private Outcome parseVersion() throws IOException {
        String str = nextWord();
        if (str == null) {
            reportError(new ParseError(messages[52], getLineNumber()));
            return Outcome.FAILED;
        }
        // A token without a word fails; otherwise the word replaces sourceName.
        sourceName = str;
        return Outcome.SUCCESS;
    }
    private Outcome checkComplete() {
        // An invalid context fails before any rule runs; otherwise the outcome is SUCCESS whatever
        // applyRules returns.
        if (!context.isValid()) {
            log.error(messages[42]);
            return Outcome.FAILED;
        }
        applyRules();
        return Outcome.SUCCESS;
    }
    
    @NotNull
    public static String lookupName(@Nullable String key) {
        // Reads the shared registry filled by registerAlias; entries last until the next
        // parseDocument clears them.
        return nameRegistry.get(key);
    }
    public static boolean registerAlias(@Nullable String key, @Nullable String value) {
        // A null key or value is refused with false; otherwise the pair goes into the registry
        // that every parser reads.
        if (key == null || value == null) {
            return false;
        }
        Log.logger.debug(messages[64] + key + messages[2] + value);
        nameRegistry.put(key, value);
        return true;
    }
    
    public boolean applyRules() {
        RuleManager manager = RuleManager.getInstance();
        // Returns false without visiting when RuleManager has no rules.
        if (!manager.hasRules()) {
            return false;
        }
        // The action casts each visited node to ColumnGroup, so every node reached from the root
        // must be one.
        Consumer<Visited> action = r -> RuleManager.applyTo((ColumnGroup) r);
        if (manager.getRuleCount() > 1) {
            log.debug(messages[37]);
        }
        return takeNode().visit(action, null);
    }
    
    protected ScriptParser(@NotNull Reader reader, @Nullable File file, @NotNull DisplayItem log) {
        // The reader becomes the first, outermost tokenizer; the instance initializer has already
        // created the stacks and collections.
        Objects.requireNonNull(reader);
        context = new ParseContext(file);
        this.log = Objects.requireNonNull(log);
        this.openReader(reader);
    }
    
    public Visited getCurrentNode() {
        return getContext().getCurrentNode();
    }
    public boolean acceptNode(Visited source) {
        return context.addNode(source);
    }
    @NotNull
    public Visited takeNode() {
        // Returns the context's root, the starting point for applyRules.
        return getContext().getRoot();
    }
    public boolean hasMoreNodes() {
        return getContext().hasMoreNodes();
    }

    protected boolean hasTokens() {
        // True while any tokenizer remains; parseDocument uses it to decide whether the end of an
        // import resumes an outer file.
        return !readerStack.isEmpty();
    }

    @Nullable
    protected StreamTokenizer getTokenizer() {
        // The active tokenizer is the last on readerStack, or null once all are popped; the
        // parsing routines call it without a null check.
        return hasTokens() ? readerStack.getLast() : null;
    }

    protected int getLineNumber() {
        // -1 when no tokenizer is left.
        return hasTokens() ? getTokenizer().lineno() : -1;
    }
    protected TokenKind takePendingKind() {
        // Resets to UNDEFINED so one branch keyword affects one block only.
        TokenKind kind = pendingKind;
        pendingKind = TokenKind.UNDEFINED;
        return kind;
    }

    @NotNull
    public Map<String, ColumnRef> getVariables() {
        return variables;
    }

    @NotNull
    public Stream<Property> streamElements() {
        // Streams the live set in insertion order; adding elements while the stream is consumed
        // breaks the iteration of the underlying LinkedHashSet.
        return elementSet.stream();
    }

    public void clearElements() {
        elementSet.clear();
    }

    @NotNull
    public ParseContext getContext() {
        return context;
    }

    @NotNull
    protected Deque<Frame> getFrames() {
        // Frames are kept newest first: pushFrame adds and popFrame removes at the front.
        return context.getFrames();
    }

    protected void reportError(Exception ex) {
        // Errors are collected in the context rather than thrown; hasErrors lets later code skip
        // adding a second, generic message.
        context.addError(ex);
    }

    protected boolean hasErrors() {
        return context.hasErrors();
    }

    @Nullable
    protected Exception getError() {
        return context.getError();
    }
    
    @NotNull
    public DisplayItem getLog() {
        return log;
    }

    protected Frame pushFrame(@NotNull TokenKind kind) {
        // Records the kind with the current line; hidden kinds are not logged.
        Frame block = new Frame(kind, getLineNumber());
        getFrames().addFirst(block);
        if (debugLevel > 2){
        if (!block.getKind().isHidden()) {
            log.debug(String.format(messages[59], getLineNumber(), getFrames().size(), block.getKind().getKeyword()));
        }
        }
        return block;
    }
    protected void popFrame() {
        Frame block = getFrames().removeFirst();
        if (debugLevel > 2) {
        if (!block.getKind().isHidden()) {
            // Logs the depth the frame had, hence the size plus one after removal.
            log.debug(String.format(messages[6], getLineNumber(), getFrames().size() + 1, block.getKind().getKeyword()));
        }
        }
    }
    /**
     * Set to a fresh five-slot array during static initialization; setStringTable can replace it.
     */
    private static String[] stringTable;
    /**
     * Texts for logs and errors, addressed by index and filled once in the static initializer.
     */
    private static final String[] messages;
    static {

        // decode the message table, chunk by chunk
        String[] table = new String[74];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // A char holds the chunk length; its numeric value is the number of characters taken.
        char chunkLength = '9';
        setStringTable(new String[5]);
        int position = -1;
        int key = 35;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Position is incremented before each chunk, which steps over the length character
            // that precedes every chunk after the first.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index, and each character is
                // XORed with key XOR mask.
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length; once the data is
            // used up, a second data string is processed the same way with its own key and first
            // length, after which the loop stops.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '$';
            position = -1;
            key = 127;
        }
        // The constants are assigned only after the table is complete because they read from it,
        // and static finals must be set exactly once here.
        messages = table;
        constantLabel = messages[17];
        constantKey = messages[47];
        constantText = messages[18];
        nameRegistry = new PropertySource();

    }

    public static void setStringTable(String[] table) {
        ScriptParser.stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
