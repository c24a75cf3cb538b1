package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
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
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class ProfileStore implements ProfileSource {
	private static final Comparator<ProfileEntry> sortOrder = Comparator.comparing(ProfileEntry::getDate).reversed();

    public List<ProfileEntry> sortedEntries() {
        List<ProfileEntry> list = new ArrayList<>(entries.values());
        list.sort(sortOrder);
        return list;
    }


	private Map<String, ProfileEntry> entries;

    public static final AppLogger logger;

    private boolean modified = false;

	private UUID uuid = null;
	private String name = "";
	private String displayName = "";
	private String version = "";
	private String copyright = "";
	private String homepage = "";
	private String email = "";
	private boolean enabled = false;
	private LicenseType type;
    private boolean active;
    private boolean locked;

    private static final String[] strings;

	public ProfileStore(String name, String title) {
		this(name, title, title, "", "", "", false, LicenseType.UNDEFINED);
	}
	private ProfileStore(String name, String version, String copyright, String homepage, String email, boolean enabled, LicenseType type) {
		this(name, name, version, copyright, homepage, email, enabled, type);
	}
	private ProfileStore(
		String name, String displayName, String version, 
		String copyright, String homepage, String email, 
		boolean enabled, LicenseType type) {
		this.setDisplayName(displayName);
		this.setName(name);
		this.setVersion(version);
		this.setCopyright(copyright);
		this.setHomepage(homepage);
		this.setEmail(email);
		this.setEnabled(enabled);
		this.setType(type);
		uuid = UUID.randomUUID();
		entries = new HashMap<>();
	}

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getLocked() {
        return locked;
    }


	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return this.displayName;
	}
	public void setDisplayName(String value) {
		this.displayName = AppContext2.normalize(value);
	}
	public String getVersion() {
		return this.version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCopyright() {
		return this.copyright;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public String getHomepage() {
		return this.homepage;
	}
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	public String getEmail() {
		return this.email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean isEnabled() {
		return this.enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public LicenseType getType() {
		return this.type;
	}
	public void setType(LicenseType type) {
		this.type = type;
	}
	public boolean getModified() {
		return this.modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public UUID getUuid() {
		return this.uuid;
	}
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public static String buildFileName(String name, InstallableBundle bundle) {
		name = AppContext2.normalize(name);
		if (bundle != null) {
			return name + "" + bundle.getSuffix() + strings[42];
		}
		return name + strings[30];
	}
	public String getFileName(InstallableBundle bundle) {
		return ProfileStore.buildFileName(this.name, bundle);
	}
	public static boolean fileExists(Path path, String name, InstallableBundle bundle) {
		return path.resolve(ProfileStore.buildFileName(name, bundle)).toFile().exists();
	}

	public ProfileEntry findEntry(String name, InstallableBundle bundle) {
		if (bundle != null) {
			return lookupEntry(name, bundle.getSuffix());
		}
		return lookupEntry(name, "");
	}

	public ProfileEntry lookupEntry(String name, String suffix) {
		String upper = name.toUpperCase();
		if (!CollectionUtils.isEmpty(suffix)) {
			upper = (name + "" + suffix).toUpperCase();
		}
		ProfileEntry entry = entries.get(name);
		return entries.getOrDefault(upper, entry);
	}

	public ProfileEntry getOrCreateEntry(AppContext2 ctx, InstallableBundle bundle) {
		ProfileEntry entry = findEntry(ctx.getKey(), bundle);
		if (entry == null) {
			String key = ctx.getKey();
			entry = new ProfileEntry(key, bundle);
			entry.setLocation(ctx.resolveLocation(bundle, true));
			entry.setFile(ctx.resolveFile(bundle));
			entry.setPrefix(key);
			entry.setRoot(ctx.resolveRoot(bundle));
			putEntry(entry);
		}
		return entry;
	}

    public ProfileEntry putEntry(ProfileEntry entry) {
        ProfileEntry put = entries.put(entry.getFullName().toUpperCase(), entry);
		return entry;
    }

	public void loadEntries(AppContext2 ctx) {
		loadDirectory(ctx.getPath(), false);
	}

	public void loadDirectory(Path path, boolean recursive) {
		String[] bindings = Sentinel.current();
		if (CollectionUtils.isEmpty(path)) {
			return;
		}
		List<File> files = FileUtils2.listFiles(path.toFile(), logger, recursive);
		if (CollectionUtils.isEmpty(files)) {
			Log.logger.info(strings[19], logger, path);
			return;
		}
		for (File file : files) {
			loadFile(file);
		}
	}

	public void loadFile(File file) {
        loadFileWith(file, (InstallableBundle)null);
    }

    public void loadFileWith(File file, InstallableBundle bundle) {
        String[] bindings = Sentinel.current();
        List<ProfileEntry> list = null;
		try {
			list = parseFile(file, (InstallableBundle)null);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			Log.logger.debug(Log.describe(e));
		}
		if (list == null) {
			return;
		}
		// take the display name from the first parsed entry
		if (!CollectionUtils.isEmpty(list)) {
			ProfileEntry entry = list.get(0);
			this.setDisplayName(entry.getName());
		}
		for (ProfileEntry entry : list) {
            entry.setBundle(bundle);
			putEntry(entry);
		}
	}
    
    public void exportXml(InstallableBundle bundle, boolean all, String fullname, Path path) {
        String[] bindings = Sentinel.current();

		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.newDocument();
			Element root = document.createElement(strings[29]);
			document.appendChild(root);

			root.setAttribute(strings[12], SystemInfo.getOsName());
			root.setAttribute(strings[45], SystemInfo.getOsVersion());

			if (all) { 
				for (ProfileEntry entry : sortedEntries()) {
					appendEntryElement(document, root, entry, "");
				}
			}
			else {
				ProfileEntry entry = findEntry(fullname, bundle);
				if (entry != null) {
					appendEntryElement(document, root, entry, "");
				}
				else if (bundle != null) {
					Log.info(strings[41], bundle.getSuffix());
				}
			}
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(strings[44], strings[32]);
			transformer.setOutputProperty(strings[36], "");
			DOMSource source = new DOMSource(document);
			File file = ConfigLoader.resolve(path, getFileName(bundle));
			StreamResult output = new StreamResult(file);
			transformer.transform(source, output);
		} catch (ParserConfigurationException e) {
			Log.logger.debug(Log.describe(e));
		} catch (TransformerException e) {
			Log.logger.debug(Log.describe(e));
		}
    }

	// reads back the entries exportXml wrote: one element each, its prefix and label as attributes, the rest as texts
	private List<ProfileEntry> parseFile(File file, InstallableBundle bundle) throws SAXException, IOException, ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList nodes = document.getDocumentElement().getElementsByTagName(strings[1]);
		List<ProfileEntry> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			ProfileEntry entry = new ProfileEntry(readText(element, strings[35]), bundle);
			entry.setPrefix(element.getAttribute(strings[13]));
			entry.setLabel(element.getAttribute(strings[39]));
			entry.setAlias(readText(element, strings[25]));
			entry.setLocation(Paths.get(readText(element, strings[6])));
			entry.setEnabled(Boolean.parseBoolean(readText(element, strings[38])));
			entry.setRoot(Paths.get(readText(element, strings[17])));
			try {
				entry.setDate(Date.from(Instant.parse(readText(element, strings[0]))));
			} catch (DateTimeParseException e) {
				Log.logger.debug(Log.describe(e));
			}
			list.add(entry);
		}
		return list;
	}

	private String readText(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	private void appendTextElement(Document document, Element parent, String name, String value) {
		Element element = document.createElement(name);
		Text text = document.createTextNode(value);
		element.appendChild(text);
		parent.appendChild(element);
	}
	protected void appendEntryElement(Document document, Element parent, ProfileEntry entry, String author) {
        String[] strings2 = strings;
        Element element = document.createElement(strings2[1]);
        parent.appendChild(element);
        element.setAttribute(strings2[13], entry.getPrefix());
        element.setAttribute(strings2[39], entry.getLabel());

        String[] bindings = Sentinel.current();
        appendTextElement(document, element, strings2[35], this.getDisplayName());
        appendTextElement(document, element, strings2[25], entry.getAlias());
        appendTextElement(document, element, strings2[6], entry.getLocation().toString());
        appendTextElement(document, element, strings2[38], String.valueOf(entry.isEnabled()));
        appendTextElement(document, element, strings2[17], entry.getRootPath().toString());
        appendTextElement(document, element, strings2[0], entry.getFormattedDate());

        if (author == null || author.equals("")) {
            author = AppContext2.getInstance().getUser();
        }
        appendTextElement(document, element, strings2[48], author);

        if (Log2.current() != null) {
            Sentinel.reset(new String[1]);
        }
	}

	private static final ProfileStore[] createDefaults() {
		String[] s = strings;
		return new ProfileStore[] {
			new ProfileStore(s[49], s[14], s[23], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[18], s[37], s[7], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[26], s[46], s[50], "", "", true, LicenseType.EDFAVANCEE),
			new ProfileStore(s[22], s[10], s[4], "", "", false, LicenseType.EDFAVANCEE),
			new ProfileStore(s[21], s[2], s[8], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[11], s[34], s[24], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[28], s[33], s[15], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[5], s[43], s[3], "", "", true, LicenseType.EDFAVANCEE),
			new ProfileStore(s[16], s[31], s[9], "", "", false, LicenseType.EDFAVANCEE),
			new ProfileStore(s[40], s[27], s[47], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[11], s[34], s[24], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[28], s[33], s[15], "", "", false, LicenseType.EDFSTANDARD),
			new ProfileStore(s[5], s[43], s[3], "", "", true, LicenseType.EDFAVANCEE),
			new ProfileStore(s[16], s[31], s[9], "", "", false, LicenseType.EDFAVANCEE),
			new ProfileStore(s[40], s[27], s[47], "", "", false, LicenseType.EDFSTANDARD)
		};
	}

	// decodes the string table: two packed tables of length-prefixed chunks, each with its own key
	static {
		String[] decoded = new String[51];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0013';
		int pos = -1;
		int key = 20;
		boolean secondTable = false;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 67;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 65;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondTable) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 96;
			secondTable = true;
		}

		strings = decoded;
		logger = new AppLogger(strings[20]);
	}

}
