package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotation.Nullable;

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

public class LicenseChecker4 {

	private final long gracePeriod = 10;
	private static final ProductEdition productType;
	public static final boolean debugMode = false;

	public boolean isActivated() {
		return activated;
	}

	private void setActivated(boolean activated) {
		this.activated = activated;
	}

	private boolean activated = false;

	public LicenseManager4 getLicenseHolder() {
		return licenseHolder;
	}

	public void setLicenseHolder(LicenseManager4 licenseHolder) {
		this.licenseHolder = licenseHolder;
	}

	private LicenseManager4 licenseHolder;
	private static final String[] messages;
	static {
		/* decodes the message table: length-prefixed chunks, each XORed with a key and a 7-step mask */
		String[] fields = new String[47];
		int currentindex = 0;
		String obf = "";
		int obflen = obf.length();
		char chunklen = '9';
		int idx = -1;
		int key = 93;
		boolean secondPart = false;
		while (true) {
			idx++;
			char[] fieldchars = obf.substring(idx, idx + chunklen).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 66;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 124;
						break;
				}
				fieldchars[j] = (char) (fieldchars[j] ^ (key ^ mask));
				j++;
			} while (j < fieldchars.length);
			fields[currentindex++] = (new String(fieldchars)).intern();
			idx += chunklen;
			if (idx < obflen) {
				chunklen = obf.charAt(idx);
				continue;
			}
			if (secondPart) {
				break;
			}
			obf = "";
			obflen = obf.length();
			chunklen = '\u0002';
			idx = -1;
			key = 71;
			secondPart = true;
		}
		messages = fields;
		productType = ProductEdition.MYSURVEYPROJECT;
		licenseFileFilter = new FilterFactory(messages[44]);
	} //static initializer

	public LicenseChecker4(Window parent, AppContext2 ctx, InstallInfo appInfo) {


		if (parent == null) {
			parent = new JFrame();
		}

		setActivated(false);

		if (appInfo.isAvailable()) {
			String msg;
			Path rootDir = InstallInfo.ROOT_PATH;

			File licenseFile = findLicenseFile(rootDir.toFile());
			if (licenseFile == null) {
				msg = messages[5] + messages[3] + rootDir + messages[39];
				JOptionPane.showMessageDialog(parent, msg + messages[34], messages[40], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getDefaultIcon());
				return;
			}

			licenseHolder = loadLicense(parent, licenseFile);
			if (licenseHolder == null) {
				return;
			}

			//Check if license is valid
			if (licenseHolder.getActivationCode() == null || !licenseHolder.getActivationCode().equals(appInfo.getChannel())) {
				msg = messages[15] + messages[10];
				if (licenseHolder.getActivationCode() == null) {
					msg = msg + messages[17];
				} else {
					msg = msg + licenseHolder.getActivationCode() + messages[22];
				}
				JOptionPane.showMessageDialog(parent, msg, messages[6], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getDefaultIcon());
				return;
			}

			final License license = licenseHolder.getLicense();

			if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null) {
				msg = messages[16] + messages[0];
				JOptionPane.showMessageDialog(parent, msg, messages[23], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getDefaultIcon());
				return;
			}

			final long licId = license.getLicenseText().getLicenseID();

			//Check if license has expired
			if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
				msg = messages[20] + licId + messages[12];
				JOptionPane.showMessageDialog(parent, msg + messages[13], messages[8], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getDefaultIcon());
				return;
			}

			Date expirationDate = license.getLicenseText().getLicenseExpireDate();
			int daysUntilExpiration = daysBetween(new Date(), expirationDate);
			if (daysUntilExpiration <= gracePeriod) {
				if (daysUntilExpiration >= 0) {
					msg = messages[46] + licId + messages[19];
					if (daysUntilExpiration == 1) {
						msg += messages[41];
					} else {
						msg += messages[42] + daysUntilExpiration + messages[7];
					}
					JOptionPane.showMessageDialog(parent, msg, messages[2], JOptionPane.WARNING_MESSAGE,
							ResourceLocator.getDefaultIcon());
				} else {
					msg = messages[31] + licId + messages[37];
					JOptionPane.showMessageDialog(parent, msg + messages[24], messages[35], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getDefaultIcon());
					return;
				}
			}

			//Check for machine
			if (!((licenseHolder.getSerialNumber() == null) || (licenseHolder.getSerialNumber().equals("")) || (licenseHolder.getSerialNumber().equals(messages[9])))) {
				String tl = appInfo.settings().substring(0, 2);
				tl = padKey(appInfo.getMachineSerial());
				if ((tl == null) || (!licenseHolder.getSerialNumber().equals(tl))) {
					JOptionPane.showMessageDialog(parent, messages[18] + messages[28],
							messages[27], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getDefaultIcon());
					return;
				}
			}

			//Check for machine id
			if (!((licenseHolder.getProductKeyValue() == null) || (licenseHolder.getProductKeyValue().equals("")) || (licenseHolder.getProductKeyValue().equals(messages[29])))) {
				String macAddress = ctx.getMachineId();
				if (macAddress == null) {
					macAddress = "";
				}
				if (!licenseHolder.getProductKeyValue().equalsIgnoreCase(macAddress)) {
					JOptionPane.showMessageDialog(parent, messages[33] + messages[14], messages[38],
							JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
					return;
				}
			}

			//Ask password
			if (licenseHolder.isValidated()) {
				String password = "";
				PasswordDialog pd = new PasswordDialog(parent);

				password = pd.askPassword();

				if ((password == null) || (password.equals(""))) {
					return;
				}

				licenseHolder.setLastError(password);
			}
		}

		//All checks passed or not required
		setActivated(true);
	}

	public LicenseChecker4(File licFile) {
		licenseHolder = loadLicense(null, licFile);
	}

	/**
	 * Number of days between each date
	 *
	 * @param d0 date
	 * @param d1 date
	 * @return int
	 */
	public int daysBetween(Date d0, Date d1) {
		return (int) Math.ceil((d1.getTime() - d0.getTime()) / 86400000.0);
	}

	public static final FilterFactory licenseFileFilter;
	/**
	 * Finds a license file in the given directory
	 *
	 * @param dir File
	 * @return File
	 */
	private static File findLicenseFile(File dir) {
		List files = FileUtils2.listFiles(dir, licenseFileFilter, false);
		return (files.isEmpty()) ? null : (File) files.get(0);
	}

	public static LicenseManager4 loadLicense(Component parent, File licFile) {

		String status = messages[25];
		String msg = "";
		License license = null;

		if (licFile != null) {
			try {
				final String licString = FileUtils.readFileToString(licFile);
				LicenseChecker lc = new LicenseChecker(licString, productType);
				license = lc.fetchLicense();


				if (license != null) {
					status = license.getActivationStatus().toString();
				}

				if (!status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					msg = messages[4] + status + messages[45];
					JOptionPane.showMessageDialog(parent, msg, messages[11], JOptionPane.ERROR_MESSAGE);
					return null;
				}

			} catch (IOException e) {
				msg = messages[26];
				JOptionPane.showMessageDialog(parent, msg, messages[30], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception e) {
				msg = Log.stackTraceOf(e);
				msg = messages[1] + msg;
				JOptionPane.showMessageDialog(parent, msg, messages[43], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		boolean adminUser = false;

		String projectGUID = LicenseChecker.readFeature(license, LicenseField.PROJECTID.name());
		String licCode = LicenseChecker.readFeature(license, LicenseField.LICCODE.name());
		String licDomain = LicenseChecker.readFeature(license, LicenseField.LICDNS.name());
		String licHardwareID = LicenseChecker.readFeature(license, LicenseField.LICHWID.name());
		String licContactEmail = LicenseChecker.readFeature(license, LicenseField.KEYSTRING.name());

		LicenseManager4 licenseHolder = null;
		license.getValidationStatus().toString();
		if (license.getLicenseText() != null) {
			licenseHolder = new LicenseManager4(ProductEdition.MYSURVEYPROJECT, license, licFile);
			licenseHolder.setActivationCode(projectGUID);

			/* ********** *
			 * Validation *
			 * ********** */
			adminUser = (licCode.equalsIgnoreCase(messages[21])) || (licCode.equalsIgnoreCase(messages[36]));
			licenseHolder.setValidated(adminUser);

			if (licHardwareID != null) {
				licenseHolder.setSerialNumber(licHardwareID);
			}
			if (licDomain != null) {
				licenseHolder.setProductKeyValue(licDomain);
			}
			licenseHolder.setContactEmail(padKey(licContactEmail));
		}
		LicenseChecker.applyFeatures(license,false);

		return licenseHolder;
	}


	/**
	 * Appends the padding until the string is 44 characters long.
	 *
	 * @param s string to pad
	 * @return String
	 */
	public static String padKey(String s) {
		if (s == null) {
			return null;
		}
		while (s.length() < 44) {
			/** @noinspection StringConcatenationInLoop*/
			s = s + "";
		}
		return s;
	}

	public static @Nullable
	String getDiskSerial(Path rootDrivePath) {
		//Read an attribute of the root drive's file store

		if (CollectionUtil.isEmpty(rootDrivePath)) {
			return null;
		}
		try {
			FileStore fs = Files.getFileStore(rootDrivePath.getRoot());
			if (fs == null) {
				return null;
			}
			String uuid = fs.getAttribute(messages[32]).toString();
			if (uuid == null)
				return null;

			uuid = Integer.toHexString(Integer.parseInt(uuid.trim())).toUpperCase();
			while ((true)) {
				if (!(uuid.length() < 8)) {
					break;
				}
				/** @noinspection StringConcatenationInLoop*/
				uuid = "" + uuid;
			}

			return uuid;

		} catch (IOException e) {
			Log.logger.error(e);
		}

		return null;
	}

}
