/*
 * Imports a file into an AnchorLink document as an Annotation2. importFile first checks the
 * document and context, then runs a rule-driven flag pass over every node below the document. When
 * a source is present it either converts the file through an ArchiveExporter into an MSZ target in
 * the project folder or a temporary folder, or reuses the preset data, name, path and settings
 * fields. The resulting annotation is linked between the context's parent node and the document,
 * and then finalizeState, warnIfSlow and notifyListeners run in that order. The public fields set
 * by the constructor configure each import call.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.DoubleMatrix4;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

public class FileImporter {
   /**
    * hasSource gates the whole annotation branch, replaceExisting picks the recolor and
    * notification paths, and readOnly and hidden are read again by finalizeState and
    * notifyListeners after the import.
    */
   public boolean hasSource, replaceExisting, reportMissing, grouped, readOnly,
         hidden, forceLoad;
   public Annotation2 template;
   public FileValidator format;

   public boolean applyFinal;
   public byte[] data;
   public AnchorLink document;
   public Builder context;
   public DoubleMatrix4 settings;
   public File file;
   public String name, path;
   /**
    * Source-to-target pairs handed to the exporter through addMapping, in HashMap iteration order,
    * which is unspecified.
    */
   private Map<Path, Path> pathMapping = new HashMap<>();

   // Encoded string table, decoded once when the class is loaded
   private static final String[] STRINGS;

   static {
      // Both blobs write into one array; the second call starts at the index the first returned,
      // and STRINGS is read up to index 18.
      String[] decoded = new String[19];
      int count = decodeStrings("", 24, 23, decoded, 0);
      decodeStrings("", 39, 24, decoded, count);
      STRINGS = decoded;
   }

   /**
    * Decodes the length-prefixed chunks of an encoded blob into out, starting
    * at index count, and returns the next free index.
    */
   private static int decodeStrings(String blob, int chunkLength, int key,
         String[] out, int count) {
      // Chunks are read back to back: the first length comes from the argument, and each later
      // length is the char just after the previous chunk. For example, a first chunk of 24 chars
      // leaves pos at 24, the char there gives the next length, and pos moves to 25.
      int pos = 0;
      while (true) {
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with the key and with a mask that repeats every seven positions;
            // XOR undoes itself, so the same step both encodes and decodes.
            chars[i] ^= key ^ mask(i % 7);
         }
         // Interning makes equal decoded strings share one instance.
         out[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos >= blob.length()) {
            return count;
         }
         chunkLength = blob.charAt(pos++);
      }
   }

   /**
    * index comes from i % 7, so it is always 0 to 6, and the default branch covers 6.
    */
   private static int mask(int index) {
      switch (index) {
      case 0:
         return 81;
      case 1:
         return 123;
      case 2:
         return 120;
      case 3:
         return 109;
      case 4:
         return 26;
      case 5:
         return 18;
      default:
         return 37;
      }
   }

   /**
    * A source that is added again replaces its earlier target, because HashMap.put overwrites the
    * value.
    */
   public void addPathMapping(@NotNull Path source, Path target) {
      pathMapping.put(source, target);
   }

   public void setPathMapping(Map<Path, Path> pathMapping) {
      // Stores the caller's map itself, so later addPathMapping calls write into that same map.
      this.pathMapping = pathMapping;
   }

   public FileImporter(AnchorLink document, File file,
         FileValidator format, boolean hasSource, boolean replaceExisting,
         boolean reportMissing, boolean applyFinal, boolean grouped,
         Builder context, DoubleMatrix4 settings, boolean readOnly,
         boolean hidden, byte[] data, boolean forceLoad, String name, String path,
         Annotation2 template) {
      this.document = document;
      this.file = file;
      this.format = format;
      this.hasSource = hasSource;
      this.replaceExisting = replaceExisting;
      this.reportMissing = reportMissing;
      this.applyFinal = applyFinal;
      // QUIET is read before Guard2 is checked; when cG() is non-null, the global verbose flag
      // becomes the opposite of the quiet state at construction time.
      final boolean QUIET = BaseSceneLoader.isQuiet();
      this.grouped = grouped;
      this.context = context;
      this.settings = settings;
      this.readOnly = readOnly;
      this.hidden = hidden;
      this.data = data;
      this.forceLoad = forceLoad;
      this.name = name;
      this.path = path;
      this.template = template;
      if (Guard2.cG() != null) {
         BaseSceneLoader.setVerbose(!QUIET);
      }
   }

   /**
    * Imports the configured file into the document.
    *
    * @return the created annotation, or null if none was created
    */
   public Annotation2 importFile() {
      final boolean QUIET = BaseSceneLoader.isQuiet();
      // Both are required; without them the method logs and returns null before any flags or nodes
      // are touched.
      if (document == null || context == null) {
         Log.logger.error(STRINGS[4]);
         return null;
      }

      // The meta-import update flag is true only when both hasSource and replaceExisting are set,
      // yet the flag pass runs in every case.
      boolean applyMetaImport = hasSource && replaceExisting;
      applyFlags(document, applyMetaImport);

      Annotation2 georef = null;
      if (hasSource) {
         Project2 project = context.x();
         boolean skipImport = false;
         if (replaceExisting) {
            // Colors are reapplied to each node; if QUIET is also set, no annotation is built and
            // georef stays null, but finalizeState still runs.
            document.forEachNode(CacheEntry::applyColor);
            skipImport = QUIET;
         }

         if (!skipImport) {
            File file = this.file;
            // every format but MSZ goes through the archive exporter
            boolean convert = true;
            if (format != null) {
               switch (format) {
               case MSZ:
                  convert = false;
                  break;
               default:
                  break;
               }
            }
            byte[] data;
            String name;
            String path;
            DoubleMatrix4 settings;
            // forceLoad sends even an MSZ file through the exporter, and a null format also keeps
            // convert true.
            if (convert || forceLoad) {
               // The target name is the file's base name, or the document's name when there is no
               // file, with the MSZ extension; for example, part.ifc becomes part plus that
               // extension inside the base folder.
               PathPair target = resolveTarget(
                     (file != null ? file.getName() : document.getName()), project,
                     true);
               // These early returns come after applyFlags and any recoloring, so those changes
               // stay on the document.
               if (target == null) {
                  return null;
               }
               Path targetFile = target.source();
               boolean temporary = target.temporary();
               if (targetFile == null) {
                  return null;
               }
               // From here the local file is the MSZ target, so the annotation path and the status
               // messages refer to it rather than to the configured file.
               file = targetFile.toFile();
               Path parent = target.target();
               File tempFile = null;
               path = ElementTypeOptions.e();

               name = STRINGS[7];
               boolean singleArchive = false;

               ArchiveExporter exporter = new ArchiveExporter();
               PageControl status = exporter.statusSink;
               status.setTitle(STRINGS[12]);
               status.setDescription(STRINGS[13]);

               exporter.setData(this.data);

               exporter.sourceFile = file;
               exporter.outputDir = tempFile;
               exporter.label = name;
               exporter.version = path;
               exporter.context = document;
               exporter.overwrite = singleArchive;
               exporter.progressListener = null;
               exporter.skipWrite = true;
               // unless QUIET is set, the first entry is read without a hasNext() check
               Iterator<Map.Entry<Path, Path>> mappings = pathMapping.entrySet()
                     .iterator();
               boolean checkNext = QUIET;
               while (!checkNext || mappings.hasNext()) {
                  Map.Entry<Path, Path> pair = mappings.next();
                  checkNext = true;
                  exporter.addMapping(pair.getKey(), pair.getValue());
               }
               exporter.setCompressed(false);
               boolean success = exporter.run();
               // The converted bytes are read back after run and later stored in the annotation's
               // u field.
               data = exporter.getData();
               if (temporary) {
                  status.info(STRINGS[0] + file);
                  Files2.createDirectories(parent, true);
               }
               // Traced cases: a failed run always reports; a successful run in a project folder
               // reports only when QUIET is off; a successful run in a temporary folder never
               // reports.
               boolean reportFailure = !success;
               if (success && !temporary) {
                  status.info(STRINGS[1] + file);
                  reportFailure = !QUIET;
               }
               if (reportFailure) {
                  status.error(STRINGS[15] + document.getName() + STRINGS[2] + file
                        + STRINGS[18] + exporter.statusSink.getLabel());
               }
               document.forEachNode(CacheEntry::resetState);
               // Converted imports apply no matrix to the annotation.
               settings = null;
            } else {
               // An MSZ file without forceLoad uses the preset fields as they are.
               data = this.data;
               name = this.name;
               path = this.path;
               settings = this.settings;
            }

            AnchorLink parentNode = this.context.v();
            ContentEncoding encoding = ContentEncoding.of(parentNode);
            // A missing encoding only logs, and only when reportMissing is set and DebugFlags.h()
            // is false; the import still goes on.
            if (encoding == ContentEncoding.NULL && reportMissing
                  && !DebugFlags.h()) {
               Log.logger.error(STRINGS[3], file);
            }

            georef = ProjectFile.createAnnotation(file.toPath(), encoding, project);

            if (template != null) {
               // The template's q settings are wrapped in a new Settings3 rather than shared.
               georef.q = new Settings3(template.q);
            }
            georef.l = new FileExtension(format.name()).getExtension();
            georef.a(parentNode);
            georef.b(document);
            document.a(georef);
            // The value from am() is cast to int, so any fraction is truncated.
            georef.n = (int) document.am();
            georef.p = grouped;
            georef.s = readOnly;
            georef.u = data;

            georef.v = path;
            georef.w = name;

            if (settings != null) {
               georef.a(settings);
            }
            if (reportMissing && project != null) {
               // The project is closed only when reportMissing and applyFinal are both set and a
               // project exists.
               if (applyFinal) {
                  project.close();
               }
            }
         }

         finalizeState();
      }

      // Filled by document.j and passed on, but only the replaceExisting dispatch uses it.
      ArrayList<AnchorLink> created = new ArrayList<>();
      document.j(created);
      document.av();
      warnIfSlow();
      notifyListeners(created);
      return georef;
   }

   /**
    * Returns null when no base folder could be created. In the PathPair, source() is the MSZ file
    * and target() is its folder.
    */
   public static PathPair resolveTarget(String name, Project2 project,
         boolean msz) {
      Pair<Path, Boolean> pair = resolveBasePath(project, msz);
      if (pair == null) {
         return null;
      }
      Path base = pair.getKey();
      boolean temp = pair.getValue();

      FileExtension ext = new FileExtension(FileValidator.MSZ.name());
      name = FilenameUtils.getBaseName(name);
      Path file = Files2.fileIn(name, base, ext).toPath();
      PathPair target = new PathPair(file, base, temp);
      return target;
   }

   /**
    * Returns the project's folder, or a new temporary folder when there is no
    * project and msz is set; null if that folder could not be created.
    */
   public static Pair<Path, Boolean> resolveBasePath(
         Project2 project, boolean msz) {
      Path base = null;
      boolean temp = false;
      // The project folder wins; a temporary folder is made only without a project and with msz
      // set, and otherwise the base is null and temp is false.
      if (project != null) {
         base = project.getFolder(true);
      }
      else if (msz) {
         try {
            base = Files2.createTempFolder(STRINGS[10], 10.0F);
            temp = true;
         }
         catch (Exception exc) {
            Log.logger.error(Log.stackTrace(exc));
            return null;
         }
      }
      return new Pair<>(base, temp);
   }

   public void finalizeState() {
      final boolean VERBOSE = BaseSceneLoader.isVerbose();
      // For a read-only import that is not verbose, the method returns early, so f(true) is
      // skipped even when replaceExisting is false.
      if (readOnly) {
         document.e(true);
         if (!VERBOSE)
            return;
      }
      if (!replaceExisting) {
         document.f(true);
      }
   }

   public void warnIfSlow() {
      ClashFileSet environment = document.getProject() != null ? document.getProject().getModel() : null;
      if (environment == null) {
         return;
      }

      final Body body = document.getBody();
      final int entryCount = document.countEntries();
      // A warning needs a valid body, more than 1000 entries and a diagonal under twice the
      // threshold. With a threshold of 5, a diagonal of 9.9 warns and 10 does not; the negated
      // comparison also returns early for NaN.
      if (!Body.isValid(body) || entryCount <= 1000) {
         return;
      }

      // the box's size is taken as its diagonal (GUESS)
      if (!(body.getDiagonal() < 2.0 * ClashFileSet.threshold)) {
         return;
      }
      Log.logger.error(STRINGS[6] + entryCount + STRINGS[8] + body.getDiagonal() + "");
   }

   public void notifyListeners(List<AnchorLink> changed) {
      ClashFileSet environment = document.getProject() != null ? document.getProject().getModel() : null;
      // Both dispatches can fire for one import; only the color change carries the list of created
      // nodes.
      if (hidden && environment != null) {
         environment.dispatch(ChangeType.GROUP_ADDED, document.getBuilder(), false, null);
      }
      if (replaceExisting && environment != null) {
         environment.dispatch(ChangeType.GROUP_COLOR_MODIFIED, document.getBuilder(), false, changed);
      }
   }

   /**
    * Always returns true, whatever the two passes did.
    */
   public static boolean applyFlags(AnchorLink root,
         boolean ex) {
      applyToChildren(root, ex);
      applyMetaToAll(root, ex);
      return true;
   }

   private static void applyToChildren(AnchorLink root,
         boolean assemblies) {
      final boolean VERBOSE = BaseSceneLoader.isVerbose();
      List<AnchorLink> list = new ArrayList<>();

      // Collects each node below the root that an ASSEMBLY rule matches, then sets h on it with
      // the given flag.
      root.forEachLinkBelow(node -> collectAssemblies(node,
            list));
      // when VERBOSE is set, the first entry is read without a hasNext() check
      Iterator<AnchorLink> rows = list.iterator();
      boolean checkNext = !VERBOSE;
      while (!checkNext || rows.hasNext()) {
         AnchorLink row = rows.next();
         checkNext = true;
         // && binds tighter, so ci() always skips a row while cK() skips it only when not verbose.
         if (row.ci() || row.cK() && !VERBOSE) {
            continue;
         }
         row.h(assemblies);
      }
   }

   public static boolean collectAssemblies(AnchorLink node,
         List<AnchorLink> list) {
      // The visitor casts every visited item to ColumnGroup and acts only on ASSEMBLY rules.
      Consumer<Visited> visitor = (v -> {
         ColumnGroup gi = (ColumnGroup) v;
         if (gi.getType() != ColumnType3.ASSEMBLY) {
            return;
         }
         list.add(node);
         Log.logger.debug(STRINGS[5] + node.getName());
      });
      RuleManager rules = RuleManager.getInstance();
      // Debug logging for each node happens only when the rule revision is above 2.
      if (rules.getRevision() > 2) {
         Log.logger.debug(STRINGS[9] + node.getName());
      }
      return rules.apply(visitor, node);
   }

   /**
    * Applies the meta imports to every node below the root.
    */
   private static void applyMetaToAll(AnchorLink root, boolean update) {
      root.forEachLinkBelow(node -> applyMetaImport(node, update));
   }

   /**
    * Applies the ADD_META_IMPORT rules that match the given node.
    */
   protected static boolean applyMetaImport(
         @Nullable AnchorLink node, boolean update) {
      if (node == null) {
         return false;
      }

      final Consumer<Visited> visitor = (v -> {
         ColumnGroup g = (ColumnGroup) v;
         if (g.getType() != ColumnType3.ADD_META_IMPORT) {
            return;
         }
         List<?> refs = g.getParameters();
         // A rule needs a key and a value; with fewer than two parameters it logs an error and
         // sets nothing for that rule.
         if (refs.size() < 2) {
            Log.logger.error(
                  STRINGS[16] + node.getName());
            return;
         }
         String key = ((ColumnRef) refs.get(0)).getText();
         String script = ((ColumnRef) refs.get(1)).getText();
         node.setProperty(key, script);
         Log.logger.debug(
               String.format(STRINGS[17], key, script));
      });

      // This runs before the rules are applied, so it sees the node's properties as they were
      // before this pass; its result is ignored.
      registerMetaProperty(node);
      RuleManager rules = RuleManager.getInstance();
      if (rules.getRevision() > 2) {
         Log.logger.debug(
               STRINGS[11] + node.getName());
      }
      return rules.apply(visitor, node);
   }

   private static boolean registerMetaProperty(
         @NotNull AnchorLink node) {
      // Registration only happens when the looked-up option name equals STRINGS[14].
      boolean keyAsProperty = STRINGS[14]
            .equals(ScriptParser
                  .lookupName(OptionKey.METADATA_KEY_AS_PROP.name()));
      if (!keyAsProperty) {
         return false;
      }

      ScriptParser script = RuleManager.getInstance().getRuleSet();
      node.getProperties().forEach((key, js) -> {
         // Only entries with a String key and a String value create an element in the rule set;
         // others are skipped.
         if (!(key instanceof String) || !(js instanceof String)) {
            return;
         }
         String name = (String) key;
         script.getOrCreateElement(name);
      });
      return true;
   }

   public static boolean start(ScanFile scanFile, ExportSettings exportSettings, ReportingWorker reportingWorker) { return false; }
}
