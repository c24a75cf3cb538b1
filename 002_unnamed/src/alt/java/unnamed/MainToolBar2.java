/*
 * Builds a toolbar of buttons that act on one project: adding properties, removing it, exporting
 * it, showing a dialog, exporting the current campaign as CSV, and launching external runs on the
 * project's output folder. The constructor stores the project and then calls buildToolbar, which
 * adds each button in a fixed order, and that order is the order on screen. Some buttons are left
 * out or disabled by feature checks made once, at build time. Labels and icon paths are read from
 * a static string table that the static initializer fills before any instance exists.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class MainToolBar2 extends BaseOptionsPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The primary buttons.
	 */
	private JButton newButton;
	private JButton removeButton;
	private JButton exportButton;
	private JButton helpButton;
	private JButton refreshButton;
	private JButton csvButton;
	private JButton outputFolderButton;
	private JButton runButton;

	/**
	 * Set before buildToolbar runs, because every add method and every button action reads it.
	 */
	@NonNull
	private AppContext6 project;

	/**
	 * The project is checked for null and stored before buildToolbar is called, so the button
	 * handlers never see an unset project.
	 */
	public MainToolBar2(Context2 context, int width, AppContext6 project) {
		super(context, width);
		this.project = Objects.requireNonNull(project);
		buildToolbar();
	}

	/**
	 * Each add method calls add itself, so moving a call here moves its button; separators are
	 * added inside the refresh and output folder methods.
	 */
	@Override
	public final boolean buildToolbar() {
		addNewButton();
		addRemoveButton();
		addExportButton();
		addOptionalExportButton();
		addRefreshButton();
		addCsvButton();
		addOutputFolderButton();
		addRunButton();
		return true;
	}

	/*
	 * Adds properties
	 */
	private void addNewButton() {
		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[14]);
		JButton button = newButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, createPrimaryButton(),
				null, null, new Messages(MainToolBar2.strings[3]), getModality());

		button.addActionListener(e -> {
			Messages messages = new Messages(MainToolBar2.strings[4]);

			// The message object is built anew on each click, not once when the button is made.
			AppContext5.getInstance().addProperties(project, messages);
		});
		add(button);
	}

	/*
	 * remove project
	 */
	private void addRemoveButton() {
		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[18]);
		JButton button = removeButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, createPrimaryButton(),
				null, null, new Messages(MainToolBar2.strings[1]), getModality());

		button.addActionListener(e -> {
			AppContext5.getInstance()
					.removeProject(project);
		});
		add(button);
	}

	private void addExportButton() {
		/* PERMISSIONS */
		if (!Feature.MSCREATOR.isEnabled()) {
			return;
		}

		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[10]);
		JButton button = exportButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, "", null, null,
				new Messages(MainToolBar2.strings[19]), getModality());

		button.addActionListener(e -> {
			Campaign.open((Document5) project);
		});
		add(button);
	}

	private void addOptionalExportButton() {
		AppContext3 ctx = AppContext3.getInstance();
		// The button appears if either export is enabled or the feature is on; a missing context
		// skips it. It shares the exportButton field, so that field holds whichever button was
		// created last.
		if (ctx == null || !(ctx.isExportEnabled() || Feature.MSCREATOR.isEnabled())) {
			return;
		}

		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[20]);
		JButton button = exportButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, "", null, null,
				new Messages(MainToolBar2.strings[9]), getModality());

		button.addActionListener(e -> {
			project.exportProject();
		});
		add(button);
	}

	private void addRefreshButton() {

		// The separator comes before the button, so it divides the two button groups.
		add(new JToolBar.Separator());

		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[5]);
		JButton button = refreshButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, createPrimaryButton(),
				null, null, new Messages(MainToolBar2.strings[8]), getModality());

		button.addActionListener(e -> {
			// A new dialog is created from the project on every click and given to the dialog
			// host.
			DialogBase msg = project.createDialog();
			getDialogHost()
					.show(msg);

		});
		add(button);
	}

	private void addCsvButton() {
		// The campaign is read once, when the toolbar is built; later clicks export that same
		// campaign even if the current one changes, and if none is current at build time the
		// button is left out.
		final Campaign campaign = project.getCampaigns().getCurrent();
		if (campaign == null) {
			return;
		}

		Messages messages = new Messages(MainToolBar2.strings[13]);
		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[6]);
		JButton button = csvButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, createPrimaryButton(),
				null, null, messages, getModality());

		button.addActionListener(e -> {
			exportCsv(campaign, messages);
		});
		add(button);
	}

	private void addRunButton() {

		Messages messages = new Messages(MainToolBar2.strings[7]);
		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[0]);
		JButton button = runButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, "", null, null, messages,
				getModality());

		// Both paths are resolved when the toolbar is built and captured by the handler, so a
		// later change to the output path is not seen by clicks.
		String relativePath = "";
		if (project != null) {
			relativePath = project.getOutputPath(false)
					.resolve(MainToolBar2.strings[17])
					.toAbsolutePath()
					.toString();
		}
		String outPath = "";
		if (project != null) {
			outPath = project.getOutputPath(false)
					.resolve(MainToolBar2.strings[2])
					.toAbsolutePath()
					.toString();
		}

		final String relativePathRef = relativePath;
		final String outPathRef = outPath;
		button.addActionListener(e -> {

			CollectionUtils.launch(strings[11], new String[] {
					ArgParser.FOLDER_INPUT_PATH.getKey(), relativePathRef,
					ArgParser.FOLDER_OUTPUT_PATH.getKey(), outPathRef
			});

		});
		// The button is added either way, but it is disabled when restricted mode is on or the
		// scan feature is off.
		button.setEnabled(!FeatureFlags2.isRestricted() && Feature.MSCREATOR_SCAN.isEnabled());
		add(button);
	}

	private void addOutputFolderButton() {

		add(new JToolBar.Separator());

		Messages messages = new Messages(MainToolBar2.strings[15]);
		List<String> iconPaths = ButtonFactory.listOf(MainToolBar2.strings[12]);
		JButton button = outputFolderButton = ButtonFactory.createButton(Messages.DEFAULT, iconPaths, "", null, null,
				messages, getModality());

		// This path uses getOutputPath(true), while the run button uses getOutputPath(false) plus
		// a table entry.
		String outPath = "";
		if (project != null) {
			outPath = project.getOutputPath(true)
					.toAbsolutePath()
					.toString();
		}

		final String outPathRef = outPath;
		button.addActionListener(e -> CollectionUtils.launch(strings[16], new String[] {
				ArgParser.FOLDER_OUTPUT_PATH.getKey(),
				outPathRef
		}));
		button.setEnabled(!FeatureFlags2.isRestricted() && Feature.MSCREATOR_SCAN.isEnabled());
		add(button);
	}

	/*
	 * Exports the Campaign data in the CSV format.
	 * 
	 * @param campaign The campaign to export.
	 */
	public static void exportCsv(Campaign campaign, Messages messages) {
		ImportService.exportData(Classification.CSV, campaign, messages);
	}

	/**
	 * Filled once by the static initializer with up to 21 entries and indexed directly by the
	 * button methods.
	 */
	private static final String strings[];

	/*
	 * Decodes the string table.
	 */
	static {
		String[] decoded = new String[21];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk length is 18; after that, each chunk's length is the character that
		// comes just before it.
		char chunkLength = '\u0012';
		int pos = -1;
		outer: while (true) {
			// The first string is read with key 93; the switch at the end moves to key 24 for the
			// second string.
			int key = 93;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					final int dc;
					// The mask cycles every 7 characters; for example index 9 gives 9 % 7 = 2, so
					// dc is 58, and with key 93 each character is XORed with 93 ^ 58 = 103.
					switch (index % 7) {
					case 0:
						dc = 5;
						break;
					case 1:
						dc = 45;
						break;
					case 2:
						dc = 58;
						break;
					case 3:
						dc = 43;
						break;
					case 4:
						dc = 67;
						break;
					case 5:
						dc = 108;
						break;
					default:
						dc = 120;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ dc));
					index++;
				} while (index < chars.length);

				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				// In mode 0, parsing stops once pos reaches the end; otherwise the next length is
				// read and the inner loop goes on with key 24.
				if (mode == 0) {
					if (pos >= encodedLength) {
						break outer;
					}
					chunkLength = encoded.charAt(pos);
				} else {
					// While the first string has more data, the outer loop runs again, resetting
					// the key to 93 and stepping pos past the length character.
					if (pos < encodedLength) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					// When the first string is used up, parsing switches to a second string with a
					// first chunk length of 45; pos is reset to -1 so that the increment below
					// starts it at 0.
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = '-';
					pos = -1;
				}
				key = 24;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
		strings = decoded;
	}

}
