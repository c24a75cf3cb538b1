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

public class LicenseManager {
	public static final String LICENSE_FILE_NAME_PREFIX;
	public static final String LICENSE_PROPERTY_KEY;
	public static final String LICENSE_SECTION_MARK;
	public static final String LICENSE_END_MARK;
	private static String LICENSE_FILE_SUFFIX;
	private static String DATE_PATTERN;
	private static Icon DIALOG_ICON;

	private Component parentComponent = null;
	public boolean activateOnLoad = true;
	private License license;
	private File licenseFile = null;
	private Product productType;
	LicenseState licenseState = LicenseState.UNDEFINED;
	private boolean directoryReady = false;
	private File primaryFile = null;
	private File backupFile = null;
	private String licenseFilePath = null;
	private String licenseDisplayName = "";
	private String licenseSourcePath = "";
	private LicenseState fileState = null;
	private LicenseState storedState = null;
	private LicenseState activeState = null;
	private boolean generationDateKnown = false;
	private boolean dateInFuture = false;
	private String storedLicenseText;
	private boolean forceRevalidation = false;
	private String productCode = null;
	private String productName = null;
	private String contactName = null;
	private String contactEmail = null;
	private String contactCompany = null;
	private boolean licenseOverridden;
	private static volatile int[] productTypeOrdinals;
	private static volatile int[] userFieldOrdinals;
	private static final String[] strings;

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return license;
	}

	// the licence, whether or not it is checked again first (there is none to check)
	public License getLicense(boolean revalidate) {
		return getLicense();
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public Product getProductType() {
		return productType;
	}

	public LicenseState getLicenseState() {
		return licenseState;
	}

	public void setLicenseState(LicenseState licenseState) {
		this.licenseState = licenseState;
		LicenceFeatures2.applyLevel(this.licenseState);
	}

	public boolean isDirectoryReady() {
		return directoryReady;
	}

	public File getPrimaryFile() {
		return primaryFile;
	}

	// the licence file's service settings as plain readers: none are ever read from a licence (no licence is
	// loaded), so they stay unset
	private boolean locked;
	private String baseUrl;
	private String scheme;
	private String token;
	private String loginUrl;

	public File getFile() {
		return getPrimaryFile();
	}

	public boolean isLocked() {
		return locked;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getScheme() {
		return scheme;
	}

	public String getToken() {
		return token;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public File getBackupFile() {
		return backupFile;
	}

	public String getLicenseDisplayName() {
		return licenseDisplayName;
	}

	public String getLicenseSourcePath() {
		return licenseSourcePath;
	}

	public LicenseState getStoredState() {
		return storedState;
	}

	public LicenseState getActiveState() {
		return activeState;
	}

	public void setActiveState(LicenseState activeState) {
		this.activeState = activeState;
	}

	public boolean isGenerationDateKnown() {
		return generationDateKnown;
	}

	public String getStoredLicenseText() {
		return storedLicenseText;
	}

	public LicenseManager(Product productType, License license, File licenseFile) {
		this.productType = productType;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	public LicenseManager(Product productType) {
		this.productType = productType;
	}

	// a manager over the licence text a user gave: the text is kept, no licence is made from it (none is ever valid)
	public LicenseManager(String licenseText, ProductType productType) {
		this.storedLicenseText = licenseText;
	}

	// the key a licence text is checked with: none is kept here, so no text ever makes a licence
	public static final String DEFAULT_KEY = null;
	public static final String mode = null;

	public LicenseManager(String licenseText, int version, String key, ProductType productType) {
		this(licenseText, productType);
	}

	// the licence the kept text makes: none (no key to check it with)
	public License validate() {
		return validate(true);
	}

	public License validate(boolean online) {
		return null;
	}

	public License fetchLicense() {
		return validate();
	}

	// the type a licence gives: none is read from a licence (refusing: never a paid type)
	public static LicenseType typeOf(License license) {
		return LicenseType.UNDEFINED;
	}

	public boolean checkLicense(Settings2 settings, boolean showDialog) {
		JFrame dialogParent = new JFrame();
		parentComponent = dialogParent;
		initLicenseFiles(dialogParent, settings);
		license = loadLicense(dialogParent);
		String displayString;
		if (license != null) {
			displayString = license.getLicenseString();
			if (displayString == null) {
				displayString = strings[13];
			} else if (displayString.indexOf("") > -1) {
				displayString = displayString.substring(0, displayString.indexOf("") + 1);
			}
			Log.logger.info(strings[48] + displayString);
			if (!LicenseManager2.isDomainAllowed(settings.getDomain())) {
				return false;
			}
			ValidationStatus status = license.getValidationStatus();
			if (status == ValidationStatus.LICENSE_VALID) {
				if (license.isActivationRequired() || license.getLicenseActivationDaysRemaining(null) == 0) {
					showDialog = true;
					Log.logger.info(strings[41]);
					JOptionPane.showMessageDialog(dialogParent,Localizer.translate(strings[12]),
						Localizer.translate(strings[10]), JOptionPane.WARNING_MESSAGE);
				}
			} else if (license.getValidationStatus() == null) {
				Log.logger.info(strings[46]);
				JOptionPane.showMessageDialog(dialogParent,Localizer.translate(strings[14]),
					Localizer.translate(strings[30]), JOptionPane.ERROR_MESSAGE);
				showDialog = true;
			} else {
				boolean expiredStatus = status == ValidationStatus.LICENSE_EXPIRED
					|| status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED;
				String messageText = "";
				String titleText = "";
				if (expiredStatus) {
					String expiryString = new SimpleDateFormat(strings[16]).
						format(license.getLicenseText().getLicenseExpireDate());
	                messageText = Localizer.translate(strings[33]) + " " + expiryString + strings[32];
					titleText = Localizer.translate(strings[3]);
					Log.logger.info(strings[0] + expiryString);
				} else {
					messageText = Localizer.translate(strings[53]) + license.getValidationStatus() + "";
					titleText = Localizer.translate(strings[21]);
					Log.logger.info(messageText);
				}
				Log.logger.info(strings[26]);
				JOptionPane.showMessageDialog(dialogParent,messageText + Localizer.translate(strings[1]),
					titleText, JOptionPane.WARNING_MESSAGE);
				showDialog = true;
			}
		} else if (settings.isLicenseDialogRequested()) {
			showDialog = true;
		}
		if (showDialog) {
			ActivationDialog.show(dialogParent, settings);
		}
		boolean licenseOk = settings.getLicenseStatus().isValid();
		if (getLicenseState() == null || getLicenseState() == LicenseState.UNDEFINED || !licenseOk) {
			licenseOk = false;
			Log.logger.info(strings[9]);
		}
		return licenseOk;
	}

	public boolean initLicenseFiles(Component parent, Settings2 settings) {
		parentComponent = parent;
		storedState = LicenseState.UNDEFINED;
		Path licensePath = Files2.defaultPath;
		String productId = "";
		switch (getProductTypeMap()[getProductType().ordinal()]) {
			case 2:
				productId = Product.MYSURVEYADMIN.getFileBaseName();
				licensePath = settings.getLicenseDirectory();
				break;

			default:
				productId = settings.getLicenseFileName();
				licensePath = settings.getLicenseDirectory();
				if (detectAdvancedEdition(settings)) {
					productId = productId + strings[7];
				}
				break;
		}
		File licenseDir = licensePath.toFile();
		directoryReady = true;
		if (!licenseDir.exists() && !licenseDir.mkdirs()) {
			JOptionPane.showMessageDialog(parent, Localizer.translate(strings[34]) +
                            licensePath,Localizer.translate(strings[60]),
				JOptionPane.ERROR_MESSAGE);
			directoryReady = false;
		}
		primaryFile = licensePath.resolve(productId + strings[47]).toFile();
		backupFile = licensePath.resolve(productId + strings[52]).toFile();
		return isDirectoryReady();
	}

	public boolean detectAdvancedEdition(Settings2 settings) {
		licenseFilePath = settings.getDataPath() + LICENSE_FILE_SUFFIX;
		File advancedLicenseFile = new File(licenseFilePath);
		if (advancedLicenseFile.exists()) {
			storedState = LicenseState.EDFAVANCEE;
			return true;
		}
		return false;
	}

	public License loadLicense(Component parent) {
		boolean fileFound = false;
		boolean advancedLicense = false;
		String licenseString = "";
		licenseSourcePath = "";
		try {
			if (LicenseState.isDefined(storedState)) {
				advancedLicense = true;
				fileFound = true;
				licenseSourcePath = licenseFilePath;
				licenseString = FileUtils.readFileToString(new File(licenseFilePath));
				activeState = storedState;
				if (backupFile.exists()) {
					String backupContent = FileUtils.readFileToString(backupFile);
					fileState = LicenseState.EDFSTANDARD;
					if (backupContent.startsWith(strings[27])) {
						fileState = LicenseState.parse(backupContent);
						if (!LicenseState.isDefined(fileState)) {
							fileState = LicenseState.EDFSTANDARD;
						}
					} else {
						licenseString = backupContent;
					}
					activeState = fileState;
					Log.logger.info(strings[29] + activeState.getCode() + strings[49] + licenseSourcePath);
				}
			} else {
				fileState = LicenseState.UNDEFINED;
				licenseSourcePath = backupFile.getAbsolutePath();
				if (backupFile.exists()) {
					fileFound = true;
					String backupContent = FileUtils.readFileToString(backupFile);
					if (backupContent.startsWith(strings[27])) {
						fileState = LicenseState.parse(backupContent);
						int sectionMark = backupContent.lastIndexOf(strings[27]);
						licenseString = backupContent.length() > sectionMark + 4
							? backupContent.substring(sectionMark + 4) : "";
					} else {
						licenseString = backupContent;
					}
					activeState = fileState;
					Log.logger.info(strings[19] + activeState.getCode() + strings[31] + licenseSourcePath);
				}
			}
			if (fileFound) {
				if (licenseString.startsWith("")) {
					String[] parts = licenseString.split(" ");
					if (parts.length > 4 && parts[1].equals(strings[42])) {
						licenseDisplayName = parts[2] + " " + parts[3];
					}
				}
				if (licenseString.equals("")) {
					license = null;
				} else {
					LicenseChecker3 licenseChecker = new LicenseChecker3(
						licenseString, productType);
					license = licenseChecker.acquire(false);
					if (!advancedLicense) {
						LicenseState currentState = LicenseChecker3.getLicenseState(license);
						if (currentState != activeState) {
							if (currentState != null) {
								Log.logger.error(strings[11] + activeState.getCode() + strings[6] + currentState.getCode() + "");
							} else {
								Log.logger.error(strings[43]);
							}
							if (license == null || license.getLicenseText() == null) {
								Log.logger.error(strings[50] + licenseString);
							} else {
								Long licenseDate = license.getLicenseText().getLicenseGenerationDateTime();
								if (licenseDate != null) {
									Date currentDate = new Date(licenseDate.longValue());
									Log.logger.error(strings[54] + currentDate);
									Date maxAllowedDate = new Date();
									try {
										maxAllowedDate = DateUtils.createTimePatternFormat().parse(DATE_PATTERN);
									} catch (ParseException exception) {
										Log.logger.error(strings[24] + DATE_PATTERN);
									}
									generationDateKnown = true;
			                        dateInFuture = currentDate.compareTo(maxAllowedDate) > 0;
								}
								if (dateInFuture) {
									JOptionPane.showMessageDialog(
										parent,
										MessageFormat.format(Localizer.translate(strings[35]),
											activeState, currentState), Localizer.translate(strings[39]),
										JOptionPane.WARNING_MESSAGE, DIALOG_ICON);
									Log.logger.error(MessageFormat.format(strings[51],
										activeState, currentState));
									activeState = currentState;
									writeLicenseFile(backupFile, activeState.getCode(), license.getLicenseString());
								} else {
									JOptionPane.showMessageDialog(parent,Localizer.translate(strings[22]),
										Localizer.translate(strings[63]), JOptionPane.INFORMATION_MESSAGE,
										DIALOG_ICON);
								}
							}
						}
					}
					if (primaryFile.exists()) {
						String primaryContent = FileUtils.readFileToString(primaryFile);
						storedLicenseText = extractLicenseBody(primaryContent);
					}
				}
				if (license == null) {
					setLicense(null);
					if (storedState != LicenseState.UNDEFINED) {
						activeState = storedState = LicenseState.UNDEFINED;
					}
					setLicenseState(activeState);
				} else {
					setLicenseState(activeState);
					LicenseChecker3.applyLicense(license,
						activateOnLoad);
					setLicense(license);
				}
				return license;
			}
		} catch (IOException exception) {
			Log.logger.warn(exception);
		}
		try {
			if (primaryFile.exists()) {
				String primaryContent = FileUtils.readFileToString(primaryFile);
				fileState = LicenseState.parse(primaryContent);
				activeState = fileState;
				storedLicenseText = extractLicenseBody(primaryContent);
				Log.logger.info(strings[5] + activeState.getCode()
					+ strings[31] + primaryFile);
				LicenseChecker3 licenseChecker = new LicenseChecker3(
					storedLicenseText, 3,
					LicenseChecker3.sessionCount,
					getProductType());
				license = licenseChecker.acquire();
				setLicenseState(activeState);
			}
			return license;
		} catch (IOException exception) {
			Log.logger.error(exception);
			return null;
		}
	}

	public void overrideLicense(License overriddenLicense, LicenseState manualLevel) {
		license = overriddenLicense;
		activeState = fileState = storedState = manualLevel;
		setLicenseState(storedState);
		licenseOverridden = true;
	}

    public boolean writeLicenseFile(File outputFile, String stateText, String licenseString) {
		if (!licenseOverridden) {
			try (FileWriter writer = new FileWriter(outputFile, false)) {
				PrintWriter printer = new PrintWriter(writer);
				printer.println(wrapLicenseText(stateText));
				printer.print(licenseString);
				printer.close();
				Log.logger.info(strings[20] + stateText + strings[17] + outputFile.getAbsolutePath());
			} catch (IOException exception) {
				Log.logger.error(strings[8] + stateText + strings[23] + outputFile.getAbsolutePath());
				Log.logger.error(exception);
				String message = Localizer.translate(strings[2]) + "\n" + outputFile.getAbsolutePath();
				JOptionPane.showMessageDialog(parentComponent, message,Localizer.translate(strings[37]),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public static String wrapLicenseText(String stateText) {
		return strings[40] + stateText + strings[45];
	}

	public static String unwrapLicenseText(String licenseFileText) {
		int startIndex = strings[56].length();
		int endIndex = licenseFileText.indexOf(strings[4], startIndex);
		return licenseFileText.substring(startIndex, endIndex);
	}

	public String extractLicenseBody(String fileText) {
		String returnedBody = "";
		if (fileText == null) {
			return returnedBody;
		}
		if (fileText.startsWith(strings[62])) {
			int sectionMark = fileText.lastIndexOf(strings[27]);
			returnedBody = fileText.length() > sectionMark + 4
				? fileText.substring(sectionMark + 4)
				: "";
		} else {
			returnedBody = fileText;
		}
		return returnedBody;
	}

	public boolean isForceRevalidation() {
		return forceRevalidation;
	}

	public void setForceRevalidation(boolean forceRevalidation) {
		this.forceRevalidation = forceRevalidation;
	}

	public String getContactName() {
		return contactName;
	}

    public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

    public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactCompany() {
		return contactCompany;
	}

    public void setContactCompany(String contactCompany) {
		this.contactCompany = contactCompany;
	}

	public String getProductName() {
		return productName;
	}

    public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

    public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getUserInfo(UserField type) {
		if (license == null) {
			return "";
		}
		LicenseText licenseText = license.getLicenseText();
		if (licenseText == null) {
			return "";
		}
		switch (getUserFieldMap()[type.ordinal()]) {
			case 1:
				return licenseText.getUserFullName() != null ? licenseText.getUserFullName()
					: "";
			case 2:
				return licenseText.getUserEMail() != null ? licenseText.getUserEMail()
					: "";
			case 3:
				return licenseText.getUserCompany() != null ? licenseText.getUserCompany()
					: "";
			default:
				return "";
		}
	}

    public License loadLicenseFromString(String storedText) {
		generationDateKnown = false;
		activeState = LicenseState.UNDEFINED;
		storedText = storedText.trim();
		LicenseChecker3 licenseChecker = new LicenseChecker3(
			storedText, 3, LicenseChecker3.sessionCount,
			getProductType());
		return licenseChecker.acquire();
	}

    public void autoActivateLicense() {
		License currentLicense = getLicense();
		if (currentLicense != null) {
			License activatedLicense = LicenseValidator.autoActivate(currentLicense);
			if (activatedLicense.isActivationCompleted() || !activatedLicense.isActivationRequired()) {
				setLicense(activatedLicense);
				LicenseState newState = LicenseChecker3.getLicenseState(activatedLicense);
				if (newState != getActiveState()) {
					Log.logger.error(strings[18] + getActiveState().getCode()
						+ strings[61] + newState.getCode() + "");
					Log.logger.error(strings[58] + newState.getCode());
					setActiveState(newState);
				}
				setLicenseState(getActiveState());
				String activationKey = strings[38];
				if (activatedLicense.isActivationCompleted()) {
					activationKey = license.getLicenseString();
				}
				writeLicenseFile(getBackupFile(), getActiveState().getCode(), activationKey);
				LicenseChecker3.applyLicense(license,
					activateOnLoad);
			}
		}
	}

	static int[] getProductTypeMap() {
		int[] ordinalMap = productTypeOrdinals;
		if (ordinalMap != null) {
			return ordinalMap;
		}
		ordinalMap = new int[Product.values().length];
		try {
			ordinalMap[Product.MYSURVEYADMIN.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinalMap[Product.MYSURVEYAPPLICATION.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinalMap[Product.MYSURVEYPROJECT.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		productTypeOrdinals = ordinalMap;
		return ordinalMap;
	}

	static int[] getUserFieldMap() {
		int[] ordinalMap = userFieldOrdinals;
		if (ordinalMap != null) {
			return ordinalMap;
		}
		ordinalMap = new int[UserField.values().length];
		try {
			ordinalMap[UserField.USER_COMPANY.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinalMap[UserField.USER_MAIL.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinalMap[UserField.USER_NAME.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		userFieldOrdinals = ordinalMap;
		return ordinalMap;
	}

	static {
		// Decodes the string table: two encoded blocks of length-prefixed segments, XORed with a seed and a 7-step mask
		String[] parts = new String[64];
		int partCount = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentSize = '\u0017';
		int cursor = -1;
		int seed = 48;
		boolean lastBlock = false;

		while (true) {
			cursor++;
			char[] characters = encoded.substring(cursor, cursor + segmentSize).toCharArray();
			int characterIndex = 0;
			do {
				int mask;
				switch (characterIndex % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 66;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 35;
						break;
					default:
						mask = 115;
						break;
				}
				characters[characterIndex] = (char) (characters[characterIndex] ^ (seed ^ mask));
				characterIndex++;
			} while (characterIndex < characters.length);

			parts[partCount++] = new String(characters).intern();
			if ((cursor += segmentSize) < encodedLength) {
				segmentSize = encoded.charAt(cursor);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentSize = '\u0002';
			cursor = -1;
			seed = 12;
			lastBlock = true;
		}

		strings = parts;
		LICENSE_SECTION_MARK = strings[55];
		LICENSE_END_MARK = strings[57];
		LICENSE_FILE_NAME_PREFIX = strings[36];
		LICENSE_PROPERTY_KEY = strings[25];
		LICENSE_FILE_SUFFIX = strings[15];
		DATE_PATTERN = strings[44];
		DIALOG_ICON = IconLoader.load(strings[59], strings[28], 24);
	}
}
