// Stand-in for the LexActivator / LexFloatClient licensing client, which no registry serves:
// it holds no licence, activates nothing and validates nothing.
package unnamed;

import java.net.URL;
import java.nio.file.Path;
import java.util.Date;

/**
 * Each constant keeps its own key and floating flag. Being enum constants, they are shared by the
 * whole program.
 */
public enum CryptlexLicense {
    HOSTED,
    ON_PREMISE;

    private String licenseKey = "";
    private boolean floating;

    public void init(String key, boolean floating) {
        // A null key is stored as empty text, so getLicenseKey never returns null.
        this.licenseKey = key == null ? "" : key;
        this.floating = floating;
    }

    public boolean hasLicense() {
        // Every check here answers false, so no licence is ever seen as present, activated, valid
        // or in session.
        return false;
    }

    public boolean isActivated() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isSessionActive() {
        return false;
    }

    public void stopSession() {
    }

    public void activateLicense(String key) {
        // Activation only logs a warning; the given key is not stored.
        Log.logger.warn("Licence activation is not available" + (floating ? " (floating)" : ""));
    }

    public void deactivateLicense() {
    }

    public void unbindLicense(boolean sync) {
    }

    public void loadLicenseFile(Path file) {
        // The file is only logged, never read.
        Log.logger.warn("Licence file not accepted: " + file);
    }

    public void saveLicenseFile() {
    }

    public ActivationStatus2 getLicenseData() {
        // Never null: there is always a status, and it is UNDEFINED.
        return ActivationStatus2.UNDEFINED;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getProductName() {
        return "";
    }

    public String getValidationStatus() {
        return "";
    }

    public String getActivationStatus() {
        return "";
    }

    public String getActivationRequest() {
        return "";
    }

    public String getDeactivationRequest() {
        return "";
    }

    public Date getExpiryDate() {
        // No expiry date is known, so callers get null.
        return null;
    }

    public String getLicenseId() {
        return "";
    }

    public String getSerialNumber() {
        return "";
    }

    public String getFeatureValue(UserField field) {
        return "";
    }

    public String getValue(String key, CryptlexField field) {
        return "";
    }

    public URL getLicenseUrl(boolean activation) {
        return null;
    }

    public boolean setLimit(String key, int max) {
        return false;
    }

    public boolean checkLimit(String key, int max) {
        return false;
    }

    public int getCount(String key) {
        // -1 means no count. Limits are neither set nor passed, and getEntry gives null.
        return -1;
    }

    public LicenseMeter getEntry(String key) {
        return null;
    }
}
