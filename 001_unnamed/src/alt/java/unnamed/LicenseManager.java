/*
 * Holds the settings of one license request (key, kind, edition, product, contact and domain data)
 * and runs SwingWorker tasks that fetch, validate or activate a License while the calling thread
 * waits for the result. The non-interactive fetches all end in awaitLicenseWithRetry, which waits
 * again on the same worker with longer timeouts each time. The interactive methods start a worker,
 * show a ProgressDialog that is passed to that worker, and then block on get() with no timeout.
 * Static helpers read the signed and unsigned custom features in the license text to pick a
 * LicenseType and switch Feature values on or off. Log messages and feature keys come from the
 * TEXT table, which the static initializer fills before DEFAULT_FEATURE_KEY reads it.
 */
package unnamed;

import com.license4j.License;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

/**
 * This class provides utility methods to manage the license of the application.
 * The fetch methods run a {@link SwingWorker} and block until it returns
 * a {@code License} or the wait times out. The method {@link #fetchLicense()}
 * has 3 different overloads that return the result of the license 'fetch'
 * operation. The interactive methods show a progress dialog while their
 * {@link SwingWorker} runs and return the result of the action in the form
 * of a {@code License} object.
 * @see ProductType
 */
public class LicenseManager {
    
    /**
     * Timeouts allowed before awaitLicenseWithRetry stops retrying; it stops only once the attempt
     * number is greater than this and no application mode is set.
     */
    private static final int MAX_RETRIES = 5;
    /**
     * fetchLicense(boolean) passes this value as maxWaitSeconds, so the first wait lasts 3
     * seconds.
     */
    private static final int DEFAULT_RETRIES = 3;
    
    public LicenseManager(String key, int kind) {
        // A null ProductType makes the chained constructor fall back to MYSURVEYAPPLICATION.
        this(key, kind, 0, null);
    }
    
    public LicenseManager(String key, int kind, int seats, 
            ProductType productType) {

        // The chained constructor sets the default edition, a null product and kind 1; the lines
        // below then replace key, kind and edition.
        this(null, null);
        this.key = key;
        this.kind = kind;
        this.edition = productType != null ? productType : 
                ProductType.MYSURVEYAPPLICATION;
    }
    
    public LicenseManager(String customerName,ProductType productType) {
        this.edition = productType != null ? productType : 
                ProductType.MYSURVEYAPPLICATION;
        product = customerName;
        // Every manager built through this constructor starts with kind 1 unless a caller
        // overwrites it later.
        kind = 1;
    }
    
    public LicenseManager() {
        this(null, null);
    }
    
    public License fetchLicense() {

        return fetchLicense(false);
    }
    
    public License fetchLicense(boolean validate) {

        return fetchLicense(validate, DEFAULT_RETRIES);
    }
    
    public License fetchLicenseWithRetries(int maxWaitSeconds) {

        return fetchLicense(false, maxWaitSeconds);
    }
    
    public License fetchLicense(boolean validate, int maxWaitSeconds) {

        // The worker gets this manager, so it reads the key, kind and other fields as they are
        // when it runs.
        LicenseFetchWorker licenseWorker = new LicenseFetchWorker(this, validate);
        licenseWorker.execute();
        return awaitLicense(licenseWorker, maxWaitSeconds);
    }

    private License awaitLicense(SwingWorker<License, Integer> licenseWorker,
            int maxWaitSeconds) {

        // Attempt numbers start at 1, so the first wait uses maxWaitSeconds unscaled.
        return awaitLicenseWithRetry(licenseWorker, maxWaitSeconds, 1);
    }
    
    private License awaitLicenseWithRetry(
        SwingWorker<License, Integer> licenseWorker,
            int maxWaitSeconds, int attempt) {

        String appMode = AppInfo.getMode();
        License license = null;

        // A null worker is logged and yields null, so nothing below needs a null check.
        if (licenseWorker == null) {
            Log.logger.error(TEXT[11]);
            return null;
        }
        try {
            int waitSeconds = maxWaitSeconds;
            TimeUnit units = TimeUnit.SECONDS;
            if (attempt > 1) {
                // The wait grows linearly. With maxWaitSeconds 3, attempts 1 to 6 wait 3, 6, 9,
                // 12, 15 and 18 seconds, about 63 seconds in total before the sixth timeout can
                // end the loop.
                waitSeconds = maxWaitSeconds * attempt;
                Log.logger.info(TEXT[10],
                        attempt, waitSeconds, units);
            }
            // let's wait here for the license
            license = licenseWorker.get(waitSeconds, units);
        }
        catch (InterruptedException e) {
            Log.logger.error(TEXT[9]);
            Log.logger.error(e);
            // Setting the interrupt flag again lets callers see the interrupt. The method then
            // returns null.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            // A failure inside the worker is logged and the method returns null; the cause is not
            // rethrown.
            Log.logger.error(TEXT[3]);
            Log.logger.error(e);
        }
        catch (TimeoutException e) {
            // Retrying stops only when the attempt number is above MAX_RETRIES and
            // AppInfo.getMode() returns null. In every other case the method logs a warning and
            // recurses with the next attempt.
            if (attempt > MAX_RETRIES) {
                Log.logger.error(TEXT[0]);
                Log.logger.error(e);
                if (appMode == null) {
                    return license;
                }
            }
            Log.logger.warn(TEXT[13]);
            attempt += 1;
            license = awaitLicenseWithRetry(licenseWorker, maxWaitSeconds, attempt);
        }
        return license;
    }

    public License fetchLicenseInteractive() {

        License license = null;
        // show the progress while waiting for the license mngr to 
        // to check for a license...
        ProgressDialog pd = new ProgressDialog(null , true);
        // The worker is started before the dialog is shown, so it is already running while the
        // dialog is on screen and can update it.
        SwingWorker<License, String> licenseWorker = 
                new LicenseDialogWorker(this, pd);
        licenseWorker.execute();
        // let's wait here for the license manger thread to finish
        pd.setVisible(true);
        try {
            // This get has no timeout, so the call waits as long as the worker runs. Interrupts
            // and worker failures are logged, and null is returned.
            license = licenseWorker.get(); // wait here 
        }
        catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }
    
    public License validateLicenseInteractive() {

        License license = null;
        // show the progress while waiting for the license mngr to 
        // to check for a license...
        ProgressDialog pd = new ProgressDialog(null , true);
        // The validation worker follows the same order as fetchLicenseInteractive: start the
        // worker, show the dialog, then wait on get.
        SwingWorker<License, String> licenseWorker = 
                new LicenseValidateWorker(this, pd);
        licenseWorker.execute();
        // let's wait here for the license manger thread to finish
        pd.setVisible(true);
        try {
            license = licenseWorker.get(); // wait here
        }
        catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }

    public License activateLicenseInteractive(String licenseKey) {

        License license = null;
        // show the progress while waiting for the license mngr to 
        // to check for a license...
        ProgressDialog pd = new ProgressDialog(null , true);
        // The key passed to the worker is separate from the key field; setKey is not called here.
        SwingWorker<License, String> licenseWorker = 
                new LicenseActivateWorker(this, pd, licenseKey);
        licenseWorker.execute();
        // let's wait here for the license manger thread to finish
        pd.setVisible(true);
        try {
            license = licenseWorker.get(); // wait here 
        }
        catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }
    
    public LicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        // Changing the key sets attempts back to 0 and clears product, so values tied to the
        // previous key do not carry over.
        this.setAttempts(0);
        this.setProduct(null);
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public static LicenseType parseLicenseType(License license) {
        LicenseType licenseType = null;
        String kind = null;
        // Null is returned only when there is no license or no license text; in every other case
        // the result is a LicenseType, UNDEFINED at worst.
        if (license == null || 
                license.getLicenseText() == null) {
            return licenseType;
        }
        // The signed feature TEXT[4] is checked first; the unsigned feature TEXT[2] is read only
        // when the signed one is missing.
        kind = license.getLicenseText().
                getCustomSignedFeature(
                        TEXT[4]);
        if (kind == null) {
            kind = license.getLicenseText().
                    getCustomUnsignedFeature(
                            TEXT[2]);
        }
        if (kind != null) {
            licenseType = LicenseType.fromName(kind, true);
        }
        // This covers both a missing feature and a name that fromName does not resolve.
        if (licenseType == null) {
            licenseType = LicenseType.UNDEFINED;
            Log.logger.info(TEXT[14], 
                    licenseType.getName());;
        }
        return licenseType;
    }

    public static void applyNumberedFeatures(License license) {
        
        String customerFeature;
        String appMode = AppInfo.getMode();
        int n = 0;
        if (license == null) return;
        // Reads the signed features TEXT[7] followed by 1, then 2, and so on, and stops at the
        // first number that is missing. For example, if entries 1 and 2 exist, the loop runs three
        // times and ends on 3.
        do {
            ++n;
            // With no license text and no application mode the loop ends at once, before any
            // feature is read.
            if (license.getLicenseText() == null && 
                    appMode == null) {
                break;
            }
            customerFeature = license.getLicenseText().
                    getCustomSignedFeature(TEXT[7] 
                            + n);
            if (customerFeature != null) {
                // Only a value equal to the name of PLATINE_DETECTION enables anything; other
                // numbered values are skipped and the scan continues.
                if (customerFeature.equals(Feature.PLATINE_DETECTION.getName())) {
                    // set to true and keep looking...
                    Feature.PLATINE_DETECTION.setEnabled(true);
                    Log.logger.info(TEXT[8],
                            Feature.PLATINE_DETECTION);
                }
            }
        } while (customerFeature != null);
    }
    
    public static void applyFeatures(License license, boolean validate) {
        
        if (license == null) return;
        // Numbered features are applied first, so a named entry for the same Feature read in the
        // loop below can still change its state.
        applyNumberedFeatures(license);
        for (Feature feature : Feature.values()) {
            
            applyFeature(license, feature, validate);
            if (validate) {
                // The debug line goes out only in validate mode, for each feature that is enabled
                // once its own entry has been applied.
                if (feature.isEnabled()) {
                    Log.logger.debug(TEXT[5], 
                            feature.getName());;
                }
            }
        }
    }
    
    public static void applyFeature(License license, Feature feature,
            boolean validate) {
        String appMode = AppInfo.getMode();
        // Without license text no Feature is changed, so each one keeps its current state.
        if (license.getLicenseText() == null) {
            return;
        }
        String customerFeature;
        // remove any white space from the feature name
        String feat = feature.getName().replace(" ", "");
        customerFeature = license.getLicenseText().
                getCustomSignedFeature(feat);
        if (customerFeature == null) {
            customerFeature = license.getLicenseText().
                    getCustomUnsignedFeature(feat);
        }
        // A feature with neither a signed nor an unsigned entry keeps its current enabled state.
        if (customerFeature == null) {
            return;
        }
        // When the value equals TEXT[6], the feature is disabled and the method returns if no
        // application mode is set; any other value enables the feature.
        if (customerFeature.equals(TEXT[6])) {
            feature.setEnabled(false);
            if (appMode == null) {
                return;
            }
        }
        feature.setEnabled(true);
        if (validate) {
            Log.logger.info(TEXT[12], 
                    feature.getName());
        }
        // For TieToDomain the feature value is the domain itself. It is stored in lower case for
        // later comparisons.
        if (feature == Feature.TieToDomain) {
            // keep the domain
            FeatureFlags.setDomain(customerFeature.toLowerCase());
        }
    }
       
    public static String getFeatureValue(License license, String featureName) {

        // license must not be null, because its text is read before any check. A missing text or a
        // missing entry returns null.
        if (license.getLicenseText() != null) {
            
// remove whitespace if any
            String feat = featureName.replace(" ", "");
            String featureValue = license.getLicenseText().
                    getCustomSignedFeature(feat);
            if (featureValue == null) {
                featureValue = license.getLicenseText().
                        getCustomUnsignedFeature(feat);
                
            }
            // This debug line is logged whether or not a value was found.
            Log.logger.debug(TEXT[1], 
                    featureName);
            if (featureValue != null) {

                return featureValue;
            }
        }
        return null;
    }

    /**
     * Decodes the length-prefixed entries packed into {@code packed} and
     * stores them in {@code out} starting at {@code count}.
     * @return the next free index in {@code out}
     */
    private static int decodeStrings(String[] out, int count, String packed,
            char firstLength, int seed) {
        // The first entry is firstLength chars long. Each later entry is preceded by one char that
        // holds its length, so with firstLength 3, chars 0 to 2 form the first entry, char 3 gives
        // the next length L, and chars 4 to 3+L form the second entry.
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with seed ^ keyAt(i), where i restarts at 0 for every entry.
                // The do-while reads chars[0] at once, so every entry must be at least one char
                // long.
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            // Strings are interned and written at count, which goes up by one for each entry, so a
            // second call can continue at the index this call returns.
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns one of seven constants chosen by index % 7, so the pattern repeats every seven
     * chars.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 42;
            case 1:
                return 53;
            case 2:
                return 18;
            case 3:
                return 105;
            case 4:
                return 111;
            case 5:
                return 12;
            default:
                return 40;
        }
    }
    
    String key;
    int kind = 0;
    ProductType edition = ProductType.MYSURVEYAPPLICATION;
    private LicenseType licenseType = LicenseType.UNDEFINED;
    String product;
    String email;
    int seats = 0;
    String customerName = null;
    String company = null;
    String phone = null;
    String domain = null;
    private int attempts = 0;

    static final Date startDate;
    private static final String[] TEXT;
    static {
        // Both calls write into one 15-slot array. The second call starts at the count returned by
        // the first, so its entries follow the first call's entries.
        String[] decoded = new String[15];
        int count = decodeStrings(decoded, 0, "", ' ', 103);
        decodeStrings(decoded, count, "", '!', 16);
        TEXT = decoded;
        startDate = null;
    }
    
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    /**
     * TEXT is assigned in the static block above this line, and static initializers run in source
     * order, so TEXT[2] is set before this field reads it.
     */
    public static final String DEFAULT_FEATURE_KEY = 
            TEXT[2];
    public static int mode = 0;
} // LicenseManager
