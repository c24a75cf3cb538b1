/*
 * Builds a toolbar panel whose buttons act on one project context: open, reload, save, edit,
 * report, CSV export, output and scan. The constructor stores the context and then calls build,
 * which adds each button in a fixed order, so the toolbar layout follows that order. Save, edit
 * and CSV export are added only when their conditions hold at build time, while output and scan
 * are always added but may be disabled. Icon names, tooltips and launch targets are read by index
 * from the texts table, which the static initializer fills when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.w3c.dom.Node;

public class ActionToolBar2
        extends BasePanel2 {

    private static final long serialVersionUID = 1L;

    private JButton openButton;
    private JButton reloadButton;
    private JButton saveButton;
    private JButton editButton;
    private JButton reportButton;
    private JButton exportCsvButton;
    private JButton outputButton;
    private JButton scanButton;

    /**
     * Required non-null; the constructor enforces this before any button captures it in a
     * listener.
     */
    @NotNull
    private AppContext4 project;

    // Decodes the obfuscated string table, packed in two parts with different keys
    static {
        // Holds 21 entries, matching the indexes 0 to 20 used by the button methods.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001e';
        int pos = -1;
        int key = 2;
        boolean lastPart = false;
        while (true) {
            // Skips the length character so the segment starts just after it; on the first segment
            // this moves pos from -1 to 0.
            pos++;
            String encrypted = packed.substring(pos, pos + partLength);
            char[] chars = encrypted.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters and is XORed with the pass key, so the same
                // character decodes differently by position and by pass.
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Each later segment's length is the character right after the previous segment; once
            // a pass runs past its packed string, the loop switches to the second pass or stops.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            // The second pass starts with its own initial length and key, and lastPart makes the
            // loop end after it.
            partLength = '\u0015';
            pos = -1;
            key = 19;
            lastPart = true;
        }
        texts = decoded;
    }

    public ActionToolBar2(AppContext5 projectService2, int inElementSize, AppContext4 document) {
        super(projectService2, inElementSize);
        // Throws NullPointerException for a null document, and must run before build so the
        // listeners capture a non-null project.
        this.project = Objects.requireNonNull(document);

        // build is final, so a subclass cannot override it and run against a half-built object
        // from this constructor call.
        build();
    }

    @Override
    public final boolean build() {

        // The call order sets button order; report and output each add a separator before their
        // button.
        addOpenButton();
        addReloadButton();
        addSaveButton();
        addEditButton();
        addReportButton();
        addExportCsvButton();
        addOutputButton();
        addScanButton();

        return true;
    }

    private void addOpenButton() {

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[8]});

        openButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, getButtonContext(), null, null,
                new Messages(texts[1]), getButtonStyle());
        openButton.addActionListener((event) -> {
            Messages platformTxt = new Messages(texts[2]);
            Services.getInstance().openProject(project, platformTxt);
        });
        add(openButton);

    }

    private void addReloadButton() {

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[15]});

        reloadButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, getButtonContext(), null, null,
                new Messages(texts[11]), getButtonStyle());
        reloadButton.addActionListener((event) -> {
            Services.getInstance().reloadProject(project);
        });
        add(reloadButton);
    }

    private void addSaveButton() {
        // When the flag is off, no save button is added and saveButton stays null until the edit
        // step.
        if (!FeatureFlags.MSCREATOR.isEnabled()) {
            return;
        }

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[14]});

        saveButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, "", null, null,
                new Messages(texts[5]), getButtonStyle());
        saveButton.addActionListener((event) -> {
            // The cast needs the project to be a Config2 when clicked; any other type throws
            // ClassCastException.
            LargeTextNode.save((Config2) project);
        });
        add(saveButton);

    }

    private void addEditButton() {
        EventBus bus = EventBus.getInstance();
        // Added only if a bus exists and either editing is allowed or the MSCREATOR flag is on.
        if (bus == null || (!bus.isEditAllowed() && !FeatureFlags.MSCREATOR.isEnabled())) {
            return;
        }

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[4]});

        // The edit button is stored in saveButton, so when it is added that field refers to it
        // rather than to the save button.
        saveButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, "", null, null,
                new Messages(texts[10]), getButtonStyle());
        saveButton.addActionListener((event) -> {
            project.edit();
        });
        add(saveButton);

    }

    private void addReportButton() {

        add(new JToolBar.Separator());

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[20]});

        reportButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, getButtonContext(), null, null,
                new Messages(texts[16]), getButtonStyle());
        reportButton.addActionListener((event) -> {

            // The report node is fetched on every click, so it reflects the project's state at
            // that moment.
            Node ditaRoot = project.getReportNode();
            getNodeViewer().show(ditaRoot);
        });
        add(reportButton);
    }

    private void addExportCsvButton() {

        // The root is read once at build time; a null root means no CSV button, and later clicks
        // export this captured root.
        LargeTextNode treeNode = project.getTreeModel().getRootNode();
        if (treeNode == null) {
            return;
        }

        // The same message serves as the button tooltip and is passed on to the export.
        Messages csvTxt = new Messages(texts[18]);

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[0]});

        exportCsvButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, getButtonContext(), null, null,
                csvTxt, getButtonStyle());
        exportCsvButton.addActionListener((event) -> {
            exportCsv(treeNode, csvTxt);
        });
        add(exportCsvButton);

    }

    private void addScanButton() {

        Messages scanTxt = new Messages(texts[12]);

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[9]});

        scanButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, "", null, null,
                scanTxt, getButtonStyle());

        // Both paths are resolved once, when the button is built, so a folder change afterwards is
        // not seen by the launch.
        String folder = project != null ? project.getFolder(false)
                .resolve(texts[13])
                .toAbsolutePath()
                .toString() : "";
        String folder2 = project != null ? project.getFolder(false)
                .resolve(texts[6])
                .toAbsolutePath()
                .toString() : "";
        scanButton.addActionListener((event) -> {
            Launcher.launch(texts[3],
                    new String[]{
                        ArgParser.FOLDER_INPUT_PATH.optionName(),
                        folder,
                        ArgParser.FOLDER_OUTPUT_PATH.optionName(),
                        folder2
                    });
        });
        // The button is still added when disabled, so the layout stays the same whether or not
        // scanning is allowed.
        scanButton.setEnabled(!Diagnostics.isActive() && FeatureFlags.MSCREATOR_SCAN.isEnabled());
        add(scanButton);

    }

    private void addOutputButton() {

        add(new JToolBar.Separator());

        Messages outTxt = new Messages(texts[7]);

        List portraitIcon = ButtonFactory.createIconList(new String[]{texts[19]});

        outputButton = ButtonFactory.createButton(Messages.EMPTY, portraitIcon, "", null, null,
                outTxt, getButtonStyle());

        // Resolved at build time like the scan folders, and passed as the only output-path option.
        String folder3 = project != null ? project.getFolder(true).toAbsolutePath().toString() : "";

        outputButton.addActionListener((event) -> {
            Launcher.launch(texts[17], new String[]{ArgParser.FOLDER_OUTPUT_PATH.optionName(), folder3});
        });
        // Uses the same scan flag and diagnostics check as the scan button.
        outputButton.setEnabled(!Diagnostics.isActive() && FeatureFlags.MSCREATOR_SCAN.isEnabled());
        add(outputButton);

    }

    /**
     * Static and public so the export can run without a toolbar; it always uses the CSV format.
     */
    public static void exportCsv(LargeTextNode treeNode, Messages csvTxt) {
        DocumentExporter.exportDocument(FileValidator.CSV, treeNode, csvTxt);
    }

    /**
     * Assigned only by the static initializer above.
     */
    private static final String[] texts;


}
