package unnamed;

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

public class ProjectDescriptor
{
    public static final String unknownLabel;
    private static final String dateFormat;
    private static final Date defaultDate;
    protected String author = null;
    protected String url = null;
    protected String version = null;
    protected String license = null;
    protected String comment = null;
    protected File file = null;
    private ManagedApp project = null;
    protected String group = "";
    protected String displayName = "";
    protected String title;
    protected String branch = "";
    protected Path sourcePath = FileUtils2.DEFAULT_PATH;
    protected boolean enabled = true;
    protected Path rootPath = FileUtils2.DEFAULT_PATH;
    protected Date date = null;
    protected String tag = "";
    private static final String[] strings;
    
    public String getTitle() {
        return this.title;
    }
    
    public String resolveFolderName() {
        if (this.project != null) {
            return this.project.getFolderName();
        }
        if (!Checks.isEmpty(this.rootPath)) {
            return FileUtils2.folderNameOf(this.rootPath);
        }
        if (this.sourcePath == null) {
            Log.logger.warn(ProjectDescriptor.strings[35]);
            return ProjectDescriptor.strings[19];
        }
        Path dirPath = this.sourcePath.getParent().getFileName();
        if (dirPath != null && this.title != null && dirPath.endsWith(this.title)) {
            dirPath = dirPath.getParent();
        }
        if (dirPath != null && dirPath.endsWith(ProjectDescriptor.strings[11])) {
            dirPath = dirPath.getParent();
        }
        if (dirPath == null) {
            Log.logger.warn(ProjectDescriptor.strings[13] + this.sourcePath);
            return ProjectDescriptor.unknownLabel;
        }
        return dirPath.toString();
    }
    
    @Override
    public String toString() {
        return this.getRootPath().getRoot() + ProjectDescriptor.strings[33] + this.resolveFolderName();
    }
    
    public String getQualifiedName() {
        return this.group + "" + this.getDisplayName();
    }
    
    public String getBranch() {
        return this.branch;
    }
    
    public void setBranch(final String branch) {
        this.branch = branch;
    }
    
    public String getGroup() {
        return this.group;
    }
    
    public void setGroup(final String group) {
        this.group = group;
    }
    
    public ManagedApp getProject() {
        return this.project;
    }
    
    public ManagedApp loadProject(final boolean useCache) {
        if (useCache && Objects.isNull(this.project)) {
            this.project = ManagedApp.create(this.rootPath, true);
        }
        return this.project;
    }
    
    public void setProject(final ManagedApp project) {
        this.project = project;
    }
    
    public String getDisplayName() {
        return (this.project != null) ? this.project.getDisplayName() : this.displayName;
    }
    
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }
    
    public Path getSourcePath() {
        return this.sourcePath;
    }
    
    public void setSourcePath(final Path sourcePath) {
        this.sourcePath = sourcePath;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public Path getRootPath() {
        return this.rootPath;
    }
    
    public void setRootPath(final Path rootPath) {
        this.rootPath = rootPath;
    }
    
    public String getFormattedDate() {
        return TimeUtils.formatDateWith(this.getDate(), ProjectDescriptor.strings[32]);
    }
    
    public Date getDate() {
        if (this.date != null) {
            return this.date;
        }
        return ProjectDescriptor.defaultDate;
    }
    
    public void setDate(final Date date) {
        this.date = date;
    }
    
    public void updateDate() {
        this.setDate(Calendar.getInstance().getTime());
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public String getTag() {
        return this.tag;
    }
    
    public void setTag(final String tag) {
        this.tag = tag;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public void setFile(final File file) {
        this.file = file;
    }
    
    public ProjectDescriptor(final String group, final ManagedApp project) {
        this.group = group;
        this.project = project;
        if (project != null) {
            this.setDisplayName(project.getDisplayName());
        }
    }
    
    public ProjectDescriptor(final Element eElement, final String defaultTag, final ManagedApp project) {
        final String[] flags = RuntimeFlags.getFlags();
        String group = "";
        String displayName = "";
        String sourcePath = "";
        final String attGroup = eElement.getAttribute(ProjectDescriptor.strings[12]);
        if (!attGroup.isEmpty()) {
            group = attGroup;
        }
        final String attName = eElement.getAttribute(ProjectDescriptor.strings[30]);
        if (!attName.isEmpty()) {
            sourcePath = attName;
        }
        final String attDisplayName = eElement.getAttribute(ProjectDescriptor.strings[16]);
        if (!attDisplayName.isEmpty()) {
            displayName = attDisplayName;
        }
        if (this.getChildText(eElement, ProjectDescriptor.strings[29]) != null) {
            displayName = this.getChildText(eElement, ProjectDescriptor.strings[29]);
        }
        if (this.getChildText(eElement, ProjectDescriptor.strings[5]) != null) {
            sourcePath = this.getChildText(eElement, ProjectDescriptor.strings[5]);
        }
        System.out.println(ProjectDescriptor.strings[2] + sourcePath);
        if (displayName.equals("")) {}
        if (this.getChildText(eElement, ProjectDescriptor.strings[17]) != null) {
            group = this.getChildText(eElement, ProjectDescriptor.strings[17]);
        }
        final String title = this.getChildText(eElement, ProjectDescriptor.strings[1]);
        final String branch = this.getChildText(eElement, ProjectDescriptor.strings[15]);
        final Path path = Paths.get(this.getChildText(eElement, ProjectDescriptor.strings[8]), new String[0]);
        final boolean en = this.getChildText(eElement, ProjectDescriptor.strings[27]).toUpperCase().equals(ProjectDescriptor.strings[7]);
        String rootPath = this.getChildText(eElement, ProjectDescriptor.strings[3]);
        if (rootPath == null) {
            rootPath = "";
        }
        final Path path2 = Paths.get(rootPath, new String[0]);
        String date = this.getChildText(eElement, ProjectDescriptor.strings[23]);
        if (date == null) {
            date = "";
        }
        String tag = this.getChildText(eElement, ProjectDescriptor.strings[9]);
        if (tag == null) {
            tag = "";
        }
        if (group.contains("")) {
            group = group.substring(0, group.indexOf(""));
        }
        if (project == null && sourcePath.equals("") && !displayName.equals("")) {
            this.setDisplayName(displayName);
        }
        this.group = group;
        if (project != null) {
            this.setProject(project);
            this.setDisplayName(project.getDisplayName());
            if (flags == null) {
                Trace.log("");
                this.setDisplayName(sourcePath);
            }
        }
        else {
            this.setDisplayName(sourcePath);
        }
        this.title = title;
        this.setSourcePath(path);
        this.setGroup(group);
        this.setEnabled(en);
        this.setBranch(branch);
        this.setRootPath(path2);
        this.setDate(parseDate(date));
        this.setTag(tag);
        this.setUrl(this.author);
    }
    
    public static ProjectDescriptor create(final ManagedApp project, final String cat, final Path path, final boolean enabled, final String branch, final Path rootPath, final String date) {
        final ProjectDescriptor pd = new ProjectDescriptor(cat, project);
        pd.setBranch(branch);
        pd.setSourcePath(path);
        pd.setGroup(cat);
        pd.setEnabled(enabled);
        pd.setRootPath(rootPath);
        pd.setDate(parseDate(date));
        return pd;
    }
    
    private static Date parseDate(final String date) {
        Date parsedDate = ProjectDescriptor.defaultDate;
        if (!Checks.isBlank(date)) {
            parsedDate = TimeUtils.parseDateWith(date, ProjectDescriptor.strings[25]);
        }
        return parsedDate;
    }
    
    public static ProjectDescriptor fromSource(final ManagedApp project, final AppContext2 context) {
        final Path path = context.getSourcePath(project, false);
        final String branch = context.getBranch(project);
        final String cat = context.getGroupName();
        final boolean en = context.isEnabled(project);
        Path rootPath = null;
        if (project != null) {
            rootPath = project.getRootPath();
        }
        return create(project, cat, path, en, branch, rootPath, "");
    }
    
    private static String getChildText(final Element eElement, final String name) {
        String value = null;
        final NodeList refsNodes = eElement.getElementsByTagName(name);
        if (refsNodes != null) {
            final Node firstNode = refsNodes.item(0);
            if (firstNode != null) {
                value = firstNode.getTextContent();
            }
        }
        return value;
    }
    
    public static List<ProjectDescriptor> parseFile(final File file, final ManagedApp project) throws SAXException, IOException, ParserConfigurationException {
        final String[] flags = RuntimeFlags.getFlags();
        final List<ProjectDescriptor> pds = new ArrayList<ProjectDescriptor>();
        if (!file.exists()) {
            return pds;
        }
        final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        final Document doc = dBuilder.parse(file);
        doc.getDocumentElement().normalize();
        String version = null;
        String license = null;
        String comment = null;
        final NodeList rootNodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < rootNodes.getLength(); ++i) {
            final Node xnode = rootNodes.item(i);
            final String key = xnode.getNodeName();
            final String value = xnode.getTextContent();
            // without flags a match also fills the values that follow it
            if (key.equals(ProjectDescriptor.strings[31])) {
                version = value;
                if (flags == null) {
                    license = value;
                    comment = value;
                }
            }
            else if (key.equals(ProjectDescriptor.strings[14])) {
                license = value;
                if (flags == null) {
                    comment = value;
                }
            }
            else if (key.equals(ProjectDescriptor.strings[21])) {
                comment = value;
            }
        }
        String author = null;
        String url = null;
        final String attAuthor = doc.getDocumentElement().getAttribute(ProjectDescriptor.strings[0]);
        if (!attAuthor.isEmpty()) {
            author = attAuthor;
        }
        final String attUrl = doc.getDocumentElement().getAttribute(ProjectDescriptor.strings[4]);
        if (!attUrl.isEmpty()) {
            url = attUrl;
        }
        final String attVersion = doc.getDocumentElement().getAttribute(ProjectDescriptor.strings[10]);
        if (!attVersion.isEmpty()) {
            version = attVersion;
        }
        final String attLicense = doc.getDocumentElement().getAttribute(ProjectDescriptor.strings[6]);
        if (!attLicense.isEmpty()) {
            license = attLicense;
        }
        final String attComment = doc.getDocumentElement().getAttribute(ProjectDescriptor.strings[24]);
        if (!attComment.isEmpty()) {
            comment = attComment;
        }
        final int lastAtIndex = file.getName().indexOf(64);
        String defaultTag = "";
        if (lastAtIndex > -1) {
            defaultTag = FilenameUtils.removeExtension(file.getName()).substring(lastAtIndex + 1);
        }
        if (defaultTag.equals(ProjectDescriptor.strings[22])) {
            System.out.println(ProjectDescriptor.strings[20]);
        }
        final NodeList nList = doc.getElementsByTagName(ProjectDescriptor.strings[26]);
        int temp = 0;
        // without flags the first entry is read before the bounds check
        while ((flags == null && temp == 0) || temp < nList.getLength()) {
            final Node nNode = nList.item(temp);
            if (nNode.getNodeType() == 1 || flags == null) {
                final ProjectDescriptor pd = new ProjectDescriptor((Element)nNode, defaultTag, project);
                pd.version = version;
                pd.license = license;
                pd.comment = comment;
                pd.author = author;
                pd.url = url;
                pd.setFile(file);
                pds.add(pd);
            }
            ++temp;
        }
        return pds;
    }
    
    static {
        final String[] array = new String[36];
        int index = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 104;
        boolean secondBlob = false;
        while (true) {
            ++pos;
            final char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int charIndex = 0;
            do {
                final int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            } while (++charIndex < chars.length);
            array[index++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
            }
            else if (!secondBlob) {
                // continue with the second block, decoded with another key
                secondBlob = true;
                blob = "";
                blobLength = "".length();
                partLength = '\n';
                pos = -1;
                key = 20;
            }
            else {
                break;
            }
        }
        strings = array;
        unknownLabel = ProjectDescriptor.strings[28];
        dateFormat = ProjectDescriptor.strings[32];
        defaultDate = TimeUtils.parseDateWith(ProjectDescriptor.strings[18], ProjectDescriptor.strings[34]);
    }
}
