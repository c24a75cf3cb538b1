/*
 * Obtains a license4j License through background SwingWorker tasks and turns the custom features
 * in its license text into application state. The getLicense overloads start a FetchLicenseWorker
 * and wait on it with a timeout that grows on each retry. The fetchLicense methods pair a worker
 * with a ProgressDialog2 and wait without a limit. The static helpers read the license type,
 * numbered detection features and per-Feature flags, and enable the shared Feature values. Every
 * lookup key and log message comes from the MESSAGES table, which the static initializer fills
 * through decode before it assigns the other static finals.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

public class LicenseManager {

	/**
	 * Assigned in the static initializer from MESSAGES[4], the same key extractLicenseType falls
	 * back to for the unsigned license type.
	 */
	public static final String DEFAULT_FEATURE_KEY;

	ProductType					 	applicationType = ProductType.MYSURVEYAPPLICATION;
	/**
	 * Starts as UNDEFINED, and within this class only setLicenseType changes it.
	 */
	private ActivationState			licenseType		= ActivationState.UNDEFINED;

	String					productName;
	int						level			= 0;
	String					customerName;
	String					contactInfo;
	int						validityDays	= 0;
	String					serverUrl		= null;
	String					fallbackUrl		= null;
	String					userEmail		= null;
	public static final int	MODE_ONLINE			= 1;
	public static final int	MODE_OFFLINE		= 2;
	public static final int	MODE_TRIAL			= 3;
	public static final int	MODE_FLOATING		= 4;

	static final Date expiryDate;
	public static int validationStatus;
	/**
	 * Timeouts on attempts above this count are logged as errors, on top of the warning logged for
	 * every timeout.
	 */
	private static final int RETRY_THRESHOLD = 5;
	/**
	 * Base wait for the getLicense overloads that take no timeout; awaitLicenseWithRetry
	 * multiplies it by the attempt number.
	 */
	private static final int DEFAULT_TIMEOUT = 3; //seconds

	/**
	 * Reset to zero whenever setProductName is called.
	 */
	private int retryCount = 0;

	String			activationCode	= null;

	/**
	 * A null product type falls back to MYSURVEYAPPLICATION, and level always starts at 1 here.
	 */
	public LicenseManager(String customerName, ProductType productType) {
		this.applicationType = productType == null ? ProductType.MYSURVEYAPPLICATION : productType;
		this.customerName = customerName;
		this.level = 1;
	}

	public LicenseManager() {
		this(null, null);
	  }

	public LicenseManager(String productName, int level) {
		this(productName, level, 0, null);
	}

	/**
	 * Chains through the two-argument constructor first, so its level of 1 and its default type
	 * are then overwritten by the given values.
	 */
	public LicenseManager(String productName, int level, int noOfUgsFlash, ProductType productType) {
		this(null, null);
		this.productName = productName;
		this.level = level;
		this.applicationType = productType == null ? ProductType.MYSURVEYAPPLICATION : productType;
	}


	public License getLicense() {
		return getLicense(false);
	}

	public License getLicense(boolean ignoreCache) {
		return getLicense(ignoreCache, DEFAULT_TIMEOUT);
	  }
	  public License getLicense(int timeoutSeconds) {
		return getLicense(false, timeoutSeconds);
	  }
	  public License getLicense(boolean ignoreCache, int timeoutSeconds) {
		// Each call creates and starts a new worker, passing ignoreCache on to it.
		SwingWorker<License, Integer> srcProgressWorker = new FetchLicenseWorker(this, ignoreCache);
		srcProgressWorker.execute();
		return awaitLicense(srcProgressWorker, timeoutSeconds);
	  }

	  private License awaitLicense(SwingWorker<License, Integer> srcProgressWorker, int timeoutSeconds) {
		return awaitLicenseWithRetry(srcProgressWorker, timeoutSeconds, 1);
	  }

	  /**
	   * Every attempt waits on the same worker, so the fetch keeps running across retries, and
	   * attempt n waits timeoutSeconds * n. With the default of 3 s, attempts 1, 2 and 3 wait 3, 6
	   * and 9 s, 18 s in total.
	   */
	  private License awaitLicenseWithRetry(SwingWorker<License, Integer> srcProgressWorker, int timeoutSeconds, int attempt) {
		License license = null;
		String uuid = SystemInfo.getUuid();

		if (srcProgressWorker == null) {
		  Log.logger.error(MESSAGES[1]);
		  return null;
		}

		try {
		  int attemptTimeout = timeoutSeconds;
		  TimeUnit tu = TimeUnit.SECONDS;
		  if (attempt > 1) {
			attemptTimeout = timeoutSeconds * attempt;
			Log.logger.info(MESSAGES[7], Integer.valueOf(attempt), Integer.valueOf(attemptTimeout), tu);
		  }
		  // Returns as soon as the worker completes within this attempt's wait.
		  license = srcProgressWorker.get(attemptTimeout, tu);
		} catch (InterruptedException e) {
		  Log.logger.error(MESSAGES[5]);
		  Log.logger.error(e);
		  // Restores the interrupt flag so callers further up still see the interruption; the
		  // method then returns null.
		  Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
		  // A failure inside the worker is logged and yields null rather than being rethrown.
		  Log.logger.error(MESSAGES[6]);
		  Log.logger.error(e);
		} catch (TimeoutException e) {
		  if (attempt > RETRY_THRESHOLD) {
			Log.logger.error(MESSAGES[8]);
			Log.logger.error(e);
			if (uuid == null) {
			  return license;
			}
		  }
		  Log.logger.warn(MESSAGES[10]);
		  // Retries by recursion with the attempt number raised by one, which also lengthens the
		  // next wait.
		  license = awaitLicenseWithRetry(srcProgressWorker, timeoutSeconds, attempt + 1);
		}
		return license;
	  }

	public License fetchLicenseWithDialog() {
		License license = null;
		ProgressDialog2 progressDialog = new ProgressDialog2(null, true);
		// The worker gets the dialog and is started before the dialog is shown, so the fetch runs
		// while the dialog is on screen.
		SwingWorker<License, Integer> srcProgressWorker = new DialogLicenseWorker(this, progressDialog);
		srcProgressWorker.execute();
		progressDialog.setVisible(true);
		try {
			// get() has no timeout and waits until the worker finishes; an interruption or a
			// worker failure is logged and gives null.
			license = srcProgressWorker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}
		return license;
	}

	public License fetchLicenseWithDialogPoll() {
		License license = null;
		ProgressDialog2 progressDialog = new ProgressDialog2(null, true);
		// Same flow as fetchLicenseWithDialog, but with a DialogLicensePollWorker.
		SwingWorker<License, Integer> srcProgressWorker = new DialogLicensePollWorker(this, progressDialog);
		srcProgressWorker.execute();
		progressDialog.setVisible(true);
		try {
			license = srcProgressWorker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}
		return license;
	}

	public License fetchLicenseByKey(String key) {
		License license = null;
		ProgressDialog2 progressDialog = new ProgressDialog2(null, true);
		// Same flow again, with a DialogKeyLicenseWorker that receives the given key.
		SwingWorker<License, Integer> srcProgressWorker = new DialogKeyLicenseWorker(this, progressDialog, key);
		srcProgressWorker.execute();
		progressDialog.setVisible(true);
		try {
			license = srcProgressWorker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}
		return license;
	}

	// @formatter:off
		
	public ActivationState					getLicenseType() { return licenseType; }						public void setLicenseType(ActivationState licenseType) { this.licenseType = licenseType; }
	public int                    			getLevel() { return level; }                         			public void setLevel(int level) { this.level = level; }
	/**
	 * Changing the product name also resets retryCount to 0 and clears customerName.
	 */
	public String                 			getProductName() { return productName; }     					public void setProductName(String productName) { this.productName = productName; setRetryCount(0); setCustomerName(null); }
	public String                 			getCustomerName() { return customerName;  }  					public void setCustomerName(String customerName) { this.customerName = customerName; }
	public String                 			getContactInfo() { return contactInfo; }     					public void setContactInfo(String contactInfo) { this.contactInfo = contactInfo; }
	public int                    			getValidityDays() { return validityDays; }   					public void setValidityDays(int validityDays) { this.validityDays = validityDays; }
	public String                 			getActivationCode() { return activationCode; }					public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
	public int                    			getRetryCount() { return retryCount; }							public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

	// @formatter:on

	/**
	 * Reads the license type stored in the given license.
	 *
	 * @return the license type, UNDEFINED if the license carries no known type, or null if there is no license text
	 */
	public static ActivationState extractLicenseType(License license) {
		
		ActivationState licenseType = null;
		
		if (license != null && license.getLicenseText() != null) {
			LicenseText licenseText = license.getLicenseText();
			String type = licenseText.getCustomSignedFeature(MESSAGES[0]);
			if (type == null) {
				// The unsigned value is read only when no signed value exists under MESSAGES[0].
				type = license.getLicenseText().getCustomUnsignedFeature(MESSAGES[4]);
			}
			if (type != null) {
				// convert valid type if we got one
				licenseType = ActivationState.parse(type, true);
			}
			// Covers both a license with no type entry and a value that parse did not convert.
			if (licenseType == null) { 
				// in case of NULL set undefined value
				licenseType = ActivationState.UNDEFINED;
				Log.logger.info(MESSAGES[11], licenseType.getName());
			}
		}
		// Stays null when the license or its license text is null.
		return licenseType;
	}

	public static void applyDetectionFeature(License license) {
		String uuid = SystemInfo.getUuid();
		
		if (license == null) {
			return;
		}
		int counter = 0;
		String feature = null;

		// numbered features are read until the first missing one
		do {
			// Keys are MESSAGES[9] followed by 1, 2, 3 and so on, so the counter is raised before
			// the first read. The loop ends at the first number that has no feature.
			counter++;
			if (license.getLicenseText() != null || uuid != null) {
				feature = license.getLicenseText().getCustomSignedFeature(MESSAGES[9] + counter);
				// Only a value equal to the PLATINE_DETECTION name enables that feature; any other
				// value just lets the loop continue.
				if (feature != null && feature.equals(Feature.PLATINE_DETECTION.getName())) {
					Feature.PLATINE_DETECTION.setEnabled(true);
					Log.logger.info(MESSAGES[3], Feature.PLATINE_DETECTION);
				}
			}
		} while (feature != null);
	}

	public static void applyFeatures(License license, boolean logFeature) {
		if (license == null) {
			return;
		}
		// Detection features are applied first, then each Feature is checked in enum order.
		applyDetectionFeature(license);
		for (Feature feature : Feature.values()) {
			applyFeature(license, feature, logFeature);
			// Logs every feature that is enabled after its check, including one enabled earlier
			// and left unchanged because the license has no entry for it.
			if (logFeature && feature.isEnabled())
				Log.logger.debug(MESSAGES[14], feature.getName());
		}
	}

	/**
	 * license must not be null, because getLicenseText is called on it directly; applyFeatures
	 * checks for null before calling this.
	 */
	public static void applyFeature(License license, Feature feature, boolean logFeature) {
		String uuid = SystemInfo.getUuid();
		
		if (license.getLicenseText() == null) {
			return;
		}
		// Spaces are removed from the feature name to form the key, so a name "A B" is looked up
		// as "AB".
		String searchFor = feature.getName().replace(" ", "");
		String featValue = license.getLicenseText().getCustomSignedFeature(searchFor);
		// A missing entry leaves the feature's current enabled state untouched.
		if (featValue == null) {
			return;
		}
		if (featValue.equals(MESSAGES[12])) {
			feature.setEnabled(false);
			if (uuid == null) {
				return;
			}
		}
		// Any other signed value enables the feature.
		feature.setEnabled(true);
		if (logFeature)
			Log.logger.info(MESSAGES[13], feature.getName()); 
		// For TieToDomain, the feature value itself is lowercased and registered with
		// DomainRegistry.
		if (feature == Feature.TieToDomain)
			DomainRegistry.register(featValue.toLowerCase()); 
	}

	/**
	 * The signed value wins and the unsigned one is only a fallback; the result is null when
	 * neither exists or there is no license text. license must not be null.
	 */
	public static String getFeatureValue(License license, String feature) {
		if (license.getLicenseText() != null) {
			String searchFor = feature.replace(" ", "");
			String featValue = license.getLicenseText().getCustomSignedFeature(searchFor);
			if (featValue == null) {
				featValue = license.getLicenseText().getCustomUnsignedFeature(searchFor);
			}
			// Logs the requested name whether or not a value was found.
			Log.logger.debug(MESSAGES[2], feature);
			if (featValue != null) {
				return featValue;
			}
		}
		return null;
	}

	private static final String[] MESSAGES;

	static {
		// Has room for 15 entries; each block fills the next slot in order.
		String[] messages = new String[15];
		int count = 0;
		// the string table is stored as length-prefixed blocks in two parts
		String message = "";
		int messageLen = message.length();
		char blockLen = (char) 3;
		int key = 7;
		boolean secondPart = false;
		int pos = -1;

		while (true) {
			pos++;
			// Each block is blockLen characters long, and the character right after it gives the
			// next block's length.
			String line = message.substring(pos, pos + blockLen);
			messages[count++] = decode(line, key);
			pos += blockLen;
			if (pos < messageLen) {
				blockLen = message.charAt(pos);
				continue;
			}
			// The loop stops after the second part; before that, the second part restarts with its
			// own key and first block length.
			if (secondPart)
				break;
			secondPart = true;
			message = "";
			messageLen = message.length();
			blockLen = (char) 39;
			key = 19;
			pos = -1;
		}
		// MESSAGES must be set before the derived statics, because DEFAULT_FEATURE_KEY reads from
		// it.
		MESSAGES = messages;
		DEFAULT_FEATURE_KEY = MESSAGES[4];
		expiryDate = null;
		validationStatus = 0;
	}

	/**
	 * Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
	 * position i % 7. For example, key 7 at i = 1 uses mask 92, so the character is XORed with 7 ^
	 * 92 = 91. The result is interned.
	 */
	private static String decode(String line, int key) {
		char[] array = line.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 24;
					break;
			}
			array[i] = (char) (array[i] ^ (key ^ mask));
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}

}
