/*
 * Models one entry, built either from an XML element or from install data, holding its label,
 * prefix, folder, path, enabled flag, notes and modification date. loadAll parses a file and reads
 * category, group and link from the root's children and root attributes. It then builds one entry
 * per matching element through the Element constructor and stamps each with those file-level
 * values. The newInstanceInfo factories build entries from explicit values or from an AppContext.
 * When an InstallInfo is attached, getDisplayName and getParentName read it before the stored
 * fields. Shared display text and patterns come from a static string table.
 */
package unnamed;

import common.Vector3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstanceInfo {
  /**
   * Must stay above the constants that index into it: static initialisers run in textual order, so
   * moving it lower would leave them reading a null array.
   */
  private static final String[] strings = decryptStrings();
  public static final String UNKNOWN = strings[35];
  private static final String DATE_FORMAT = strings[9];
  /**
   * Fallback that getModified and parseDate return whenever no date was stored or supplied.
   */
  private static final Date DEFAULT_DATE = DateTimeUtils.parseWithPattern(strings[5], strings[2]);
  protected String title = null;
  protected String version = null;
  protected String category = null;
  protected String group = null;
  protected String link = null;
  protected File file = null;
  protected String description = "";
  protected String key = null;
  /**
   * Optional link to install data; when set, it drives getDisplayName and getParentName, and
   * loadProfile can fill it lazily.
   */
  private InstallInfo profile = null;
  protected String prefix = "";
  protected String label = "";
  protected Path folder = FileUtils2.EMPTY_PATH;
  protected boolean enabled = true;
  protected Path path = FileUtils2.EMPTY_PATH;
  protected Date modified = null;
  protected String notes = "";

  // Decodes the class's string table.
  private static String[] decryptStrings() {
    // Sized to 36 because the indexes used in this class run from 0 to 35.
    String[] values = new String[36];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 16;
    int offset = -1;
    int key = 121;
    // Each pass decodes one part, and the char right after a part gives the next part's length.
    // When the first block runs out, the loop restarts once on a second block with fixed four-char
    // parts and another key, then returns after that block ends.
    while (true) {
      offset++;
      values[count++] = decrypt(data.substring(offset, offset + partLength), key);
      offset += partLength;
      if (offset < dataLength) {
        partLength = data.charAt(offset);
      } else if (key == 121) {
        data = "";
        dataLength = data.length();
        partLength = 4;
        offset = -1;
        key = 96;
      } else {
        return values;
      }
    }
  }

  /**
   * XORs each char with the key combined with a mask picked by position modulo 7, so the mask
   * cycle repeats every seven chars; applying the same XOR twice restores the input.
   */
  private static String decrypt(String part, int key) {
    char[] chars = part.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 120;
          break;
        case 2:
          mask = 97;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 47;
          break;
        case 5:
          mask = 92;
          break;
        default:
          mask = 66;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public String getKey() {
    return key;
  }

  /**
   * Tries the profile's name, then the path's display string if the path is not empty, then a
   * logged fallback if folder is null, and finally a name taken from the folder's parent. Example:
   * folder /a/b/c gives b; if key is b, the one-element path's parent is null, so it warns and
   * returns UNKNOWN.
   */
  public String getParentName() {
    if (this.profile != null) {
      return this.profile.getName();
    } else if (!CollectionUtil.isEmpty(this.path)) {
      return FileUtils2.toDisplayString(this.path);
    } else if (folder == null) {
      Log.logger.warn(strings[33]);
      return strings[28];
    } else {
      Path path = this.folder.getParent().getFileName();
      if (path != null && this.key != null && path.endsWith(this.key)) {
        path = path.getParent();
      }

      if (path != null && path.endsWith(strings[15])) {
        path = path.getParent();
      }

      if (path == null) {
        Log.logger.warn(strings[8] + folder);
        return strings[35];
      } else {
        return path.toString();
      }
    }
  }

  @Override
  public String toString() {
    // For a relative path getRoot returns null, which string concatenation renders as the text
    // null.
    return this.getPath().getRoot() + strings[20] + this.getParentName();
  }

  public String getQualifiedName() {
    return this.prefix + "" + this.getDisplayName();
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String name) {
    this.description = name;
  }

  public String getPrefix() {
    return this.prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public InstallInfo getProfile() {
    return this.profile;
  }

  /**
   * Loads only when flag is true and no profile is attached; later calls return the cached profile
   * even if path has changed since.
   */
  public InstallInfo loadProfile(boolean flag) {
    if (flag && Objects.isNull(this.profile)) {
      this.profile = InstallInfo.of(this.path, true);
    }

    return this.profile;
  }

  public void setProfile(InstallInfo installdata) {
    this.profile = installdata;
  }

  /**
   * The profile's label takes priority over anything stored through setLabel.
   */
  public String getDisplayName() {
    return this.profile != null ? this.profile.getLabel(true) : this.label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Path getFolder() {
    return this.folder;
  }

  public void setFolder(Path folderPath) {
    this.folder = folderPath;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean t) {
    this.enabled = t;
  }

  public Path getPath() {
    return this.path;
  }

  public void setPath(Path newPath) {
    this.path = newPath;
  }

  /**
   * Formats getModified rather than the field, so an unset date prints the default date.
   */
  public String getModifiedText() {
    return DateTimeUtils.formatWithPattern(this.getModified(), DATE_FORMAT);
  }

  public Date getModified() {
    return this.modified != null ? this.modified : DEFAULT_DATE;
  }

  public void setModified(Date modified) {
    this.modified = modified;
  }

  public void updateModified() {
    this.setModified(Calendar.getInstance().getTime());
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public File getFile() {
    return this.file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  /**
   * Copies the profile's label once; a later setProfile does not change the label field, though
   * getDisplayName then reads the new profile.
   */
  public InstanceInfo(String str, InstallInfo installdata) {
    this.prefix = str;
    this.profile = installdata;
    if (installdata != null) {
      this.setLabel(installdata.getLabel(true));
    }
  }

  /**
   * Reads attributes first and lets child-element text override them, so for title, name and
   * prefix a child element wins over the attribute.
   */
  public InstanceInfo(Element element, String str, InstallInfo installdata) {
    String[] names = Vector3.names();
    String prefixString = "";
    String titleText = "";
    String nameText = "";
    String attribute = element.getAttribute(strings[27]);
    if (!attribute.isEmpty()) {
      prefixString = attribute;
    }

    attribute = element.getAttribute(strings[10]);
    if (!attribute.isEmpty()) {
      nameText = attribute;
    }

    attribute = element.getAttribute(strings[3]);
    if (!attribute.isEmpty()) {
      titleText = attribute;
    }

    if (getChildText(element, strings[6]) != null) {
      titleText = getChildText(element, strings[6]);
    }

    if (getChildText(element, strings[4]) != null) {
      nameText = getChildText(element, strings[4]);
    }

    System.out.println(strings[30] + nameText);
    if (titleText.equals("")) {
    }

    if (getChildText(element, strings[7]) != null) {
      prefixString = getChildText(element, strings[7]);
    }

    String key = getChildText(element, strings[17]);
    String descriptionText = getChildText(element, strings[13]);
    // The folder and enabled children are required: Paths.get and toUpperCase throw
    // NullPointerException when getChildText returns null.
    Path folder = Paths.get(getChildText(element, strings[34]));
    // The element text is upper-cased before the comparison, so its case does not matter.
    boolean enabled = getChildText(element, strings[14]).toUpperCase().equals(strings[31]);
    String pathText = getChildText(element, strings[29]);
    // A missing path child yields an empty path instead of throwing.
    Path path = Paths.get(pathText != null ? pathText : "");
    String modifiedText = getChildText(element, strings[23]);
    if (modifiedText == null) {
      modifiedText = "";
    }

    String notesText = getChildText(element, strings[24]);
    if (notesText == null) {
      notesText = "";
    }

    if (prefixString.contains("")) {
      prefixString = prefixString.substring(0, prefixString.indexOf(""));
    }

    if (installdata == null && nameText.equals("") && !titleText.equals("")) {
      this.setLabel(titleText);
    }

    this.prefix = prefixString;
    // With install data present, the label is taken from the profile's label rather than the
    // element.
    if (installdata != null) {
      this.setProfile(installdata);
      this.setLabel(installdata.getLabel(true));
      if (names == null) {
        Checks.setEnabled(!Checks.isEnabled());
        this.setLabel(nameText);
      }
    } else {
      this.setLabel(nameText);
    }

    this.key = key;
    this.setFolder(folder);
    this.setPrefix(prefixString);
    this.setEnabled(enabled);
    this.setDescription(descriptionText);
    this.setPath(path);
    // Blank or missing text falls back to DEFAULT_DATE through parseDate.
    this.setModified(parseDate(modifiedText));
    this.setNotes(notesText);
    this.setVersion(this.title);
  }

  /**
   * Goes through the two-argument constructor, so non-null install data supplies the label; s1
   * becomes the description, path the folder, path1 the path, and s2 is parsed as the date.
   */
  public static InstanceInfo newInstanceInfo(
    InstallInfo installdata, String prefix, Path path, boolean flag, String s1, Path path1, String s2
  ) {
    InstanceInfo app = new InstanceInfo(prefix, installdata);
    app.setDescription(s1);
    app.setFolder(path);
    app.setPrefix(prefix);
    app.setEnabled(flag);
    app.setPath(path1);
    app.setModified(parseDate(s2));
    return app;
  }

  /**
   * Parses with its own pattern from the table, which is separate from the DATE_FORMAT that
   * getModifiedText uses for output.
   */
  private static Date parseDate(String modifiedText) {
    return !CollectionUtil.isBlank(modifiedText) ? DateTimeUtils.parseWithPattern(modifiedText, strings[16]) : DEFAULT_DATE;
  }

  /**
   * The context supplies folder, name, prefix and enabled state; the resolved name is stored as
   * the description. No date is passed, so modified becomes DEFAULT_DATE, and null install data
   * leaves path null.
   */
  public static InstanceInfo newInstanceInfo(InstallInfo installdata, AppContext appcontext) {
    Path folder = appcontext.resolvePath(installdata, false);
    String name = appcontext.resolveName(installdata);
    String prefix = appcontext.getDefaultPrefix();
    boolean enabled = appcontext.isEnabled(installdata);
    Path path = installdata != null ? installdata.getPath() : null;
    return newInstanceInfo(installdata, prefix, folder, enabled, name, path, "");
  }

  /**
   * getElementsByTagName searches all descendants, not only direct children, so this returns the
   * first match in document order, or null if there is none.
   */
  private static String getChildText(Element element, String attrName) {
    String result = null;
    NodeList children = element.getElementsByTagName(attrName);
    if (children != null) {
      Node childNode = children.item(0);
      if (childNode != null) {
        result = childNode.getTextContent();
      }
    }

    return result;
  }

  /**
   * A file that does not exist yields an empty list rather than an exception.
   */
  public static List<InstanceInfo> loadAll(
    File file, InstallInfo installdata
  ) throws SAXException, IOException, ParserConfigurationException {
    String[] names = Vector3.names();
    ArrayList<InstanceInfo> apps = new ArrayList();

    if (!file.exists()) {
      return apps;
    }

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keep external entities and DTDs out of the parsed document.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder docBuilder = factory.newDocumentBuilder();
    Document document = docBuilder.parse(file);
    document.getDocumentElement().normalize();
    NodeList children = document.getDocumentElement().getChildNodes();
    String category = null;
    String group = null;
    String link = null;

    // Scans only the root's direct children; later matches overwrite earlier ones. Without the
    // names table, a category child also sets group and link, and a group child also sets link.
    for (int j = 0; j < children.getLength(); j++) {
      Node child = children.item(j);
      String name = child.getNodeName();
      String content = child.getTextContent();
      if (name.equals(strings[25])) {
        category = content;
        if (names == null) {
          group = content;
          link = content;
        }
      } else if (name.equals(strings[12])) {
        group = content;
        if (names == null) {
          link = content;
        }
      } else if (name.equals(strings[26])) {
        link = content;
      }
    }

    // Non-empty root attributes override values taken from child elements; title and version come
    // only from attributes.
    String titleAttr = document.getDocumentElement().getAttribute(strings[22]);
    String title = null;
    title = !titleAttr.isEmpty() ? titleAttr : title;
    titleAttr = document.getDocumentElement().getAttribute(strings[21]);
    String version = null;
    version = !titleAttr.isEmpty() ? titleAttr : version;
    titleAttr = document.getDocumentElement().getAttribute(strings[18]);
    category = !titleAttr.isEmpty() ? titleAttr : category;
    titleAttr = document.getDocumentElement().getAttribute(strings[1]);
    group = !titleAttr.isEmpty() ? titleAttr : group;
    titleAttr = document.getDocumentElement().getAttribute(strings[0]);
    link = !titleAttr.isEmpty() ? titleAttr : link;
    int at = file.getName().indexOf('@');
    String modifier = "";
    if (at > -1) {
      modifier = FilenameUtils.removeExtension(file.getName()).substring(at + 1);
    }

    if (modifier.equals(strings[11])) {
      System.out.println(strings[32]);
    }

    // Matches are collected from the whole document, at any depth.
    NodeList nodes = document.getElementsByTagName(strings[19]);
    int i = 0;
    // Without the names table the first node is taken before the bound is checked.
    boolean skipCheck = names == null;
    while (skipCheck || i < nodes.getLength()) {
      skipCheck = false;
      Node node = nodes.item(i);
      // Type 1 is Node.ELEMENT_NODE; every node returned by getElementsByTagName is an Element, so
      // the cast is valid.
      if (node.getNodeType() == 1 || names == null) {
        Element element = (Element) node;
        InstanceInfo app = new InstanceInfo(element, modifier, installdata);
        // These file-level values are assigned after construction, overwriting anything the
        // constructor set, including the version.
        app.category = category;
        app.group = group;
        app.link = link;
        app.title = title;
        app.version = version;
        app.setFile(file);
        apps.add(app);
      }
      i++;
    }

    return apps;
  }
}
