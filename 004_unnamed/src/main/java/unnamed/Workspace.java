package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// a workspace of the cache index: where a project's files are kept (its folder, root path and the chosen directory)
// and when it was last used; CacheIndex writes them as one element each, the name and label as attributes and the
// folder, note, directory, enabled flag, root path, date and author as child elements in that order
public class Workspace {
	private String name;
	private String label;
	/**
	 * Fields not found in the file keep these empty values, so only date and profile can stay
	 * null.
	 */
	private String note = "";
	private Path directory = Paths.get("");
	private boolean enabled;
	private Path rootPath = Paths.get("");
	private Date date;
	private Project3 profile;
	private String subdirectory = "";

	public Workspace(String name, Project3 profile) {
		this.name = name;
		this.label = name;
		this.profile = profile;
	}

	// the workspaces written to the given index file, for the given project (null: for none yet)
	public static List<Workspace> parseFile(File file, Project3 profile)
			throws SAXException, IOException, ParserConfigurationException {
		List<Workspace> result = new ArrayList<>();
		SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
			private int depth;
			private int field;
			private Workspace current;
			private StringBuilder text;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				depth++;
				// Depth 1 is the root, 2 a workspace and 3 one of its fields. Text inside deeper
				// elements is added to the enclosing field's text.
				if (depth == 2) {
					// Attributes are taken by position: the first is the name, the second the
					// label. A missing name becomes "", and the label stays equal to the name.
					current = new Workspace(attributes.getLength() > 0 ? attributes.getValue(0) : "", profile);
					if (attributes.getLength() > 1) {
						current.label = attributes.getValue(1);
					}
					// Fields are read by their position among the workspace's children, so the
					// count restarts for each workspace.
					field = 0;
				} else if (depth == 3) {
					text = new StringBuilder();
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				if (text != null) {
					text.append(ch, start, length);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (depth == 3 && current != null) {
					// Positions 0 to 5 fill subdirectory, note, directory, enabled, root path and
					// date; further children are ignored.
					current.readField(field++, text.toString().trim());
					// Clearing text keeps the whitespace between fields out of the next field.
					text = null;
				} else if (depth == 2 && current != null) {
					// A workspace is listed only once its element has ended.
					result.add(current);
					current = null;
				}
				depth--;
			}
		});
		return result;
	}

	private void readField(int index, String value) throws SAXException {
		switch (index) {
		case 0 -> subdirectory = value;
		case 1 -> note = value;
		case 2 -> directory = Paths.get(value);
		// Only "true", in any case, enables; any other text disables.
		case 3 -> enabled = Boolean.parseBoolean(value);
		case 4 -> rootPath = Paths.get(value);
		case 5 -> {
			try {
				// An empty date means none, but a malformed date aborts the whole parse.
				date = value.isEmpty() ? null : DateUtils.createDefaultFormat().parse(value);
			} catch (ParseException e) {
				throw new SAXException(e);
			}
		}
		default -> {
		}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the name, followed by the suffix of the project it is for
	public String getFullName() {
		Object suffix = profile != null ? profile.getSuffix(true) : null;
		// Only a non-blank String suffix is appended: name "a" with suffix "-x" gives "a-x".
		return suffix instanceof String s && !s.isBlank() ? name + s : name;
	}

	public String getLabel() {
		return label;
	}

	public String getDisplayName() {
		// An empty label falls back to the name.
		return label != null && !label.isEmpty() ? label : name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Path getDirectory() {
		return directory;
	}

	public void setDirectory(Path directory) {
		this.directory = directory;
	}

	// the folders whose files the workspace loads at its start: the autoload folder in its directory (as ActionCommand's)
	public ActionCommand.Autoload getAutoload() {
		// Resolved on every call, so the folder follows later calls to setDirectory.
		return () -> List.of(directory.resolve("autoload"));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Path getRootPath() {
		return rootPath;
	}

	public void setRootPath(Path rootPath) {
		this.rootPath = rootPath;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getFormattedDate() {
		// No date gives an empty string.
		return date != null ? DateUtils.createDefaultFormat().format(date) : "";
	}

	public void setProfile(Project3 profile) {
		this.profile = profile;
	}

	// the folder of the index file the workspace was read from
	public String getSubdirectory() {
		return subdirectory;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
