package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Finds, reads, validates and rewrites one product's license files, and keeps the resolved license
 * type in step with FeatureFlags.
 */
public class LicenseManager6 {
    public static final String TEXT_9;
    public static final String TEXT_63;
    public static final String TEXT_33;
    public static final String TEXT_47;
    private static String advancedLicenseFileName;
    private static String cutoffDate;
    private static Icon licenseIcon;
    private Component parent = null;
    public boolean featuresEnabled = true;
    private License license;
    private File licenseFile = null;
    private ProductType productType;
    LicenseType licenseType = LicenseType.UNDEFINED;
    private boolean directoryReady = false;
    private File fallbackLicenseFile = null;
    private File licenseStoreFile = null;
    private String advancedLicensePath = null;
    private String headerInfo = "";
    private String licenseSourcePath = "";
    private LicenseType fileLicenseType = null;
    private LicenseType detectedLicenseType = null;
    private LicenseType currentLicenseType = null;
    private boolean generationDateChecked = false;
    private boolean newerThanCutoff = false;
    private String storedLicenseString;
    private boolean optionEnabled = false;
    private String remark = null;
    private String comment = null;
    private String label = null;
    private String title = null;
    private String description = null;
    private boolean licenseProvided;
    private String serialNumber;
    private String activationKey;
    private String activationCode;
    private String productCode;
    private String licenseId;
    private boolean licenseLoaded;
    private static final String[] STRINGS;

    static {
        // Unpacks the string table from two length-prefixed, XOR-masked blocks.
        String[] table = new String[64];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 38;
        int position = -1;
        int key = 48;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles every 7 chars. With key
                // 48 the seven values are 49, 50, 97, 39, 55, 49, 56, then they repeat.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded segment is interned and stored in order; the table has 64 slots, so a
            // 65th segment throws ArrayIndexOutOfBoundsException.
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                // The char after a segment holds the next segment's length. The position++ at the
                // top of the loop steps past it, just as the initial -1 steps to 0.
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block runs out, decoding continues with the second block under its
            // own key and first length; lastBlock ends the loop when that block runs out too.
            packed = "";
            packedLength = packed.length();
            segmentLength = 26;
            position = -1;
            key = 89;
            lastBlock = true;
        }
        STRINGS = table;
        // Public constants and static fields read fixed table slots, so the order of segments in
        // the blocks must not change.
        TEXT_9 = STRINGS[9];
        TEXT_63 = STRINGS[63];
        TEXT_33 = STRINGS[33];
        TEXT_47 = STRINGS[47];
        advancedLicenseFileName = STRINGS[57];
        cutoffDate = STRINGS[38];
        licenseIcon = IconLoader.load(STRINGS[37], STRINGS[28], 24);
    }

    public void setLicense(final License license) {
        this.license = license;
    }

    public License getLicense() {
        return this.license;
    }

    public void setLicenseFile(final File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return this.licenseFile;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(final String activationKey) {
        this.activationKey = activationKey;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(final String activationCode) {
        this.activationCode = activationCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(final String licenseId) {
        this.licenseId = licenseId;
    }

    public boolean isLicenseLoaded() {
        return licenseLoaded;
    }

    public void setLicenseLoaded(final boolean licenseLoaded) {
        this.licenseLoaded = licenseLoaded;
    }

    public ProductType getProductType() {
        return this.productType;
    }

    public LicenseType getLicenseType() {
        return this.licenseType;
    }

    /**
     * Type changes should go through here so FeatureFlags is applied again; assigning licenseType
     * directly leaves features out of step.
     */
    public void setLicenseType(final LicenseType licenseType) {
        this.licenseType = licenseType;
        FeatureFlags.apply(this.licenseType);
    }

    public boolean isDirectoryReady() {
        return this.directoryReady;
    }

    public File getFallbackLicenseFile() {
        return this.fallbackLicenseFile;
    }

    public File getLicenseStoreFile() {
        return this.licenseStoreFile;
    }

    public String getHeaderInfo() {
        return this.headerInfo;
    }

    public String getLicenseSourcePath() {
        return this.licenseSourcePath;
    }

    public LicenseType getDetectedLicenseType() {
        return this.detectedLicenseType;
    }

    public LicenseType getCurrentLicenseType() {
        return this.currentLicenseType;
    }

    public void setCurrentLicenseType(final LicenseType currentLicenseType) {
        this.currentLicenseType = currentLicenseType;
    }

    public boolean isGenerationDateChecked() {
        return this.generationDateChecked;
    }

    public String getStoredLicenseString() {
        return this.storedLicenseString;
    }

    public LicenseManager6(final ProductType productType, final License license, final File licenseFile) {
        this.productType = productType;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    public LicenseManager6(final ProductType productType) {
        this.productType = productType;
    }

    /**
     * Returns true only when a defined license type is set and the settings report acceptance. A
     * new, never-shown JFrame parents every dialog.
     */
    public boolean check(final AppContext2 context, final boolean showDialog) {
        JFrame frame = new JFrame();
        this.parent = frame;
        final String marker = Settings4.getCurrent();
        this.prepareFiles(frame, context);
        boolean result = true;
        this.license = this.loadLicense(frame);
        boolean openDialog = showDialog;
        validation:
        {
            if (this.license != null) {
                String shownLicense = this.license.getLicenseString();
                shortening:
                {
                    if (shownLicense == null) {
                        shownLicense = STRINGS[14];
                        if (marker == null) {
                            break shortening;
                        }
                    }
                    if (shownLicense.indexOf("") > -1) {
                        shownLicense = shownLicense.substring(0, shownLicense.indexOf("") + 1);
                    }
                }
                Log.main.info(STRINGS[55] + shownLicense);
                // A failed verification returns false at once, before any dialog is shown.
                if (!AppInfo.verify(context.getVerificationKey())) {
                    return false;
                }
                if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                    // A valid license that needs no activation, with remaining days other than 0,
                    // skips all warnings.
                    if (!this.license.isActivationRequired() && this.license.getLicenseActivationDaysRemaining(null) != 0) {
                        break validation;
                    }
                    openDialog = true;
                    Log.main.info(STRINGS[23]);
                    JOptionPane.showMessageDialog(frame, Messages2.get(STRINGS[46]), Messages2.get(STRINGS[50]), 2);
                    if (marker == null) {
                        break validation;
                    }
                }
                if (this.license.getValidationStatus() == null) {
                    Log.main.info(STRINGS[15]);
                    JOptionPane.showMessageDialog(frame, Messages2.get(STRINGS[17]), Messages2.get(STRINGS[0]), 0);
                    openDialog = true;
                    if (marker == null) {
                        break validation;
                    }
                }
                ValidationStatus status = this.license.getValidationStatus();
                String message;
                String messageTitle;
                statusMessage:
                {
                    if (status == ValidationStatus.LICENSE_EXPIRED || status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                        String expireDate = new SimpleDateFormat(STRINGS[27]).format(this.license.getLicenseText().getLicenseExpireDate());
                        message = Messages2.get(STRINGS[48]) + " " + expireDate + STRINGS[2];
                        messageTitle = Messages2.get(STRINGS[52]);
                        Log.main.info(STRINGS[34] + expireDate);
                        if (marker == null) {
                            break statusMessage;
                        }
                    }
                    message = Messages2.get(STRINGS[13]) + String.valueOf(this.license.getValidationStatus()) + "";
                    messageTitle = Messages2.get(STRINGS[51]);
                    Log.main.info(message);
                }
                Log.main.info(STRINGS[3]);
                JOptionPane.showMessageDialog(frame, message + Messages2.get(STRINGS[61]), messageTitle, 2);
                openDialog = true;
                if (marker == null) {
                    break validation;
                }
            }
            // Also reached when no license could be loaded, so the dialog opens only on request.
            if (context.isLicenseDialogRequested()) {
                openDialog = true;
            }
        }
        if (openDialog) {
            LicenseChecker.showDialog(frame, context);
        }
        final boolean accepted = context.getSettings().isAccepted();
        if (this.getLicenseType() == null || this.getLicenseType() == LicenseType.UNDEFINED || !accepted) {
            result = false;
            Log.main.info(STRINGS[39]);
        }
        return result;
    }

    public boolean prepareFiles(final Component parent, final AppContext2 context) {
        this.parent = parent;
        this.detectedLicenseType = LicenseType.UNDEFINED;
        final String marker = Settings4.getCurrent();
        String suffix = "";
        String baseName;
        Path directory;
        selection:
        {
            // When Settings4.getCurrent() is null, MYSURVEYADMIN keeps its own base name and skips
            // advanced detection. Otherwise the context base name and the advanced check are used.
            switch (this.getProductType()) {
                case MYSURVEYADMIN:
                    baseName = ProductType.MYSURVEYADMIN.getFileBaseName();
                    directory = context.getLicenseDirectory();
                    if (marker != null) {
                        break;
                    }
                    break selection;
                default:
                    break;
            }
            baseName = context.getLicenseFileBaseName();
            directory = context.getLicenseDirectory();
            if (this.detectAdvancedLicense(context)) {
                suffix = STRINGS[19];
            }
        }
        final File dir = directory.toFile();
        this.directoryReady = true;
        // A directory that cannot be created only clears directoryReady; both file paths below are
        // still set.
        if (!dir.exists() && !dir.mkdirs()) {
            JOptionPane.showMessageDialog(parent, Messages2.get(STRINGS[5]) + directory, Messages2.get(STRINGS[6]), 0);
            this.directoryReady = false;
        }
        // Both names share the base name and suffix, so advanced and standard installs keep
        // separate files.
        this.fallbackLicenseFile = directory.resolve(baseName + suffix + STRINGS[29]).toFile();
        this.licenseStoreFile = directory.resolve(baseName + suffix + STRINGS[43]).toFile();
        return this.isDirectoryReady();
    }

    public boolean detectAdvancedLicense(final AppContext2 context) {
        // The install path and the file name are joined with no separator added here.
        // detectedLicenseType is set on success and never cleared on failure.
        this.advancedLicensePath = context.getInstallPath() + LicenseManager6.advancedLicenseFileName;
        if (new File(this.advancedLicensePath).exists()) {
            this.detectedLicenseType = LicenseType.EDFAVANCEE;
            return true;
        }
        return false;
    }

    /**
     * Reads the license from the advanced file or the store file, validates it, reconciles its
     * type and applies features. Call prepareFiles first, because licenseStoreFile and
     * fallbackLicenseFile are dereferenced without null checks.
     */
    public License loadLicense(final Component component) {
        final String marker = Settings4.getCurrent();
        readStore:
        {
            try {
                boolean loaded = false;
                String content = "";
                this.licenseSourcePath = "";
                boolean advanced = false;
                reading:
                {
                    if (LicenseType.isDefined(this.detectedLicenseType)) {
                        advanced = true;
                        loaded = true;
                        this.licenseSourcePath = this.advancedLicensePath;
                        content = FileUtils.readFileToString(new File(this.advancedLicensePath));
                        this.currentLicenseType = this.detectedLicenseType;
                        if (!this.licenseStoreFile.exists()) {
                            break reading;
                        }
                        final String storeContent = FileUtils.readFileToString(this.licenseStoreFile);
                        typeRead:
                        {
                            plainContent:
                            {
                                this.fileLicenseType = LicenseType.EDFSTANDARD;
                                // A store file without the header replaces the advanced text and
                                // counts as EDFSTANDARD. One with a defined header keeps the
                                // advanced text and only supplies the type.
                                if (!storeContent.startsWith(STRINGS[44])) {
                                    break plainContent;
                                }
                                this.fileLicenseType = LicenseType.fromContent(storeContent);
                                if (!LicenseType.isDefined(this.fileLicenseType)) {
                                    this.fileLicenseType = LicenseType.EDFSTANDARD;
                                    if (marker != null) {
                                        break plainContent;
                                    }
                                }
                                break typeRead;
                            }
                            content = storeContent;
                        }
                        this.currentLicenseType = this.fileLicenseType;
                        Log.main.info(STRINGS[45] + this.currentLicenseType.getKey() + STRINGS[42] + this.licenseSourcePath);
                        if (marker == null) {
                            break reading;
                        }
                    }
                    this.fileLicenseType = LicenseType.UNDEFINED;
                    this.licenseSourcePath = this.licenseStoreFile.getAbsolutePath();
                    if (!this.licenseStoreFile.exists()) {
                        break reading;
                    }
                    loaded = true;
                    final String storeContent = FileUtils.readFileToString(this.licenseStoreFile);
                    header:
                    {
                        if (storeContent.startsWith(STRINGS[44])) {
                            this.fileLicenseType = LicenseType.fromContent(storeContent);
                            // The body starts 4 chars past the last header marker. A file that
                            // ends within those 4 chars gives empty content, which leaves the
                            // license null below.
                            final int headerEnd = storeContent.lastIndexOf(STRINGS[44]);
                            if (storeContent.length() > headerEnd + 4) {
                                content = storeContent.substring(headerEnd + 4);
                                if (marker == null) {
                                    break header;
                                }
                            }
                            content = "";
                            if (marker != null) {
                                content = storeContent;
                            }
                        } else {
                            content = storeContent;
                        }
                    }
                    this.currentLicenseType = this.fileLicenseType;
                    Log.main.info(STRINGS[54] + this.currentLicenseType.getKey() + STRINGS[26] + this.licenseSourcePath);
                }
                // Nothing was read, so only the fallback file below is tried.
                if (!loaded) {
                    break readStore;
                }
                if (content.startsWith("")) {
                    final String[] parts = content.split(" ");
                    // headerInfo is set only when the content has at least five space-separated
                    // tokens and the second matches STRINGS[4]; it then joins tokens 2 and 3.
                    if (parts.length > 4 && parts[1].equals(STRINGS[4])) {
                        this.headerInfo = parts[2] + " " + parts[3];
                    }
                }
                decoding:
                {
                    if (content.equals("")) {
                        this.license = null;
                        if (marker == null) {
                            break decoding;
                        }
                    }
                    typeCheck:
                    {
                        this.license = new LicenseManager(content, this.productType).validate(false);
                        // Advanced licenses skip type reconciliation, the date check and the
                        // dialogs.
                        if (advanced) {
                            break typeCheck;
                        }
                        final LicenseType decodedType = LicenseManager.typeOf(this.license);
                        if (decodedType == this.currentLicenseType) {
                            break typeCheck;
                        }
                        mismatch:
                        {
                            if (decodedType != null) {
                                Log.main.error(STRINGS[24] + this.currentLicenseType.getKey() + STRINGS[16] + decodedType.getKey() + "");
                                if (marker == null) {
                                    break mismatch;
                                }
                            }
                            Log.main.error(STRINGS[32]);
                        }
                        textCheck:
                        {
                            // A license without text skips the date check and the dialogs when
                            // Settings4.getCurrent() is null.
                            if (this.license != null && this.license.getLicenseText() != null) {
                                break textCheck;
                            }
                            Log.main.error(STRINGS[11] + content);
                            if (marker != null) {
                                break textCheck;
                            }
                            break typeCheck;
                        }
                        final Long generated = this.license.getLicenseText().getLicenseGenerationDateTime();
                        dateCheck:
                        {
                            // If cutoffDate fails to parse, cutoff stays at the current time, so
                            // only a generation time in the future counts as newer.
                            if (generated != null) {
                                final Date generationDate = new Date(generated.longValue());
                                Log.main.error(STRINGS[40] + String.valueOf(generationDate));
                                Date cutoff = new Date();
                                try {
                                    cutoff = DateUtil.createTimeFormat().parse(LicenseManager6.cutoffDate);
                                } catch (ParseException e) {
                                    Log.main.error(STRINGS[41] + LicenseManager6.cutoffDate);
                                }
                                this.generationDateChecked = true;
                                // Only a generation time strictly after the cutoff sets the flag.
                                // A null generation time leaves the field as an earlier call set
                                // it.
                                if (generationDate.compareTo(cutoff) > 0) {
                                    this.newerThanCutoff = true;
                                    if (marker == null) {
                                        break dateCheck;
                                    }
                                }
                                this.newerThanCutoff = false;
                            }
                        }
                        if (this.newerThanCutoff) {
                            final String upgradeTitle = Messages2.get(STRINGS[49]);
                            JOptionPane.showMessageDialog(component, MessageFormat.format(Messages2.get(STRINGS[1]), this.currentLicenseType, decodedType), upgradeTitle, 2, licenseIcon);
                            Log.main.error(MessageFormat.format(STRINGS[30], this.currentLicenseType, decodedType));
                            // The decoded type replaces the file type, and the store file is
                            // rewritten with a header for that type.
                            this.currentLicenseType = decodedType;
                            this.writeLicenseFile(this.licenseStoreFile, this.currentLicenseType.getKey(), this.license.getLicenseString());
                            if (marker != null) {
                                final String infoTitle = Messages2.get(STRINGS[12]);
                                JOptionPane.showMessageDialog(component, Messages2.get(STRINGS[25]), infoTitle, 1, licenseIcon);
                            }
                        } else {
                            final String infoTitle = Messages2.get(STRINGS[12]);
                            JOptionPane.showMessageDialog(component, Messages2.get(STRINGS[25]), infoTitle, 1, licenseIcon);
                        }
                    }
                    // storedLicenseString always comes from the fallback file, whichever file
                    // supplied the license.
                    if (this.fallbackLicenseFile.exists()) {
                        this.storedLicenseString = this.stripHeader(FileUtils.readFileToString(this.fallbackLicenseFile));
                    }
                }
                storing:
                {
                    // A null license resets the detected and current types to UNDEFINED, so
                    // features are applied for an undefined type.
                    if (this.license == null) {
                        this.setLicense(null);
                        if (this.detectedLicenseType != LicenseType.UNDEFINED) {
                            this.detectedLicenseType = LicenseType.UNDEFINED;
                            this.currentLicenseType = LicenseType.UNDEFINED;
                        }
                        this.setLicenseType(this.currentLicenseType);
                        if (marker == null) {
                            break storing;
                        }
                    }
                    this.setLicenseType(this.currentLicenseType);
                    LicenseChecker.applyFeatures(this.license, this.featuresEnabled);
                    this.setLicense(this.license);
                }
                return this.license;
            } catch (IOException ex) {
                Log.main.warn(ex);
            }
        }
        // Reached when no file was read or reading failed. If the fallback file is absent,
        // whatever license this instance already holds is returned; an IOException here returns
        // null.
        try {
            if (this.fallbackLicenseFile.exists()) {
                final String fallbackContent = FileUtils.readFileToString(this.fallbackLicenseFile);
                this.fileLicenseType = LicenseType.fromContent(fallbackContent);
                this.currentLicenseType = this.fileLicenseType;
                this.storedLicenseString = this.stripHeader(fallbackContent);
                Log.main.info(STRINGS[58] + this.currentLicenseType.getKey() + STRINGS[26] + String.valueOf(this.fallbackLicenseFile));
                this.license = new LicenseManager(this.storedLicenseString, 3, LicenseManager.mode, this.getProductType()).validate();
                this.setLicenseType(this.currentLicenseType);
            }
            return this.license;
        } catch (IOException ex) {
            Log.main.error(ex);
            return null;
        }
    }

    /**
     * Sets licenseProvided, after which writeLicenseFile returns true without writing anything.
     */
    public void applyLicense(final License license, final LicenseType type) {
        this.license = license;
        this.detectedLicenseType = type;
        this.currentLicenseType = type;
        this.fileLicenseType = type;
        this.setLicenseType(type);
        this.licenseProvided = true;
    }

    /**
     * Overwrites the file with a header line followed by the text, with no trailing newline.
     * Returns false and shows an error dialog if writing fails.
     */
    public boolean writeLicenseFile(final File file, final String type, final String licenseText) {
        if (this.licenseProvided) {
            return true;
        }
        try (FileWriter fileWriter = new FileWriter(file, false)) {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            printWriter.println(createHeader(type));
            printWriter.print(licenseText);
            printWriter.close();
            Log.main.info(STRINGS[8] + type + STRINGS[10] + file.getAbsolutePath());
            return true;
        } catch (IOException ex) {
            Log.main.error(STRINGS[56] + type + STRINGS[31] + file.getAbsolutePath());
            Log.main.error(ex);
            final String message = Messages2.get(STRINGS[22]) + "\n" + file.getAbsolutePath();
            JOptionPane.showMessageDialog(this.parent, message, Messages2.get(STRINGS[59]), 0);
            return false;
        }
    }

    // Builds the type header line written before the license text.
    public static String createHeader(final String type) {
        return STRINGS[21] + type + STRINGS[36];
    }

    public static String readHeaderValue(final String content) {
        final int start = STRINGS[53].length();
        // The content must start with a STRINGS[53]-length prefix and contain STRINGS[7] after it;
        // otherwise substring throws StringIndexOutOfBoundsException.
        return content.substring(start, content.indexOf(STRINGS[7], start));
    }

    // Returns the license text that follows the type header, if there is one.
    public String stripHeader(final String content) {
        final String marker = Settings4.getCurrent();
        String body = "";
        if (content == null) {
            return "";
        }
        // The check uses STRINGS[60] but the cut uses the last STRINGS[44]. Content that ends
        // within 4 chars past that marker gives an empty string.
        if (content.startsWith(STRINGS[60])) {
            final int headerEnd = content.lastIndexOf(STRINGS[44]);
            if (content.length() <= headerEnd + 4) {
                return body;
            }
            body = content.substring(headerEnd + 4);
            if (marker == null) {
                return body;
            }
        }
        body = content;
        return body;
    }

    public boolean isOptionEnabled() {
        return this.optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Never returns null: a missing license, missing text or missing field all give "".
     */
    public String getUserInfo(final UserField userInfoField) {
        if (this.license == null) {
            return "";
        }
        final LicenseText licenseText = this.license.getLicenseText();
        if (licenseText == null) {
            return "";
        }
        switch (userInfoField) {
            case USER_NAME: {
                if (licenseText.getUserFullName() != null) {
                    return licenseText.getUserFullName();
                }
                return "";
            }
            case USER_MAIL: {
                if (licenseText.getUserEMail() != null) {
                    return licenseText.getUserEMail();
                }
                return "";
            }
            case USER_COMPANY: {
                if (licenseText.getUserCompany() != null) {
                    return licenseText.getUserCompany();
                }
                return "";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Resets the date flag and the current type before validating. The text must not be null,
     * because trim is called on it.
     */
    public License parseLicense(final String text) {
        this.generationDateChecked = false;
        this.currentLicenseType = LicenseType.UNDEFINED;
        final String trimmed = text.trim();
        return new LicenseManager(trimmed, 3, LicenseManager.mode, this.getProductType()).validate();
    }

    public void activate() {
        final License current = this.getLicense();
        if (current != null) {
            final License activated = LicenseValidator.autoActivate(current);
            // The activated license is kept only when activation completed or was not required.
            if (activated.isActivationCompleted() || !activated.isActivationRequired()) {
                this.setLicense(activated);
                final LicenseType activatedType = LicenseManager.typeOf(activated);
                // When the activated license decodes to a different type, that type replaces the
                // current one.
                if (activatedType != this.getCurrentLicenseType()) {
                    Log.main.error(STRINGS[18] + this.getCurrentLicenseType().getKey() + STRINGS[20] + activatedType.getKey() + "");
                    Log.main.error(STRINGS[62] + activatedType.getKey());
                    this.setCurrentLicenseType(activatedType);
                }
                this.setLicenseType(this.getCurrentLicenseType());
                // Until activation completes, STRINGS[35] is stored instead of the license text.
                String storedText = STRINGS[35];
                if (activated.isActivationCompleted()) {
                    storedText = this.license.getLicenseString();
                }
                this.writeLicenseFile(this.getLicenseStoreFile(), this.getCurrentLicenseType().getKey(), storedText);
                LicenseChecker.applyFeatures(this.license, this.featuresEnabled);
            }
        }
    }
}
