package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.benchmark.ClContext;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher2 extends BaseLauncher {

	private static final String[] strings = decodeStrings();

	public static final String projectPathKey = strings[33];
	public static final String tokenKey = strings[139];
	public static final String modeKey = strings[47];
	public static final String configKey = strings[172];
	public static final String sourceKey = strings[95];
	public static final String versionKey = strings[130];
	public static final String userKey = strings[7];
	public static final String sessionKey = strings[35];
	public static final String flagKey = strings[174];
	public static final String nameKey = strings[67];
	public static final String enabledKey = strings[72];
	public static final String headlessKey = strings[69];
	public static final String silentKey = strings[114];
	public static final String outputKey = strings[149];
	public static final String valueKey = strings[27];
	public static final String dataKey = strings[18];
	public static final String debugKey = strings[48];
	private static final String filterKey = strings[123];
	private static String fileSeparator = UiResources.getExecutableName();
	private static boolean dryRun = false;
	protected static ViewerRemoteRegistrar ipcClient;

	private static AppLauncher2 currentLauncher;
	private static boolean remoteMode;

	public static final FileExtension fileType = new DefaultFileExtension(strings[2]);
	protected static File lockFile;

	/**
	 * Builds the string table from its two packed, length-prefixed blocks.
	 */
	private static String[] decodeStrings()
	{
		String[] table = new String[195];
		int count = unpack(table, 0, "", '\u0002', 120);
		unpack(table, count, "", '$', 118);
		return table;
	}

	private static int unpack(String[] table, int count, String packed, char firstLength, int key)
	{
		int length = packed.length();
		char chunkLength = firstLength;
		int position = -1;
		while (true)
		{
			position++;
			table[count++] = decode(packed.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= length)
			{
				return count;
			}

			chunkLength = packed.charAt(position);
		}
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 104;
					break;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);

		return new String(chars).intern();
	}

	protected static ViewerRemoteRegistrar getClient()
	{
		if (ipcClient == null)
		{
			ipcClient = new ViewerRemoteRegistrar();
		}

		return ipcClient;
	}

	protected AppLauncher2()
	{
		currentLauncher = this;
	}

	public static void main(String[] args)
	{
		baseMain(new AppLauncher2(), args);
	}

	@Override
	protected void handleExitCode(ExitCode result)
	{
		if (result != ExitCode.SUCCESS)
		{
			if (result == ExitCode.USER_ABORT
				|| result == ExitCode.LICENCE_REJECTED
				|| result == ExitCode.NOTALLOAWED_BYADMIN)
			{
				releaseLock();
			}

			System.exit(result.ordinal());
		}
	}

	@Override
	protected AppContext4 createApp(String[] args)
	{
		initLogging();

		if (ConsoleRunner.fromArgs(args))
		{
			return new ConsoleRunner();
		}
		else
		{
			Supplier<AppContext4> supplier = AppContext4::new;
			Supplier<?> runnerSupplier = ConsolePrompter.fromArgs(args);
			if (runnerSupplier != null)
			{
				return (AppContext4) runnerSupplier.get();
			}

			return supplier.get();
		}
	}

	@Override
	protected ExitCode run(App application, String[] args)
	{
		AppContext app = App.getContext();
		application.prepare();
		Path projectPath = null;
		if (FeatureFlags2.isActive())
		{
			try
			{
				Properties lastBuild = new Properties();
				lastBuild.load(this.getClass().getClassLoader()
					.getResourceAsStream(strings[57]));

				Properties pro = new Properties();
				pro.load(
					AppContext.class.getClassLoader()
								.getResourceAsStream(strings[134]));

				Properties buildInfo = new Properties();
				buildInfo.load(
					this.getClass().getClassLoader()
								.getResourceAsStream(strings[81]));
							
				BuildInfo.loadAllProperties(pro, lastBuild, buildInfo);
			}
			catch (IOException ex)
			{
				Log.logger.debug(Log.traceOf(ex));
			}
		}
		else
		{
			try
			{
				URI uri = AppLauncher2.class.getProtectionDomain().getCodeSource().getLocation()
					.toURI();
				System.out.println(strings[180] + uri);

				File jarFile = Paths.get(uri).toFile();
				System.out.println(strings[41] + jarFile + "");

				try (JarFile jar = new JarFile(jarFile))
				{
					Manifest mf = jar.getManifest();
					BuildInfo.readManifest(mf);
				}
				catch (IOException ex)
				{
					Log.logger.debug(Log.traceOf(ex));
				}
			}
			catch (URISyntaxException ex)
			{
				Log.logger.debug(Log.traceOf(ex));
			}
		}

		System.out.println(strings[79] + String.join(strings[194], args));

		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
				String arg = args[i].toLowerCase();
				if (arg.equals(strings[0]))
				{
					System.out.println(strings[125] + BuildInfo.getVersionDescription()
						+ strings[50] + BuildInfo.getBuildTime());
					return ExitCode.SUCCESS;
				}
				else if (arg.equals(strings[187]))
				{
					System.out.println(strings[117]);
					if (i < args.length - 1)
					{
						i++;
						projectPath = Paths.get(args[i]).toAbsolutePath();
					}
				}
			}
		}

		System.out.println(strings[54]);

		Log.lastStamp = Log.stamp();

		try
		{
			return execute(app, args, projectPath);
		}
		catch (Exception ex)
		{
			if (Log.logger != null)
			{
				Log.logger.error(Log.traceOf(ex));
			}
			else
			{
				System.err.println(Log.traceOf(ex));
			}

			app.showError(new Messages(strings[101], Log.traceOf(ex)),
				new Messages(strings[167]),
				Severity.ERROR,
				null);
			return ExitCode.FAILED;
		}

	}

	private ExitCode execute(AppContext app, String[] args, Path projectPath)
	{
		Map<String, String> parameters = parseArgs(args);
		AppContext2 context = AppContext2.getCurrent();
		if (parameters.containsKey(strings[123]))
		{
			app.setDebugMode(Boolean.parseBoolean(parameters.get(strings[123])));
		}

		if (parameters.containsKey(strings[83]))
		{
			context.setProjectName(parameters.get(strings[27]));
		}

		if (parameters.containsKey(strings[25]) && parameters.containsKey(strings[1]))
		{
			if (ConsoleRunner.fromArgs(args))
			{
				AppContext6
					.registerPath(
						Paths.get(parameters.get(projectPathKey)),
						ManagedApp.class,
						ManagedApp.BASE_DIR);
			}
		}

		Localizer.init();
		Resources.load();

		Log.logger.info(strings[119]);

		if (!checkRemote(parameters))
		{
			Log.logger.info(strings[52]);
			return ExitCode.SUCCESS;
		}

		acquireLock(context, app);
		ThemeManager.applyThemeByName(ThemeManager.getTheme());
		
		setProjectRoot(projectPath, context);

		context.setPath(context.getBaseDir(), strings[150]);
		if (FeatureFlags2.isActive())
		{
			context.setPath(context.getBaseDir(), strings[26]);
		}

		if (!checkOutputDir(app, context))
		{
			return ExitCode.NOTALLOAWED_BYADMIN;
		}

		if (!checkExecutable(app, context))
		{
			return ExitCode.FAILED;
		}

		context.prepare();

		if (CollectionUtils.isEmpty(AppPaths.getLocaleName()))
		{
			String language = Locale.getDefault().getLanguage();

			if (context.isInteractive())
			{
				LocaleDialog lPicker = new LocaleDialog(null, null, language);
				lPicker.setVisible(true);
				if (lPicker.accepted)
				{
					AppPaths.setLocaleString(lPicker.locale);
				}
			}
			else
			{
				LanguagePicker picker = new LanguagePicker();
				picker.setLanguage(language);
				AppPaths.setLocaleString(picker.getSelected());
			}
		}

		Locale locale = new Locale(AppContext2.getLanguage());
		Locale.setDefault(locale);
		Localizer.setLocale(locale);
		LevelRegistry.setLocale(locale);
		CollectionUtils.refreshCache();

		LevelRegistry.setFallbackLocale(locale);
		System.out.println(strings[126] + locale.getLanguage());

		String userName = context.getUserName();
		System.out.println(strings[181] + userName);
		System.out.println(strings[158] + context.getHostName());
		String workDir = context.getWorkDir();
		System.out.println(strings[93] + workDir);
		System.out.println(strings[156] + System.getenv(strings[38]));
		System.out.println(strings[5] + context.getWorkDir());
		String remoteGroup = context.getRemoteName();
		EntryGroup group = new EntryGroup(userName, remoteGroup);

		prepareContext(context, group);
		License license = findLicense(context, parameters);

		if (license == null || !license.isLoaded())
		{
			return ExitCode.LICENCE_REJECTED;
		}

		AppContext6 project;
		if (AppContext.getPolicy().isActive())
		{
			project = new ExportSetup();
		}
		else
		{
			project = app.selectProject(parameters, context, group);
		}

		if (project == null)
		{
			Log.logger.warn(strings[92]);
			return exitWith(ExitCode.USER_ABORT, license);
		}

		if (parameters.containsKey(strings[58]))
		{
			dryRun = Boolean.valueOf(parameters.get(enabledKey));
		}

		if (!(ProjectResolver.resolve(project, context, group) instanceof ManagedApp managedApp))
		{
			Log.logger.info(strings[189]);
			Log.logger.error(strings[182]);
			app.showError(new Messages(strings[148]), new Messages(strings[192]),
				Severity.ERROR, null);
			return exitWith(ExitCode.NO_PROJECT, license);
		}

		ConfigEntry projectConfig = managedApp.apiKey();
		if (projectConfig == null)
		{
			app.showError(new Messages(strings[30]),
				new Messages(strings[144]), Severity.ERROR, UiResources.getDefaultIcon());
			return exitWith(ExitCode.PROJECT_SECURITY, license);
		}

		if (!projectConfig.allows(context.getRemoteName()))
		{
			app.showError(new Messages(strings[66]),
				new Messages(strings[183]), Severity.ERROR, UiResources.getSecurityIcon());
			return exitWith(ExitCode.PROJECT_SECURITY, license);
		}

		context.setAttribute(strings[176], projectConfig);
		List<?> configList = projectConfig.getItems();
		context.setAttribute(strings[17], configList);
		context.setPath(managedApp.getBaseDir(), strings[160]);

		ProjectDescriptor descriptor = group.findEntry(workDir, managedApp);
		if (descriptor != null)
		{
			descriptor.setRootPath(managedApp.getProjectRoot());
			descriptor.updateDate();
			managedApp.setTimestamp(descriptor.getDate());
		}

		Level level = Level.INFO;
		String verbose = parameters.getOrDefault(strings[61], strings[89]);
		if (verbose.equals(strings[53]))
		{
			AppContext.verbose = true;
			level = Level.DEBUG;
		}

		AppContext.setLevel(level);
		Path report = SystemDiagnostics.createReport(group, context, managedApp, level);
		Log.logger.info(strings[63] + String.join(strings[99], args));
		Log.logger.info(strings[110] + AppContext.getRuntimeInfo().toString());
		refreshSettings(parameters);
		checkRunningInstance(parameters);
		configureProject(context, group, managedApp, report);
		Path storage = context.getDataDir();

		group.saveXml(managedApp, false, context.getWorkDir(), storage);

		FileChooser.ensureExists(context.getProjectDir(managedApp, false).toFile());
		packageResults(args, context, group, managedApp);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(' ');

		if (AppContext2.isDuplicate(context.getCurrentProjectDir(false)))
		{
			app.showError(new Messages(strings[8]),
				new Messages(strings[46]), Severity.ERROR, UiResources.getDefaultIcon());
			return exitWith(ExitCode.DUPLICATE_PROJECT, license);
		}

		ExitCode featureResult = checkFeatures(app, context, license, managedApp);
		if (featureResult != ExitCode.SUCCESS)
		{
			return exitWith(featureResult, license);
		}

		Log.logger.info(strings[131]);
		Log.logDuration(strings[74], Log.lastStamp);

		Log.lastStamp = Log.stamp();
		ExitCode launchResult = app.launch(context, project, parameters);
		if (launchResult == ExitCode.SUCCESS && App.current() instanceof AppContext4 current)
		{
			AppLauncher2.getClient().register(current.getHandler());
			return ExitCode.SUCCESS;
		}

		return launchResult;
	}

	private License findLicense(AppContext2 context, Map<String, String> parameters)
	{
		License license = null;
		String fileLicense = readLicenseFile(context);
		if (!CollectionUtils.isEmpty(fileLicense))
		{
			license = new License(context, fileLicense);
			context.setLicense(license);
		}

		if (license == null || !license.isLoaded())
		{
			String stringLicense = loadLicenseText(context, parameters);
			if (stringLicense != null)
			{
				license = createLicenseFromText(context, stringLicense);
			}
			else
			{
				license = createLicense(context);
			}
		}
		return license;
	}

	private String readLicenseFile(AppContext2 context)
	{
		if (context != null)
		{
			Path ring = context.getBaseDir().resolve(strings[14]);
			try
			{
				String content = FileUtils2.readFile(ring);
				Log.logger.info(strings[51], content);
				return content;
			}
			catch (IOException ex)
			{
				Log.logger.debug(ex.getMessage());
			}
		}

		return null;
	}

	private ExitCode exitWith(ExitCode result, License license)
	{
		if (license != null)
		{
			license.release();
		}

		return result;
	}

	private String loadLicenseText(AppContext2 context, Map<String, String> parameters)
	{
		if (parameters.containsKey(strings[179]))
		{
			return parameters.get(strings[18]);
		}

		try
		{
			String text = FileUtils2
				.readFile(context.getBaseDir().resolve(strings[60]));
			Log.logger.info(strings[186]);
			return text;
		}
		catch (IOException e)
		{
			Log.logger.debug(e.getMessage());
		}

		return null;
	}

	private void setProjectRoot(@Nullable Path projectPath, @NonNull AppContext2 context)
	{
		context.setLauncherClass(AppLauncher2.class);
		if (projectPath != null)
		{
			context.setRootDir(projectPath.getParent().toString());
		}
	}

	private boolean checkExecutable(AppContext app, AppContext2 context)
	{
		boolean ok = false;
		String testPath = context.getInstallDir() + fileSeparator;
		File testFile = new File(testPath);
		if (testFile.exists())
		{
			ok = true;
		}
		else
		{
			System.err.println(strings[76] + testPath);
			String tempPath =
				System.getProperty(strings[133]).replace(strings[103], " ");
			if (tempPath.contains(fileSeparator))
			{
				String cutPath = tempPath.substring(0,
					tempPath.indexOf(fileSeparator) - 1) + "" + fileSeparator;
				testFile = new File(cutPath);
				if (testFile.exists())
				{
					ok = true;
				}
			}
		}

		if (!ok)
		{
			app.showMessage(
				new Messages(strings[177],
					testFile.getAbsolutePath()),
				new Messages(strings[46]),
				Severity.ERROR,
				null);

			return false;
		}

		return true;
	}

	private void refreshSettings(Map<String, String> parameters)
	{
		String reset = parameters.getOrDefault(sessionKey, strings[43]);
		if (!reset.equals(strings[43]))
		{
			ClContext.getContext().reset();
		}
	}

	public static Optional<String> getCommandPath()
	{
		return ProcessHandle.current().info().command();
	}

	private void checkRunningInstance(Map<String, String> parameters)
	{
		boolean multiple = false;
		String force = parameters.getOrDefault(strings[77], strings[43]);
		multiple = force.equals(strings[43]) ? false : true;
		String path = getCommandPath().get();
		Log.logger.info(strings[55], path);

		try
		{
			String running = ProcessRunner2.run(strings[151], path);
			if (!CollectionUtils.isEmpty(running))
			{
				Log.logger.info(strings[135], running);
			}
			else
			{
				Log.logger.info(strings[138]);
				if (multiple)
				{
					return;
				}

				Log.logger.info(strings[20]);
				ProcessRunner2.run(strings[59], path, strings[6]);
				Log.logger.info(strings[96], path);
			}
		}
		catch (Exception e)
		{
			Log.logger.error(strings[143], Log.traceOf(e));
		}
	}

	private void configureProject(AppContext2 context,
		EntryGroup group,
		ManagedApp managedApp,
		Path report)
	{
		context.setGroup(group);
		if (!context.hasProject())
		{
			context.setDefaultProject(managedApp);
		}

		context.loadProject();
		context.loadSettings();
		ThemeManager.applyTheme(context.getTheme());
		if (!CollectionUtils.isNull(report))
		{
			context.setReportPath(report);
		}

		context.setProject(managedApp);
		context.completeSetup();

	}

	private ExitCode checkFeatures(AppContext app, AppContext2 context,
		License license, ManagedApp managedApp)
	{
		Log.logger.info(strings[178]);

		if (Feature.EVAL.isEnabled())
		{
			Feature.EVAL.setEnabled(true);
		}

		if (!isLicenseValid(license, managedApp, context))
		{
			app.showMessage(
				new Messages(strings[42]),
				new Messages(strings[71]),
				Severity.ERROR, null);
			return ExitCode.LICENCE_REJECTED;
		}

		if (Feature.SMART_ONLY.isEnabled())
		{
			app.showMessage(
				new Messages(strings[109]),
				new Messages(strings[188]),
				Severity.ERROR, null);
			return ExitCode.LICENCE_REJECTED;
		}

		if (!Feature.ProtectedProjectReading.isEnabled() && managedApp.isAvailable())
		{
			app.showMessage(
				new Messages(strings[75]),
				new Messages(strings[165]),
				Severity.ERROR, UiResources.getSecurityIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		if (!Feature.ProtectedProjectReading.isEnabled() && managedApp.tempFile())
		{
			app.showMessage(
				new Messages(strings[94]),
				new Messages(strings[141]),
				Severity.ERROR, UiResources.getSecurityIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		if (!Feature.MSCREATOR.isEnabled() && app.isMsCreatorRestricted())
		{
			app.showMessage(
				new Messages(strings[45]),
				new Messages(strings[152]),
				Severity.ERROR, UiResources.getSecurityIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		return ExitCode.SUCCESS;
	}

	protected boolean isLicenseValid(License license, ManagedApp managedApp, AppContext2 context)
	{
		return license.isValid();
	}

	protected License createLicense(AppContext2 context)
	{
		License license = new License(context, ProductType.MYSURVEYAPPLICATION);
		context.setLicense(license);
		license.validate(false);
		if (license.isValid())
		{
			return license;
		}

		if (license.getType() == LicenseType.CRYPTLEX)
		{
			LicenseChecker.check(null, context);
		}

		if (license.isValid())
		{
			return license;
		}

		return null;
	}

	private License createLicenseFromText(AppContext2 context, String stringLicense)
	{
		License license =
			new License(context, ProductType.MYSURVEYAPPLICATION, stringLicense, true);
		context.setLicense(license);
		return license;
	}

	protected void prepareContext(AppContext2 context, EntryGroup group)
	{
		group.loadGroup(context);
	}

	private boolean checkOutputDir(AppContext app, AppContext2 context)
	{
		Path out = context.getOutputDir();
		if (CollectionUtils.isNull(out) || out.toFile().exists())
		{
			if (CollectionUtils.isNull(out))
			{
				return true;
			}

			Log.logger.info(strings[147] + out);
		}
		else
		{
			Log.logger.info(strings[111] + out);
			app.showMessage(
				new ShortMessage(context.getOutputDirTitle()),
				new ShortMessage(context.getOutputDirMessage()),
				Severity.WARNING, null);
			Log.logger.info(strings[13]);
			return false;
		}

		return true;
	}

	private void packageResults(String[] args, AppContext2 context, EntryGroup group,
		ManagedApp managedApp)
	{
		if (FeatureFlags2.isActive())
		{
			return;
		}

		if (dryRun)
		{
			Log.logger.info(strings[166]);
			return;
		}

		if (!context.isPackagingEnabled())
		{
			Log.logger.info(strings[145]);
			return;
		}

		String archiveName = context.getArchiveName();
		// source result archive
		Path archive = Paths.get(context.getInstallDir(), archiveName);

		try
		{
			String projectName = managedApp.getProjectName();
			String projectFolder = strings[80] + projectName + strings[88];

			Path outtake = Paths.get(System.getProperty(strings[113]), strings[28]);
			Path destination = null;
			boolean created = false;
			try
			{
				destination = Paths.get(context.getExportDir(managedApp));
			}
			catch (Exception e)
			{
				Log.logger.error(strings[23] + context.getExportDir(managedApp));
			}

			if (!CollectionUtils.isNull(destination))
			{
				if (destination.toFile().exists())
				{
					created = true;
				}
				else
				{
					created = destination.toFile().mkdirs();
				}
			}

			if (!created)
			{
				Log.logger.error(strings[127] + destination + strings[124]);
				destination = outtake;
			}

			for (int i = 0; i < args.length; i++)
			{
				if (strings[85].equals(args[i]))
				{
					if (i < args.length - 1)
					{
						i++;
						archive = Paths.get(args[i]);
					}

					continue;
				}
			}

			Log.logger.info(strings[137] + archive + strings[32] + destination);
			Path zipFileTarget = destination.resolve(projectFolder);

			Archive2 archiver = Archive2.open(archive.toFile());
			archiver.setBaseDir(archive.getParent());
			archiver.setProperty(strings[22], managedApp.getProjectRoot().toString());
			archiver.setSource(archive);

			Archive2 targetArch = Archive2.openTarget(zipFileTarget);
			Log.logger.info(strings[129] + archive + strings[154] + zipFileTarget);
			if (targetArch != null)
			{
				Log.logger.info(strings[153] + targetArch.getEntryCount() + strings[64] + targetArch.getSize());
			}

			if (!archiver.writeTo(zipFileTarget))
			{
				Log.logger.error(strings[29]);
			}
			else
			{
				Log.logger.info(strings[184]);
			}
		}
		catch (IOException e)
		{
			Log.logger.error(strings[118]);
			Log.logger.error(Log.traceOf(e));
		}
	}

	public static File getLockFile(Path path)
	{
		return path
			.resolve(
				SystemProbe.getProcessId() + fileType.getExtension())
			.toFile();
	}

	public static boolean cleanStaleFiles(Path dir)
	{
		if (!CollectionUtils.isNull(dir) && dir.toFile().exists())
		{
			File[] lockFiles = dir.toFile()
				.listFiles((d, name) -> name.toLowerCase().endsWith(fileType.getExtension()));

			if (lockFiles == null)
			{
				Log.logger.warn(strings[128]);
				return false;
			}

			boolean cleaned = false;
			for (File lock : lockFiles)
			{
				String processName = FilenameUtils.getBaseName(lock.getName());
				if (!SystemProbe.isProcessRunning(processName))
				{
					Log.logger.warn(strings[104] + lock);
					if (!lock.delete())
					{
						Log.logger.error(strings[190] + lock);
					}

					cleaned = true;
				}
			}

			if (FeatureFlags2.isActive() && cleaned)
			{
				Log.logger.error(strings[162]);
				return false;
			}

			return cleaned;
		}

		Log.logger.warn(strings[193]);
		return false;
	}

	private static boolean acquireLock(AppContext2 context, AppContext app)
	{
		Path path = context.getDataDir();
		if (cleanStaleFiles(path))
		{
			if (!Feature.SafeMode.isEnabled())
			{
				if (app.askQuestion(
					new Messages(strings[142]),
					new Messages(strings[157]),
					Severity.QUESTION))
				{
					Feature.SafeMode.setEnabled(true);
				}
			}
		}

		lockFile = getLockFile(path);
		Log.logger.debug(strings[159] + lockFile);

		if (!FileUtils2.isAccessible(lockFile))
		{
			Log.logger.error(strings[163]);
			return false;
		}

		AppContext.registerHook(
			(s) -> releaseLock(),
			new Icon2(strings[78]));
		return true;
	}

	public static boolean releaseLock()
	{
		Log.logger.info(strings[161] + lockFile);
		if (lockFile == null)
		{
			return false;
		}

		if (!lockFile.exists())
		{
			return true;
		}

		return lockFile.delete();
	}

	protected boolean checkRemote(Map<String, String> parameters)
	{
		if (remoteMode)
		{
			return forwardToRemote(parameters);
		}

		return true;
	}

	private boolean forwardToRemote(Map<String, String> parameters)
	{
		try
		{
			if (getClient().isRegistered())
			{
				System.out.println(strings[120]);

				if (getClient().call(parameters))
				{
					return false;
				}

				do
				{
					Thread.sleep(500);
				}
				while (getClient().isRegistered());
				return true;
			}
			else
			{
				System.out.println(strings[169]);
				return true;
			}
		}
		catch (RemoteException e)
		{
			return true;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			Log.logger.error(strings[91]);
			return false;
		}

	}

	private static Map<String, String> parseArgs(String[] args)
	{
		Map<String, String> parameters = new HashMap<>();
		if (!CollectionUtils.isEmpty(args))
		{
			if (args.length == 1 && Paths.get(args[0]).toFile().exists())
			{
				parameters.put(projectPathKey, args[0]);
				return parameters;
			}
			else
			{
				return parseOptions(args);
			}
		}

		return parameters;
	}

	private static Map<String, String> parseOptions(String[] args)
	{
		Map<String, String> parameters = new HashMap<>();
		for (int i = 0; i < args.length; i++)
		{
			String option = args[i].toLowerCase();
			if (option.equals(strings[33]) || option.equals(strings[10])
				|| option.equals(strings[24]) || option.equals(strings[68])
				|| option.equals(strings[115]))
			{
				i = parseProjectOption(args, parameters, i);
			}
			else if (option.equals(strings[106]) || option.equals(strings[19]))
			{
				parameters.put(debugKey, strings[53]);
			}
			else if (option.equals(strings[56]))
			{
				parameters.put(enabledKey, strings[53]);
			}
			else if (option.equals(strings[84]) || option.equals(strings[122])
				|| option.equals(strings[34]) || option.equals(strings[164])
				|| option.equals(strings[173]))
			{
				i = parseIntOption(args, parameters, i);
			}
			else if (option.equals(strings[107]))
			{
				i = parseNamedOption(args, parameters, i);
			}
			else if (option.equals(strings[140]))
			{
				remoteMode = true;
			}
			else if (option.equals(strings[37]))
			{
				Feature.POCFeatures.setEnabled(true);
			}
			else if (option.equals(strings[21]))
			{
				Feature.SafeMode.setEnabled(true);
			}
			else if (option.equals(strings[116]))
			{
				StethoManager.setTracing(true);
			}
			else if (option.equals(strings[86]))
			{
				i = parseTwoPoints(args, parameters, i);
			}
			else if (option.equals(strings[70]))
			{
				parameters.put(strings[97], strings[53]);
			}
			else if (option.equals(strings[171]))
			{
				parameters.put(flagKey, strings[53]);
			}
			else if (option.equals(strings[62]))
			{
				parameters.put(headlessKey, strings[53]);
			}
			else if (option.equals(strings[155]))
			{
				i = parseThreePoints(args, parameters, i);
			}
			else if (option.equals(strings[15]) || option.equals(strings[168]))
			{
				i = parseOptionWithPrefix(args, parameters, i);
			}
			else if (option.equals(strings[132]) || option.equals(strings[112]))
			{
				i = parseOptionValue(args, parameters, i);
			}
			else if (option.equals(strings[108]) || option.equals(strings[146]))
			{
				parameters.put(strings[49], strings[53]);
			}
			else if (option.equals(strings[191]) || option.equals(strings[82])
				|| option.equals(strings[73]))
			{
				parameters.put(silentKey, strings[53]);
			}
			else if (option.equals(strings[18]) || option.equals(strings[87]))
			{
				i = parseStringOption(args, parameters, i);
			}
			else if (option.equals(strings[136]))
			{
				i = parseProjectOptionRemaining(args, parameters, i);
			}
		}

		return parameters;
	}

	private static int parseStringOption(String[] args, Map<String, String> parameters, int i)
	{
		String optionKey = strings[18];
		if (i < args.length - 1)
		{
			parameters.put(optionKey, args[++i]);
		}
		else
		{
			parameters.put(optionKey, "");
		}

		return i;
	}

	private static int parseOptionValue(String[] args, Map<String, String> parameters, int i)
	{
		if (i < args.length - 1)
		{
			String propertyValue = args[++i];
			parameters.put(valueKey,
				propertyValue);
		}
		else
		{
			System.out.println(CollectionUtils.format(strings[39], new Object[]{args[i]}));
		}

		return i;
	}

	private static int parseOptionWithPrefix(String[] args, Map<String, String> parameters,
		int i)
	{
		if (i < args.length - 1)
		{
			String data = args[++i];
			parameters.put(valueKey,
				"" + data);
		}
		else
		{
			System.out.println(CollectionUtils.format(strings[90], new Object[]{args[i]}));
		}

		return i;
	}

	private static int parseThreePoints(String[] args, Map<String, String> parameters,
		int i)
	{
		try
		{
			if (i < args.length - 3)
			{
				double x1 = CollectionUtils.parseDouble(args[i + 1].replace("", ""));
				double y1 = CollectionUtils.parseDouble(args[i + 2].replace("", ""));
				double z1 = CollectionUtils.parseDouble(args[i + 3].replace("", ""));
				String x1y1z1 = String.format(strings[175],
					CollectionUtils.round(x1, 5), CollectionUtils.round(y1, 5),
					CollectionUtils.round(z1, 5));
				parameters.put(strings[36], x1y1z1);
			}
		}
		catch (Throwable t)
		{
			System.err.print(Log.traceOf(t));
			System.err.println();
		}

		return i + 3;
	}

	private static int parseTwoPoints(String[] args, Map<String, String> parameters, int i)
	{
		try
		{
			if (i < args.length - 2)
			{
				double x = CollectionUtils.parseDouble(args[i + 1].replace("", ""));
				double y = CollectionUtils.parseDouble(args[i + 2].replace("", ""));
				String xy = String.format(strings[44],
					CollectionUtils.round(x, 5), CollectionUtils.round(y, 5));
				parameters.put(strings[40], xy);
			}
		}
		catch (Throwable t)
		{
			System.err.print(Log.traceOf(t));
			System.err.println();
		}

		return i + 2;
	}

	private static int parseNamedOption(String[] args, Map<String, String> parameters, int i)
	{
		String name = strings[121];
		if (i < args.length - 1)
		{
			parameters.put(name, args[++i]);
		}
		else
		{
			System.out.println(
				CollectionUtils.format(strings[100], new Object[]{args[i]}));
		}

		return i;
	}

	private static int parseIntOption(String[] args, Map<String, String> parameters, int i)
	{
		if (i < args.length - 1)
		{
			String option = args[++i];
			parameters.put(strings[102], option);
		}
		else
		{
			System.out.println(
				CollectionUtils.format(strings[185], new Object[]{args[i]}));
		}

		return i;
	}

	private static int parseProjectOption(String[] args, Map<String, String> parameters, int i)
	{
		if (i < args.length - 1)
		{
			String projectPath = args[++i];
			parameters.put(projectPathKey, projectPath);
			parameters.put(enabledKey, strings[53]);
		}
		else
		{
			System.out.println(CollectionUtils.format(strings[12], new Object[]{args[i]}));
		}

		return i;
	}

	private static int parseProjectOptionRemaining(String[] args, Map<String, String> parameters,
		int i)
	{
		parameters.put(strings[9], strings[3]);

		String option = null;
		List<Path> searchPaths = new ArrayList<>();
		for (String arg : args)
		{
			if (arg.startsWith("") || arg.equals(strings[98]))
			{
				option = arg;
				continue;
			}

			if (option != null && option.contains(strings[123]))
			{
				searchPaths.add(FileUtils2.resolvePath(arg));
			}
		}

		ExportSetup.setSearchPaths(searchPaths);
		return i;
	}

	public static void dispatch(AppContext4 app)
	{
		currentLauncher.onRun(app);
	}

	protected void onRun(AppContext4 app)
	{
	}

	public static void shutdown()
	{
		AppLauncher2.getClient().unregister();

		if (currentLauncher != null)
		{
			currentLauncher.logStartup();
		}
	}

	protected void logStartup()
	{
		Log.logger.info(strings[65]);
	}

	protected String getAppName()
	{
		return strings[31];
	}

	protected void initLogging()
	{
		Path local = Paths
			.get(System.getenv(strings[11]),
				strings[4], strings[170]);
		File logDir = local.toFile();
		if (!logDir.exists())
		{
			if (!logDir.mkdirs())
			{
				System.err.println(strings[16] + logDir);
				return;
			}
		}

		Path path = Log.initFile(local, getAppName(), Level.DEBUG);
		SystemDiagnostics.logEnvironment(null);
		if (path == null)
		{
			System.err.println(strings[105]);
		}
	}

		
}
