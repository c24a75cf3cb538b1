/*
 * Builds a Swing toolbar whose buttons all act on one project object, held non-null for the
 * toolbar's life. The constructor stores the project and then calls buildToolbar, which adds the
 * buttons in a fixed left-to-right order. Each button is made through ButtonFactory with a label
 * and message taken from a static text table filled once by the static initializer. Click handlers
 * hand the project or its data to EventBus, Book, the project itself, the host frame model, or
 * Launcher. Some buttons are added only under feature flags, an app context or a present book, and
 * the two folder buttons are always added but may be disabled.
 */
package unnamed;

import annotations2.NotNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A toolbar that is bound to a project, which identifies what its buttons apply to.
 */
public class ProjectToolBar extends BasePanel {

	private static final long serialVersionUID = 1L;
	private JButton createButton;
	private JButton deleteButton;
	private JButton scanButton;
	private JButton toolbarButton;
	private JButton actionButton;
	private JButton exportButton;
	private JButton outputFolderButton;
	private JButton inputFolderButton;
	/**
	 * Set once in the constructor before any button exists; every listener reads this field at
	 * click time rather than capturing a copy.
	 */
	@NotNull
	private BundleBase project;

	// @formatter:off
    private static final String[] texts;

    // Decodes the obfuscated text table
    static {
        // Filled by index in order, 21 slots; each button reads a fixed slot by position.
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Only the first chunk's length comes from this constant; each later length is the char
        // stored right after the previous chunk, so the data is a run of length-prefixed records.
        char chunkLength = '&';
        int offset = -1;
        // Runs two passes: the first with key 9, then a second over another string with key 78 in
        // mode 0, after which the finished array is published and the loop exits.
        outer: while (true) {
            int key = 9;
            // Steps past the length char so the chunk starts on its first data char.
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int finished;
                // With more than one char the loop begins at the end check; a one-char chunk goes
                // straight to transforming its single char.
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        if (charCount <= index) {
                            // Interned once all chars are transformed; the mode then decides
                            // whether to read another chunk or end the pass.
                            String text = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    // Moves the offset past the chunk; the char found there, if
                                    // any, is the next chunk's length.
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    // Assigned only here, after the last chunk of the second pass,
                                    // so the field is never seen half filled.
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    // End of the first pass: resets the source, its length, a new
                                    // first chunk length and an offset of -1 so the increment
                                    // below lands on index 0.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = ')';
                                    offset = -1;
                                    break;
                            }
                            // Switches to the second pass's key and to mode 0, which makes the
                            // next exhaustion final.
                            key = 78;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        // The salt repeats every seven chars; for example index 8 gives 8 % 7 = 1,
                        // salt 13, and with key 9 the char is XORed with 9 ^ 13 = 4.
                        switch (index % 7) {
                            case 0:
                                salt = 45;
                                break;
                            case 1:
                                salt = 13;
                                break;
                            case 2:
                                salt = 18;
                                break;
                            case 3:
                                salt = 43;
                                break;
                            case 4:
                                salt = 56;
                                break;
                            case 5:
                                salt = 68;
                                break;
                            default:
                                salt = 27;
                                break;
                        }
                        target[position] = (char) (current ^ (xorKey ^ salt));
                        index++;
                        // The key is nonzero in both passes, so one char is transformed per round
                        // before control returns to the end check.
                        if (currentKey != 0) {
                            finished = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }
    // End texts

    public ProjectToolBar(FrameModel context, int index, BundleBase project) {
        super(context, index);
        // Throws NullPointerException before any button is built if no project is given.
        this.project = Objects.requireNonNull(project);
        // Called from the constructor; being final, buildToolbar cannot be replaced by a subclass
        // that would run before its own fields are set.
        this.buildToolbar();
    }

    /**
     * Adds all buttons of this toolbar.
     *
     * @return always <code>true</code>.
     * @see BasePanel#buildToolbar()
     */
    @Override
    public final boolean buildToolbar() {
        // This order is the on-screen order; note the output folder button comes before the input
        // folder button, and both separators come from the called methods.
        this.addCreateButton();
        this.addDeleteButton();
        this.addScanButton();
        this.addOptionalButton();
        this.addSeparatorButton();
        this.addCsvExportButton();
        this.addOutputFolderButton();
        this.addInputFolderButton();
        return true;
    }

    // Create button for the project
    private void addCreateButton() {
        List names = ButtonFactory.toList(new String[]{texts[7]});
        this.createButton = ButtonFactory.createButton(Messages.DEFAULT, names, this.getIconSize(), null, null, new Messages(texts[9]), this.getContext());
        // A fresh message is built on each click and passed with the project to the shared event
        // bus.
        this.createButton.addActionListener((event) -> {
            Messages message = new Messages(texts[18]);
            EventBus.getInstance().create(this.project, message);
        });
        this.add(this.createButton);
    }

    // Delete button for the project
    private void addDeleteButton() {
        List names = ButtonFactory.toList(new String[]{texts[3]});
        this.deleteButton = ButtonFactory.createButton(Messages.DEFAULT, names, this.getIconSize(), null, null, new Messages(texts[0]), this.getContext());
        this.deleteButton.addActionListener((event) -> {
            EventBus.getInstance().delete(this.project);
        });
        this.add(this.deleteButton);
    }

    // Button shown only when the MSCREATOR feature is enabled
    private void addScanButton() {
        // Checked once at build time, so enabling the feature later does not add the button.
        if (!Feature.MSCREATOR.isEnabled()) {
            return;
        }
        List names = ButtonFactory.toList(new String[]{texts[20]});
        this.scanButton = ButtonFactory.createButton(Messages.DEFAULT, names, "", null, null, new Messages(texts[5]), this.getContext());
        this.scanButton.addActionListener((event) -> {
            Book.scan(this.project);
        });
        this.add(this.scanButton);
    }

    // Optional button, shown when the current context allows it or MSCREATOR is enabled
    private void addOptionalButton() {
        AppContext3 appContext = AppContext3.getCurrent();
        // With no current context the button is skipped; otherwise it needs a privileged context
        // or the feature flag.
        if (appContext != null && (appContext.isPrivileged() || Feature.MSCREATOR.isEnabled())) {
            List names = ButtonFactory.toList(new String[]{texts[15]});
            this.scanButton = ButtonFactory.createButton(Messages.DEFAULT, names, "", null, null, new Messages(texts[17]), this.getContext());
            this.scanButton.addActionListener((event) -> {
                this.project.runAction();
            });
            this.add(this.scanButton);
        }
    }

    // the window model the bar's dialogs are opened over
    public FrameModel getHost() {
        // Returns the same frame model passed to the constructor.
        return getContext();
    }

    // Separator followed by the button that opens the project's dialog
    private void addSeparatorButton() {
        this.add(new JToolBar.Separator());
        List names = ButtonFactory.toList(new String[]{texts[14]});
        this.actionButton = ButtonFactory.createButton(Messages.DEFAULT, names, this.getIconSize(), null, null, new Messages(texts[11]), this.getContext());
        this.actionButton.addActionListener((event) -> {
            // A new dialog is made on every click and opened over the host frame model.
            ButtonDialog dialog = this.project.createDialog();
            this.getHost().open(dialog);
        });
        this.add(this.actionButton);
    }

    // CSV export button, only added when the project has a book
    private void addCsvExportButton() {
        // The book is read once here and captured by the listener, so a book set on the project
        // later is not seen by this button.
        Book book = this.project.getContent().getBook();
        if (book == null) {
            return;
        }
        Messages message = new Messages(texts[16]);
        List names = ButtonFactory.toList(new String[]{texts[10]});
        this.exportButton = ButtonFactory.createButton(Messages.DEFAULT, names, this.getIconSize(), null, null, message, this.getContext());
        this.exportButton.addActionListener((event) -> {
            exportCsv(book, message);
        });
        this.add(this.exportButton);
    }

    private void addInputFolderButton() {
        Messages message = new Messages(texts[12]);
        List names = ButtonFactory.toList(new String[]{texts[8]});
        this.inputFolderButton = ButtonFactory.createButton(Messages.DEFAULT, names, "", null, null, message, this.getContext());

        // Both paths are resolved under the project directory once at build time and captured by
        // the listener.
        String inputPath = this.project != null ? this.project.getDirectory(false).resolve(texts[4]).toAbsolutePath().toString() : "";
        String outputPath = this.project != null ? this.project.getDirectory(false).resolve(texts[13]).toAbsolutePath().toString() : "";
        this.inputFolderButton.addActionListener((event) -> {
            String command = texts[1];
            // Arguments go as key/value pairs: input key, input path, output key, output path.
            Launcher.launch(command, new String[]{ArgParser.FOLDER_INPUT_PATH.getKey(), inputPath, ArgParser.FOLDER_OUTPUT_PATH.getKey(), outputPath});
        });
        // The button is still added when this is false, so it shows but cannot be clicked while
        // debugging or without the scan feature.
        this.inputFolderButton.setEnabled(!DebugUtil.isActive() && Feature.MSCREATOR_SCAN.isEnabled());
        this.add(this.inputFolderButton);
    }

    private void addOutputFolderButton() {
        this.add(new JToolBar.Separator());
        Messages message = new Messages(texts[19]);
        List names = ButtonFactory.toList(new String[]{texts[2]});
        this.outputFolderButton = ButtonFactory.createButton(Messages.DEFAULT, names, "", null, null, message, this.getContext());
        // Uses the directory from getDirectory(true) itself, with no sub-path resolved.
        String outputPath = this.project != null ? this.project.getDirectory(true).toAbsolutePath().toString() : "";
        this.outputFolderButton.addActionListener((event) -> {
            String command = texts[6];
            // Passes only the output key and path pair, unlike the input folder button.
            Launcher.launch(command, new String[]{ArgParser.FOLDER_OUTPUT_PATH.getKey(), outputPath});
        });
        this.outputFolderButton.setEnabled(!DebugUtil.isActive() && Feature.MSCREATOR_SCAN.isEnabled());
        this.add(this.outputFolderButton);
    }

    public static void exportCsv(Book book, Messages message) {
        // Uses the CSV file check, so every export from this toolbar goes through the logging
        // export path.
        ExportHelper.exportWithLog(FileCheck.CSV, book, message);
    }
}
