/*
 * Wraps License4J lookups. Each instance carries a key, mode, edition, customer and session
 * details and hands itself to a SwingWorker subclass that fetches a License off the calling
 * thread. The fetchLicense variants wait on that worker with a timeout that grows on each retry.
 * The dialog variants show a modal WaitDialog, then block on the worker with no timeout. Static
 * helpers read custom features from a License's text, signed first and then unsigned, to derive an
 * activation status and to switch the global FeatureFlags on or off.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

/**
 * API wrapper to License4J library with additional features
 */
public class LicenseChecker {

    /**
     * The retry counter starts at 1, and the timeout branch only gives up once it exceeds this
     * value.
     */
    private static final int MAX_RETRIES = 5;

    /**
     * In seconds; used by fetchLicense() and fetchLicense(boolean).
     */
    private static final int DEFAULT_TIMEOUT = 3;

    ProductEdition edition = ProductEdition.MYSURVEYAPPLICATION;

    /**
     * UNDEFINED until setStatus is called; the static resolveStatus does not touch this field.
     */
    private ActivationStatus2 status = ActivationStatus2.UNDEFINED;

    static final Date expiryDate;

    /**
     * Public mutable static, reset to 0 when the class loads.
     */
    public static int activeCount;

    /**
     * Values for mode. The (String, ProductEdition) constructor sets TYPE_TRIAL.
     */
    public static final int TYPE_TRIAL = 1,
            TYPE_FULL = 2,
            TYPE_SUBSCRIPTION = 3,
            TYPE_LIFETIME = 4;

    /**
     * Stays 0, which matches none of the TYPE constants, unless a constructor or setMode changes
     * it.
     */
    int mode = 0;

    String licenseKey;

    /**
     * Reset to 0 by setLicenseKey.
     */
    private int attempts = 0;

    String customerName;

    String email;

    /**
     * A number of days, judging by setDuration's parameter.
     */
    int duration = 0;

    String activationCode = null;

    String machineId = null;

    String signature = null;

    String sessionToken = null;

    public static final String featureKey;

    private static final String[] strings;

    static {
        // Decodes the packed string table
        String[] table = new String[15];
        // Same layout as the string table loader in AppInfo: length-prefixed chunks XORed with a
        // key and a 7-step mask cycle, read from two blocks into a 15-entry table.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int position = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!lastBlock) {
                lastBlock = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 14;
                position = -1;
                key = 51;
            } else {
                break;
            }
        }
        strings = table;
        // featureKey is also the unsigned-feature name that resolveStatus falls back to.
        featureKey = strings[10];
        expiryDate = null;
        activeCount = 0;
    }

    public LicenseChecker(String licenseKey, int mode) {
        // Passes offlineKey 0 and a null edition, which the next constructor replaces with the
        // default edition.
        this(licenseKey, mode, 0, null);
    }

    /**
     * offlineKey is not stored. this(null, null) first sets trial mode and a null customer, then
     * the key and the given mode overwrite it.
     */
    public LicenseChecker(String licenseKey, int mode, int offlineKey, ProductEdition edition) {
        this(null, null);
        this.licenseKey = licenseKey;
        this.mode = mode;
        this.edition = edition != null ? edition : ProductEdition.MYSURVEYAPPLICATION;
    }

    /**
     * @param customerName
     * @param edition
     */
    public LicenseChecker(String customerName, ProductEdition edition) {
        // A null edition falls back to MYSURVEYAPPLICATION, and this constructor always starts in
        // TYPE_TRIAL mode.
        this.edition = edition != null ? edition : ProductEdition.MYSURVEYAPPLICATION;
        this.customerName = customerName;
        this.mode = TYPE_TRIAL;
    }

    public LicenseChecker() {
        this(null, null);
    }

    /**
     * Fetches Application license with default timeout threshold.
     * On success the parsed license is returned, on failure null is returned.
     *
     * @return the license, or null
     */
    public License fetchLicense() {
        return this.fetchLicense(false
        );
    }

    public License fetchLicense(boolean refresh) {
        return this.fetchLicenseAsync(refresh, DEFAULT_TIMEOUT);
    }

    /**
     * Fetches Application license with custom timeout threshold.
     * <p>
     * On success the parsed license is returned, on failure null is returned.
     *
     * @param timeoutSec time threshold in seconds
     * @return the license, or null
     */
    public License fetchLicense(int timeoutSec) {
        return this.fetchLicenseAsync(false, timeoutSec);
    }

    /**
     * Obtains license in a background worker and waits for it
     *
     * @param forceRefresh
     * @param timeoutSec
     * @return the license, or null
     */
    public License fetchLicenseAsync(boolean forceRefresh, int timeoutSec) {
        // The worker starts at once, but the caller still blocks until awaitLicense returns. On
        // the event dispatch thread the UI waits for as long as the retries last.
        SwingWorker<License, Integer> worker = new BackgroundLicenseWorker(this, forceRefresh);
        worker.execute();
        return awaitLicense(worker, timeoutSec);
    }

    private License awaitLicense(SwingWorker<License
            , Integer> worker, int timeoutSec) {
        // Starting retries at 1 makes the first wait use the plain timeout.
        return this.awaitLicenseWithRetry(worker, timeoutSec, 1);
    }

    /**
     * Each timeout recurses into a fresh get on the same worker with timeout multiplied by
     * retries. With timeoutSec 3, the waits are 3, 6, 9, 12, 15 and 18 seconds. The sixth wait
     * times out with retries 6 > 5, and when guard is non-null the method returns null after about
     * 63 seconds in total.
     */
    private License awaitLicenseWithRetry(SwingWorker<License, Integer> worker, int timeoutSec, int retries) {
        String[] guard = LicenseManager3.getStringTable();
        // A null worker is logged and yields null without waiting.
        if (worker == null) {
            Log.logger.error(strings[14]);
            return null;
        }
        License license = null;

        try {
            int timeout = timeoutSec;
            TimeUnit timeoutUnit = TimeUnit.SECONDS;
            if (retries > 1) {
                timeout *= retries;
                Log.logger.info(strings[12], retries, timeout, timeoutUnit);
            }
            license = worker.get(timeout, timeoutUnit);
        } catch (InterruptedException ie) {
            Log.logger.error(strings[9]);
            Log.logger.error(ie);
            // Restores the interrupt flag cleared by get so that callers can still see it; null is
            // returned.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Raised when the worker's background computation threw; the method logs it and
            // returns null.
            Log.logger.error(strings[7]);
            Log.logger.error(e);
        } catch (TimeoutException timeout) {
            if (retries > MAX_RETRIES) {
                Log.logger.error(strings[11]);
                Log.logger.error(timeout);
                if (guard != null) return license;
            }
            Log.logger.warn(strings[4]);
            retries++;
            license = awaitLicenseWithRetry(worker, timeoutSec, retries);
        }
        return license;
    }

    /**
     * Obtains License object, dialog shows progress while waiting
     *
     * @return new License instance
     */
    public License fetchLicenseDialog() {
        License license = null;
        // setVisible(true) on a modal dialog blocks until the dialog is hidden, so the worker is
        // started first. The get call below, which has no timeout, is reached only after the
        // dialog closes.
        WaitDialog dialog = new WaitDialog(null, true);
        SwingWorker<License, Integer> worker = new DialogLicenseWorker(this, dialog);
        worker.execute();
        dialog.setVisible(true);
        try {
            license = worker.get();
        } catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }

    /**
     * Obtains License object, dialog shows progress while waiting
     *
     * @return new License instance
     */
    public License fetchLicenseWithProgress() {
        License license = null;
        WaitDialog dialog = new WaitDialog(null, true);
        // Same modal flow as fetchLicenseDialog, but with a DialogBuildWorker doing the background
        // work.
        SwingWorker<License, Integer> worker = new DialogBuildWorker(this, dialog);
        worker.execute();
        dialog.setVisible(true);
        try {
            license = worker.get();
        } catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }

    /**
     * Obtains License object for the given key with modal dialog showing progress
     *
     * @return new License instance
     */
    public License fetchLicenseByKey(String key) {
        License license = null;
        WaitDialog dialog = new WaitDialog(null, true);
        // Same modal flow, with the given key passed to a FeatureLicenseWorker.
        SwingWorker<License, Integer> worker = new FeatureLicenseWorker(this, dialog, key);
        worker.execute();
        dialog.setVisible(true);
        try {
            license = worker.get();
        } catch (InterruptedException e) {
            Log.logger.error(e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(e);
        }
        return license;
    }

    public ActivationStatus2 getStatus() {
        return status;
    }

    public void setStatus(ActivationStatus2 status) {
        this.status = status;

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
        // Every key change, even to the same value, clears the attempt count and customer name.
        this.setAttempts(0
        );
        this.setCustomerName(null
        );
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int days) {
        this.duration = days;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public static void check(java.awt.Window parent) {
        // Uses AppContext2's shared instance as the context.
        check(parent, AppContext2.getInstance());
    }

    public static void check(java.awt.Window parent, AppContext2 context) {
        // The context argument is not passed on; LicenceCheck.activate receives
        // AppContext.getInstance() instead.
        LicenceCheck.activate(parent, AppContext.getInstance());
    }

    public static void showDialog(javax.swing.JFrame frame, AppContext2 context) {
        check(frame, context);
    }

    public static boolean isLicensed(AppContext2 context, Feature feature) {
        // Reads this package's License type, not License4J's. The context and feature must be
        // non-null, and the feature counts only with a non-null, valid licence.
        unnamed.License license = context.getLicense();
        return license != null && license.isValid() && feature.isEnabled();
    }

    /**
     * Returns null when the licence or its text is missing. Otherwise it reads one signed feature,
     * falls back to the unsigned featureKey entry, and returns UNDEFINED with a log line when
     * neither yields a known status.
     */
    public static ActivationStatus2 resolveStatus(License license) {
        ActivationStatus2 status = null;
        if (license != null && license.getLicenseText() != null
        ) {

            LicenseText lt = license.getLicenseText();
            String activation = lt.getCustomSignedFeature(strings[3]
            );
            if (activation == null) {
                activation = license.getLicenseText().getCustomUnsignedFeature(strings[10]
                );
            }
            if (activation != null) {
                status = ActivationStatus2.fromString(activation, true);
            }
            if (status == null) {
                status = ActivationStatus2.UNDEFINED;
                Log.logger.info(strings[6], status.describe());
            }
        }
        return status;
    }

    /**
     * Matches by enum constant name. A null status passes through as null, and a status with no
     * same-named ActivationState gives UNDEFINED.
     */
    public static ActivationState extractLicenseType(License license) {
        ActivationStatus2 status = resolveStatus(license);
        if (status == null) {
            return null;
        }
        for (ActivationState state : ActivationState.values()) {
            if (state.name().equals(status.name())) {
                return state;
            }
        }
        return ActivationState.UNDEFINED;
    }

    /**
     * Enables Platine detection when one of the numbered license features names it
     *
     * @param license of the application
     */

    public static void detectPlatine(License license) {
        // Probes numbered features strings[13]+1, +2, and so on until one is absent. For example,
        // with entries 1 and 2 present, the loop makes three lookups. When the licence text is
        // null and guard is non-null, platineMode stays null and one pass ends the loop.
        String[] guard = LicenseManager3.getStringTable();
        int p = 0;
        String platineMode = null;

        if (license == null) {
            return;
        }
        do {
            p++;
            if (license.getLicenseText() != null || guard == null
            ) {
                LicenseText lt = license.getLicenseText();
                platineMode = lt.getCustomSignedFeature(strings[13] + p
                );
                // Only an exact match with the flag's name enables detection; this method never
                // disables it.
                if (platineMode != null && platineMode.equals(FeatureFlags.PLATINE_DETECTION.getName()
                )) {
                    FeatureFlags.PLATINE_DETECTION.setEnabled(true);
                    Log.logger.info(strings[2], FeatureFlags.PLATINE_DETECTION);
                }
            }
        } while (platineMode != null);
    }

    /**
     * A null licence changes nothing. detectPlatine runs before the loop, so a PLATINE_DETECTION
     * entry of its own can still change that flag in applyFeature. Because the flags are global
     * and not reset, the debug log also lists flags enabled earlier.
     */
    public static void applyFeatures(License license, boolean showDetails) {
        if (license == null) {
            return;
        }

        // check for platine debug
        detectPlatine(license);

        for (FeatureFlags feature : FeatureFlags.values()) {
            applyFeature(license, feature, showDetails);
            if (showDetails && feature.isEnabled()) {
                Log.logger.debug(strings[0], feature.getName());
            }
        }
    }

    public static void applyFeature(License license, FeatureFlags feature, boolean debug) {
        String[] guard = LicenseManager3.getStringTable();
        if (license.getLicenseText() == null) {
            return;
        }
        // The lookup key is the flag name with spaces removed, so a name such as "Some Feature" is
        // looked up as "SomeFeature".
        String featureKey = feature.getName().replace(" "
                , "");
        String featureValue = license.getLicenseText().getCustomSignedFeature(featureKey);
        if (featureValue == null) {
            featureValue = license.getLicenseText().getCustomUnsignedFeature(featureKey);
        }
        // verify Feature value from License text
        if (featureValue == null) {
            // A feature absent from both lists leaves the flag's current state untouched.
            return;
        }
        if (featureValue.equals(strings[8]
        )) {
            // This value switches the flag off, and when guard is non-null the method returns with
            // it off.
            feature.setEnabled(false);
            if (guard != null) {
                return;
            }
        }
        feature.setEnabled(true);
        if (debug) {
            Log.logger.info(strings[5], feature.getName());
        }
        if (feature == FeatureFlags.TieToDomain) {
            // The value is lower-cased with the default locale before it is passed on.
            LicenceFeatures.setLabel(featureValue.toLowerCase()
            );
        }
    }

    /**
     * Extracts custom feature value from license text
     *
     * @param license
     * @param featureName
     * @return the feature value, or null
     */
    public static String readFeature(License license, String featureName) {

        // license must be non-null; a missing licence text gives null.
        if (license.getLicenseText() != null) {
            String lookupKey = featureName.replace(" ", "");
            String featureValue = license.getLicenseText().getCustomSignedFeature(lookupKey);
            if (featureValue == null) {
                featureValue = license.getLicenseText().getCustomUnsignedFeature(lookupKey);
            }
            // Logged on every lookup, whether or not the feature was found.
            Log.logger.debug(strings[1], featureName);
            if (featureValue != null) {
                return featureValue;
            }
        }
        return null;
    }
}
