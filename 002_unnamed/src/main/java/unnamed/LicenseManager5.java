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

public class LicenseManager5 {

    public final static String productName, charsetName, applicationVersion, tempDirName;
    private static String licenseFileSuffix, buildDate;

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public ProductType getProduct() {
        return product;
    }

    public ActivationState getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(ActivationState lt) {
        licenseType = lt;
        DomainRegistry.applyLicenseType(licenseType);
    }

    public boolean isDirectoryReady() {
        return directoryReady;
    }

    public File getActivationFile() {
        return activationFile;
    }

    public File getSecondaryFile() {
        return this.secondaryFile;
    }

    private static Icon dialogIcon;

    // Decodes the string table: two packed blocks of length-prefixed chunks, each XOR-ed with its own key
    static {
        String[] decoded = new String[64];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 116;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '*';
            offset = -1;
            key = 123;
            secondBlock = true;
        }
        messages = decoded;

        productName = decoded[10];
        applicationVersion = decoded[26];
        tempDirName = decoded[8];
        charsetName = decoded[53];
        licenseFileSuffix = decoded[60];
        buildDate = decoded[58];
        dialogIcon = IconLoader.loadIcon(decoded[46], decoded[44], 24);
    }

    private Component parentComponent = null;
    public boolean validateOnline = true;
    private License license;
    private File licenseFile = null;
    private ProductType product;
    ActivationState licenseType = ActivationState.UNDEFINED;
    private boolean directoryReady = false;
    private File activationFile = null;
    private File secondaryFile = null;
    private String licenseFilePath = null;
    private String userInfo = "";
    private String licenseSource = "";
    private ActivationState loadedType = null; // license type found in file
    private ActivationState currentType = null;
    private ActivationState validatedType = null;
    private boolean generationChecked = false; // state of date stamp check
    private boolean generatedInFuture = false;// true if generation date is greater than release date

    private String activationContent;
    private boolean activated = false;
    private String machineId = null;
    private String osName = null;
    private String serialNumber = null;
    private String productVersion = null;
    private String hostName = null;

    public String getActivationContent() {
        return activationContent;
    }

    public LicenseManager5(ProductType product, License license, File licenseFile) {
        this.product = product;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    public LicenseManager5(ProductType product) {
        this.product = product;
    }

    /**
     * Loads the license and shows the matching messages and the license dialog when needed.
     * @param context
     * @return false if the run state check fails, no license type is set or the configuration is not valid
     */
    public boolean showLicenseDialog(AppContext2 context, boolean forceDialog) {
        JFrame f = new JFrame();
        parentComponent = f;

        prepareFiles(f, context);

        boolean result = true;

        license = loadLicense(f);

        boolean showDialog = forceDialog;

        if (license != null) {
            String licenseString = license.getLicenseString();
            if (licenseString == null) {
                licenseString = messages[9];
            } else if (licenseString.indexOf("") > -1) {
                licenseString = licenseString.substring(0, licenseString.indexOf("") + 1);
            }
            Log.logger.info(messages[29] + licenseString);

            if (!SystemInfo.checkRunState(context.getRunState())) {
                return false;
            }

            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                if (license.isActivationRequired() || (license.getLicenseActivationDaysRemaining(null) == 0)) {
                    showDialog = true;
                    Log.logger.info(messages[13]);

                    JOptionPane.showMessageDialog(f,
                            Localizer.translate(messages[30]),
                            Localizer.translate(messages[40]),
                            JOptionPane.WARNING_MESSAGE);
                }
            } else if (license.getValidationStatus() == null) {
                Log.logger.info(messages[41]);

                JOptionPane.showMessageDialog(f,
                        Localizer.translate(messages[23]),
                        Localizer.translate(messages[19]),
                        JOptionPane.ERROR_MESSAGE);
                showDialog = true;
            } else {
                ValidationStatus status = license.getValidationStatus();
                String returnedString;
                String licenceDescription;
                if ((status == ValidationStatus.LICENSE_EXPIRED)
                        || (status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED)) {
                    SimpleDateFormat sdf = new SimpleDateFormat(messages[5]);
                    String expires = sdf.format(license.getLicenseText().getLicenseExpireDate());
                    returnedString = Localizer.translate(messages[25]) + " " + expires + messages[22];

                    licenceDescription = Localizer.translate(messages[38]);
                    Log.logger.info(messages[33] + expires);
                } else {
                    returnedString = Localizer.translate(messages[63]) + license.getValidationStatus() + "";
                    licenceDescription = Localizer.translate(messages[15]);
                    Log.logger.info(returnedString);
                }
                Log.logger.info(messages[42]);

                JOptionPane.showMessageDialog(f,
                        returnedString + Localizer.translate(messages[55]),
                        licenceDescription,
                        JOptionPane.WARNING_MESSAGE);
                showDialog = true;
            }
        } else if (context.requiresLicenseDialog()) {
            showDialog = true;
        }

        if (showDialog) {
            LicenseChecker.showDialog(f, context);
        }

        boolean r = context.getConfiguration().isValid();

        if ((getLicenseType() == null) || (getLicenseType() == ActivationState.UNDEFINED) || !r) {
            result = false;
            Log.logger.info(messages[54]);
        }
        return result;
    }


    public boolean isGenerationChecked() {
        return generationChecked;
    }

    public ActivationState getValidatedType() {
        return validatedType;
    }

    public void setValidatedType(ActivationState validatedType) {
        this.validatedType = validatedType;
    }

    public ActivationState getCurrentType() {
        return currentType;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getLicenseSource() {
        return licenseSource;
    }

     public boolean prepareFiles(Component parent, AppContext2 context) {
        parentComponent = parent;
        currentType = ActivationState.UNDEFINED;
        Path defaultDirectory = AppPaths.baseDirectory;
        String deviceSuffix = "";
        String fileName;
        Path directory;

        switch (getProduct()) {
            case MYSURVEYADMIN:
                fileName = ProductType.MYSURVEYADMIN.getFileName();
                directory = context.getLicenseDirectory();
                break;
            default:
                fileName = context.getLicenseFileName();
                directory = context.getLicenseDirectory();
                if (findExistingLicense(context)) {
                    deviceSuffix = messages[0];
                }
                break;
        }
        File dirF = directory.toFile();
        directoryReady = true;

        if (!dirF.exists() && !dirF.mkdirs()) {
            String message = Localizer.translate(messages[45]) + directory;
            String title = Localizer.translate(messages[39]);
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
            directoryReady = false;
        }
        activationFile = directory.resolve(fileName + deviceSuffix + messages[27]).toFile();
        secondaryFile = directory.resolve(fileName + deviceSuffix + messages[59]).toFile();

        return isDirectoryReady();
    }

     public boolean findExistingLicense(AppContext2 context) {
        boolean licenseFound;
        licenseFilePath = context.getInstallDirectory() + licenseFileSuffix;

        File licenseFile = new File(licenseFilePath);

        if (licenseFile.exists()) {
            licenseFound = true;
            currentType = ActivationState.EDFAVANCEE;
        } else {
            licenseFound = false;
        }
        return licenseFound;
    }

     public License loadLicense( Component parent) {
        try {
            boolean success = false;
            boolean fromInstallDirectory = false;
            String lic = "";
            licenseSource = "";

            if (ActivationState.isDefined(currentType)) {
                fromInstallDirectory = true;
                success = true;
                licenseSource = licenseFilePath;
                lic = FileUtils.readFileToString(new File(licenseFilePath));
                validatedType = currentType;

                if (secondaryFile.exists()) {
                    String fileText = FileUtils.readFileToString(secondaryFile);
                    loadedType = ActivationState.EDFSTANDARD;
                    if (fileText.startsWith(messages[2])) {
                        loadedType = ActivationState.parse(fileText);
                        if (!ActivationState.isDefined(loadedType)) {
                            loadedType = ActivationState.EDFSTANDARD;
                        }
                    } else {
                        lic = fileText;
                    }
                    validatedType = loadedType;
                    Log.logger.info(messages[7]
                             + validatedType.getLabel() + messages[50]
                             + licenseSource);
                }
            } else {
                loadedType = ActivationState.UNDEFINED;
                licenseSource = secondaryFile.getAbsolutePath();

                if (secondaryFile.exists()) {
                    success = true;
                    String fileText = FileUtils.readFileToString(secondaryFile);
                    if (fileText.startsWith(messages[2])) {
                        // The file starts with a header holding the license type, followed by the license code
                        loadedType = ActivationState.parse(fileText);

                        int pos = fileText.lastIndexOf(messages[2]);
                        if (fileText.length() > pos + 4) {
                            lic = fileText.substring((pos + 4));
                        } else {
                            lic = "";
                        }
                    } else {
                        lic = fileText;
                    }
                    validatedType = loadedType;
                    Log.logger.info(messages[37] + validatedType.getLabel() + messages[51] + licenseSource);
                }
            }
            if (success) {
                if (lic.startsWith("")) {
                    String[] key = lic.split(" ");
                    if (key.length > 4)
                    {
                        String licDetails = key[1];
                        if (licDetails.equals(messages[17])) {
                            userInfo = key[2] + " " + key[3];
                        }
                    }
                }

                if (lic.equals("")) {
                    license = null;
                } else {
                    license = new LicenseManager(lic, product).getLicense(false);

                    if (!fromInstallDirectory) {
                        ActivationState newlicensetype = LicenseChecker.extractLicenseType(license);
                        if (newlicensetype != validatedType) {
                            if (newlicensetype != null) {
                                Log.logger.error(messages[6]
                                        + validatedType.getLabel() + messages[43]
                                        + newlicensetype.getLabel() + "");
                            } else {
                                Log.logger.error(messages[12]);
                            }
                            if (license == null || license.getLicenseText() == null) {
                                Log.logger.error(messages[4] + lic);
                            } else {
                                Long genDateTime = license.getLicenseText().getLicenseGenerationDateTime();
                                if (null != genDateTime) {
                                    Date genDate = new Date(genDateTime.longValue());
                                    Log.logger.error(messages[21] + genDate);

                                    Date releaseDate = new Date();
                                    try {
                                        releaseDate = TimeUtils.createFormat16().parse(buildDate);
                                    } catch (ParseException ex) {
                                        Log.logger.error(messages[35]
                                                + buildDate);
                                    }
                                    generationChecked = true;
                                    if (genDate.compareTo(releaseDate) > 0) {
                                        generatedInFuture = true;
                                    } else {
                                        generatedInFuture = false;
                                    }
                                }

                                if (generatedInFuture) {
                                    String title = Localizer.translate(messages[52]);
                                    JOptionPane.showMessageDialog(parent, MessageFormat.format(Localizer.translate(messages[24]), validatedType, newlicensetype),
                                            title, JOptionPane.WARNING_MESSAGE, dialogIcon);
                                    Log.logger.error(MessageFormat.format(messages[3], validatedType, newlicensetype));
                                    validatedType = newlicensetype;

                                    writeLicenseFile(secondaryFile, validatedType.getLabel(), license.getLicenseString());
                                } else {
                                    String title = Localizer.translate(messages[20]);
                                    JOptionPane.showMessageDialog(parent, Localizer.translate(messages[49]),
                                            title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                                }
                            }
                        }
                    }
                    if (activationFile.exists()) {
                        String content = FileUtils.readFileToString(activationFile);
                        this.activationContent = stripHeader(content);
                    }
                }

                if (license == null) {
                    setLicense(null);

                    if (currentType != ActivationState.UNDEFINED) {
                        currentType = ActivationState.UNDEFINED;
                        validatedType = ActivationState.UNDEFINED;
                    }

                    setLicenseType(validatedType);
                } else {
                    setLicenseType(validatedType);
                    LicenseChecker.applyFeatures(license, validateOnline);
                    setLicense(license);
                }
                return license;
            }
        } catch (IOException ioe) {
            Log.logger.warn(ioe);
        }
        try {
            // Fall back to the activation file
            if (activationFile.exists()) {
                String fileText = FileUtils.readFileToString(activationFile);
                loadedType = ActivationState.parse(fileText);
                validatedType = loadedType;
                activationContent = stripHeader(fileText);
                Log.logger.info(messages[57]
                         + validatedType.getLabel() + messages[51] + activationFile);
                license = new LicenseManager(activationContent, 3, LicenseManager.DEFAULT_KEY, getProduct()).getLicense();

                setLicenseType(validatedType);
            }
            return license;
        } catch (IOException ioe) {
            Log.logger.error(ioe);
            return null;
        }
    }

     public void applyLicense(License lic, ActivationState licT)
    {
         license = lic;
         currentType = licT;
         validatedType = licT;
         loadedType = licT;
        setLicenseType(licT);
        licenseApplied = true;
    }

     public boolean writeLicenseFile( File f, String editorName, String licCode)
    {
        if (licenseApplied) {
           return true;
        }
        try {
            try ( FileWriter fw = new FileWriter(f, false)) {
                PrintWriter fileOut = new PrintWriter(fw);
                fileOut.println(wrapContent(editorName));
                fileOut.print(licCode);
                fileOut.close();
                Log.logger.info(messages[47]
                        + editorName + messages[16]
                        + f.getAbsolutePath());
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(messages[34]
                    + editorName + messages[28]
                    + f.getAbsolutePath());
            Log.logger.error(e);

            String message = Localizer.translate(messages[18]) + "\n" + f.getAbsolutePath();
            String title = Localizer.translate(messages[14]);
            JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    private boolean licenseApplied = false;

    public static String wrapContent(String str) {
        return messages[32] + str + messages[61];
    }

    public static String extractContent(String str) {
        String suffix = messages[56];
        int offset = str.indexOf(messages[11], suffix.length());
        return str.substring(suffix.length(), offset);
    }

    public String stripHeader(String fileText) {
        String activationText = "";
        if (fileText == null) {
            return activationText;
        }
        if (fileText.startsWith(messages[36])) {
            int pos = fileText.lastIndexOf(messages[2]);
            if (fileText.length() > pos + 4) {
                fileText = fileText.substring((pos + 4));
            } else {
                fileText = "";
            }
        }
        activationText = fileText;
        return activationText;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean v) {
        activated = v;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String snb) {
        serialNumber = snb;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String pcd) {
        productVersion = pcd;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hn) {
        hostName = hn;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osn) {
        osName = osn;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String mid) {
        machineId = mid;
    }

     public String getUserField(UserField UserField) {
        if (license == null) {
            return "";
        }
        LicenseText lt = license.getLicenseText();
        if (lt == null) {
            return "";
        }
        switch (UserField) {
            case USER_NAME:
                return (lt.getUserFullName() == null) ? "" : lt.getUserFullName();
            case USER_MAIL:
                return (lt.getUserEMail() == null) ? "" : lt.getUserEMail();
            case USER_COMPANY:
                return (lt.getUserCompany() == null) ? "" : lt.getUserCompany();
            default:
                return "";
        }
    }

    public License loadLicenseFromString(String licenceFileContent) {
        generationChecked = false;
        validatedType = ActivationState.UNDEFINED;
        String lic = licenceFileContent.trim();

        License license = new LicenseManager(lic, 3, LicenseManager.DEFAULT_KEY, getProduct()).getLicense();
        return license;
    }

     public void autoActivateLicense() {
        License license = getLicense();
        if (license != null) {
            license = LicenseValidator.autoActivate(license);
            if (license.isActivationCompleted() || !license.isActivationRequired()) {
                setLicense(license);
                ActivationState newlicensetype = LicenseChecker.extractLicenseType(license);

                if (newlicensetype != this.getValidatedType()) {
                    Log.logger.error(messages[48]
                            + this.getValidatedType().getLabel() + messages[62]
                            + newlicensetype.getLabel() + "");
                    Log.logger.error(messages[1] + newlicensetype.getLabel());
                    this.setValidatedType(newlicensetype);
                }

                setLicenseType(this.getValidatedType());

                String code = messages[31];
                if (license.isActivationCompleted()) {
                    code = this.license.getLicenseString();
                }
                writeLicenseFile(getSecondaryFile(), this.getValidatedType().getLabel(), code);

                LicenseChecker.applyFeatures(this.license, validateOnline);
            }
        }
    }

    private static final String[] messages;

}
