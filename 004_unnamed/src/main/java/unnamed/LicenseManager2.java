package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import annotations.NotNull;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Class to access license4j or cryptlex.
 */
public class LicenseManager2 {
    private Settings2 environment;
    private LicenseManager license4j;
    private CryptlexManager cryptlex;
    private LicenseBackend licenseType = LicenseBackend.UNDEFINED;
    private static final String[] texts;

    static {
        // decodes the packed text table
        final String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setLookupStrings(null);
        char partLength = '\u0006';
        int offset = -1;
        int key = 51;
        boolean lastBlock = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '9';
            offset = -1;
            key = 85;
            lastBlock = true;
        }
        texts = decoded;
    }

    /**
     * Basic constructor.
     *
     * @param info       environment and settings
     * @param newProduct MSA or ESA
     */
    public LicenseManager2(final Settings2 info, final Product newProduct) {
        this(info, newProduct, true);
    }

    /**
     * Cryptlex constructor. Immediately uses hosted cryptlex.
     *
     * @param info       environment and settings
     * @param newProduct MSA or ESA
     * @param fakeKey    license string passed to cryptlex
     */
    public LicenseManager2(final Settings2 info, final Product newProduct, final String fakeKey) {
        this(info, newProduct, fakeKey, false);
    }

    /**
     * Cryptlex constructor. Immediately uses hosted cryptlex.
     *
     * @param info      environment and settings
     * @param product   MSA or ESA
     * @param licString license string passed to cryptlex
     * @param newEdition passed on to the release step
     */
    public LicenseManager2(final Settings2 info, final Product product, final String licString, final boolean newEdition) {
        this(info, product, false);
        licenseType = LicenseBackend.CRYPTLEX;
        cryptlex = CryptlexManager.HOSTED;
        cryptlex.init(licString, true);
        release(newEdition);
    }

    /**
     * Cryptlex constructor. Immediately uses on-premise cryptlex.
     *
     * @param info      environment and settings
     * @param licString license string passed to cryptlex
     */
    public LicenseManager2(final Settings2 info, final String licString) {
        this(info, Product.MYSURVEYAPPLICATION, false);
        licenseType = LicenseBackend.CRYPTLEX;
        cryptlex = CryptlexManager.ON_PREMISE;
        cryptlex.init(licString, false);
        release(false);
    }

    /**
     * Constructor. Might read a previously stored license.
     *
     * @param info     license storage directory and separator token
     * @param newTypes MSA/ESA
     * @param doInit   enable/disable license4j environment/file loading
     */
    public LicenseManager2(final Settings2 info, final Product newTypes, final boolean doInit) {
        environment = info;
        license4j = new LicenseManager(newTypes);
        if (doInit) {
            initialize(newTypes);
        }
    }

    /**
     * Confirms a stored license. The activation dialog is optionally shown.
     *
     * @param withDialog when set, the activation dialog may be shown
     * @return license check result
     */
    public boolean validate(final boolean withDialog) {
        Log.logger.info(texts[20], licenseType);
        if (licenseType == LicenseBackend.CRYPTLEX) {
            if (cryptlex == null) {
                cryptlex = CryptlexManager.HOSTED;
                cryptlex.init("", false);
            }
            if (withDialog) {
                ActivationDialog.show(null, environment);
            }
            if (cryptlex.isActivated()) {
                refreshLicense();
            }
        } else {
            licenseType = LicenseBackend.LICENSE4J;
            return license4j.checkLicense(environment, withDialog);
        }
        return cryptlex.isActivated();
    }

    /**
     * Detects the license type used.
     * @param newProduct MSA or ESA
     */
    private void initialize(final Product newProduct) {
        licenseType = LicenseBackend.UNDEFINED;
        final String prefix = environment.getLicenseFileName();
        Log.logger.debug(texts[14] + prefix);
        final String[] mark = getLookupStrings();
        licenseType = readLicenseType(environment.getLicenseDirectory().resolve(prefix + texts[6]).toFile());
        detection:
        if (licenseType == LicenseBackend.UNDEFINED) {
            if (license4j.detectAdvancedEdition(environment)) {
                licenseType = LicenseBackend.LICENSE4J;
                if (mark == null) {
                    break detection;
                }
            }
            if ((newProduct == Product.MYSURVEYAPPLICATION) && checkHostedLicense()) {
                licenseType = LicenseBackend.CRYPTLEX;
            }
        }
        if ((newProduct != Product.MYSURVEYAPPLICATION) && (licenseType != LicenseBackend.UNDEFINED)) {
            licenseType = LicenseBackend.LICENSE4J;
        }
    }

    /**
     * Checks whether hosted cryptlex is available.
     * @return available?
     */
    private boolean checkHostedLicense() {
        final CryptlexManager cryptlex = CryptlexManager.HOSTED;
        cryptlex.init(null, false);
        return cryptlex.isAvailable();
    }

    /**
     * Detects the license type used from dedicated file.
     *
     * @param file the file containing the license
     * @return detected backend, undefined when the file is missing or unreadable
     */
    private LicenseBackend readLicenseType(final File file) {
        try {
            if (file.exists()) {
                return LicenseBackend.fromString(extractLicenseData(FileUtils.readFileToString(file)));
            }
        } catch (final IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return LicenseBackend.UNDEFINED;
    }

    /**
     * Extracts the license token from a given key entry.
     * @param keyData string to be parsed
     * @return key part, with removed signatures
     */
    private String extractLicenseData(final String keyData) {
        final String[] info = getLookupStrings();
        String keyText = "";
        if (keyData == null) {
            return keyText;
        }
        if (keyData.startsWith(texts[18])) {
            final int index = keyData.lastIndexOf(texts[9]);
            if (keyData.length() <= index + 4) {
                return keyText;
            }
            keyText = keyData.substring(index + 4);
            if (info == null) {
                return keyText;
            }
        }
        keyText = keyData;
        return keyText;
    }

    /**
     * Tests whether any license has been stored.
     * @return license detected?
     */
    public boolean hasLicense() {
        switch (licenseType) {
            case LICENSE4J:
                return license4j.getLicense() != null;
            case CRYPTLEX:
                return (cryptlex != null) && (cryptlex.isValid() || cryptlex.isActivated());
        }
        return false;
    }

    /**
     * Verifies whether the cached license is valid.
     * @return validation result
     */
    public boolean isLicenseValid() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License keyData = license4j.getLicense();
                if (keyData == null) {
                    return false;
                }
                return keyData.getValidationStatus() == ValidationStatus.LICENSE_VALID;
            case CRYPTLEX:
                return (cryptlex != null) && cryptlex.isValid();
        }
        return false;
    }

    /**
     * Verifies whether the cached license is activated.
     * @return validation result
     */
    public boolean isActivated() { //activation Completed
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License keyData = license4j.getLicense();
                if (keyData == null) {
                    return false;
                }
                final ActivationStatus keyStatus = keyData.getActivationStatus();
                return (keyStatus == ActivationStatus.ACTIVATION_COMPLETED) || (keyStatus == ActivationStatus.ACTIVATION_NOT_REQUIRED);
            case CRYPTLEX:
                return (cryptlex != null) && cryptlex.isActivated();
        }
        return false;
    }

    /**
     * Retrieves the product (either MSA or ESA).
     * @return product
     */
    public Product getProduct() {
        return license4j.getProductType();
    }

    /**
     * Retrieves the advanced edition license manager.
     *
     * @return license4j interface
     */
    public LicenseManager getLicense4j() {
        return license4j;
    }

    /**
     * Retrieves the type of advanced edition.
     * @return feature set
     */
    public LicenseState getEdition() {
        switch (licenseType) {
            case LICENSE4J:
                return license4j.getActiveState();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getState();
                }
                break;
        }
        return LicenseState.UNDEFINED;
    }

    /**
     * Retrieves the edition caption.
     *
     * @return edition code
     */
    @NotNull
    public String getEditionId() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return getEdition().getCode();
        } else {
            if (cryptlex != null) {
                return cryptlex.getEditionId();
            }
        }
        return "";
    }

    /**
     * Retrieves the licensee name.
     * @return user name
     */
    public String getUserName() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return license4j.getLicenseDisplayName();
        } else {
            if (cryptlex != null) {
                return cryptlex.getUserName();
            }
        }
        return "";
    }

    /**
     * Retrieves the licensee organization.
     *
     * @return organization name
     */
    public String getOrganization() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return license4j.getLicenseSourcePath();
        }
        return "";
    }

    /**
     * Reads the initialization status.
     * @return flag set?
     */
    public boolean isLicense4jLoaded() {
        if (license4j != null) {
            return license4j.isGenerationDateKnown();
        }
        return false;
    }

    /**
     * Retrieves the validation status.
     * @return validation result text
     */
    public String getLicenseText2Message() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License license = license4j.getLicense();
                if (license == null) {
                    return "";
                }
                final ValidationStatus validationStatus = license.getValidationStatus();
                if (validationStatus == null) {
                    return "";
                }
                return validationStatus.toString();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getValidationStatus();
                }
                break;
        }
        return "";
    }

    /**
     * Retrieves the activation status.
     * @return activation status text
     */
    public String getValidationStatus() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License keyData = license4j.getLicense();
                if (keyData == null) {
                    return "";
                }
                final ActivationStatus keyStatus = keyData.getActivationStatus();
                if (keyStatus == null) {
                    return "";
                }
                return keyStatus.toString();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getActivationStatus();
                }
                break;
        }
        return "";
    }

    /**
     * Returns the expiration date, when applicable.
     * @return date
     */
    public Date getExpiryDate() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.LicenseText alt = getLicenseText2();
                if (alt == null) {
                    return null;
                }
                return alt.getLicenseExpireDate();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getExpiryDate();
                }
                break;
        }
        return null;
    }

    /**
     * Retrieves the licensed details.
     * @return alternate data
     */
    private com.license4j.LicenseText getLicenseText2() {
        if (license4j.getLicense() == null) {
            return null;
        }
        return license4j.getLicense().getLicenseText();
    }

    /**
     * Retrieves the expiration date, as String object.
     *
     * @return date
     */
    public String getExpiryDateText() {
        final Date date = getExpiryDate();
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(texts[21]).format(date);
    }

    /**
     * Checks whether the license is expired.
     * @return expiration status.
     */
    public boolean isExpired() {
        final Date date = getExpiryDate();
        if (date == null) {
            return false;
        }
        return date.before(new Date());
    }

    /**
     * Basic check of license data contents.
     * @return license matches current product?
     */
    public boolean verifyLicense() {
        final boolean validCheck = isLicenseValid();
        if (!validCheck) {
            Log.logger.warn(texts[10]);
        }
        final boolean activatedCheck = isActivated() || isActivationNotRequired();
        if (!activatedCheck) {
            Log.logger.warn(texts[7]);
        }
        final boolean expiryCheck = !isExpired();
        if (!expiryCheck) {
            Log.logger.warn(texts[16]);
        }
        final boolean licenceCheck = isDomainAllowed(environment.getDomain());
        if (!licenceCheck) {
            Log.logger.warn(texts[4]);
        }
        return validCheck && activatedCheck && expiryCheck && licenceCheck;
    }

    /**
     * Retrieves the license id {XXXX}.
     * @return license id
     */
    public String getLicenseId() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.LicenseText alt = getLicenseText2();
                if (alt == null) {
                    return "";
                }
                return Long.toString(alt.getLicenseID());
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getLicenseId();
                }
            default:
                break;
        }
        return "";
    }

    /**
     * Retrieves the activation key.
     * @return private license key, human readable
     */
    public String getLicenseData() {
        switch (licenseType) {
            case LICENSE4J:
                return license4j.getStoredLicenseText();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getLicenseKey();
                }
            default:
                break;
        }
        return "";
    }

    /**
     * Retrieves additional product data.
     * @param field data part to be retrieved
     * @return product info part
     */
    public String getLicenseField(final UserField field) {
        switch (licenseType) {
            case LICENSE4J:
                return license4j.getUserInfo(field);
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getUserField(field);
                }
        }
        return "";
    }

    /**
     * Refreshes the active edition.
     */
    private void refreshLicense() {
        final String[] info = getLookupStrings();
        if (licenseType == LicenseBackend.LICENSE4J) {
            final com.license4j.License data = license4j.getLicense();
            if (data == null) {
                return;
            }
            LicenseChecker3.applyFeatures(data, license4j.activateOnLoad);
            if (info == null) {
                return;
            }
        }
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            cryptlex.refreshState();
        }
    }

    public boolean isValid() {
        return isLicenseValid();
    }

    public boolean isDialogRequired() {
        return !isLicenseValid() || !isActivated();
    }

    public boolean isEditionSelectable() {
        return false;
    }

    public String getActivationStatus() {
        final com.license4j.License keyData = licenseType == LicenseBackend.LICENSE4J ? license4j.getLicense() : null;
        return keyData == null ? getValidationStatus() : String.valueOf(keyData.getActivationStatus());
    }

    /**
     * Checks for activate license capability.
     * @return activation not required?
     */
    public boolean isActivationNotRequired() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            final com.license4j.License keyData = license4j.getLicense();
            if (keyData == null) {
                return false;
            }
            return keyData.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED;
        }
        return false; // disabled for cryptlex
    }

    /**
     * Checks for activate license capability.
     * @return does activation key contain flags?
     */
    public boolean isEditionSupported() {
        if (licenseType != LicenseBackend.LICENSE4J) {
            return false;
        }
        return (license4j.getLicense() != null) && LicenseState.isValid(license4j.getStoredState());
    }

    /**
     * Retrieves the current backup filename.
     * @param isTemp location to return?
     * @return folder path and filename, as File object
     */
    public File getLicenseFile(final boolean isTemp) {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return license4j.getBackupFile();
        } else {
            final String prefix = environment.getLicenseFileName();
            final Path directory = environment.getLicenseDirectory();
            String newPrefix = "";
            if (isTemp) {
                newPrefix = texts[0];
            }
            return directory.resolve(prefix + texts[1]).toFile();
        }
    }

    /**
     * Retrieves the separate backup filename.
     *
     * @return folder path and filename, as File object
     */
    public File getLicenseStorageFile() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return license4j.getPrimaryFile();
        } else {
            final String prefix = environment.getLicenseFileName();
            return environment.getLicenseDirectory().resolve(prefix + texts[1]).toFile();
        }
    }

    /**
     * Accepts and stores an activation key.
     * @param userKey key text
     * @return activation result
     */
    public boolean activate(final String userKey) {
        final LicenseBackend keyType = LicenseBackend.fromString(userKey);
        if (keyType == LicenseBackend.LICENSE4J) {
            licenseType = keyType;
            if (getLicenseStorageFile() == null) {
                license4j.initLicenseFiles(null, environment);
            }
            final com.license4j.License license = license4j.loadLicenseFromString(userKey);
            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                license4j.setLicense(license);
                final LicenseState newState = LicenseChecker3.readStatus(license);
                Log.logger.info(newState);
                license4j.writeLicenseFile(getLicenseStorageFile(), getEditionId(), userKey);
                FileUtils.deleteQuietly(getLicenseFile(false));
                return true;
            }
        } else {
            if (keyType == LicenseBackend.CRYPTLEX) {
                licenseType = keyType;
                if (cryptlex == CryptlexManager.ON_PREMISE) {
                    cryptlex.deactivate();
                    cryptlex = null;
                }
                if (cryptlex == null) {
                    cryptlex = CryptlexManager.HOSTED;
                    cryptlex.init("", false);
                }
                cryptlex.activate(userKey);
                if (cryptlex.isValid()) {
                    FileUtils.deleteQuietly(getLicenseFile(false));
                    FileUtils.deleteQuietly(getLicenseStorageFile());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the automatic license step of the active backend.
     *
     * @param byEnterKey passed on to cryptlex
     */
    public void release(final boolean byEnterKey) {
        final String[] info = getLookupStrings();
        if (licenseType == LicenseBackend.CRYPTLEX) {
            if (cryptlex == null) {
                return;
            }
            cryptlex.release(byEnterKey);
            if (info == null) {
                return;
            }
        }
        if (licenseType == LicenseBackend.LICENSE4J) {
            license4j.autoActivateLicense();
            if (info == null) {
                return;
            }
        }
        Log.logger.error(texts[3] + licenseType);
    }

    /**
     * Removes a license.
     */
    public void deactivate() {
        final String[] info = getLookupStrings();
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            cryptlex.deactivate();
            if (info == null) {
                return;
            }
        }
        if (licenseType == LicenseBackend.LICENSE4J) {
            final com.license4j.License data = license4j.getLicense();
            if (data == null) {
                return;
            }
            final com.license4j.License license = LicenseValidator.autoDeactivate(data);
            final ActivationStatus newStatus = license.getActivationStatus();
            Log.logger.info(texts[5] + newStatus.toString());
            if ((newStatus == ActivationStatus.DEACTIVATION_COMPLETED) || (!isActivated())) {
                license4j.setLicense(license);
                final File backFile = license4j.getBackupFile();
                if (!FileUtils.deleteQuietly(backFile)) {
                    Log.logger.error(texts[8] + backFile.toString());
                }
                license4j.loadLicense((Component) null);
            }
        }
    }

    /**
     * Queries the activation days left.
     * @param current current date
     * @return always null
     */
    public String getExpiryStatus(final Date current) {
        if (license4j != null) {
            final com.license4j.License data = license4j.getLicense();
            if (data != null) {
                data.getLicenseActivationDaysRemaining(current);
            }
        }
        return null;
    }

    /**
     * Retrieves manual activation text.
     * @return activation keystore
     */
    public String getManualActivationRequest() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License license = license4j.getLicense();
                if (license != null) {
                    return license.getManualActivationRequestString();
                }
                return "";
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getManualActivationRequest();
                }
                return "";
            default:
                Log.logger.error(texts[22] + licenseType);
                return "";
        }
    }

    /**
     * Checks if activation failed, possibly due to no Net connection.
     * @return unable to complete activation request?
     */
    public boolean hasServerConnectionError() {
        final com.license4j.License license = license4j.getLicense();
        if (license == null) {
            return false;
        }
        return license.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR;
    }

    /**
     * Checks whether the license has been deactivated manually.
     *
     * @return removal completed?
     */
    public boolean isDeactivated() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            final com.license4j.License license = license4j.getLicense();
            if (license != null) {
                Log.logger.debug(texts[12] + license.getActivationStatus().toString());
                return ((license.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED) || (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER));
            }
        }
        return false;
    }

    /**
     * Dispatcher method returning manual (de)activation keys.
     * @param isActivation activate or deactivate
     * @return manual request key
     */
    public String getManualRequest(final boolean isActivation) {
        if (isActivation) {
            return getManualActivationRequest();
        } else {
            return getManualDeactivationRequest();
        }
    }

    /**
     * Retrieves manual deactivation text.
     * @return deactivation part
     */
    private String getManualDeactivationRequest() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License license = license4j.getLicense();
                if (license != null) {
                    return license.getManualDeactivationRequestString();
                }
                return "";
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getManualDeactivationRequest();
                }
                return "";
            default:
                Log.logger.error(texts[23] + licenseType);
                return "";
        }
    }

    /**
     * Retrieves subscription key.
     *
     * @return full data
     */
    public String getLicenseKey() {
        switch (licenseType) {
            case LICENSE4J:
                final com.license4j.License license = license4j.getLicense();
                if (license == null) {
                    return "";
                }
                final com.license4j.LicenseKey key = license.getLicenseKey();
                if (key == null) {
                    return "";
                }
                return key.getTheKey();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getLicenseKey();
                }
        }
        return "";
    }

    /**
     * Retrieves associated product.
     * @return product name, empty when unknown
     */
    public String getProductName() {
        if (license4j.getProductType() == null) {
            return "";
        }
        return license4j.getProductType().toString();
    }

    /**
     * Loads a license from the given file.
     *
     * @param theFile location to load from
     */
    public void loadLicenseFile(final File theFile) {
        final String[] info = getLookupStrings();
        String data;
        if (licenseType == LicenseBackend.CRYPTLEX) {
            if (cryptlex == null) {
                return;
            }
            if ((theFile != null) && theFile.exists()) {
                cryptlex.loadFile(theFile.toPath());
                if (info == null) {
                    return;
                }
            } else {
                return;
            }
        }
        if (licenseType != LicenseBackend.LICENSE4J) {
            return;
        }
        try {
            data = FileUtils.readFileToString(theFile);
            final LicenseChecker3 checker = new LicenseChecker3(data, getProduct());
            final License license = checker.acquire();
            final ActivationStatus status = license.getActivationStatus();
            license4j.setLicense(license);
            if (status == ActivationStatus.ACTIVATION_COMPLETED) {
                final LicenseState newState = LicenseChecker3.readStatus(license);
                license4j.setActiveState(newState);
                license4j.writeLicenseFile(license4j.getBackupFile(), getEditionId(), license.getLicenseString());
                LicenseChecker3.applyFeatures(license, license4j.activateOnLoad);
            }
        } catch (final IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Retrieves the trial readiness status.
     * @return everything fine - trial key installed?
     */
    public boolean isTrialAvailable() {
        if (licenseType == LicenseBackend.LICENSE4J) {
            return license4j.isDirectoryReady();
        }
        return true;
    }

    /**
     * Sets the flag passed on when license features are applied.
     * @param logData new flag value
     */
    public void setVerbose(final boolean logData) {
        license4j.activateOnLoad = logData;
    }

    /**
     * Retrieves edition that is on trial.
     * @return feature set
     */
    public LicenseState getRequestedEdition() {
        switch (licenseType) {
            case LICENSE4J:
                return license4j.getLicenseState();
            case CRYPTLEX:
                if (cryptlex != null) {
                    return cryptlex.getState();
                }
                break;
        }
        return LicenseState.UNDEFINED;
    }

    /**
     * Activates a feature set.
     *
     * @param newState active edition
     */
    public void activateEdition(final LicenseState newState) {
        if (LicenseState.isValid(newState)) {
            licenseType = LicenseBackend.LICENSE4J;
            license4j.setActiveState(newState);
            license4j.writeLicenseFile(getLicenseFile(true), newState.getCode(), "");
        }
    }

    /**
     * Sets all product data at once.
     *
     * @param base    copied structure
     * @param newEd feature set to be activated
     */
    public void applyLicense(final com.license4j.License base, final LicenseState newEd) {
        licenseType = LicenseBackend.LICENSE4J;
        license4j.overrideLicense(base, newEd);
    }

    /**
     * Verifies if application can be used at the end of startup.
     * @return everything okay?
     */
    public boolean isUsable() {
        switch (licenseType) {
            case LICENSE4J:
                return true;
            case CRYPTLEX:
                return !isHostedOnline();
        }
        return false;
    }

    /**
     * Verifies if application is immediately usable.
     *
     * @return usable without interaction?
     */
    public boolean isUsableNow() {
        return isUsable();
    }

    /**
     * Checks if license4j is involved.
     * @return cryptlex not available?
     */
    public boolean isNotCryptlex() {
        return licenseType != LicenseBackend.CRYPTLEX;
    }

    /**
     * Retrieves provider id.
     *
     * @return backend
     */
    public LicenseBackend getLicenseType() {
        return licenseType;
    }

    /**
     * Rebuilds the license status dialog message.
     * @return displayable activation state text
     */
    public String getLicenseMessage() {
        if (licenseType == LicenseBackend.CRYPTLEX) {
            return getValidationStatus();
        }
        if (isActivated()) {
            return getValidationStatus();
        }
        if (isLicenseValid()) {
            return texts[19].concat(getLicenseText2Message());
        }
        return Localizer.translate(texts[13]);
    }

    /**
     * Checks whether the cryptlex backend reports being hosted.
     * @return hosted?
     */
    public boolean isHostedOnline() {
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            return cryptlex.isHosted();
        }
        return false;
    }

    /**
     * Enforces cryptlex protocol check operation.
     */
    public void refreshHosted() {
        if (isHostedOnline()) {
            cryptlex.refresh();
        }
    }

    /**
     * Retrieves parameters from backend.
     *
     * @param id    field id
     * @param owner support class
     * @return value
     */
    public String getCryptlexField(final String id, final LicenseCallback owner) {
        if (licenseType == LicenseBackend.CRYPTLEX) {
            return cryptlex.getField(id, owner);
        }
        return "";
    }

    /**
     * Retrieves cryptlex control panel.
     * @param isFloating floating triggers different url
     * @return online panel access
     */
    public URL getLicenseUrl(final boolean isFloating) {
        try {
            switch (licenseType) {
                case CRYPTLEX:
                    if (cryptlex == null) {
                        Log.logger.error(texts[2]);
                        return null;
                    }
                    return cryptlex.getUrl(isFloating);
                default:
                    if (isFloating) {
                        return new URL(texts[15]);
                    } else {
                        return new URL(texts[11]);
                    }
            }
        } catch (final MalformedURLException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Validates a domain against current keystore feature set.
     * @param detectedDomain domain to check
     * @return domain allowed?
     */
    public static boolean isDomainAllowed(@NotNull final String detectedDomain) {
        if (Feature.TieToDomain.isEnabled()) {
            if (detectedDomain == null) {
                return false;
            }
            if (!detectedDomain.equalsIgnoreCase(LicenceFeatures2.getLicenceName())) {
                Log.logger.info(texts[17]);
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates feature set check.
     *
     * @param featureName feature to check
     * @param value       check value
     * @return enabled?
     */
    public boolean setFeature(final String featureName, final int value) {
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            return cryptlex.setFeature(featureName, value);
        }
        return false;
    }

    /**
     * Delegates floating data report.
     * @param featureName feature to check
     * @param value       feature multiplier
     * @return enabled?
     */
    public boolean checkFeature(final String featureName, final int value) {
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            return cryptlex.checkFeature(featureName, value);
        }
        return false;
    }

    /**
     * Reads the floating limit of a feature.
     *
     * @param featureName feature to be read
     * @return limit amount, -1 for undefined
     */
    public int getFeatureValue(final String featureName) {
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            return cryptlex.getFeatureValue(featureName);
        }
        return -1;
    }

    /**
     * Determines feature access level.
     *
     * @param featureName feature to check
     * @return feature entity
     */
    public LicenseMeter getFeatureDetails(final String featureName) {
        if ((licenseType == LicenseBackend.CRYPTLEX) && (cryptlex != null)) {
            return cryptlex.getFeatureDetails(featureName);
        }
        return null;
    }

    private static String[] lookupStrings;

    public static void setLookupStrings(final String[] lookupStrings) {
        LicenseManager2.lookupStrings = lookupStrings;
    }

    public static String[] getLookupStrings() {
        return lookupStrings;
    }

}
