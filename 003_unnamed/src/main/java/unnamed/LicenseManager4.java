/*
 * Loads, checks and stores a product licence for a desktop application, and reports problems in
 * Swing dialogs and the log. checkLicense drives the flow: initPaths picks the config directory
 * and the stored and backup file paths, then readLicense loads a local licence file or the backup
 * file, falling back to the stored file. readLicense compares the level recorded in the file with
 * the level LicenseChecker resolves, and publishes the result through setState. initPaths must run
 * before readLicense, because readLicense dereferences backupLicenseFile and storedLicenseFile.
 * All dialog and log texts are entries of STRINGS, filled once in the static initialiser.
 */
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

/**
 * Handles user interface related license actions
 */
@SuppressWarnings("hiding")
public class LicenseManager4 {

	/**
	 * Dialog parent used by writeLicenseFile for its error dialog; checkLicense and initPaths
	 * replace it.
	 */
	private Component parentComponent = null;

	/**
	 * Passed to LicenseChecker.applyFeatures by readLicense and activateLicense.
	 */
	public boolean checkOnline = true;

	private License license;
	private File licenseFile = null;
	private ProductEdition product;

	/**
	 * The published level; checkLicense treats null or UNDEFINED as not licensed.
	 */
	ActivationStatus2 state = ActivationStatus2.UNDEFINED;

	/**
	 * True after initPaths unless creating a missing config directory failed.
	 */
	private boolean pathReady = false;
	/**
	 * Null until initPaths runs; both files live in the config directory and differ only by a
	 * suffix entry of STRINGS.
	 */
	private File storedLicenseFile = null;
	private File backupLicenseFile = null;
	/**
	 * Set by findLocalLicense to the licence directory plus licenseFileSuffix; readLicense reads
	 * this file when requestedState is valid.
	 */
	private String localLicensePath = null;

	/**
	 * Filled by readLicense from licence data with more than four space-separated tokens whose
	 * second token matches a STRINGS entry.
	 */
	private String licenseHolder = "";

	private String loadedPath = "";

	/**
	 * loadedState comes from a file header, requestedState from initPaths and findLocalLicense,
	 * and currentState is the level readLicense ends with and hands to setState.
	 */
	private ActivationStatus2 loadedState = null;
	private ActivationStatus2 requestedState = null;
	private ActivationStatus2 currentState = null;

	/**
	 * Both are set only when the recorded and resolved levels disagree and the licence carries a
	 * generation time.
	 */
	private boolean licenseDated = false;
	private boolean generatedInFuture = false;

	/**
	 * Payload of the stored licence file, as cut out by extractPayload.
	 */
	private String licenseText;
	/**
	 * Changed only through setValidated; isTrusted and isValidated both return it.
	 */
	private boolean validated = false;
	private String lastError = null;
	private String activationCode = null;
	private String serialNumber = null;
	private String productKeyValue = null;
	private String contactEmail = null;

	/**
	 * Set by setLicenseAndState; from then on writeLicenseFile returns true without writing
	 * anything.
	 */
	private boolean preloaded;

	public static final String valueA;
	public static final String valueB;
	public static final String valueC;
	public static final String valueD;
	private static String licenseFileSuffix;
	private static String dateFormatPattern;
	private static Icon warningIcon;

	/**
	 * 64 entries; methods pick texts by fixed index.
	 */
	private static final String[] STRINGS;

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return this.license;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public ProductEdition getProduct() {
		return product;
	}

	public ActivationStatus2 getState() {
		return state;
	}

	/**
	 * Every level change also goes to LicenceFeatures.activate, so assigning state through this
	 * setter keeps the features in step.
	 */
	public void setState(ActivationStatus2 state) {
		this.state = state;
		LicenceFeatures.activate(this.state);
	}

	public boolean isPathReady() {
		return pathReady;
	}

	public File getStoredLicenseFile() {
		return storedLicenseFile;
	}

	public File getBackupLicenseFile() {
		return backupLicenseFile;
	}

	public String getLicenseHolder() {
		return licenseHolder;
	}

	public String getLoadedPath() {
		return loadedPath;
	}

	public ActivationStatus2 getLoadedState() {
		return requestedState;
	}

	public ActivationStatus2 getCurrentState() {
		return currentState;
	}

	public void setCurrentState(ActivationStatus2 currentState) {
		this.currentState = currentState;
	}

	public boolean isLicenseDated() {
		return licenseDated;
	}

	public String getLicenseText() {
		return licenseText;
	}

	// what an installation copies from its licence (InstallInfo.setSource; twin 004 Project3.setSourceSettings):
	// plain readers of what this holder keeps, nothing is checked or granted here
	public File getDataDir() {
		// Resolving to an absolute file first means a bare name such as "a.lic" yields the working
		// directory instead of null.
		return licenseFile == null ? null : licenseFile.getAbsoluteFile().getParentFile();
	}

	public boolean isTrusted() {
		return validated;
	}

	public String getTitle() {
		return licenseHolder;
	}

	// the version, channel and name prefix the licence was issued for; none until a licence names them (nothing here
	// sets them)
	private String version;
	private String channel;
	private String prefix;

	public String getVersion() {
		return version;
	}

	public String getChannel() {
		return channel;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Stores the values only; the file paths stay null until initPaths runs.
	 */
	public LicenseManager4(ProductEdition product, License license, File licenseFile) {

		this.product = product;
		this.license = license;
		this.licenseFile = licenseFile;

	}

	public LicenseManager4(ProductEdition product) {

		this.product = product;

	}

	/**
	 * Returns true only when, after the optional activation step, the state is neither null nor
	 * UNDEFINED and the context is not restricted. A fresh JFrame is created on each call to
	 * parent the dialogs. When the domain is not allowed, the method returns false at once,
	 * without dialogs or activation.
	 */
	public boolean checkLicense(AppContext appContext, boolean forceCheck) {

		String[] strings = STRINGS;

		// dummy frame as dialog parent
		JFrame mainframe = new JFrame();

		this.parentComponent = mainframe;

		this.initPaths(mainframe, appContext);

		this.license = this.readLicense(mainframe);

		// Starts from forceCheck; each problem branch sets it, as does a missing licence in a
		// restricted context.
		boolean showDialog = forceCheck;

		if (license != null) {

			// The licence string only feeds the log line below; a null string is replaced by a
			// fixed text.
			String sn = license.getLicenseString();

			if (sn == null)
				sn = strings[16];
			else {
				if (sn.indexOf("") > -1)
					sn = sn.substring(0, sn.indexOf("") + 1);
			}

			Log.logger.info(strings[38] + sn);

			boolean isAllowed = LicenseManager3.isDomainAllowed(appContext.getDomain());

			if (!isAllowed)
				return false;

			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {

				// Even a valid licence leads to activation when it still needs activation or has
				// zero activation days left.
				if (license.isActivationRequired() || license.getLicenseActivationDaysRemaining(null) == 0) {
					
					showDialog = true;

					Log.logger.info(strings[25]);

					JOptionPane.showMessageDialog(mainframe, Messages2.get(strings[7]), Messages2.get(strings[17]),
							JOptionPane.WARNING_MESSAGE);
				}

			} else if (license.getValidationStatus() == null) {

				showDialog = true;

				Log.logger.info(strings[43]);

				JOptionPane.showMessageDialog(mainframe, Messages2.get(strings[14]), Messages2.get(strings[22]),
						JOptionPane.ERROR_MESSAGE);
			} else {

				String msg = "";
				String dlgTitle = "";

				ValidationStatus status = license.getValidationStatus();
				if (status == ValidationStatus.LICENSE_EXPIRED || status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {

					showDialog = true;

					// Expired or maintenance-expired licences show the expiry date in a pattern
					// taken from STRINGS.
					String dateStr = new SimpleDateFormat(strings[8])
							.format(this.license.getLicenseText().getLicenseExpireDate());
					msg = Messages2.get(strings[60]) + " " + dateStr + strings[20];
					dlgTitle = Messages2.get(strings[0]);

					Log.logger.info(strings[61] + dateStr);
				} else {
					showDialog = true;

					msg = Messages2.get(strings[18]) + this.license.getValidationStatus() + "";
					dlgTitle = Messages2.get(strings[27]);

					Log.logger.info(msg);
				}

				Log.logger.info(strings[28]);

				JOptionPane.showMessageDialog(mainframe, msg + Messages2.get(strings[42]), dlgTitle,
						JOptionPane.WARNING_MESSAGE);
			}

		} else if (appContext.isRestricted())
			showDialog = true;

		if (showDialog)
			LicenceCheck.activate(mainframe, appContext);

		// The state is read after the activation step, so whatever that step leaves in place
		// decides the result.
		boolean licenseIsActive = !appContext.isRestricted();
		boolean status = (this.getState() != null) && (this.getState() != ActivationStatus2.UNDEFINED)
				&& licenseIsActive;

		if (!status)
			Log.logger.info(strings[5]);

		return status;

	}

	/**
	 * Resets requestedState to UNDEFINED before findLocalLicense can raise it, so a local-licence
	 * request from an earlier call does not carry over.
	 */
	public boolean initPaths(Component component, AppContext appContext) {

		this.parentComponent = component;
		this.requestedState = ActivationStatus2.UNDEFINED;

		String[] strings = STRINGS;

		Path basePath = FileUtils2.basePath;

		String fileBase = "";
		String edition = "";
		Path configDirPath;

		// MYSURVEYADMIN uses its product code as the file base and never looks for a local
		// licence. Other products use the context's file base and add an edition part when a local
		// licence exists, which gives the files a separate name.
		switch (this.getProduct()) {

		case MYSURVEYADMIN:
			fileBase = ProductEdition.MYSURVEYADMIN.getCode();
			configDirPath = appContext.getConfigDir();
			break;

		default:
			fileBase = appContext.getFileBase();
			configDirPath = appContext.getConfigDir();

			if (findLocalLicense(appContext))
				edition = strings[36];

		}

		File configDir = configDirPath.toFile();

		// The file paths are still computed when the directory cannot be created; only the
		// returned flag reports the failure.
		this.pathReady = true;

		if (!configDir.exists()) {
			if (!configDir.mkdirs()) {

				JOptionPane.showMessageDialog(component,
						Messages2.get(strings[54]) + configDirPath, Messages2.get(strings[56]),
						JOptionPane.ERROR_MESSAGE);

				pathReady = false;
			}
		}

		this.storedLicenseFile = configDirPath.resolve(fileBase + edition + strings[11]).toFile();

		this.backupLicenseFile = configDirPath.resolve(fileBase + edition + strings[10]).toFile();

		return this.isPathReady();
	}

	/**
	 * Only raises requestedState, to EDFAVANCEE, when the file exists; a missing file leaves it
	 * untouched.
	 */
	public boolean findLocalLicense(AppContext appContext) {

		localLicensePath = appContext.getLicenseDir() + licenseFileSuffix;

		File fLicense = new File(localLicensePath);
		if (fLicense.exists()) {
			this.requestedState = ActivationStatus2.EDFAVANCEE;
			return true;
		}

		return false;
	}

	/**
	 * Reads the stored license.
	 * 
	 * @param component parent of the dialogs shown
	 * @return the license read, or null
	 */
	public License readLicense(Component component) {

		String[] strings = STRINGS;

		String licenseData = "";
		boolean hasLicense = false;
		boolean localLicense = false;

		try {

			this.loadedPath = "";

			// The local-file branch. If the local file is missing, the read throws IOException,
			// which skips to the stored-file fallback at the end.
			if (ActivationStatus2.isValid(this.requestedState)) {

				localLicense = true;
				hasLicense = true;

				this.loadedPath = localLicensePath;

				File localLicenseFile = new File(localLicensePath);
				licenseData = FileUtils.readFileToString(localLicenseFile);

				this.currentState = this.requestedState;

				// A backup file overrides the level. A header line gives the level, with an
				// invalid level becoming EDFSTANDARD; without a header, the whole backup content
				// replaces the licence data.
				if (this.backupLicenseFile.exists()) {

					String storedLicensePath = FileUtils.readFileToString(this.backupLicenseFile);

					this.loadedState = ActivationStatus2.EDFSTANDARD;

					// the header line holds the license level
					if (storedLicensePath.startsWith(strings[37])) {

						this.loadedState = ActivationStatus2.fromString(storedLicensePath);

						if (!ActivationStatus2.isValid(this.loadedState))
							this.loadedState = ActivationStatus2.EDFSTANDARD;
					} else
						licenseData = storedLicensePath;

					this.currentState = this.loadedState;

					Log.logger.info(strings[32] + this.currentState.label() + strings[40] + this.loadedPath);
				}

			} else {

				// loadedPath is set even when the backup is missing; hasLicense then stays false
				// and control reaches the stored-file fallback.
				this.loadedState = ActivationStatus2.UNDEFINED;
				this.loadedPath = this.backupLicenseFile.getAbsolutePath();

				if (this.backupLicenseFile.exists()) {
					hasLicense = true;

					String storedLicensePath = FileUtils.readFileToString(this.backupLicenseFile);

					if (storedLicensePath.startsWith(strings[19])) {

						this.loadedState = ActivationStatus2.fromString(storedLicensePath);

						// The payload starts four characters after the last header marker; with
						// the marker at 0 in 10-character content, it is substring(4), and content
						// ending within those four characters gives an empty payload.
						int idxFrom = storedLicensePath.lastIndexOf(strings[19]);

						if (storedLicensePath.length() > idxFrom + 4)
							licenseData = storedLicensePath.substring(idxFrom + 4);
						else
							licenseData = "";

					} else
						licenseData = storedLicensePath;

					this.currentState = this.loadedState;

					Log.logger.info(strings[33] + this.currentState.label() + strings[34] + this.loadedPath);
				}

			}

			if (hasLicense) {

				if (licenseData.startsWith("")) {

					String[] split = licenseData.split(" ");

					// Needs at least five tokens; tokens 2 and 3, joined by a space, become the
					// holder.
					if (split.length > 4) {

						if (split[1].equals(strings[53]))
							licenseHolder = split[2] + " " + split[3];

					}
				}

				if (licenseData.equals("")) {
					license = null;
				} else {
					LicenseChecker licenseChecker = new LicenseChecker(licenseData, product);
					license = licenseChecker.fetchLicense(false);

					// a local license is taken as it is
					if (!localLicense) {

						ActivationStatus2 validState = LicenseChecker.resolveStatus(this.license);

						if (validState != this.currentState) {

							if (validState == null)
								Log.logger.error(strings[35]);
							else {
								Log.logger.error(strings[46] + this.currentState.label() + strings[58]
										+ validState.label() + "");
							}

							if (license == null || license.getLicenseText() == null) {
								Log.logger.error(strings[6] + licenseData);
							} else {

								Long generationDT = this.license.getLicenseText().getLicenseGenerationDateTime();

								if (generationDT != null) {

									Date generationDate = new Date((Long) generationDT);
									Log.logger.error(strings[13] + generationDate);

									// The threshold defaults to now when the pattern cannot be
									// parsed.
									Date thresholdDate = new Date();

									try {
										thresholdDate = DateTimeUtils.newCompactFormat().parse(dateFormatPattern);
									} catch (ParseException e1) {
										Log.logger.error(strings[4] + dateFormatPattern);
									}
									this.licenseDated = true;
									this.generatedInFuture = false;

									// A generation date after the threshold makes the resolved
									// level win: the user is warned, and the backup is rewritten
									// with the new header. Otherwise the user is only informed and
									// the recorded level stays.
									if (generationDate.compareTo(thresholdDate) > 0)
										this.generatedInFuture = true;
								}

								String warningTitle = "";
								String warningMsg = "";

								if (generatedInFuture) {

									warningTitle = Messages2.get(strings[44]);
									warningMsg = MessageFormat.format(Messages2.get(strings[47]), currentState,
											validState);

									JOptionPane.showMessageDialog(component, warningMsg, warningTitle,
											JOptionPane.WARNING_MESSAGE, warningIcon);

									// use valid state
									Log.logger.error(
											MessageFormat.format(strings[59], currentState, validState));

									this.currentState = validState;

									writeLicenseFile(this.backupLicenseFile, this.currentState.label(),
											this.license.getLicenseString());
								} else {

									warningTitle = Messages2.get(strings[2]);
									warningMsg = Messages2.get(strings[3]);

									JOptionPane.showMessageDialog(component, warningMsg, warningTitle,
											JOptionPane.INFORMATION_MESSAGE, warningIcon);
								}
							}
						}
					}

					// The stored file is read for its payload only; its level is ignored in this
					// path.
					if (storedLicenseFile.exists()) {

						String content = FileUtils.readFileToString(storedLicenseFile);
						licenseText = extractPayload(content);
					}
				}

				// With no licence, both levels are reset to UNDEFINED unless requestedState
				// already was; setState then publishes currentState either way.
				if (license == null) {

					setLicense(null);

					if (this.requestedState != ActivationStatus2.UNDEFINED) {
						this.requestedState = ActivationStatus2.UNDEFINED;
						this.currentState = ActivationStatus2.UNDEFINED;
					}

					setState(currentState);

				} else {

					setState(currentState);
					LicenseChecker.applyFeatures(license, checkOnline);

					setLicense(license);
				}

				return license;
			}

		} catch (IOException e) {
			Log.logger.warn(e);
		}

		// Reached when neither branch found a licence file, or when reading failed. Here the
		// stored file supplies both the level and the payload.
		try {

			if (storedLicenseFile.exists()) {

				String content = FileUtils.readFileToString(storedLicenseFile);

				this.loadedState = ActivationStatus2.fromString(content);
				this.currentState = this.loadedState;
				licenseText = extractPayload(content);

				Log.logger.info(
						strings[55] + this.currentState.label() + strings[34] + storedLicenseFile);

				LicenseChecker licenseChecker = new LicenseChecker(licenseText, 3, LicenseChecker.activeCount,
						product);

				license = licenseChecker.fetchLicense();
				setState(this.currentState);

			}

			// When the stored file is absent, the license field is returned as it was.
			return license;

		} catch (IOException e) {
			Log.logger.error(e);
		}

		return null;
	}

	/**
	 * Sets all three levels to the same value and marks the manager preloaded, so later
	 * writeLicenseFile calls leave the disk untouched.
	 */
	public void setLicenseAndState(License license, ActivationStatus2 state) {

		this.license = license;

		this.requestedState = state;
		this.currentState = state;
		this.loadedState = state;

		setState(state);

		this.preloaded = true;
	}

	/**
	 * Overwrites the file: the first line is the header wrapped by wrapWithMarker, followed by the
	 * licence string with no trailing newline. On IOException it logs the error, shows a dialog
	 * over parentComponent and returns false.
	 */
	public boolean writeLicenseFile(File licenseFile, String header, String licenseString) {

		String[] strings = STRINGS;

		try {

			if (preloaded)
				return true;

			try (FileWriter licensewriter = new FileWriter(licenseFile, false)) {

				PrintWriter printWriter = new PrintWriter(licensewriter);
				printWriter.println(wrapWithMarker(header));
				printWriter.print(licenseString);
				printWriter.close();

				Log.logger.info(strings[9] + header + strings[31] + licenseFile.getAbsolutePath());
			}

		} catch (IOException e) {
			Log.logger.error(strings[62] + header + strings[15] + licenseFile.getAbsolutePath());
			Log.logger.error(e);

			String msg = Messages2.get(strings[49]) + "\n" + licenseFile.getAbsolutePath();
			JOptionPane.showMessageDialog(parentComponent, msg, Messages2.get(strings[57]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	public static String wrapWithMarker(String header) {

		String[] strings = STRINGS;

		return strings[51] + header + strings[23];
	}

	/**
	 * Skips a prefix as long as one STRINGS entry and cuts at the first end marker after it. If
	 * that marker is absent, indexOf gives -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String stripMarker(String headerLine) {

		String[] strings = STRINGS;

		int markerLength = strings[26].length();
		int end = headerLine.indexOf(strings[50], markerLength);
		return headerLine.substring(markerLength, end);
	}

	/**
	 * Applies the same header rule as readLicense's backup branch; null content gives an empty
	 * string, and content without the marker is returned whole.
	 */
	public String extractPayload(String content) {

		String[] strings = STRINGS;

		String data = "";

		if (content == null)
			return data;

		if (content.startsWith(strings[19])) {

			int idxFrom = content.lastIndexOf(strings[19]);

			if (content.length() > idxFrom + 4)
				data = content.substring(idxFrom + 4);
			else
				data = "";
		} else
			data = content;

		return data;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProductKeyValue() {
		return productKeyValue;
	}

	public void setProductKeyValue(String productKeyValue) {
		this.productKeyValue = productKeyValue;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	/**
	 * Returns an empty string when there is no licence or licence text, when the requested value
	 * is null, or when the field is not one of the three handled.
	 */
	public String getUserInfo(UserField field) {

		String value = "";
		if (license == null)
			return value;

		LicenseText licenseText = license.getLicenseText();
		if (licenseText == null)
			return value;

		switch (field) {
		case USER_NAME:
			value = (licenseText.getUserFullName() != null) ? licenseText.getUserFullName() : value;
			break;

		case USER_MAIL:
			value = (licenseText.getUserEMail() != null) ? licenseText.getUserEMail() : value;
			break;

		case USER_COMPANY:
			value = (licenseText.getUserCompany() != null) ? licenseText.getUserCompany() : value;
			break;

		default:
			break;
		}

		return value;
	}

	/**
	 * Resets licenseDated and currentState before parsing; the result is returned but not stored
	 * in the license field. content must not be null, because it is trimmed first.
	 */
	public License parseLicense(String content) {

		licenseDated = false;
		this.currentState = ActivationStatus2.UNDEFINED;
		String licenseData = content.trim();

		LicenseChecker licenseChecker = new LicenseChecker(licenseData, 3, LicenseChecker.activeCount, product);
		return licenseChecker.fetchLicense();
	}

	public void activateLicense() {

		License license = getLicense();

		if (license != null) {
			// Continues only when activation completed or was not required; otherwise nothing
			// changes.
			License autoActivate = LicenseValidator.autoActivate(license);

			if (autoActivate.isActivationCompleted() || !autoActivate.isActivationRequired()) {

				setLicense(autoActivate);
				ActivationStatus2 validState = LicenseChecker.resolveStatus(autoActivate);

				// The level resolved from the activated licence replaces currentState before it is
				// published and written.
				if (validState != getCurrentState()) {

					Log.logger.error(STRINGS[30] + getCurrentState().label() + STRINGS[52] + validState.label()
							+ "");
					Log.logger.error(STRINGS[41] + validState.label());

					setCurrentState(validState);
				}

				setState(getCurrentState());

				// Without completed activation, the backup gets a fixed STRINGS text in place of
				// the licence string.
				String licenseString = STRINGS[24];

				if (autoActivate.isActivationCompleted())
					licenseString = this.license.getLicenseString();

				writeLicenseFile(getBackupLicenseFile(), getCurrentState().label(), licenseString);

				LicenseChecker.applyFeatures(this.license, checkOnline);
			}
		}
	}

	// mask applied to each character, chosen by its position
	private static int mask(int position) {
		// The position modulo 7 picks one of seven values; position 9 gives 9 % 7 = 2, so mask 2.
		switch (position % 7) {
		case 0:
			return 59;
		case 1:
			return 30;
		case 2:
			return 2;
		case 3:
			return 92;
		case 4:
			return 93;
		case 5:
			return 83;
		default:
			return 110;
		}
	}

	static {

		// the strings are stored XOR-encoded in two length-prefixed blocks
		String[] decoded = new String[64];
		// Each chunk is read starting one character past index, and each character is combined
		// with key ^ mask(pos). The character after a chunk gives the next chunk's length. When
		// the first block runs out, the second block's text, first length and key take over, and
		// the loop stops after that block.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u001b';
		int index = -1;
		int key = 86;
		boolean lastBlock = false;

		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
				pos++;
			} while (pos < chars.length);
			// Entries are stored in decoding order, so every fixed index used in the class depends
			// on the order of chunks.
			decoded[count++] = new String(chars).intern();

			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
			} else if (!lastBlock) {
				packed = "";
				packedLength = packed.length();
				chunkLength = '*';
				index = -1;
				key = 37;
				lastBlock = true;
			} else {
				break;
			}
		}

		STRINGS = decoded;

		// The public values, the file suffix, the date pattern and the 24-pixel warning icon are
		// all taken from fixed entries once decoding has finished.
		valueD = STRINGS[29];
		valueA = STRINGS[1];
		valueB = STRINGS[12];
		valueC = STRINGS[39];
		licenseFileSuffix = STRINGS[63];
		dateFormatPattern = STRINGS[21];
		warningIcon = IconLoader.load(STRINGS[45], STRINGS[48], 24);
	}
}
