package unnamed;

import geometry.Vector3;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class TableImporter extends DocumentDialog {

    @ParamMemberTargetAlt
    private BundleBase workspace;
    @ParamMemberTarget
    private CheckItem selectedOption;
    @ParamMemberTarget
    private ActionInfo log;
    private StringBuilder report;

    public static String[] requiredHeaders;

    public static String[] expectedHeaders;


    public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    public TableImporter(@ParamMemberTargetAlt BundleBase workspace, @ParamMemberTargetAlt ActionInfo log) {

        report = new StringBuilder();
        options = new CheckItem[]{
                CheckFactory.create(ItemKind2.PATH, encodedStrings[24], DocumentDialog::getPath, DocumentDialog::openPath, owner -> EditMode.ENABLED),
                CheckFactory.create(ItemKind2.STRING_LOG, encodedStrings[30], DocumentDialog::getFileName, TableImporter::setFileName, owner -> EditMode.ENABLED)
        };
        selectedOption = options[1];
        this.workspace = workspace;
        if (log == null) {
            this.log = new ActionInfo();
        }
        else {
            this.log = log;
        }
    }

    public TableImporter() {
        this(null, null);
    }

    private void parseRows(BundleBase bundle, String[][] rows, List<Selection> selections) throws ParseException {
        for (String[] row : rows) {
            Selection selection = parseRecord(bundle, row);
            if (selection != null) {
                selections.add(selection);
            }
        }
    }

    private void updateStructure(BundleBase bundle, List<Selection> selections) {
        AudioContent audioContent = bundle.getManager().getActiveContent();
        ContentProject root = audioContent != null ? audioContent.getProject() : null;
        for (Selection selection : selections) {
            String projectName = (String) selection.getProperty(encodedStrings[41]);
            String[] projectDirs = CollectionUtils.isEmpty(projectName) ? new String[0] : projectName.split("");
            ContentProject child = root != null ? root.resolvePath(projectDirs, true, true, true, true) : null;
            selection.removeProperty(encodedStrings[41], false);
            selection.setParent(resolveParent(root, child), (String) null);
        }
        if (root != null) {
            root.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, root, false, null);
        }
    }

    @ParamMemberTargetAlt
    private AudioContent resolveParent(@ParamMemberTargetAlt ContentProject parent, @ParamMemberTargetAlt ContentProject child) {

        AudioContent audioContent = null;
        if (parent == null) {
            audioContent = null;
        }
        else {
            if (child != null) {
                audioContent = child.getContent();
            }
            else {
                audioContent = parent.getContent();
            }
        }
        return audioContent;
    }

    private Selection parseRecord(BundleBase bundle, String[] fields) throws ParseException {
        String title = "";
        StringBuilder description = new StringBuilder();
        String localProject = "";
        String link = "";
        double latitude = 0;
        double longitude = 0;
        double distance = 0;
        String projectCode;
        if (fields.length == 8) {
            String[] orgSplit = fields[0].trim().split("");
            projectCode = orgSplit[orgSplit.length - 1];
            title = fields[1].trim();
            latitude = parseDouble(fields[2].trim());
            longitude = parseDouble(fields[3].trim());
            distance = parseDouble(fields[4].trim());
            localProject = fields[5].trim();
            link = fields[6].trim();
            description.append(fields[7].trim());
        }
        else if (fields.length == 21) {
            projectCode = fields[0].trim();
            title = fields[2].trim();
            description.append(fields[16].trim());
            link = fields[17].trim();
            latitude = parseDouble(fields[3].trim());
            longitude = parseDouble(fields[4].trim());
            distance = parseDouble(fields[5].trim());
            localProject = fields[19].trim();
        }
        else {
            appendReport(fields);
            return null;
        }


        Vector3 worldCoordinates = null;
        Selection selection = null;
        if (bundle != null) {
            Vector3 vector3 = bundle.toWorldCoordinates(latitude, longitude, distance, true);
            worldCoordinates = vector3;
            selection = new Selection(AppContext3.getInstance(), bundle);
        }
        else {
            worldCoordinates = new Vector3(latitude, longitude, distance);
            selection = new Selection();
        }

        Date date = new Date();
        selection.setCreated(date);
        selection.setModified(date);

        selection.setName(projectCode, false);
        selection.setPosition(worldCoordinates, null, false);
        selection.setDescription(description.toString(), false, false);
        selection.setLink(new DesktopUtils(link, URI.class), false);
        selection.setProjectName(localProject, false, true);
        selection.setProperty(encodedStrings[29], (Object) title, false);

        return selection;
    }

    public Selection parseLine(String[] fields) throws ParseException {
        return parseRecord((BundleBase) null, fields);
    }


    private void appendReport(String[] fields) {
        String fullString = String.join("", fields);
        String msg = "\n" +
                Messages.format(errorPrefix) +
                fields[0].trim() + "\n" +
                Messages.format(summaryLabel) + "\n" +
                fullString + "\n";
        report.append(msg);
    }

    private double parseDouble(@ParamMemberTargetAlt String s) {

        Number number = NumberFormatJ.parse(s, (double) 0.0);

        return number.doubleValue();
    }

    @Override
    public boolean setFileName(String arg) {
        String oldFileName = fileName;
        super.setFileName(arg);
        setValue(selectedOption, oldFileName);

        return true;
    }

    private boolean validateFile() {
        Path path = getPath();
        Scan scan = Scan.read(path);
        log.addEntry(Messages.format(checkingTitle), path.toString());
        List<Selection> selections = new ArrayList<>();
        if (isTableEmpty(scan)) {
            return false;
        }

        String[][] rows = scan.getRows();
        List<String> headers = scan.getHeaders();
        if (!checkHeaders(headers, requiredHeaders, expectedHeaders, log)) {
            return false;
        }

        try {
            parseRows(workspace, rows, selections);
        } catch (ParseException e) {
            log.addEntry(Messages.format(failureLabel), e.toString());
            e.printStackTrace();
        }

        if (!selections.isEmpty()) {
            updateStructure(workspace, selections);
        }

        log.addEntry(Messages.format(countLabel), Integer.toString(selections.size()));
        if (!CollectionUtils.isBlank(report)) {
            log.addEntry(Messages.format(reportTitle), report.toString());
            log.addEntry(Messages.format(mismatchLabel), Messages.format(mismatchDetail));
        }
        return true;
    }

    public boolean checkHeaders(List<String> headers, String[] requiredHeaders, String[] expectedHeaders, ActionInfo log) {
        //try required header check first
        if (headers.size() == this.requiredHeaders.length) {
            return checkRow(headers, requiredHeaders, log);
        }

        //then expected header check
        else if (headers.size() == TableImporter.expectedHeaders.length) {
            String[] reOrder = new String[expectedHeaders.length];
            for (int i = 0; i < expectedHeaders.length; i++) {
                if (headers.contains(expectedHeaders[i])) {
                    reOrder[i] = headers.get(i);
                }
            }
            return checkRow(Arrays.asList(reOrder), expectedHeaders, log);
        }
        else {
            log.addEntry(Messages.format(mismatchLabel), Messages.format(mismatchDetail));
            return false;
        }
    }

    private boolean checkRow(List<String> headers, String[] requiredHeaders, ActionInfo log) {
        boolean isExpectedHeader = true;

        for (int i = 0; i < requiredHeaders.length; i++) {
            if (!CollectionUtils.matches(headers.get(i), requiredHeaders[i], true)) {
                log.addEntry(Messages.format(cellLabel), requiredHeaders[i]);
                isExpectedHeader = false;
            }
        }
        if (!isExpectedHeader) {
            log.addEntry(Messages.format(mismatchLabel), Messages.format(mismatchDetail));
        }
        return isExpectedHeader;
    }

    private boolean isTableEmpty(Scan scan) {
        if (CollectionUtils.isEmptyArray(scan.getRows())) {
            log.addEntry(Messages.format(failureLabel), Messages.format(emptyLabel));
            return true;
        }
        return false;
    }

    @Override
    protected boolean isValid() {
        log.clear();
        boolean isValidated = validateFile();
        showSummary();
        return isValidated;
    }

    private void showSummary() {
        Messages title = new Messages(encodedStrings[7]);
        Messages message = new Messages(encodedStrings[37]);
        AppContext3.getInstance().showMessage(title, message, log.getText());
    }

    @Override
    protected void refreshDocument() {
        List<Messages> messages = new ArrayList<>();
        Path p = getPath();

        if (isPathUnset()) {
            messages.add(new Messages(encodedStrings[12]));
        }
        else {
            if (!hasExistingFile()) {
                messages.add(new Messages(encodedStrings[4], p));
            }
            else if (!ReportWriter.FORMAT_J.accepts(p)) {
                messages.add(new Messages(encodedStrings[6], p));
            }
            messages.add(new Messages(encodedStrings[36]));
        }

        String msg = messages.stream().map(Messages::toString).collect(java.util.stream.Collectors.joining("\n"));

        setFileName(msg);
    }

    @Override
    public Stream<CheckItem> optionStream() {
        return Stream.of(this.options);
    }

    @Override
    public String getDisplayName() {
        return encodedStrings[13];
    }

    @Override
    protected String getTitleKey() {
        return encodedStrings[9];
    }

    @Override
    protected String getDocumentType() { return encodedStrings[11]; }

    private static String reportTitle;
    private static String checkingTitle;
    private static String errorPrefix;
    private static String mismatchLabel;
    private static String mismatchDetail;
    private static String cellLabel;
    private static String failureLabel;
    private static String emptyLabel;
    private static String countLabel;
    private static String summaryLabel;

    private CheckItem[] options;
    private static final String[] encodedStrings;

    static {
        String[] tempStrings = new String[49];
        int decodedIndex = 0;
        // Each part is a run of XOR-masked chunks; every chunk after the first is preceded by its length char
        String[] encodedParts = {"", ""};
        char[] firstChunkLengths = {'\u0007', '$'};
        int[] keys = {66, 108};
        int[] scrambleInts = {59, 53, 33, 32, 85, 124, 126};
        for (int part = 0; part < encodedParts.length; part++) {
            String encodedString = encodedParts[part];
            int chunkLength = firstChunkLengths[part];
            int originalIndex = 0;
            while (true) {
                char[] charArray = encodedString.substring(originalIndex, originalIndex + chunkLength).toCharArray();
                for (int i = 0; i < charArray.length; i++) {
                    charArray[i] = (char) (charArray[i] ^ (keys[part] ^ scrambleInts[i % 7]));
                }
                tempStrings[decodedIndex++] = new String(charArray).intern();
                originalIndex += chunkLength;
                if (originalIndex >= encodedString.length()) {
                    break;
                }
                chunkLength = encodedString.charAt(originalIndex++);
            }
        }

        encodedStrings = tempStrings;

        requiredHeaders =
                new String[] {encodedStrings[16], encodedStrings[44], "", "", "", encodedStrings[25],
                encodedStrings[17], encodedStrings[2],};
        expectedHeaders = new String[] {encodedStrings[1],
                encodedStrings[5], encodedStrings[34], encodedStrings[15],
                encodedStrings[42], encodedStrings[40], encodedStrings[20],
                encodedStrings[43], encodedStrings[39], encodedStrings[45],
                encodedStrings[31], encodedStrings[32], encodedStrings[10],
                encodedStrings[14], encodedStrings[33], encodedStrings[35],
                encodedStrings[23], encodedStrings[19], encodedStrings[0],
                encodedStrings[38], encodedStrings[8],};
        reportTitle = encodedStrings[47];
        checkingTitle = encodedStrings[48];
        errorPrefix = encodedStrings[18];
        mismatchLabel = encodedStrings[3];
        mismatchDetail = encodedStrings[26];
        cellLabel = encodedStrings[21];
        failureLabel = encodedStrings[27];
        emptyLabel = encodedStrings[46];

        countLabel = encodedStrings[22];
        summaryLabel = encodedStrings[28];
    }
}
