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

import geometry.DoubleMatrix4;

public final class CacheIndex implements EntryHolder
{
   public static final ExtensionLike filter;

   private static final String[] strings;
   private static final Comparator<Workspace>   sortOrder;

   private Map<String, Workspace> entriesByKey;

   private boolean     exported;
   private boolean     locked;
   private boolean     dirty    = false;
   private UUID        uuid     = null;
   private String      name     = "";
   private String      folder   = "";
   private String      author   = "";
   private String      description = "";
   private String      location = "";
   private String      summary  = "";
   private boolean     loaded   = false;
   private LicenseState    type;

   static {
      final String[] decoded = new String[51];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      int segmentLength = '\u0006';
      int position = -1;
      int key = 70;
      boolean lastPart = false;
      // each encoded part holds length-prefixed segments, XOR-ed with the part key and a cycle of seven values
      while (true) {
         position++;
         final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0: {
                  mask = 104;
                  break;
               }
               case 1: {
                  mask = 59;
                  break;
               }
               case 2: {
                  mask = 117;
                  break;
               }
               case 3: {
                  mask = 78;
                  break;
               }
               case 4: {
                  mask = 21;
                  break;
               }
               case 5: {
                  mask = 124;
                  break;
               }
               default: {
                  mask = 12;
                  break;
               }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += segmentLength) < encodedLength) {
            segmentLength = encoded.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         lastPart = true;
         encoded = "";
         encodedLength = "".length();
         segmentLength = '\u0006';
         position = -1;
         key = 93;
      }
      strings = decoded;
      sortOrder = Comparator.comparing(Workspace::getDate).reversed();
      filter = new FileExtension(CacheIndex.strings[18]);
   }

   private static CacheIndex[] createDefaults()
   {
      final CacheIndex[] caches = new CacheIndex[15];

      caches[0]  = new CacheIndex(CacheIndex.strings[22], CacheIndex.strings[20], CacheIndex.strings[35], "", "", false, LicenseState.EDFSTANDARD);
      caches[1]  = new CacheIndex(CacheIndex.strings[45], CacheIndex.strings[30], CacheIndex.strings[47], "", "", false, LicenseState.EDFSTANDARD);
      caches[2]  = new CacheIndex(CacheIndex.strings[39], CacheIndex.strings[40], CacheIndex.strings[11], "", "", true, LicenseState.EDFAVANCEE);
      caches[3]  = new CacheIndex(CacheIndex.strings[25], CacheIndex.strings[23], CacheIndex.strings[43], "", "", false, LicenseState.EDFAVANCEE);
      caches[4]  = new CacheIndex(CacheIndex.strings[9], CacheIndex.strings[49], CacheIndex.strings[31], "", "", false, LicenseState.EDFSTANDARD);

      caches[5]  = new CacheIndex(CacheIndex.strings[5], CacheIndex.strings[34], CacheIndex.strings[12], "", "", false, LicenseState.EDFSTANDARD);
      caches[6]  = new CacheIndex(CacheIndex.strings[50], CacheIndex.strings[24], CacheIndex.strings[48], "", "", false, LicenseState.EDFSTANDARD);
      caches[7]  = new CacheIndex(CacheIndex.strings[13], CacheIndex.strings[17], CacheIndex.strings[8], "", "", true, LicenseState.EDFAVANCEE);
      caches[8]  = new CacheIndex(CacheIndex.strings[3], CacheIndex.strings[38], CacheIndex.strings[44], "", "", false, LicenseState.EDFAVANCEE);
      caches[9]  = new CacheIndex(CacheIndex.strings[0], CacheIndex.strings[29], CacheIndex.strings[41], "", "", false, LicenseState.EDFSTANDARD);

      caches[10] = new CacheIndex(CacheIndex.strings[5], CacheIndex.strings[34], CacheIndex.strings[12], "", "", false, LicenseState.EDFSTANDARD);
      caches[11] = new CacheIndex(CacheIndex.strings[50], CacheIndex.strings[24], CacheIndex.strings[48], "", "", false, LicenseState.EDFSTANDARD);
      caches[12] = new CacheIndex(CacheIndex.strings[13], CacheIndex.strings[17], CacheIndex.strings[8], "", "", true, LicenseState.EDFAVANCEE);
      caches[13] = new CacheIndex(CacheIndex.strings[3], CacheIndex.strings[38], CacheIndex.strings[44], "", "", false, LicenseState.EDFAVANCEE);
      caches[14] = new CacheIndex(CacheIndex.strings[0], CacheIndex.strings[29], CacheIndex.strings[41], "", "", false, LicenseState.EDFSTANDARD);

      return caches;
   }

   public CacheIndex(final String name, final String folder)
   {
      this(name, folder, folder, "", "", "", false, LicenseState.UNDEFINED);
   }

   private CacheIndex(final String name, final String folder, final String author, final String description, final String location, final boolean loaded, final LicenseState type)
   {
      this(name, name, folder, author, description, location, loaded, type);
   }

   private CacheIndex(final String name, final String folder, final String author, final String description, final String location, final String summary, final boolean loaded, final LicenseState type)
   {
      this.setFolder(folder);
      this.setName(name);
      this.setAuthor(author);
      this.setDescription(description);
      this.setLocation(location);
      this.setSummary(summary);
      this.setLoaded(loaded);
      this.setType(type);

      this.uuid = UUID.randomUUID();
      this.entriesByKey = new HashMap<String, Workspace>();
   }

   public void setExported(final boolean exported)
   {
      this.exported = exported;
   }

   public boolean isExported()
   {
      return this.exported;
   }

   public void setLocked(final boolean locked)
   {
      this.locked = locked;
   }

   public boolean isLocked()
   {
      return this.locked;
   }

   public String getName()
   {
      return this.name;
   }

   public void setName(final String name)
   {
      this.name = name;
   }

   public String getFolder()
   {
      return this.folder;
   }

   public void setFolder(final String s)
   {
      this.folder = AppContext2.sanitize(s);
   }

   public String getAuthor()
   {
      return this.author;
   }

   public void setAuthor(final String author)
   {
      this.author = author;
   }

   public String getDescription()
   {
      return this.description;
   }

   public void setDescription(final String description)
   {
      this.description = description;
   }

   public String getLocation()
   {
      return this.location;
   }

   public void setLocation(final String location)
   {
      this.location = location;
   }

   public String getSummary()
   {
      return this.summary;
   }

   public void setSummary(final String summary)
   {
      this.summary = summary;
   }

   public boolean isLoaded()
   {
      return this.loaded;
   }

   public void setLoaded(final boolean b)
   {
      this.loaded = b;
   }

   public LicenseState getType()
   {
      return this.type;
   }

   public void setType(final LicenseState type)
   {
      this.type = type;
   }

   public boolean isDirty()
   {
      return this.dirty;
   }

   public void setDirty(final boolean b)
   {
      this.dirty = b;
   }

   public UUID getUuid()
   {
      return this.uuid;
   }

   public void setUuid(final UUID uuid)
   {
      this.uuid = uuid;
   }

   public String resolveName(final ClashContext clashContext)
   {
      return buildFileName(this.name, clashContext);
   }

   public static String buildFileName(final String s, final ClashContext clashContext)
   {
      final String sanitize = AppContext2.sanitize(s);
      if (clashContext != null) {
         return sanitize + "" + clashContext.getSuffix(true) + CacheIndex.strings[19];
      }
      return sanitize + CacheIndex.strings[15];
   }

   public static boolean fileExists(final Path path, final String s, final ClashContext clashContext)
   {
      return path.resolve(buildFileName(s, clashContext)).toFile().exists();
   }

   public Workspace findEntryFor(final String s, final Project3 project)
   {
      if (project != null) {
         return this.findEntryByKey(s, project.getSuffix(true));
      }
      return this.findEntryByKey(s, "");
   }

   public Workspace findEntryByKey(final String s, final String s2)
   {
      String s3 = s.toUpperCase();
      if (Checks.isBlank(s2) == false) {
         s3 = (s + "" + s2).toUpperCase();
      }
      final Workspace cacheEntry = this.entriesByKey.get(s);
      return this.entriesByKey.getOrDefault(s3, cacheEntry);
   }

   public Workspace getOrCreateEntry(final AppContext2 settings, final Project3 project)
   {
      Workspace cache = this.findEntryFor(settings.getSourceName(), project);
      if (cache == null) {
         final String name = settings.getSourceName();
         cache = new Workspace(name, project);
         cache.setDate(settings.getSourceDate(project, true));
         cache.setProfile(settings.getSourceProfile(project));
         cache.setName(name);
         cache.setRootPath(settings.getSourceRootPath(project));
         this.putEntry(cache);
      }
      return cache;
   }

   public Workspace putEntry(final Workspace workspace)
   {
      final String name = workspace.getFullName().toUpperCase();
      final Workspace put = this.entriesByKey.put(name, workspace);
      return workspace;
   }

   public void loadEntries(final AppContext2 settings)
   {
      this.loadPath(settings.getSourceDirectory(), false);
   }

   public void loadPath(final Path path, final boolean b)
   {
      DoubleMatrix4.getKey();
      if (Checks.isEmpty(path)) {
         return;
      }
      final List<File> files = Files2.findFiles(path.toFile(), CacheIndex.filter, b);
      if (Checks.isEmpty(files)) {
         Log.log.info(CacheIndex.strings[2], CacheIndex.filter, path);
         return;
      }
      for (final File file : files) {
         this.loadFile(file);
      }
   }

   public void loadFile(final File file)
   {
      this.loadFileEntries(file, null);
   }

   public void loadFileEntries(final File file, final Project3 project)
   {
      DoubleMatrix4.getKey();
      List<Workspace> list = null;
      try {
         list = Workspace.parseFile(file, null);
      }
      catch (SAXException | IOException | ParserConfigurationException ex) {
         Log.log.debug(Log.stackTrace(ex));
      }
      if (list == null) {
         return;
      }
      if (!Checks.isEmpty(list)) {
         this.setFolder(list.get(0).getSubdirectory());
      }
      for (final Workspace next : list) {
         next.setProfile(project);
         this.putEntry(next);
      }
   }

   public void exportXml(final Project3 project, final boolean b, final String s, final Path path)
   {
      DoubleMatrix4.getKey();
      try {
         final Document owner = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         final Element element = owner.createElement(CacheIndex.strings[21]);
         owner.appendChild(element);
         element.setAttribute(CacheIndex.strings[28], BuildInfo.getVersionString());
         element.setAttribute(CacheIndex.strings[14], BuildInfo.getBuildTime());
         if (b) {
            for (final Workspace next : this.sortedEntries()) {
               this.appendEntryElement(owner, element, next, "");
            }
         }
         else {
            final Workspace entryFor = this.findEntryFor(s, project);
            if (entryFor != null) {
               this.appendEntryElement(owner, element, entryFor, "");
            }
            else if (project != null) {
               Log.info(CacheIndex.strings[26], project.getSuffix(true));
            }
         }
         final Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(CacheIndex.strings[32], CacheIndex.strings[33]);
         transformer.setOutputProperty(CacheIndex.strings[4], "");
         final DOMSource domSource = new DOMSource(owner);
         final File file = App.resolveFile(path, this.resolveName(project));
         final StreamResult result = new StreamResult(file);
         transformer.transform(domSource, result);
      }
      catch (ParserConfigurationException ex3) {
         Log.log.debug(Log.stackTrace(ex3));
      }
      catch (TransformerException ex4) {
         Log.log.debug(Log.stackTrace(ex4));
      }
   }

   private void appendTextElement(final Document document, final Element element, final String s, final String s2)
   {
      final Element element2 = document.createElement(s);
      element2.appendChild(document.createTextNode(s2));
      element.appendChild(element2);
   }

   protected void appendEntryElement(final Document document, final Element element, final Workspace workspace, String s)
   {
      final Element element2 = document.createElement(CacheIndex.strings[42]);
      element.appendChild(element2);
      element2.setAttribute(CacheIndex.strings[36], workspace.getName());

      DoubleMatrix4.getKey();
      element2.setAttribute(CacheIndex.strings[10], workspace.getLabel());
      this.appendTextElement(document, element2, CacheIndex.strings[1], this.getFolder());

      this.appendTextElement(document, element2, CacheIndex.strings[6], workspace.getNote());
      this.appendTextElement(document, element2, CacheIndex.strings[37], workspace.getDirectory().toString());
      this.appendTextElement(document, element2, CacheIndex.strings[27], String.valueOf(workspace.isEnabled()));
      this.appendTextElement(document, element2, CacheIndex.strings[7], workspace.getRootPath().toString());
      this.appendTextElement(document, element2, CacheIndex.strings[46], workspace.getFormattedDate());
      if (s == null || s.equals("")) {
         s = AppContext2.getInstance().getDefaultAuthor();
      }
      this.appendTextElement(document, element2, CacheIndex.strings[16], s);
      if (Guard2.getCurrent() != null) {
         DoubleMatrix4.setKey("");
      }
   }

   public List<Workspace> sortedEntries()
   {
      final List<Workspace> list = new ArrayList<Workspace>(this.entriesByKey.values());
      list.sort(CacheIndex.sortOrder);
      return list;
   }
}
