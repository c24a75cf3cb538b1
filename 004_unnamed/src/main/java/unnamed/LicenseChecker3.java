package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

/**
 * Obtains a license4j License through Swing workers, and maps a license's custom features onto the
 * licence state and the Feature flags.
 */
public class LicenseChecker3 {
	private static final int MAX_RETRY = 5;
	private static final int DEFAULT_TIMEOUT = 3;

	/**
	 * The constructors replace a null product with this default.
	 */
	Product product = Product.MYSURVEYAPPLICATION;
	private LicenseState status = LicenseState.UNDEFINED;
	static final Date expiryDate = null;
	public static int sessionCount = 0;

	/**
	 * Values for mode. The name constructor sets online mode (1).
	 */
	public final static int MODE_ONLINE = 1;
	public final static int MODE_OFFLINE = 2;
	public final static int MODE_TRIAL = 3;
	public final static int MODE_EXPIRED = 4;

	int mode = 0;
	String key;
	private int flags = 0;
	String name;
	String productName;
	int attempts = 0;
	String userName = null;
	String email = null;
	String company = null;
	String feature = null;
	public final static String MESSAGES_TABLE_KEY;
	private static final String[] table;
	
	// decodes the string table from two encoded parts
	static {
		// Fills the string table used for log messages and feature names, with the same
		// per-position XOR scheme as the licence features. Entry 14 becomes MESSAGES_TABLE_KEY.
		String[] t = new String[15];
		int n = 0;
		String s = "";
		int n2 = "".length();
		char c2 = '\"';
		int n3 = -1;
		int key = 118;
		boolean secondPart = false;
		while (true) {
			++n3;
			char[] c = s.substring(n3, n3 + c2).toCharArray();
			int i = 0;
			do {
				int salt;
				switch (i % 7) {
					case 0:
						salt = 92;
						break;
					case 1:
						salt = 104;
						break;
					case 2:
						salt = 54;
						break;
					case 3:
						salt = 87;
						break;
					case 4:
						salt = 108;
						break;
					case 5:
						salt = 17;
						break;
					default:
						salt = 77;
						break;
				}
				c[i] = (char) (c[i] ^ (key ^ salt));
				++i;
			} while (i < c.length);
			String s2 = new String(c).intern();
			t[n++] = s2;
			n3 += c2;
			if (n3 < n2) {
				c2 = s.charAt(n3);
				continue;
			}
			if (secondPart) {
				break;
			}
			s = "";
			n2 = s.length();
			c2 = '\u0014';
			n3 = -1;
			key = 85;
			secondPart = true;
		}
		table = t;
		MESSAGES_TABLE_KEY = LicenseChecker3.table[14];
	}
	
	public LicenseChecker3(final String key, final int mode) {
		this(key, mode, 0, null);
	}

	public LicenseChecker3(final String key, final int mode, final int n, final Product product) {
		// Goes through the name constructor, which sets mode to 1; the given mode then overwrites
		// it.
		this(null, null);
		this.key = key;
		this.mode = mode;
		this.product = ((product == null) ? Product.MYSURVEYAPPLICATION : product);
	}

	public LicenseChecker3(final String name, final Product product) {
		this.product = ((product == null) ? Product.MYSURVEYAPPLICATION : product);
		this.name = name;
		mode = 1;
	}

	public LicenseChecker3() {
		this(null, null);
	}

	public License acquire() {
		return this.acquire(false);
	}

	public License acquire(final boolean b) {
		// The first attempt waits 3 seconds.
		return this.acquireAsync(b, 3);
	}

	public License acquireWithTimeout(final int n) {
		return this.acquireAsync(false, n);
	}

	/**
	 * Blocks the calling thread until the worker delivers a license or the wait gives up.
	 */
	public License acquireAsync(final boolean b, final int n) {
		final SwingWorker swingWorker = new AsyncLicenseWorker(this, b);
		swingWorker.execute();
		return this.awaitLicense(swingWorker, n);
	}

	private License awaitLicense(final SwingWorker<License, Integer> swingWorker, final int n) {
		return this.awaitLicenseWithRetry(swingWorker, n, 1);
	}

	// waits with a timeout that grows per attempt; gives up after more than 5 timeouts
	private License awaitLicenseWithRetry(final SwingWorker<License, Integer> swingWorker, final int n, int attempts) {
		final String[] lookupStrings = LicenseManager2.getLookupStrings();
		if (swingWorker == null) {
			Log.logger.error(LicenseChecker3.table[6]);
			return null;
		}
		License license = null;
		TimeUnit timeUnit = null;
		try {
			int n2 = n;
			timeUnit = TimeUnit.SECONDS;
			// Attempt k waits n times k seconds, so n = 3 gives waits of 3, 6, 9 and so on.
			if (attempts > 1) {
				n2 = n * attempts;
				Log.logger.info(LicenseChecker3.table[12], attempts, n2, timeUnit);
			}
			license = (License)swingWorker.get(n2, timeUnit);
		} catch (final InterruptedException ex) {
			Log.logger.error(LicenseChecker3.table[9]);
			Log.logger.error(ex);
			// Restores the interrupt flag so callers still see it; the method then returns null.
			Thread.currentThread().interrupt();
		} catch (final ExecutionException ex) {
			Log.logger.error(LicenseChecker3.table[10]);
			Log.logger.error(ex);
		} catch (final TimeoutException ex) {
			// From the sixth attempt on, the timeout is logged as an error. When the lookup
			// strings are null, the wait ends with null.
			if (attempts > 5) {
				Log.logger.error(LicenseChecker3.table[4]);
				Log.logger.error(ex);
				if (lookupStrings == null) {
					return license;
				}
			}
			Log.logger.warn(LicenseChecker3.table[8]);
			++attempts;
			// Each retry is a recursive call on the same worker, which keeps running and is not
			// restarted.
			license = this.awaitLicenseWithRetry(swingWorker, n, attempts);
		}
		return license;
	}

	public License requestLicenseDialog() {
		License license = null;
		final WaitDialog progressDialog = new WaitDialog(null, true);
		final SwingWorker swingWorker = new DialogLicenseWorker(this, progressDialog);
		swingWorker.execute();
		// The wait dialog is modal, so setVisible blocks here until it is hidden; only then is the
		// result read.
		progressDialog.setVisible(true);
		try {
			license = (License)swingWorker.get();
		} catch (final InterruptedException ex) {
			Log.logger.error(ex);
			Thread.currentThread().interrupt();
		} catch (final ExecutionException ex) {
			Log.logger.error(ex);
		}
		return license;
	}

	public License requestOfflineLicense() {
		License license = null;
		final WaitDialog progressDialog = new WaitDialog(null, true);
		final SwingWorker swingWorker = new OfflineLicenseWorker(this, progressDialog);
		swingWorker.execute();
		// Blocks until the modal wait dialog is hidden, as in requestLicenseDialog.
		progressDialog.setVisible(true);
		try {
			license = (License)swingWorker.get();
		} catch (final InterruptedException ex) {
			Log.logger.error(ex);
			Thread.currentThread().interrupt();
		} catch (final ExecutionException ex) {
			Log.logger.error(ex);
		}
		return license;
	}

	public License requestLicenseForKey(final String s) {
		License license = null;
		final WaitDialog progressDialog = new WaitDialog(null, true);
		final SwingWorker swingWorker = new KeyLicenseWorker(this, progressDialog, s);
		swingWorker.execute();
		// Blocks until the modal wait dialog is hidden, as in requestLicenseDialog.
		progressDialog.setVisible(true);
		try {
			license = (License)swingWorker.get();
		} catch (final InterruptedException ex) {
			Log.logger.error(ex);
			Thread.currentThread().interrupt();
		} catch (final ExecutionException ex) {
			Log.logger.error(ex);
		}
		return license;
	}

	public LicenseState getStatus() {
		return this.status;
	}

	public void setStatus(final LicenseState status) {
		this.status = status;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(final int mode) {
		this.mode = mode;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(final String key) {
		// A new key clears the flags and name left over from the previous key.
		this.key = key;
		this.setFlags(0);
		this.setName(null);
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductName(final String productName) {
		this.productName = productName;
	}

	public int getAttempts() {
		return this.attempts;
	}

	public void setAttempts(final int attempts) {
		this.attempts = attempts;
	}

	public String getFeature() {
		return this.feature;
	}

	public void setFeature(final String feature) {
		this.feature = feature;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}

	/**
	 * Null for a null license or one without license text; otherwise never null, since a missing
	 * or unknown state gives UNDEFINED. The signed feature is tried before the unsigned one.
	 */
	public static LicenseState readStatus(final License license) {
		LicenseState licenseState = null;
		String s = null;
		if (license != null && license.getLicenseText() != null) {
			final LicenseText licenseText = license.getLicenseText();
			s = licenseText.getCustomSignedFeature(LicenseChecker3.table[7]);
			if (s == null) {
				s = license.getLicenseText().getCustomUnsignedFeature(LicenseChecker3.table[14]);
			}
			if (s != null) {
				licenseState = LicenseState.fromName(s, true);
			}
			if (licenseState == null) {
				licenseState = LicenseState.UNDEFINED;
				Log.logger.info(LicenseChecker3.table[0], licenseState.getName());
			}
		}
		return licenseState;
	}

	/**
	 * Reads the signed features named by a table prefix followed by 1, 2, 3 and so on until one is
	 * missing, and enables platine detection when any of them names it.
	 */
	public static void checkPlatineDetection(final License license) {
		final String[] lookupStrings = LicenseManager2.getLookupStrings();
		String customSignedFeature = null;
		String[] array = lookupStrings;
		if (license == null) {
			return;
		}
		int n = 0;
		do {
			++n;
			if (license.getLicenseText() == null) {
				if (array == null) {
					continue;
				}
			}
			customSignedFeature = license.getLicenseText().getCustomSignedFeature(LicenseChecker3.table[5] + n);
			if (customSignedFeature != null && customSignedFeature.equals(Feature.PLATINE_DETECTION.getName())) {
				Feature.PLATINE_DETECTION.setEnabled(true);
				Log.logger.info(LicenseChecker3.table[2], Feature.PLATINE_DETECTION);
			}
		}
		while (customSignedFeature != null);
	}

	public static LicenseState getLicenseState(final License license) {
		return readStatus(license);
	}

	public static void applyLicense(final License license, final boolean b) {
		applyFeatures(license, b);
	}

	/**
	 * Applies every Feature in declaration order after the platine check. The loop alternates
	 * between a bounds check and applying one feature; with b set, each enabled feature is logged.
	 */
	public static void applyFeatures(final License license, final boolean b) {
		final String[] lookupStrings = LicenseManager2.getLookupStrings();
		if (license == null) {
			return;
		}
		checkPlatineDetection(license);
		final Feature[] values;
		final int length = (values = Feature.values()).length;
		int i = 0;
		int n = (lookupStrings != null) ? 0 : 1;
		while (true) {
			if (n != 0) {
				if (i < length) {
					n = 0;
				}
				else {
					return;
				}
			}
			else {
				final Feature feature = values[i];
				applyFeature(license, feature, b);
				if (b && feature.isEnabled()) {
					Log.logger.debug(LicenseChecker3.table[1], feature.getName());
				}
				++i;
				n = 1;
			}
		}
	}

	public static void applyFeature(final License license, final Feature feature, final boolean b) {
		final String[] lookupStrings = LicenseManager2.getLookupStrings();
		if (license.getLicenseText() == null) {
			return;
		}
		// Spaces are removed from the name, so "Read Only" is looked up as "ReadOnly"; the signed
		// value is tried before the unsigned one.
		final String replace = feature.getName().replace(" ", "");
		String s = license.getLicenseText().getCustomSignedFeature(replace);
		if (s == null) {
			s = license.getLicenseText().getCustomUnsignedFeature(replace);
		}
		// A feature with no entry in the license is left unchanged.
		if (s == null) {
			return;
		}
		if (s.equals(LicenseChecker3.table[11])) {
			feature.setEnabled(false);
			if (lookupStrings == null) {
				return;
			}
		}
		feature.setEnabled(true);
		if (b) {
			Log.logger.info(LicenseChecker3.table[3], feature.getName());
		}
		// For TieToDomain, the feature's value in lower case becomes the licence name.
		if (feature == Feature.TieToDomain) {
			LicenceFeatures2.setLicenceName(s.toLowerCase());
		}
	}

	/**
	 * Same lookup as applyFeature: spaces are removed and signed is tried before unsigned. Returns
	 * null when the feature is absent or the license has no text.
	 */
	public static String getCustomFeature(final License license, final String s) {
		if (license.getLicenseText() != null) {
			final String replace = s.replace(" ", "");
			String s2 = license.getLicenseText().getCustomSignedFeature(replace);
			if (s2 == null) {
				s2 = license.getLicenseText().getCustomUnsignedFeature(replace);
			}
			Log.logger.debug(LicenseChecker3.table[13], s);
			if (s2 != null) {
				return s2;
			}
		}
		return null;
	}
}
