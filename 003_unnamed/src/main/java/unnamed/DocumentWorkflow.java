/*
 * Builds a document workflow from a configured path list, the current user's name as recipient and
 * a work mode from Security, then lets the UI act on documents and decorate their items. The
 * validation, refusal and validation-request actions share one sequence: create a backend view for
 * the document, wrap it, register it as a listener on the document collection, then detach it. The
 * two export methods copy or export the document and then pass its status back through
 * processStatus. decorateItem and getItemStatus map a document's state, and whether the user is
 * its recipient, to labels, actions and result codes. Every label and log text comes from the
 * message table built in the static block.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class DocumentWorkflow implements ItemChecker {
    private Config frame;
    /**
     * Event bus supplying the backend and the document collection used by every action method.
     */
    private final EventBus app;
    private final AppContext2 config;
    /**
     * Unmodifiable copy of the configured paths, in configuration order; element 0 is the primary
     * path.
     */
    private final List<Path> paths;

    // Configuration
    private File directory;
    /**
     * Current user's name, compared with each document's recipient; stays null if the constructor
     * returns early.
     */
    private String recipient;
    /**
     * Starts as USER and is replaced only once a non-empty path list lets the constructor run to
     * its end.
     */
    private WorkMode mode;

    public DocumentWorkflow(Config frame, @NotNull AppContext2 config, Security security, @NotNull EventBus eventBus) {
        this.mode = WorkMode.USER;
        this.app = Objects.requireNonNull(eventBus);
        this.config = Objects.requireNonNull(config);
        this.frame = frame;

        // Converts each configured string to a Path in order, then wraps the list so callers of
        // getPaths cannot change it.
        List<Path> list = new ArrayList<>();
        List<String> paths = config.getList(messages[4]);
        for (int i = 0, pathsSize = paths.size(); i < pathsSize; i++) {
            String path = paths.get(i);

            list.add(Paths.get(path));
        }
        this.paths = Collections.unmodifiableList(list);

        // With no configured paths the constructor stops here, leaving directory and recipient
        // null and mode USER; getPrimaryPath then throws IndexOutOfBoundsException.
        if (paths.isEmpty()) {
            if (Log.logger != null) Log.logger.error(messages[20]);
            return;
        }

        this.directory = getPrimaryPath().toFile();
        this.recipient = AppContext2.getInstance().getUserName();

        // The security mode string is upper-cased and mapped by constant name, so a value naming
        // no WorkMode constant throws IllegalArgumentException.
        this.mode = WorkMode.valueOf(security.getMode(this.recipient).toUpperCase());
    }

    /**
     * Requests that the document be validated.
     *
     * @param document The document to be validated
     */
    public void requestValidation(Document2 document) {
        final ContextInfo spec = ContextInfo.ASK_FOR_VALIDATION;

        // Same create, wrap, register, detach sequence as validate and refuse; only the
        // ContextInfo differs.
        Backend backend = app.getBackend();
        NotificationItem callback = backend.createView(spec, document);
        backend.wrap(callback);

        app.getDocuments().addListener(document, callback);

        backend.detach(callback);
    }

    /**
     * Exports the provided document.
     *
     * @param document The document to be exported
     */
    public void exportFile(Document2 document) {
        try {
            String path = getPrimaryPath().toString();
            // The primary path is resolved to a target directory, and the file is copied into it
            // with its last-modified date preserved.
            String token = AppContext2.getInstance().resolvePath(path, false);

            FileUtils.copyFileToDirectory(new File(document.getPathString()), new File(token)
                    , true);
        } catch (IOException e) {
            // A failed copy is only logged at debug level, and the status is still processed
            // below.
            Log.logger.debug(Log.format(e));
        }


        app.getDocuments().processStatus(document, document.getStatus());
    }

    /**
     * Exports the provided document as refused.
     *
     * @param document The document to be exported
     */
    public void sendDocument(Document2 document) {
        Item4 item = null;

        try {
            final String verdict = String.valueOf(Verdict.Refused);
            final long size = document.getSize();
            // The export id joins a message prefix, the refused verdict, a separator and the
            // document size.
            final String id = messages[22] + verdict + messages[6] + size;

            Files.createTempDirectory(FilenameUtils.getBaseName(document.getPath().toString()));
            DocumentArchive f = document.getArchive(true);

            if (f != null) item = f.getItem();
            // A missing archive or item logs an error and returns before processStatus, unlike the
            // other outcomes.
            if (item == null) {
                Log.logger.error(messages[17]);
                return;
            }

            String name = document.getName();
            Path exportPath = AppContext2.getInstance().getExportPath();
            String recipientName = document.getRecipient();
            Result res = ExportRunner.runExport(null, item,
                    AppContext2.getInstance(), name, exportPath, recipientName, "",
                    document.getComment(), document, true, id);


            // Only a FILEOK result marks the item's group modified; any other code shows an error
            // dialog with no parent window.
            if (res.getCode() == ResultCode.FILEOK) {
                // Mark the item's group as modified.
                item.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, ChangeScope.globally);
            } else {
                JOptionPane.showMessageDialog(null, Messages2.get(messages[16]),   Messages2.get(messages[1]),
                        JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException e) {
            Log.logger.error(messages[7] + e.toString());
        }

        // Runs after a successful or failed export and after an IOException, but not after the
        // early return above.
        app.getDocuments().processStatus(document, document.getStatus());
    }

    /**
     * Starts the validation of the document.
     *
     * @param document The document to be validated
     */
    public void validate(Document2 document) {
        if (app == null) return;

        final ContextInfo spec = ContextInfo.VALIDATION;

        Backend backend = app.getBackend();
        NotificationItem callback = backend.createView(spec, document);
        backend.wrap(callback);

        app.getDocuments().addListener(document, callback);

        backend.detach(callback);
    }

    /**
     * Starts the refusal of the document.
     *
     * @param document The document to be refused
     */
    public void refuse(Document2 document) {
        if (app == null) return;

        final ContextInfo spec = ContextInfo.REFUSAL;

        Backend backend = app.getBackend();
        NotificationItem callback = backend.createView(spec, document);
        backend.wrap(callback);

        app.getDocuments().addListener(document, callback);

        backend.detach(callback);
    }

    /**
     *
     * @return The first configured path
     */
    public Path getPrimaryPath() {
        // Throws IndexOutOfBoundsException when no paths were configured.
        return paths.get(0);
    }

    /**
     *
     * @return The paths
     */
    public List<Path> getPaths() {
        return paths;
    }

    /**
     * A null document is logged and rejected; otherwise only the PENDING, REFUSED and VALIDATED
     * states count as handled.
     */
    public boolean isHandled(Document2 document) {
        if (document == null) {
            Log.logger.error(messages[23] +
                    document + messages[3]);
            return false;
        }

        switch (document.getState()) {
            case PENDING:
            case REFUSED:
            case VALIDATED:
                return true;
            default:
                return false;
        }
    }

    /**
     *
     * Accepts the document when the user is in validation mode or
     * is the recipient labeled on the document.
     *
     * @param document The document to be checked.
     * @return Whether the document is acceptable
     */
    public boolean isAcceptable(Document2 document) {
        return mode == WorkMode.VALIDATION || matchesRecipient(document);
    }

    @Override
    public boolean matchesRecipient(Document2 document) {
        // A document with a null recipient gives false; a null recipient field (early constructor
        // return) throws NullPointerException.
        return recipient.equals(document.getRecipient());
    }

    public boolean isValidationMode() {
        return mode.equals(WorkMode.VALIDATION);
    }

    /**
     *
     * @return The mode this workflow is operating in.
     */
    public WorkMode getMode() {
        return mode;
    }

    /**
     * Decorates the share button of the given item according to the state of its document.
     *
     * @return Whether the item was decorated or its document is deleted
     */
    public boolean decorateItem(Item4 item) {
        // Look up the document from the item's path.
        ButtonFactory button = (ButtonFactory) item.getComponent(ComponentType.SHARE);
        String absPathStr = ListenerFactory.readDisplayName(item.getAttributes());

        // A null or empty display name returns false before the item is marked processed.
        if (absPathStr == null || absPathStr.equals("")) return false;

        Path absPath = Paths.get(absPathStr);

        Document2 document = app.getDocuments().findByPath(absPath);

        // Marked processed before any document checks, so items without a known document are
        // marked too.
        item.setProcessed(true);

        // Trace: no document makes the inner test false, so the text is cleared and false
        // returned; a DELETED document makes it true, so true is returned with the button
        // untouched.
        if (document == null || document.getStatus() == SyncState.DELETED) {
            if (!(document == null || document.getStatus() != SyncState.DELETED)) return true;

            button.setText((String) null);
            return false;
        }

        Status2 status = document.getState();
        if (status == null) {
            button.setText((String) null);
            return false;
        }

        // The _IN_ strings are used when the user is the document's recipient, the _OUT_ strings
        // when the user is in validation mode and is not.
        final String PENDING_IN_HINT = messages[15];
        final String PENDING_IN_TEXT = messages[0];
        final String PENDING_OUT_HINT = messages[13];
        final String PENDING_OUT_TEXT = messages[9];
        final String VALIDATED_IN_HINT = messages[14];
        final String VALIDATED_IN_TEXT = messages[8];
        final String VALIDATED_OUT_HINT = messages[5];
        final String VALIDATED_OUT_TEXT = messages[10];
        final String REFUSED_IN_HINT = messages[2];
        final String REFUSED_IN_TEXT = messages[11];
        final String REFUSED_OUT_HINT = messages[21];
        final String REFUSED_OUT_TEXT = messages[19];

        String hint = null;
        String text = null;
        ActionListener action = null;

        // the button keeps its state as any state enum and is read by the state's name (as ButtonFactory reads it)
        ItemState state = ItemState.ENABLED;
        // Finds the constant whose name equals the button's current state as a string; if none
        // matches (a null state gives "null"), ENABLED stays.
        for (ItemState known : ItemState.values()) {
            if (known.name().equals(String.valueOf(button.state))) {
                state = known;
            }
        }
        Messages icon = Messages.DEFAULT;

        // If the user is neither the recipient nor in validation mode, hint and text stay null and
        // the method returns false after writing the state.
        switch (status) {
            case PENDING:
                if (matchesRecipient(document)) {
                    state = ItemState.DISABLED;
                    hint = PENDING_IN_HINT;
                    text = PENDING_IN_TEXT;

                    // The recipient's pending view is disabled and gets no action.
                    item.setResultCode(ResultCode.OUTPENDING, true);
                } else if (isValidationMode() && !matchesRecipient(document)) {
                    state = ItemState.ENABLED;
                    hint = PENDING_OUT_HINT;
                    text = PENDING_OUT_TEXT;

                    // The validator's pending view stays enabled, gets its own icon and an action
                    // that starts validation.
                    item.setResultCode(ResultCode.INPENDING, true);
                    icon = new Messages(messages[12]);

                    action = e -> app.startValidation(document);
                }

                break;
            case VALIDATED:
                state = ItemState.DISABLED;

                if (matchesRecipient(document)) {
                    hint = VALIDATED_IN_HINT;
                    text = VALIDATED_IN_TEXT;

                    item.setResultCode(ResultCode.INVALIDATED, true);
                } else if (isValidationMode() && !matchesRecipient(document)) {
                    hint = VALIDATED_OUT_HINT;
                    text = VALIDATED_OUT_TEXT;

                    item.setResultCode(ResultCode.OUTVALIDATED, true);

                    // Deletes the validated file, logs a failed deletion, and refreshes the
                    // document states in either case.
                    action = e -> {
                        try {
                            Files.delete(document.getPath());
                        } catch (IOException ev) {
                            if (Log.logger != null)
                                Log.logger.error(messages[18] +
                                        document.getPathString() + "\n" + ev.toString());
                        }

                        app.getDocuments().refreshStates();
                    };
                }

                break;
            case REFUSED:
                state = ItemState.DISABLED;

                if (matchesRecipient(document)) {
                    hint = REFUSED_IN_HINT;
                    text = REFUSED_IN_TEXT;

                    item.setResultCode(ResultCode.INREFUSED, true);
                } else if (isValidationMode() && !matchesRecipient(document)) {
                    hint = REFUSED_OUT_HINT;
                    text = REFUSED_OUT_TEXT;

                    item.setResultCode(ResultCode.OUTREFUSED, true);
                    action = ListenerFactory.createListener(document.getBinding(false), App.getInstance());
                }

                break;
            default:
                break;
        }

        // Written before the null check, so the state applies even when the method returns false.
        button.state = state;

        if (text == null || hint == null) return false;
        // The text is cleared and the label set; an action is installed only when a branch
        // supplied one.
        button.setSize(16).setText("").setLabel(new Messages(text)).setIcon(icon);
        if (action != null) button.setAction((Action) action);
        return true;
    }

    @Override
    public @NotNull ResultCode getItemStatus(Document2 document) {
        // A null state returns null; other states not listed return NONE.
        Status2 status = document.getState();
        if (status == null) return null;

        switch (status) {
            case PENDING:
                // Unlike decorateItem, the work mode is not checked: for example a VALIDATED
                // document whose recipient is another user gives OUTVALIDATED even in USER mode.
                return matchesRecipient(document) ? ResultCode.OUTPENDING : ResultCode.INPENDING;
            case VALIDATED:
                return matchesRecipient(document) ? ResultCode.INVALIDATED : ResultCode.OUTVALIDATED;
            case REFUSED:
                return matchesRecipient(document) ? ResultCode.INREFUSED : ResultCode.OUTREFUSED;
            default:
                return ResultCode.NONE;
        }
    }
    /**
     * Table of 24 strings read by fixed index throughout this class and filled once when the class
     * is initialised.
     */
    private static final String[] messages;
    // Decodes the obfuscated message table.
    static {
        String[] table = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is given here; each later chunk's length is the char read from
        // the data just before that chunk.
        char chunkLength = '+';
        int offset = -1;
        int key = 78;
        boolean secondPart = false;
        while (true) {
            // Skips the length char, so each chunk starts right after it; starting at -1 makes the
            // first chunk start at 0.
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by the char's position within the chunk.
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                // Each char is XORed with the current key combined with the position mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded strings are interned and stored in table order, which fixes each message's
            // index.
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Once the first data string is used up, the block switches to the second with a new
            // key and first chunk length, and stops after the second.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0013';
            offset = -1;
            key = 10;
            secondPart = true;
        }
        messages = table;
    }
}
