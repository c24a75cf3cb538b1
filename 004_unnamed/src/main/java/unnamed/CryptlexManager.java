package unnamed;

import java.net.URL;
import java.nio.file.Path;
import java.util.Date;

public enum CryptlexManager {
	HOSTED, ON_PREMISE;
	/**
	 * Each constant is one instance for the whole process, so these fields are shared by every
	 * user of that constant.
	 */
	public boolean activated;
	public boolean available;
	public boolean valid;
	public LicenseState state;
	public String editionId;
	public String userName;
	public String validationStatus;
	public String activationStatus;
	public Date expiryDate;
	public String licenseId;
	public String licenseKey;
	public String manualActivationRequest;
	public String manualDeactivationRequest;
	/**
	 * A field of its own, not taken from the constant: HOSTED.isHosted() is false until it is set.
	 */
	public boolean hosted;

	public void activate(String text) {
	}

	public boolean checkFeature(String text, int n) {
		return false;
	}

	public void deactivate() {
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	public String getEditionId() {
		return editionId;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public LicenseMeter getFeatureDetails(String text) {
		return null;
	}

	public int getFeatureValue(String text) {
		return 0;
	}

	public String getField(String text, LicenseCallback licenseCallback) {
		return null;
	}

	// the user data of the activated licence; no licence is ever activated, so there is none
	public String getUserField(UserField field) {
		return "";
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getManualActivationRequest() {
		return manualActivationRequest;
	}

	public String getManualDeactivationRequest() {
		return manualDeactivationRequest;
	}

	public LicenseState getState() {
		return state;
	}

	public URL getUrl(boolean flag) {
		return null;
	}

	public String getUserName() {
		return userName;
	}

	public String getValidationStatus() {
		return validationStatus;
	}

	public void init(Object value, boolean flag) {
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isHosted() {
		return hosted;
	}

	public boolean isValid() {
		return valid;
	}

	public void loadFile(Path path) {
	}

	public void refresh() {
	}

	public void refreshState() {
	}

	public void release(boolean flag) {
	}

	public boolean setFeature(String text, int n) {
		return false;
	}
}
