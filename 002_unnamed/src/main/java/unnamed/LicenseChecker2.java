/*
 * Validates a license file for a managed application when the object is constructed, and records
 * the outcome in a validated flag that check() reports. The main constructor finds a license file
 * in the app's base directory and loads it through the static loadLicense. loadLicense reads the
 * file, rejects unusable activation states and copies selected license features into a
 * LicenseManager5 record. The constructor then runs a fixed chain of checks on that record:
 * project token, license text and expiry date, validation status, days to expiry, volume serial,
 * DNS name and an optional password. Each failing check shows an error dialog and returns early,
 * so validated ends true only when every check passes or the app is not available.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker2 {
    /**
     * Table of message and lookup texts indexed by position, filled once by the static initializer
     * before any instance or static field below uses it.
     */
    private static final String[] strings;

    // Decodes the string table: each blob holds length-prefixed segments, XORed with the blob's key and a repeating mask
    static {
        // Sized for the highest index used in this class, 46; the decoding loop writes entries in
        // order, first blob then second.
        String[] decoded = new String[47];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u001f', '%' };
        int[] blobKeys = { 101, 7 };
        int[] mask = { 16, 38, 16, 79, 95, 124, 46 };
        // Each blob starts with a segment whose length comes from firstLengths, so a blob always
        // yields at least one entry.
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int segmentLength = firstLengths[blob];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (blobKeys[blob] ^ mask[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= data.length()) {
                    break;
                }
                // After a segment, the next char is read as the length of the following segment
                // and is skipped before that segment starts.
                segmentLength = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    /**
     * Threshold in days at or below which a remaining validity period triggers a warning instead
     * of passing silently.
     */
    private final long expiryWarningDays = 10;

    /**
     * Starts false in every constructor and is set true only on the success paths of the main
     * constructor.
     */
    private boolean validated;

    /**
     * Null until loadLicense returns a record; stays null if loading fails or the app is not
     * available.
     */
    private LicenseManager5 licenseRecord;

    public boolean isValidated() {
        return validated;
    }

    private void setValidated(boolean value) {
        validated = value;
    }

    public LicenseManager5 getLicenseRecord() {
        return licenseRecord;
    }

    public void setLicenseRecord(LicenseManager5 licenseRecord) {
        this.licenseRecord = licenseRecord;
    }

    /**
     * Same result as isValidated; the main constructor has already done all the checking.
     */
    public boolean check() {
        return isValidated();
    }

    public LicenseManager5 getLicense() {
        return getLicenseRecord();
    }

    /**
     * Every check runs in this constructor, so callers create an instance and then read check()
     * and getLicense().
     */
    public LicenseChecker2(Window parent, AppPaths appPaths, final ManagedApp appName) {
        // A hidden frame is substituted so the dialogs below always have an owner component.
        if (parent == null) {
            parent = new JFrame();
        }

        setValidated(false);

        // An app that is not available skips licensing entirely and counts as validated.
        if (!appName.isAvailable()) {
            setValidated(true);
            return;
        }

        Path app_dir = appName.getBaseDir();
        File license_file = findLicenseFile(app_dir.toFile());
        if (license_file == null) {
            JOptionPane.showMessageDialog(parent, strings[27] + strings[25] + app_dir + strings[37] + strings[3], strings[13], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
            return;
        }
        else {
            // loadLicense shows its own error dialog before returning null, so no further message
            // is needed here.
            licenseRecord = loadLicense(parent, license_file);
            if (licenseRecord == null)
                return;
            // The record's project id must equal the app's token; a missing id and a different id
            // get different message endings.
            if ((licenseRecord.getProductVersion() == null) || !licenseRecord.getProductVersion().equals(appName.token())) {
                String message = strings[2] + strings[24];
                if (licenseRecord.getProductVersion() == null) {
                    message += strings[15];
                }
                else {
                    message += licenseRecord.getProductVersion() + strings[26];
                }
                JOptionPane.showMessageDialog(parent, message, strings[0], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            License license = licenseRecord.getLicense();
            // The expiry date is required by the day count further down, so a license without text
            // or date is refused here.
            if ((license.getLicenseText() == null) || (license.getLicenseText().getLicenseExpireDate() == null)) {
                JOptionPane.showMessageDialog(parent, strings[30] + strings[44], strings[35], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            final long license_id = license.getLicenseText().getLicenseID();
            if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                String message = strings[41] + license_id + strings[36];
                JOptionPane.showMessageDialog(parent, message + strings[34], strings[11], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                return;
            }

            Date expiry_date = license.getLicenseText().getLicenseExpireDate();
            // Positive means days left and negative means already expired; see daysBetween for the
            // rounding.
            int days_to_expiry = daysBetween(new Date(), expiry_date);
            // Within the warning window the license still passes after the dialog; only a negative
            // count stops validation.
            if (days_to_expiry <= expiryWarningDays) {
                // Zero still lands here, so a license that expired less than a day ago is warned
                // about rather than refused.
                if (days_to_expiry >= 0) {
                    String message;
                    message = strings[5] + license_id + strings[45];
                    if (days_to_expiry == 1)
                        message += strings[16];
                    else
                        message += strings[6] + days_to_expiry + strings[28];
                    JOptionPane.showMessageDialog(parent, message, strings[32], JOptionPane.WARNING_MESSAGE, ResourceLocator.getFallbackIcon());
                }
                else { // days_to_expiry < 0
                    String message = strings[33] + license_id + strings[12];
                    JOptionPane.showMessageDialog(parent, message + strings[14], strings[7], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // A host value that is null, empty or equal to strings[46] disables this check;
            // otherwise it must equal the serial read from the app's volume.
            if ((licenseRecord.getHostName() != null) && !licenseRecord.getHostName().equals("") && !licenseRecord.getHostName().equals(strings[46])) {
                appName.getFileInfo().getFile().getPath().substring(0, 2);
                String actualHW = getVolumeSerial(appName.getVolumePath());
                if ((actualHW == null) || !licenseRecord.getHostName().equals(actualHW)) {
                    JOptionPane.showMessageDialog(parent, strings[39] + strings[4], strings[9], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // The same skip rule as the host check, with strings[21] as the skip value; the
            // comparison ignores case.
            if ((licenseRecord.getOsName() != null) && !licenseRecord.getOsName().equals("") && !licenseRecord.getOsName().equals(strings[21])) {
                String sysinfo = appPaths.getDnsName();
                // A missing DNS name becomes empty so the comparison below fails instead of
                // throwing.
                if (sysinfo == null)
                    sysinfo = "";
                if (!licenseRecord.getOsName().equalsIgnoreCase(sysinfo)) {
                    JOptionPane.showMessageDialog(parent, strings[8] + strings[19], strings[40], JOptionPane.ERROR_MESSAGE, ResourceLocator.getFallbackIcon());
                    return;
                }
            }

            // For records marked activated, the user must type a password; cancelling or entering
            // nothing leaves validated false.
            if (licenseRecord.isActivated()) {
                String password = "";

                PasswordDialog pd = new PasswordDialog(parent);
                password = pd.askPassword();
                if ((password == null) || password.equals(""))
                    return;
                // The entered password is kept on the record as its serial number for later use.
                licenseRecord.setSerialNumber(password);
            }
        }

        // Reached only when every check above has passed without returning.
        setValidated(true);
    }

    /**
     * This
     * performs no validation.
     */
    public LicenseChecker2(File license_file) {
        // Any dialog from loadLicense here has no owner component, since null is passed as the
        // parent.
        setValidated(false);
        licenseRecord = LicenseChecker2.loadLicense(null, license_file);
    }

    /**
     * Counts whole days from d1 to d2, rounding any partial day up.
     */
    public int daysBetween(Date d1, Date d2) {
        double millis_per_day = 1000 * 60 * 60 * 24;
        // The long difference is divided by a double, so fractions are kept; 86,400,000 ms per day
        // fits in the int product.
        double var = ((d2.getTime() - d1.getTime()) / millis_per_day);
        // Example: an expiry 36 hours ahead gives 1.5, which becomes 2; one 12 hours past gives
        // -0.5, which ceil turns into 0, not -1.
        return (int) Math.ceil(var);
    }

    private final static ProductType product = ProductType.MYSURVEYPROJECT;

    public final static boolean debugEnabled = false;

    /**
     * Matcher built from a table entry and used by findLicenseFile to pick license files by
     * extension.
     */
    public final static FileExtension licenseFileMatcher = new DefaultFileExtension(strings[18]);

    /**
     * Lists matching files in the given directory, passing false as the search flag; returns the
     * first match in list order, or null when none match.
     */
    private static File findLicenseFile(File searchName) {
        boolean searchDir = false;
        List<File> result = FileUtils2.listFiles(searchName, licenseFileMatcher, searchDir);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Reads the license file and builds a record from its features; returns null after showing an error if the
     * license cannot be used.
     */
    static public LicenseManager5 loadLicense(Component parent, File licenseFile) {
        License license = null;

        if (licenseFile != null) {
            try {
                LicenseManager lm = null;
                // Default status used when the manager yields no license; it must also match one
                // of the two accepted states to pass.
                String activationStatus = strings[38];

                String license_code = FileUtils.readFileToString(licenseFile);
                lm = new LicenseManager(license_code, product);
                license = lm.getLicense();
                if (license != null) {
                    activationStatus = license.getActivationStatus().toString();
                }

                // If this does not equal ACTIVATION_COMPLETED or
                // ACTIVATION_NOT_REQUIRED, refuse the license
                if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    JOptionPane.showMessageDialog(parent, strings[43] + activationStatus + strings[42], strings[10], JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                // Read failures get a fixed message, while any other exception's description is
                // appended to the text shown.
                JOptionPane.showMessageDialog(parent, strings[23], strings[29], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                String message = Log.describe(e);
                JOptionPane.showMessageDialog(parent, strings[22] + message, strings[20], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        LicenseManager5 licenseRecord = null;
        // Each feature is read by its LicenseField name; results may be null, which the setters
        // below check for host and DNS only.
        String PROJECTID = LicenseChecker.readFeature(license, LicenseField.PROJECTID.name());
        String licCode = LicenseChecker.readFeature(license, LicenseField.LICCODE.name());
        String licDNS = LicenseChecker.readFeature(license, LicenseField.LICDNS.name());
        String listHWID = LicenseChecker.readFeature(license, LicenseField.LICHWID.name());
        String key = LicenseChecker.readFeature(license, LicenseField.KEYSTRING.name());
        license.getValidationStatus().toString();
        if (license.getLicenseText() != null) {
            // A record is built only when the license has text; otherwise the method returns null
            // after the features are applied.
            licenseRecord = new LicenseManager5(product, license, licenseFile);
            licenseRecord.setProductVersion(PROJECTID);
            // Activation is true when the code matches either of two table entries, ignoring case.
            licenseRecord.setActivated(licCode.equalsIgnoreCase(strings[31]) || licCode.equalsIgnoreCase(strings[17]));
            if (listHWID != null)
                licenseRecord.setHostName(listHWID);
            if (licDNS != null)
                licenseRecord.setOsName(licDNS);
            licenseRecord.setMachineId(padString(key));
        }

        // Runs whether or not a record was built, with debugEnabled passed in as false.
        LicenseChecker.applyFeatures(license, debugEnabled);

        return licenseRecord;
    }

    /**
     * Appends to the string until it is 44 characters long.
     */
    static public String padString(String token) {
        // Null passes straight through, so a license without a key string leaves the machine id
        // null.
        if (token == null) {
            return null;
        }
        int maxTokenLength = 44;
        while (token.length() < maxTokenLength)
            token += "";
        return token;
    }

    /**
     * Returns the volume serial number of the path's root as upper-case hex, or null if it cannot be read.
     */
    @Nullable
    public static String getVolumeSerial(Path volPathUnix) {
        try {
            if (CollectionUtils.isEmpty(volPathUnix))
                return null;

            FileStore rootFileStore = null;
            // The serial is read from the store of the path's root, not from the path itself.
            rootFileStore = Files.getFileStore(volPathUnix.getRoot());
            if (rootFileStore == null)
                return null;
            String nameOfVolumeSerial = strings[1];
            String VSN = rootFileStore.getAttribute(nameOfVolumeSerial).toString();
            if (VSN == null)
                return null;

            // The attribute is parsed as a decimal int and rewritten as upper-case hex; a
            // non-numeric value throws NumberFormatException, which the IOException handler does
            // not catch.
            String volumeSerial = Integer.toHexString(Integer.parseInt(VSN.trim())).toUpperCase();
            while (volumeSerial.length() < 8) {
                volumeSerial = "" + volumeSerial;
            }

            return volumeSerial;
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }
    }
}
