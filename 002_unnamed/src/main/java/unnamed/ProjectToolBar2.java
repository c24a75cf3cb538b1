package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import annotations.NotNull;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;
import java.util.Objects;
import javax.swing.JToolBar;

/**
 * A tool bar of project buttons, all created in the constructor; several buttons appear only under
 * feature or context conditions.
 */
public class ProjectToolBar2 extends BaseOptionsPanel<MainWindow12> {
    private static final long serialVersionUID = 1L;

    // ================================================================
    // Fields.
    // ================================================================


    /**
     * Opens the project.
     */
    private JButton openButton;


    /**
     * Refreshes the project.
     */
    private JButton refreshButton;

    /**
     * Upload button; the help button is stored here as well.
     */
    private JButton uploadButton;


    /**
     * Never assigned.
     */
    private JButton helpButton;


    /**
     * Opens the settings dialog of the project.
     */
    private JButton settingsButton;


    /**
     * Generates a CSV report of the shown candidate.
     */
    private JButton exportButton;


    /**
     * Launches with the output folder.
     */
    private JButton folderButton;


    /**
     * Launches with the input and output folders.
     */
    private JButton scanButton;

    /**
     * The project this tool bar works on.
     */
    @NotNull
    private Project2 project;


    // ================================================================
    // Constructors.
    // ================================================================


    /**
     * Creates the tool bar and adds its buttons.
     *
     * @param window       the hosting window.
     * @param debugCheckId passed on to the super class.
     * @param project      the project the buttons act on; must not be null.
     */
    public ProjectToolBar2(MainWindow12 window, int debugCheckId, Project2 project) {
        super(window, debugCheckId);

        // This must precede buildToolbar, because the export button and the folder paths
        // dereference project while the tool bar is built.
        this.project = Objects.requireNonNull(project); // Fail fast.

        this.buildToolbar();
    }

    /**
     * Adds all buttons of the tool bar.
     *
     * @return always true.
     */
    @Override
    public final boolean buildToolbar() {

        // The call order is the on-screen order; the settings and folder buttons each insert a
        // separator before themselves.
        this.addOpenButton();

        this.addRefreshButton();

        this.addUploadButton();

        this.addHelpButton();

        this.addSettingsButton();

        this.addExportButton();

        // The folder button comes before the scan button.
        this.addFolderButton();

        this.addScanButton();

        return true;
    }

    /**
     * Button that opens the project.
     */
    private void addOpenButton() {

        List<String> jsonValues = ButtonFactory.asList(strings[10]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        // The open, refresh, settings and export buttons use this background; the others pass an
        // empty string.
        String backgroundRequested = getButtonBackground();
        ActionListener margins = null;
        Messages cb = new Messages(strings[2]);
        Font font = this.getButtonFont();

        this.openButton = ButtonFactory.createButton(
                hexColors,

                jsonValues,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        // A new message object is created on each click, and the project comes from the field at
        // click time.
        this.openButton.addActionListener((ActionEvent event) -> {
            Messages cb2 = new Messages(strings[14]);

            AppState.getInstance().openProject(this.project, cb2);
        });
        this.add(this.openButton);
    }


    /**
     * Button that refreshes the project.
     */
    private void addRefreshButton() {
        List<String> jsonValues = ButtonFactory.asList(strings[13]);

        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = getButtonBackground();
        ActionListener margins = null;
        Messages cb = new Messages(strings[3]);
        Font font = this.getButtonFont();

        this.refreshButton = ButtonFactory.createButton(
                hexColors,

                jsonValues,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        this.refreshButton.addActionListener((ActionEvent event) -> {

            AppState.getInstance().refreshProject(this.project);
        });

        this.add(this.refreshButton);
    }


    /**
     * Upload button; only added when the MSCREATOR feature is enabled.
     */
    private void addUploadButton() {

        // When the feature is off no button is added and uploadButton stays null.
        if (!Feature.MSCREATOR.isEnabled()) {
            return;
        }

        List<String> jsonValues = ButtonFactory.asList(strings[0]);

        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = "";
        ActionListener margins = null;
        Messages cb = new Messages(strings[9]);
        Font font = this.getButtonFont();

        this.uploadButton = ButtonFactory.createButton(
                hexColors,

                jsonValues,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        this.uploadButton.addActionListener((ActionEvent event) -> {
            Candidate.upload(this.project);
        });

        this.add(this.uploadButton);
    }


    /**
     * Help button; only added when the application context allows it or the MSCREATOR feature is enabled.
     */
    private void addHelpButton() {
        AppContext4 ctx = AppContext4.getInstance();

        // Skipped when there is no AppContext4 instance. Otherwise the button is shown if help is
        // available or MSCREATOR is enabled.
        if (ctx == null || (!ctx.isHelpAvailable() && !Feature.MSCREATOR.isEnabled())) {
            return;
        }

        List<String> jsonValues = ButtonFactory.asList(strings[5]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = "";
        ActionListener margins = null;
        Messages cb = new Messages(strings[16]);
        Font font = this.getButtonFont();

        this.uploadButton = ButtonFactory.createButton(
                hexColors,

                jsonValues,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        this.uploadButton.addActionListener((ActionEvent event) -> {
            this.project.showHelp();
        });

        this.add(this.uploadButton);
    }


    /**
     * Separator and the button that shows the settings dialog of the project.
     */
    private void addSettingsButton() {
        this.add(new JToolBar.Separator());

        List<String> jsonValues = ButtonFactory.asList(strings[20]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = this.getButtonBackground();
        ActionListener margins = null;

        Messages cb = new Messages(strings[15]);
        Font font = this.getButtonFont();

        this.settingsButton = ButtonFactory.createButton(
                hexColors,

                jsonValues,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        this.settingsButton.addActionListener((ActionEvent event) -> {
            // Each click creates a new settings dialog.
            SettingsDialog alertDialog = this.project.createSettingsDialog();
            this.getOwnerWindow().showDialog(alertDialog);

        });

        this.add(this.settingsButton);
    }


    /**
     * Generate a CSV report for the Candidate currently shown.
     * Nothing is added when no candidate is shown.
     */
    private void addExportButton() {
        // The candidate is taken once, while the tool bar is built. Every click exports that same
        // candidate, even if the view later shows another one or none.
        Candidate shownCandidate2 = this.project.getCandidateView().getShownCandidate();

        if (shownCandidate2 == null) {
            return;
        }

        Messages cb = new Messages(strings[18]);
        List<String> jsonKeys = ButtonFactory.asList(strings[6]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        ActionListener margins = null;
        Font font = this.getButtonFont();

        this.exportButton = ButtonFactory.createButton(

                hexColors,

                jsonKeys,

                getButtonBackground(),

                null,

                margins,

                cb,

                font
        );

        this.exportButton.addActionListener((ActionEvent event) -> {

            runExportCsv(shownCandidate2, cb);
        });

        this.add(this.exportButton);
    }


    /**
     * Button that launches with the input and output folders of the project.
     * Enabled only when debug flags are off and the MSCREATOR_SCAN feature is on.
     */
    private void addScanButton() {
        Messages cb = new Messages(strings[11]);

        List<String> jsonParms = ButtonFactory.asList(strings[1]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = "";
        ActionListener margins = null;
        Font font = this.getButtonFont();

        this.scanButton = ButtonFactory.createButton(
                hexColors,

                jsonParms,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        // Both paths are fixed when the tool bar is built, so later changes to the project folder
        // are not seen by the button.
        String inputPath = this.project != null ? this.project.getFolder(false).resolve(strings[19]).toAbsolutePath().toString() : "";
        String outputPath = this.project != null ? this.project.getFolder(false).resolve(strings[12]).toAbsolutePath().toString() : "";

        this.scanButton.addActionListener((ActionEvent e) -> {
            Launcher.launch(strings[17],
                    new String[]{ArgParser.FOLDER_INPUT_PATH.getKey(), inputPath, ArgParser.FOLDER_OUTPUT_PATH.getKey(), outputPath});
        });

        // The button is added even when disabled, unlike upload and export, which are left out
        // entirely.
        this.scanButton.setEnabled(!DebugFlags.isActive() && Feature.MSCREATOR_SCAN.isEnabled());


        this.add(this.scanButton);
    }


    /**
     * Separator and the button that launches with the output folder of the project.
     * Enabled only when debug flags are off and the MSCREATOR_SCAN feature is on.
     */
    private void addFolderButton() {
        this.add(new JToolBar.Separator());

        Messages cb = new Messages(strings[7]);

        List<String> jsonParms = ButtonFactory.asList(strings[8]);
        Messages hexColors = Messages.DEFAULT_STYLE;
        String backgroundRequested = "";
        ActionListener margins = null;
        Font font = this.getButtonFont();

        this.folderButton = ButtonFactory.createButton(
                hexColors,

                jsonParms,

                backgroundRequested,

                null,

                margins,

                cb,

                font
        );

        // Uses getFolder(true) as is, whereas the scan button resolves subfolders under
        // getFolder(false).
        String outputPath = this.project != null ? this.project.getFolder(true).toAbsolutePath().toString() : "";

        this.folderButton.addActionListener((ActionEvent e) -> {
            Launcher.launch(strings[4],
                    new String[]{ArgParser.FOLDER_OUTPUT_PATH.getKey(), outputPath});
        });

        this.folderButton.setEnabled(!DebugFlags.isActive() && Feature.MSCREATOR_SCAN.isEnabled());

        this.add(this.folderButton);
    }


    // ================================================================
    // Static helpers.
    // ================================================================


    /**
     * Build a CSV file from the Candidate given.
     *
     * @param candidate2 Candidate of the details to write to a CSV file.
     * @param cb         messages passed on to the exporter.
     */
    public static void runExportCsv(Candidate candidate2, Messages cb) {
        CsvExporter.export(FileValidator.CSV, candidate2, cb);
    }

    /**
     * Filled once by the static block below and read by index when the buttons are built.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table: two encoded parts, each split into
    // chunks whose length is given by the character before them.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '#';
        int pos = -1;
        int key = 40;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 10;
            secondPart = true;
        }
        strings = decoded;
    }
}
