/*
 * Puts two licensing backends behind one facade: a LicenseManager4 wrapper around the
 * com.license4j library and a CryptlexLicense instance. The licenseType field picks which backend
 * each query or action goes to. Construction either probes stored licence files to pick the type
 * (loadLicense) or forces CRYPTLEX with a given key and unbinds it at once. Most getters switch on
 * licenseType and answer with an empty string, null, false, -1 or UNDEFINED when the type is
 * UNDEFINED or the chosen backend is absent. activateLicense, checkLicense, setLicenseData and
 * setLicense can change the type later, so a query result holds only for the type current at that
 * moment.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseKey;
import com.license4j.LicenseText;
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

public class LicenseManager3 {

	private AppContext env;
	private LicenseManager4 license4j;
	private CryptlexLicense cryptlex;
	/**
	 * Chooses the backend for every switch below; it stays UNDEFINED, so queries answer empty,
	 * until a constructor, loadLicense or an activation sets it.
	 */
	private LicenseType licenseType = LicenseType.UNDEFINED;

	/**
	 * Shared by all instances; unbindLicense, deactivateLicense and loadLicenseFile return right
	 * after delegating only while this is non-null, and class loading sets it to a three-slot
	 * array.
	 */
	private static String[] stringTable;
	/**
	 * Read by index for log lines, the date pattern, file-name suffixes and URLs; filled once when
	 * the class loads.
	 */
	private static final String[] messages;

	static {
		setStringTable(new String[3]);
		String[] decoded = new String[24];
		// The second block is written from the count the first call returns, so its strings follow
		// the first block's in the array instead of overwriting them.
		int count = decodeMessages("", '\n', 98, decoded, 0);
		decodeMessages("", 'P', 95, decoded, count);
		messages = decoded;
	}

	//decodes a block of length-prefixed, xor-masked strings into target, returns the new count
	private static int decodeMessages(String data, int length, int key, String[] target, int count) {
		// Starting at -1 lets the increment at the top of the loop land on index 0 for the first
		// record and step over the length char for every later record.
		int pos = -1;
		while(true) {
			pos++;
			// Records are laid out back to back, each preceded by a one-char length except the
			// first, whose length the caller passes; with a first length of 3, the record is chars
			// 0 to 2, char 3 gives the next length, and the next record starts at 4.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= key ^ mask(i);
			// Interning makes equal decoded strings share one instance.
			target[count++] = new String(chars).intern();
			pos += length;
			if(pos >= data.length())
				return count;
			length = data.charAt(pos);
		}
	}

	/**
	 * Picks one of seven fixed values by position, repeating every seven chars; for example index
	 * 8 gives 8 % 7 = 1, so 118.
	 */
	private static int mask(int index) {
		switch(index % 7) {
			case 0:
				return 3;
			case 1:
				return 118;
			case 2:
				return 35;
			case 3:
				return 33;
			case 4:
				return 39;
			case 5:
				return 81;
			default:
				return 39;
		}
	}

	public LicenseManager3(AppContext e, ProductEdition product) {
		// Loads the stored licence as part of construction.
		this(e, product, true);
	}
	//implicit cryptlex
	public LicenseManager3(AppContext env, ProductEdition product, String bkey) {
		this(env, product, bkey, false);
	}

	public LicenseManager3(AppContext env, ProductEdition product, String bkey, boolean renewal) {
		// Builds without the file probe, because the type is forced to CRYPTLEX next; the hosted
		// backend is started with the given key and then unbound, with renewal passed as the sync
		// flag.
		this(env, product, false);
		licenseType = LicenseType.CRYPTLEX;
		cryptlex = CryptlexLicense.HOSTED;
		cryptlex.init(bkey, true);
		unbindLicense(renewal);
	}
	//implicit onprem
	public LicenseManager3(AppContext env, String bkey) {
		// Product is fixed to MYSURVEYAPPLICATION, and the on-premise backend is started with the
		// key and unbound without sync.
		this(env, ProductEdition.MYSURVEYAPPLICATION, false);
		licenseType = LicenseType.CRYPTLEX;
		cryptlex = CryptlexLicense.ON_PREMISE;
		cryptlex.init(bkey, false);
		unbindLicense(false);
	}
	//normal constructor
	public LicenseManager3(AppContext e, ProductEdition product, boolean liloda) {
		// env and the License4J wrapper must be set before loadLicense, which reads both.
		env = e;
		license4j = new LicenseManager4(product);
		if(liloda)
			loadLicense(product);
	}

	/**
	 * For CRYPTLEX, creates a hosted backend if none exists, saves the licence file when
	 * activated, and returns the activation state; every other type, UNDEFINED included, is
	 * switched to LICENSE4J before that backend checks the licence.
	 */
	public boolean checkLicense(boolean save_offline_license) {
		Log.logger.info(messages[13], licenseType);
		if(licenseType == LicenseType.CRYPTLEX) {
			if(cryptlex == null) {
				cryptlex = CryptlexLicense.HOSTED;
				cryptlex.init("", false);
			}
			if(save_offline_license)
				LicenceCheck.saveOfflineLicense(null, env);
			if(cryptlex.isActivated())
				saveLicenseFile();
			return cryptlex.isActivated();
		} else
			licenseType = LicenseType.LICENSE4J;

		if(license4j.checkLicense(env, save_offline_license))
			return true;
		return false;
	}

	// the licence read again for the product after an online activation was asked for in that mode; the mode is only a
	// request and grants nothing here
	public void loadLicense(ActivationStatus2 mode) {
		loadLicense(getProduct());
	}

	private void loadLicense(ProductEdition product) {
		// Reset first so a failed probe leaves the manager UNDEFINED rather than keeping an older
		// type.
		licenseType = LicenseType.UNDEFINED;
		final String assets_path = env.getInstanceName();
		Log.logger.debug(messages[9] + assets_path);
		// Same file that getLicenseFile returns for non-License4J types: instance name plus the
		// messages[3] suffix, under the data path.
		Path path_to_local_file = env.getDataPath().resolve(assets_path + messages[3]);
		licenseType = readLicenseType(path_to_local_file.toFile());

		// Fallback order when the file says nothing: a local License4J licence first, then, for
		// MYSURVEYAPPLICATION only, a hosted Cryptlex probe.
		if(licenseType == LicenseType.UNDEFINED) {
			if(license4j.findLocalLicense(env)) {
				licenseType = LicenseType.LICENSE4J;
			} else if(
				product == ProductEdition.MYSURVEYAPPLICATION
			) {
				if(checkHostedStatus())
					licenseType = LicenseType.CRYPTLEX;
			}
		}

		// For any other product a detected type always collapses to LICENSE4J; for example a file
		// detected as CRYPTLEX under another product still ends as LICENSE4J.
		if(
			product != ProductEdition.MYSURVEYAPPLICATION 
			&& licenseType != LicenseType.UNDEFINED
		)
			licenseType = LicenseType.LICENSE4J;
	}

	/**
	 * The probed instance is not stored in the cryptlex field, so after loadLicense picks CRYPTLEX
	 * that field can still be null until checkLicense or activateLicense fills it.
	 */
	private boolean checkHostedStatus() {
		CryptlexLicense c = CryptlexLicense.HOSTED;
		c.init(null, false);
		return c.hasLicense();
	}

	/**
	 * A missing file and a read failure both give UNDEFINED; the IOException is logged, not
	 * thrown, and the whole file content is passed on.
	 */
	private LicenseType readLicenseType(File file) {
		try {
			if(file.exists())
				return LicenseType.detect(extractLicenseData(FileUtils.readFileToString(file)));
		} catch(IOException e) {
			Log.logger.error(Log.getStackTrace(e));
		}
		return LicenseType.UNDEFINED;
	}

	/**
	 * When the text starts with the messages[16] marker, the key is what follows four chars past
	 * the last messages[19] occurrence; for a 20-char text with that occurrence at 10, 20 > 14 so
	 * the key is substring(14), and with no remainder the key is empty.
	 */
	private String extractLicenseData(final String firstline) {
		if(firstline == null)
			return "";
		String key = firstline;
		if(key.startsWith(messages[16])) {
			int last = firstline.lastIndexOf(
				messages[19]);
			if(firstline.length() > last + 4)
				key = firstline.substring(last + 4);
			else
				key = "";
		}
		return key;
	}

	public boolean hasLicense() {
		// License4J counts a loaded License object; Cryptlex counts either valid or activated.
		switch(licenseType) {
			case LICENSE4J:
				return license4j.getLicense() != null;
			case CRYPTLEX:
				return
					cryptlex != null
						&& (cryptlex.isValid() || cryptlex.isActivated())
							? true : false;
		}
		return false;
	}

	public boolean isValid() {
		switch(licenseType) {
			case LICENSE4J: {
				License lic = license4j.getLicense();
				if(lic == null)
					return false;
				// Only LICENSE_VALID counts; every other validation status gives false.
				if(lic.getValidationStatus() == ValidationStatus.LICENSE_VALID)
					return true;
				return false;
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.isValid() : false;
		}
		return false;
	}

	public boolean isActivated() {
		switch(licenseType) {
			case LICENSE4J: {
				License lic = license4j.getLicense();
				if(lic == null)
					return false;
				ActivationStatus s = lic.getActivationStatus();
				// ACTIVATION_NOT_REQUIRED counts as activated, so licences that never need
				// activation pass.
				if(s == ActivationStatus.ACTIVATION_COMPLETED
					|| s == ActivationStatus.ACTIVATION_NOT_REQUIRED)
					return true;
				else
					return false;
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.isActivated() : false;
		}
		return false;
	}

	public ProductEdition getProduct() {
		return license4j.getProduct();
	}

	public LicenseManager4 getLicense4j() {
		return license4j;
	}
	
	public ActivationStatus2 getLicenseData() {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getLicenseData() : ActivationStatus2.UNDEFINED;
			case LICENSE4J:
				return license4j.getCurrentState();
		}
		return ActivationStatus2.UNDEFINED;
	}

	/**
	 * Only LICENSE4J reads the key from the wrapper's current state; every other type, UNDEFINED
	 * included, asks the Cryptlex backend when one exists.
	 */
	public @NotNull String getLicenseKey() {
		if(licenseType == LicenseType.LICENSE4J)
			return getLicenseData().getKey();

		if(cryptlex != null)
			return cryptlex.getLicenseKey();
		return "";
	}

	public String getProductName() {
		if(licenseType == LicenseType.LICENSE4J)
			return license4j.getLicenseHolder();

		if(cryptlex != null)
			return cryptlex.getProductName();
		return "";
	}

	//for settings info
	public String getLicenseString() {
		if(licenseType == LicenseType.LICENSE4J)
			return license4j.getLoadedPath();
		return "";
	}
	
	/**
	 * Asks the License4J wrapper whatever licenseType is.
	 */
	public boolean isLicenseUsable() {
		if(license4j != null)
			return license4j.isLicenseDated();
		return false;
	}
	
	public String getValidationStatus() {
		switch(licenseType) {
			case LICENSE4J: {
				License lic = license4j.getLicense();
				if(lic == null)
					return "";
				ValidationStatus status = lic.getValidationStatus();
				return status == null ? "" : status.toString();
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getValidationStatus() : "";
		}
		return "";
	}
	
	public String getActivationStatus() {
		switch(licenseType) {
		case LICENSE4J: {
			License lic = license4j.getLicense();
			if(lic == null)
				return "";
			ActivationStatus status = lic.getActivationStatus();
			return status == null ? "" : status.toString();
		}
		case CRYPTLEX:
			return cryptlex != null ? cryptlex.getActivationStatus() : "";
		}
		return "";
	}

	/**
	 * Null means no known expiry; isExpired treats that as not expired.
	 */
	public Date getExpiryDate() {
		switch(licenseType) {
			case LICENSE4J: {
				LicenseText text = getLicenseText2();
				if(text == null)
					return null;
				return text.getLicenseExpireDate();
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getExpiryDate() : null;
		}
		return null;
	}
	private LicenseText getLicenseText2() {
		if(license4j.getLicense() == null)
			return null;
		return license4j.getLicense().getLicenseText();
	}

	public String getExpiryDateString() {
		final Date exp = getExpiryDate();
		if(exp == null)
			return "";
		// Formats with the pattern held in messages[7].
		return new SimpleDateFormat(messages[7]).format(exp);
	}

	public boolean isExpired() {
		final Date expiry = getExpiryDate();
		if(expiry == null)
			return false;
		// Expired only when the expiry is strictly before the current time.
		return expiry.before(new Date());
	}
	
	/**
	 * All four checks run without short-circuit, so each failing one logs its own warning before
	 * the combined result is returned.
	 */
	public boolean isLicenseFullyValid() {
		boolean res = isValid();
		if(res == false)
			Log.logger.warn(messages[21]);
		
		boolean activated = isActivated() || isActivationNotRequired();
		
		if(activated == false)
			Log.logger.warn(messages[14]);
		
		boolean notExpired = isExpired() == false;
		
		if(notExpired == false)
			Log.logger.warn(messages[2]);
		
		// The domain comes from the app context and is checked by the static rule below.
		boolean isDomainAllowed = isDomainAllowed(env.getDomain());
		if(isDomainAllowed == false)
			Log.logger.warn(messages[23]);
		
		return(res && activated && notExpired && isDomainAllowed);
	}
	
	public String getLicenseId() {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getLicenseId() : "";
			case LICENSE4J: {
				LicenseText text = getLicenseText2();
				if(text == null)
					return "";
				return Long.toString(text.getLicenseID());
			}
		}
		return "";
	}
	
	public String getSerialNumber() {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getSerialNumber() : "";
			case LICENSE4J:
				// For License4J the serial number is the licence text held by the wrapper.
				return license4j.getLicenseText();
		}
		return "";
	}

	//used for all types of license
	public String getFeatureValue(UserField userfield) {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getFeatureValue(userfield) : "";
			case LICENSE4J:
				return license4j.getUserInfo(userfield);
		}
		return "";
	}

	/**
	 * Called from checkLicense's CRYPTLEX branch after activation; for LICENSE4J it only applies
	 * the licence features, using the checkOnline flag.
	 */
	private void saveLicenseFile() {
		final String[] table = getStringTable();
		if(licenseType == LicenseType.LICENSE4J) {
			License lic4j = license4j.getLicense();
			if(lic4j == null)
				return;
			LicenseChecker.applyFeatures(lic4j, license4j.checkOnline);
			if(table != null)
				return;
		}
		if(licenseType == LicenseType.CRYPTLEX) {
			if(cryptlex != null)
				cryptlex.saveLicenseFile();
		}
	}

	public boolean isActivationNotRequired() {
		if(licenseType == LicenseType.LICENSE4J) {
			License lic = license4j.getLicense();
			if(lic == null)
				return false;
			if(lic.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * True only for a loaded License4J licence whose loaded state passes
	 * ActivationStatus2.isValid.
	 */
	public boolean isOfflineLicense() {
		if(licenseType != LicenseType.LICENSE4J)
			return false;
		if(license4j.getLicense() == null)
			return false;
		if(ActivationStatus2.isValid(license4j.getLoadedState()) == false)
			return false;
		return true;
	}

	public File getActiveLicenseFile(boolean copy) {
		if(licenseType == LicenseType.LICENSE4J) {
			return license4j.getBackupLicenseFile();
		}
		// Non-License4J types use the instance name plus the messages[0] suffix under the data
		// path.
		String assets_path = env.getInstanceName();
		Path path_to_local_file = env.getDataPath();
		String tail = copy ? messages[8] : "";
		path_to_local_file = path_to_local_file.resolve(assets_path + messages[0]);
		return path_to_local_file.toFile();
	}

	public File getLicenseFile() {
		if(licenseType == LicenseType.LICENSE4J)
			return license4j.getLicenseFile();
		String assets_path = env.getInstanceName();
		return env.getDataPath().resolve(assets_path + messages[3]).toFile();
	}

	//explicit activation
	public boolean activateLicense(final String bkey) {
		// The key itself decides the backend, and licenseType changes before activation is tried,
		// so a failed attempt still leaves the new type set.
		LicenseType type_to_activate = LicenseType.detect(bkey);
		//detect requested type of license
		if(type_to_activate == LicenseType.LICENSE4J) {
			licenseType = type_to_activate;
			// Paths are set up only when no licence file is known yet.
			if(getLicenseFile() == null) {
				license4j.initPaths(null, env);
			}
			License lic = license4j.parseLicense(bkey);
			if(lic.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
				license4j.setLicense(lic);
				ActivationStatus2 cs = LicenseChecker.resolveStatus(lic);
				Log.logger.info(cs);
				// The valid licence is written to the licence file and the separate active file is
				// removed.
				license4j.writeLicenseFile(
					getLicenseFile(), getLicenseKey(), bkey);
				FileUtils.deleteQuietly(getActiveLicenseFile(false));
				return true;
			}
		} else
		if(type_to_activate == LicenseType.CRYPTLEX) {
			licenseType = type_to_activate;
			// An on-premise backend is deactivated and dropped so the activation always goes
			// through a hosted backend.
			if(cryptlex == CryptlexLicense.ON_PREMISE) {
				cryptlex.deactivateLicense(); //deactivate old license
				cryptlex = null;
			}
			if(cryptlex == null) {
				cryptlex = CryptlexLicense.HOSTED;
				cryptlex.init("", false);
			}
			cryptlex.activateLicense(bkey);
			if(cryptlex.isValid()) {
				// Both local licence files are deleted after a valid activation, so a later
				// loadLicense does not detect a stale type from them.
				FileUtils.deleteQuietly(getActiveLicenseFile(false));
				FileUtils.deleteQuietly(getLicenseFile());
				return true;
			}
			
		}
		return false;
	}

	/**
	 * Cryptlex unbinds with the sync flag; LICENSE4J calls the wrapper's activateLicense; other
	 * types, or either case while the string table is null, log an error with the type.
	 */
	public void unbindLicense(boolean issync) {
		final String[] table = getStringTable();
		if(licenseType == LicenseType.CRYPTLEX) {
			if(cryptlex == null)
				return;
			cryptlex.unbindLicense(issync);
			if(table != null)
				return;
		}
		if(licenseType == LicenseType.LICENSE4J) {
			license4j.activateLicense();
			if(table != null)
				return;
		}
		Log.logger.error(messages[11] + licenseType);
	}

	public void deactivateLicense() {
		final String[] table = getStringTable();
		if(licenseType == LicenseType.CRYPTLEX) {
			if(cryptlex == null)
				return;
			cryptlex.deactivateLicense();
			if(table != null)
				return;
		}
		if(licenseType == LicenseType.LICENSE4J) {
			License license = license4j.getLicense();
			if(license == null)
				return;
			// autoDeactivate returns a License whose status decides whether the local state is
			// cleared.
			License lic = LicenseValidator.autoDeactivate(license); //auto deactivate
			ActivationStatus activationStatus = lic.getActivationStatus();
			Log.logger.info(messages[17] + activationStatus.toString());
			// isActivated still reads the licence held before this call, because setLicense comes
			// after; the result is accepted when deactivation completed or the old licence no
			// longer counts as activated.
			if(activationStatus == ActivationStatus.DEACTIVATION_COMPLETED
					|| !isActivated()) {
				license4j.setLicense(lic);

				File f = license4j.getBackupLicenseFile();
				if(!FileUtils.deleteQuietly(f))
					Log.logger.error(messages[18] + f.toString());

				// After the backup file is removed, the licence is read again so the wrapper
				// reflects what remains on disk.
				license4j.readLicense((Component) null);
			}
		}
	}

	public String getRemainingDays(Date currentTime) {
		if(license4j == null)
			return null;
		License lic = license4j.getLicense();
		if(lic == null)
			return null;
		lic.getLicenseActivationDaysRemaining(currentTime);
		return null;
	}

	/**
	 * UNDEFINED logs an error with the type and returns an empty string.
	 */
	public String getActivationRequest() {
		switch(licenseType) {
			case LICENSE4J: {
				License lic = license4j.getLicense();
				return (lic != null) ? lic.getManualActivationRequestString() : "";
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getActivationRequest() : "";
		}
		Log.logger.error(messages[12] + licenseType);
		return "";
	}

	/**
	 * Checks the License4J licence whatever licenseType is.
	 */
	public boolean isServerConnectionError() {
		License lic = license4j.getLicense();
		if(lic == null)
			return false;
		if(lic.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR)
			return true;
		return false;
	}

	public boolean isDeactivated() {
		if(licenseType == LicenseType.LICENSE4J) {
			License lic = license4j.getLicense();
			if(lic != null) {
				Log.logger.debug(messages[5] + lic.getActivationStatus().toString());
				// A deactivation done here and a licence the server no longer knows both count as
				// deactivated.
				if(
					lic.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED
						|| lic.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER
				)
					return true;
			}
		}
		return false;
	}

	public String getRequestString(boolean activation) {
		if(activation)
			return getActivationRequest();
		else
			return getDeactivationRequest();
	}

	private String getDeactivationRequest() {
		switch(licenseType) {
			case LICENSE4J: {
				License lic = license4j.getLicense();
				return (lic != null) ? lic.getManualDeactivationRequestString() : "";
			}
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getDeactivationRequest() : "";
		}
		Log.logger.error(messages[10] + licenseType);
		return "";
	}

	/**
	 * For Cryptlex the key text is the backend's serial number.
	 */
	public String getLicenseKeyText() {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getSerialNumber() : "";
			case LICENSE4J: {
				License license = license4j.getLicense();
				if(license == null)
					return "";
				LicenseKey key = license.getLicenseKey();
				return (key == null) ? "" : key.getTheKey();
			}
		}
		return "";
	}

	public String getProductString() {
		if(license4j.getProduct() == null) {
			return "";
		}
		return license4j.getProduct().toString();
	}

	public void loadLicenseFile(final File file) {
		final String[] table = getStringTable();
		try {
			// A Cryptlex file is loaded only when it exists; with the string table null, control
			// goes on to the LICENSE4J check, which cannot match.
			if(licenseType == LicenseType.CRYPTLEX) {
				if(cryptlex == null)
					return;
				if(file != null && file.exists()) {
					cryptlex.loadLicenseFile(file.toPath());
					if(table != null)
						return;
				}
			}
			if(licenseType == LicenseType.LICENSE4J) {
				// For License4J the whole file is parsed through LicenseChecker and stored
				// whatever its status.
				String content = FileUtils.readFileToString(file);
				LicenseChecker checker = new LicenseChecker(content, getProduct());
				License lic = checker.fetchLicense();
				ActivationStatus act = lic.getActivationStatus();
				license4j.setLicense(lic);
				// Only a completed activation updates the current state, writes the backup licence
				// file and applies the features.
				if(act == ActivationStatus.ACTIVATION_COMPLETED) {
					final ActivationStatus2 cs = LicenseChecker.resolveStatus(lic);
						license4j.setCurrentState(cs);
						license4j.writeLicenseFile(
							license4j.getBackupLicenseFile(),
							getLicenseKey(),
							lic.getLicenseString()
						);
					LicenseChecker.applyFeatures(lic, license4j.checkOnline);
				}
			}
		} catch(IOException e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}

	/**
	 * Cryptlex and UNDEFINED always count as persistent; only License4J depends on its paths being
	 * ready.
	 */
	public boolean isPersistent() {
		if(licenseType == LicenseType.LICENSE4J)
			return license4j.isPathReady();
		return true;
	}

	public void setStoreLicense(boolean doSave) {
		// This flag is later passed to LicenseChecker.applyFeatures.
		license4j.checkOnline = doSave;
	}

	/**
	 * Unlike getLicenseData, the License4J branch returns the wrapper's stored state rather than
	 * its current state.
	 */
	public ActivationStatus2 getOfflineLicenseData() {
		switch(licenseType) {
			case CRYPTLEX:
				return cryptlex != null ? cryptlex.getLicenseData() : ActivationStatus2.UNDEFINED;
			case LICENSE4J:
				return license4j.getState();
		}
		return ActivationStatus2.UNDEFINED;
	}

	public void setLicenseData(ActivationStatus2 data) {
		// Data failing ActivationStatus2.isValid is ignored; valid data switches to LICENSE4J and
		// writes its key to the active licence file.
		if(ActivationStatus2.isValid(data)) {
			licenseType = LicenseType.LICENSE4J;
			license4j.setCurrentState(data);
			license4j.writeLicenseFile(
				getActiveLicenseFile(true),	data.getKey(), ""
			);
		}
	}

	public void setLicense(License lic, ActivationStatus2 data) {
		licenseType = LicenseType.LICENSE4J;
		license4j.setLicenseAndState(lic, data);
	}

	/**
	 * License4J always counts as online; Cryptlex counts as online only while no session is
	 * active.
	 */
	public boolean isLicenseOnline() {
		switch(licenseType) {
			case LICENSE4J:
				return true;
			case CRYPTLEX:
				return !isCryptlexSessionActive();
		}
		return false;
	}

	public boolean isOnline() {
		return isLicenseOnline();
	}
	
	public boolean isLicense4j() {
		// True for every type except CRYPTLEX, UNDEFINED included.
		return licenseType == LicenseType.CRYPTLEX ? false : true;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}
	//for details screen
	public String getStatusMessage() {
		// Cryptlex shows its activation status; License4J shows the activation status when
		// activated, else a validation line when valid, else a translated fallback message.
		if(licenseType == LicenseType.CRYPTLEX)
			return getActivationStatus();
		else if(isActivated())
			return getActivationStatus();
		else if(isValid())
			return messages[1].concat(getValidationStatus());
		return Messages2.translate(messages[6]);
	}
	//NOTE: use for cryptlex only
	public boolean isCryptlexSessionActive() {
		if(licenseType == LicenseType.CRYPTLEX)
			return cryptlex != null ? cryptlex.isSessionActive() : false;
		return false;
	}
	public void stopCryptlexSession() {
		if(isCryptlexSessionActive())
			cryptlex.stopSession();
	}
	//cryptlex extra feature
	public String getCryptlexValue(String key, CryptlexField cryptlexField) {
		if(licenseType == LicenseType.CRYPTLEX)
			return cryptlex.getValue(key, cryptlexField);
		return "";
	}
	
	/**
	 * Cryptlex asks its backend and logs an error when none exists; every other type uses the
	 * fixed messages[4] or messages[20] address, and a malformed address is logged and gives null.
	 */
	public URL getLicenseUrl(boolean activation) {
		try {
			switch(licenseType) {
				case CRYPTLEX:
					if(cryptlex != null)
						return cryptlex.getLicenseUrl(activation);
					else {
						Log.logger.error(messages[22]);
						return null;
					}
				default:
				if(activation)
					return new URL(messages[4]);
				else
					return new URL(messages[20]);
			}
		} catch(MalformedURLException e) {
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}
	
	/**
	 * The check applies only while the TieToDomain flag is on; the origin must then match the
	 * licence label ignoring case, and null fails.
	 */
	public static boolean isDomainAllowed(@NotNull String origin) {
		if(FeatureFlags.TieToDomain.isEnabled()) {
			if(origin == null)
				return false;
			if(origin.equalsIgnoreCase(LicenceFeatures.getLabel()) == false) {
				Log.logger.info(messages[15]);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Outside Cryptlex, or without a backend, limits are not set and false is returned.
	 */
	public boolean setCryptlexLimit(String key, int max) {
		if(licenseType == LicenseType.CRYPTLEX && cryptlex != null)
			return cryptlex.setLimit(key, max);
		return false;
	}

	public boolean checkCryptlexLimit(String key, int max) {
		if(licenseType == LicenseType.CRYPTLEX && cryptlex != null)
			return cryptlex.checkLimit(key, max);
		return false;
	}

	/**
	 * -1 means no Cryptlex count is available.
	 */
	public int getCryptlexCount(String key) {
		if(licenseType == LicenseType.CRYPTLEX && cryptlex != null)
			return cryptlex.getCount(key);
		return -1;
	}

	public LicenseMeter getCryptlexEntry(String key) {
		if(licenseType == LicenseType.CRYPTLEX && cryptlex != null)
			return cryptlex.getEntry(key);
		return null;
	}
	
	public static void setStringTable(String[] table) {
		stringTable = table;
	}
	
	public static String[] getStringTable() {
		return stringTable;
	}
}
