package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class EntryGroup implements EntryHolder {
	private static final Comparator<ProjectDescriptor> reverseEditionOrder = Comparator
			.comparing(ProjectDescriptor::getDate).reversed();

	private boolean enabled = false;
	private UUID uuid = null;
	private String name = "";
	private String folder = "";
	private String description = "";
	private String version = "";
	private String homepage = "";
	private String license = "";
	private boolean visible = false;
	private ActivationState edition;
	private boolean custom;
	private boolean builtIn;


	private Map<String, ProjectDescriptor> entries;

	public List<ProjectDescriptor> getSortedEntries() {
		List<ProjectDescriptor> list = new ArrayList<>(entries.values());

		list.sort(reverseEditionOrder);
		return list;

	}


	public static final FileExtension FILE_FILTER;

	private static EntryGroup[] createDefaults() {
		return new EntryGroup[] {
				new EntryGroup(strings[10], strings[17], strings[48], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[4], strings[34], strings[9], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[43], strings[46], strings[11], "", "", true, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[38], strings[40], strings[49], "", "", false, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[3], strings[15], strings[14], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[20], strings[21], strings[7], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[8], strings[13], strings[50], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[30], strings[33], strings[12], "", "", true, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[22], strings[41], strings[42], "", "", false, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[19], strings[47], strings[29], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[20], strings[21], strings[7], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[8], strings[13], strings[50], "", "", false, ActivationState.EDFSTANDARD),
				new EntryGroup(strings[30], strings[33], strings[12], "", "", true, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[22], strings[41], strings[42], "", "", false, ActivationState.EDFAVANCEE),
				new EntryGroup(strings[19], strings[47], strings[29], "", "", false, ActivationState.EDFSTANDARD) };

	}

	public EntryGroup(String name1, String folder1) {
		this(name1, folder1, folder1, "", "", "", false, ActivationState.UNDEFINED);
	}

	private EntryGroup(String name1, String description1, String version1, String homepage1, String license1,
			boolean visible1, ActivationState edition1) {
		this(name1, name1, description1, version1, homepage1, license1, visible1, edition1);
	}

	private EntryGroup(String name1, String folder1, String description1, String version1, String homepage1,
			String license1, boolean visible1, ActivationState edition1) {
		setFolder(folder1);
		setName(name1);
		setDescription(description1);
		setVersion(version1);
		setHomepage(homepage1);
		setLicense(license1);
		setVisible(visible1);
		setEdition(edition1);
		uuid = UUID.randomUUID();
		entries = new HashMap<>();
	}

	public void setCustom(boolean custom) {
		this.custom = custom;

	}

	public boolean isCustom() {
		return custom;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;

	}

	public boolean isBuiltIn() {
		return builtIn;

	}


	public String getName() {
		return name;
	}

	public void setName(String Name2) {
		name = Name2;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String Folder2) {
		folder = AppContext2.sanitize(Folder2);
	}

	public String getFolderName() {
		return getFolder();
	}

	public void setFolderName(String folderName) {
		setFolder(folderName);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String Description2) {
		description = Description2;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String Version2) {
		version = Version2;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String Homepage2) {
		homepage = Homepage2;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String License2) {
		license = License2;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean this_visible) {
		visible = this_visible;
	}

	public ActivationState getEdition() {
		return edition;
	}

	public void setEdition(ActivationState edition2) {
		edition = edition2;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled2) {
		enabled = enabled2;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid2) {
		uuid = uuid2;
	}

	public String getFileName(ManagedApp document) {
		return buildFileName(name, document);

	}

	// where the entry's file lies in the base folder: its file name
	public String entryLocation(ManagedApp document) {
		return getFileName(document);
	}

	public static String buildFileName(String entryName, ManagedApp document) {
		String escapedName = AppContext2.sanitize(entryName);

		if (document != null) {
			return escapedName + "" + document.getName(true) + strings[32];
		} else {
			return escapedName + strings[23];
		}

	}

	public static boolean fileExists(Path ce_runstrips_onedrive, String entryName, ManagedApp document) {
		return ce_runstrips_onedrive.resolve(buildFileName(entryName, document)).toFile().exists();

	}

	public ProjectDescriptor findEntry(String platform, ManagedApp managedApp) {
		if (managedApp != null)
			return findEntry(platform, managedApp.getName(true));

		return findEntry(platform, "");

	}

	public ProjectDescriptor findEntry(String qualifiedName, String name) {
		String entryKey = qualifiedName.toUpperCase();
		if (!CollectionUtils.isNullOrEmpty(name))
			entryKey = (qualifiedName + "" + name).toUpperCase();

		ProjectDescriptor e = entries.get(qualifiedName);
		return entries.getOrDefault(entryKey, e);

	}

	public ProjectDescriptor getOrCreateEntry(AppContext2 appContext, ManagedApp managedApp) {
		ProjectDescriptor e = findEntry(appContext.getGroupName(), managedApp);
		if (null == e) {
			String group = appContext.getGroupName();
			e = new ProjectDescriptor(group, managedApp);
			e.setDate(appContext.getDate(managedApp, true));
			e.setSourcePath(appContext.getSourcePath(managedApp));
			e.setGroup(group);
			e.setRootPath(appContext.getRootPath(managedApp));

			putEntry(e);
		}
		return e;

	}

	public ProjectDescriptor putEntry(ProjectDescriptor entry) {
		entries.put(entry.getQualifiedName().toUpperCase(), entry);
		return entry;

	}

	public void loadGroup(AppContext2 appContext) {
		loadDirectory(appContext.getDirectory(), false);
	}

	public void loadDirectory(Path directory, boolean iterate) {
		if (CollectionUtils.isMissing(directory))
			return;

		File subDirectory = directory.toFile();
		List<File> files = FileUtils2.listFiles(subDirectory, EntryGroup.FILE_FILTER, iterate);
		if (CollectionUtils.isEmpty(files)) {
			Log.logger.info(strings[1], EntryGroup.FILE_FILTER, directory);
			return;
		}

		for (File file : files) {
			loadFile(file);
		}
	}

	public void loadFile(File file) {
		loadFile(file, null);
	}

	public void loadFile(File file, ManagedApp p) {
		List<ProjectDescriptor> ds = null;
		try {
			ds = ProjectDescriptor.parseFile(file, null);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			Log.logger.debug(Log.formatException(e));
		}

		if (!CollectionUtils.isEmpty(ds)) {
			ProjectDescriptor ds0 = ds.get(0);
			setFolder(ds0.getTitle());
		}

		if (ds == null)
			return;

		for (ProjectDescriptor entry : ds) {
			entry.setProject(p);
			putEntry(entry);
		}

	}

	public void saveXml(ManagedApp selectedDocument, boolean allApplication, String qualifiedName, Path folder) {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			org.w3c.dom.Document document = documentBuilder.newDocument();

			Element rootElement = document.createElement(strings[44]);
			document.appendChild(rootElement);

			rootElement.setAttribute(strings[5], BuildInfo.getAppVersion());
			rootElement.setAttribute(strings[35], BuildInfo.getFileVersion());

			if (allApplication) {
				for (ProjectDescriptor entry : getSortedEntries()) {
					appendEntryElement(document, rootElement, entry, "");
				}

			} else {
				ProjectDescriptor entry = findEntry(qualifiedName, selectedDocument);
				if (entry != null) {
					appendEntryElement(document, rootElement, entry, "");

				} else if (selectedDocument != null)
					Log.warn(strings[27], selectedDocument.getName(true));
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(strings[39], strings[16]);
			transformer.setOutputProperty(strings[37], "");

			DOMSource domSource = new DOMSource(document);

			File outputFile = FileLocator.locate(folder, getFileName(selectedDocument));
			StreamResult streamResult = new StreamResult(outputFile);
			transformer.transform(domSource, streamResult);

		} catch (ParserConfigurationException e) {
			Log.logger.debug(Log.formatException(e));
		} catch (TransformerException e) {
			Log.logger.debug(Log.formatException(e));
		}

	}

	private void appendTextElement(org.w3c.dom.Document document, Element parentNode, String elementName,
			String elementValue) {
		Element element = document.createElement(elementName);
		element.appendChild(document.createTextNode(elementValue));
		parentNode.appendChild(element);

	}

	protected void appendEntryElement(org.w3c.dom.Document document, Element rootElement, ProjectDescriptor entry,
			String editor) {
		Element entryElement = document.createElement(strings[26]);
		rootElement.appendChild(entryElement);

		entryElement.setAttribute(strings[36], entry.getGroup());
		entryElement.setAttribute(strings[0], entry.getDisplayName());

		appendTextElement(document, entryElement, strings[24], getFolder());
		appendTextElement(document, entryElement, strings[31], entry.getBranch());
		appendTextElement(document, entryElement, strings[28], entry.getSourcePath().toString());
		appendTextElement(document, entryElement, strings[6], String.valueOf(entry.isEnabled()));
		appendTextElement(document, entryElement, strings[18], entry.getRootPath().toString());
		appendTextElement(document, entryElement, strings[2], entry.getFormattedDate());

		if (editor == null || editor.equals("")) {
			editor = AppContext2.getInstance().getUserName();
		}

		appendTextElement(document, entryElement, strings[25], editor);

	}

	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[51];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		outer: while (true) {
			int key = 69;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 106;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0007';
					position = -1;
					break;
				}
				key = 67;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		FILE_FILTER = new DefaultFileExtension(strings[45]);
	}

}
