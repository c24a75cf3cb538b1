package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Wraps a JFX FileChooser dialog.
 *
 */
public abstract class FileChooserDialog extends JDialog {
	private static final long serialVersionUID = -5460344758856904363L;
	private static String currentTitle;

	public static String currentTitle() { return currentTitle; }

	public static void resetTitle(String title) { currentTitle = title; }

	// a guard value callers test for null, as the other classes' flags (never set here)
	private static String stripe;

	public static String getStripe() { return stripe; }
	@NonNull
	protected AppContext3 owner;
	@NonNull
	protected List<File> selectedFiles = new ArrayList<>();

	@NonNull
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	/**
	 * Constructor
	 * 
	 * @param parent The owner window
	 * @param owner  The application context
	 */
	protected FileChooserDialog(Window parent, AppContext3 owner) {
		super(parent, ModalityType.APPLICATION_MODAL);
		this.owner = Objects.requireNonNull(owner);
	}

	@Nullable
	public abstract List<ExtensionFilter> getFileFilters();

	/**
	 * Gets the type of dialog box to show.
	 */
	@NonNull
	public abstract ChooserMode getChooserType();

	@Nullable
	public abstract File getInitialFile();

	/**
	 * Checks the file the user selected.
	 * 
	 * @return Whether it's accepted.
	 */
	protected abstract boolean isFileAccepted(@Nullable File file);

	/**
	 * Gets the filter handed to the file dialog as the selected one.
	 */
	@Nullable
	public abstract ExtensionFilter getSelectedFilter();

	protected abstract boolean isFilterAccepted(@Nullable ExtensionFilter selectedFilter);

	/**
	 * Gets an optional title if desired.
	 */
	protected Messages getChooserTitle() {
		return null;
	}

	protected boolean shouldSortFilters() {
		return true;
	}

	/**
	 * Runs the dialog.
	 * 
	 * @return Whether we succeeded.
	 */
	public boolean showDialog() {
		final int[] tmp = RuntimeGuard.guardState();
		List<ExtensionFilter> filters = getFileFilters();
		if (shouldSortFilters()) {
			FilterUtils.sortFilters(filters);
		}
		FileChooserResult results = FileDialogs.show(getChooserType(), getInitialFile(), "", filters,
				getSelectedFilter(), getChooserTitle());
		if (null == results)
			return false;
		if (results.isApproved()) {
			Iterator<File> it = results.getFiles().iterator();
			// a non-null guard state takes the first file before checking for more
			for (boolean tSkipCheck = (null != tmp); tSkipCheck || it.hasNext(); tSkipCheck = false) {
				File tFile = it.next();
				if (Classification.isReadable(tFile)) {
					selectedFiles.add(tFile);
					isFileAccepted(FileUtils2.normalize(getSelectedFiles().get(0)));
					isFilterAccepted(results.getSelectedFilter());
					if (null == tmp)
						continue;
				}
				Messages tTitle = new Messages(MESSAGES[0]);
				Messages tMessage = new Messages(MESSAGES[1], tFile.getName());
				JOptionPane.showMessageDialog(owner.getFrame(), tMessage, tTitle.toString(), JOptionPane.WARNING_MESSAGE);
			}

			return true;
		}
		return false;

	}

	// the files the user chooses in the file dialog (FileDialogs.show), none when cancelled
	public static FileSelection choose(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages title) {
		FileChooserResult result = FileDialogs.show(mode, initial, fileName, filters, selected, title);
		return result != null ? result : new FileSelection(new ArrayList<>(), null);
	}

	public static FileSelection choose(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters) {
		return choose(mode, initial, fileName, filters, null, null);
	}

	// the same over the dialog's parent, no starting file given (GUESS: the parent is not read, as choose's dialog has none)
	public static FileSelection show(ChooserMode mode, java.awt.Component parent, List<ExtensionFilter> filters) {
		return choose(mode, null, null, filters);
	}

	/**
	 * Determines the file to base save paths off of
	 * 
	 * @param defaultFile         The file to start with
	 * @param applicationSettings Source of the fallback paths
	 * @param doc                 The document the paths are for
	 * @return The file to use
	 */
	public static File resolveFile(@Nullable File defaultFile, @NonNull AppContext2 applicationSettings,
			@NonNull Document5 doc) {
		if (CollectionUtils.isUnset(defaultFile))
			defaultFile = applicationSettings.getDefaultPath(doc).toFile();
		if (!defaultFile.exists())
			defaultFile = applicationSettings.getFallbackPath(doc, false).toFile();
		return defaultFile;
	}

	private static final String[] MESSAGES;

	static {
		String[] rawMessages = new String[2];
		int tCount = 0;
		// packed entries, each a length char followed by the entry's chars
		String tBlock = "";
		int tLength = '&';
		int tPos = -1;
		while (true) {
			tPos++;
			char[] tChars = tBlock.substring(tPos, tPos + tLength).toCharArray();
			int tIndex = 0;
			do {
				int tMask;
				switch (tIndex % 7) {
				case 0:
					tMask = 127;
					break;
				case 1:
					tMask = 121;
					break;
				case 2:
					tMask = 59;
					break;
				case 3:
					tMask = 99;
					break;
				case 4:
					tMask = 40;
					break;
				case 5:
					tMask = 55;
					break;
				default:
					tMask = 26;
					break;
				}
				tChars[tIndex] = (char) (tChars[tIndex] ^ (65 ^ tMask));
				tIndex++;
			} while (tIndex < tChars.length);
			rawMessages[tCount++] = new String(tChars).intern();

			tPos += tLength;
			if (tPos >= tBlock.length())
				break;
			tLength = tBlock.charAt(tPos);
		}
		MESSAGES = rawMessages;
	}
}
