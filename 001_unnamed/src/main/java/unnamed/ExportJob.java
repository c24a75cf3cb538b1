/*
 * Builds a Document3 from an AudioContent tree and its ContentProject, driven by a set of public
 * export options. build first pushes a flag onto assembly descendants and writes metadata imports
 * into settings nodes through applyFlags. When merged is set, it either runs a ReportSaver into an
 * output file placed by locateOutput and findOutputPath, or reuses the supplied data, name, tag
 * and style, and then fills a new document from the result. Afterwards it marks the root draft or
 * finished, refreshes it, checks speed and fires group events; path mappings registered beforehand
 * are handed to the saver.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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

import geometry2.Matrix;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

/**
 * Holds the options for one export; all are public fields read by build, so they must be set
 * before build is called.
 */
public class ExportJob {
   public AudioContent root;
   public File file;
   public FileCheck format;
   public boolean merged;
   public boolean colored;
   public boolean checkEmpty;
   public boolean keepSource;
   public boolean reverse;
   public ContentProject project;
   public Matrix style;
   public boolean asDraft;
   public boolean addGroup;
   public byte[] data;
   public boolean useTemplate;
   public String sourceName;
   public String sourceTag;
   public Document3 template;
   /**
    * Source-to-target path pairs copied into the ReportSaver during build; setPathMap replaces the
    * map itself, so later addPathMapping calls write into the map passed there.
    */
   private Map<Path, Path> pathMap;
   /**
    * Filled once by the static initializer; the methods below read fixed indexes 0 to 18 from it
    * for log messages, titles and a mode value.
    */
   private static final String[] strings;

   // Decodes the string table from two length-prefixed blobs.
   static {
      // Nineteen slots, one per chunk, so any index read from the table must stay below 19.
      String[] decoded = new String[19];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      // Length of the first chunk; each later chunk's length is read from the character just
      // before that chunk.
      char chunkLength = '\u0018';
      int offset = -1;
      int key = 10;
      boolean secondBlob = false;

      while (true) {
         // offset is pre-incremented past the length character, so the chunk starts right after
         // it.
         String chunk = blob.substring(++offset, offset + chunkLength);
         char[] chars = chunk.toCharArray();
         int pos = 0;

         do {
            int mask;
            // The mask cycles through seven values by position and is combined with the per-blob
            // key, so one character maps differently at different positions and in the two blobs.
            switch (pos % 7) {
               case 0:
                  mask = 99;
                  break;
               case 1:
                  mask = 115;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 67;
                  break;
               case 4:
                  mask = 115;
                  break;
               case 5:
                  mask = 55;
                  break;
               default:
                  mask = 114;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         // Steps past the chunk; if the blob has more, the character there gives the next chunk's
         // length.
         if ((offset += chunkLength) < blobLength) {
            chunkLength = blob.charAt(offset);
            continue;
         }

         // After the second blob the table is published; otherwise the state is reset to read the
         // second blob with its own first length and key.
         if (secondBlob) {
            strings = decoded;
            break;
         }

         blob = "";
         blobLength = "".length();
         chunkLength = '@';
         offset = -1;
         key = 36;
         secondBlob = true;
      }
   }

   /**
    * Writes into whichever map is current; a repeated source replaces its earlier target, as
    * HashMap.put does.
    */
   public void addPathMapping(@ParamMemberTarget Path source, Path target) {
      this.pathMap.put(source, target);
   }

   /**
    * Stores every option unchanged and starts with an empty path map; whenever
    * Settings3.getCurrent() is non-null, the global SceneLoader2 debug level is raised by one, so
    * each such construction raises it again.
    */
   public ExportJob(
      AudioContent root,
      File file,
      FileCheck format,
      boolean merged,
      boolean colored,
      boolean checkEmpty,
      boolean keepSource,
      boolean reverse,
      ContentProject project,
      Matrix style,
      boolean asDraft,
      boolean addGroup,
      byte[] data,
      boolean useTemplate,
      String sourceName,
      String sourceTag,
      Document3 template
   ) {
      this.pathMap = new HashMap<>();
      this.root = root;
      this.file = file;
      this.format = format;
      int debugLevel = SceneLoader2.getDebugLevel();
      this.merged = merged;
      this.colored = colored;
      this.checkEmpty = checkEmpty;
      this.keepSource = keepSource;
      this.reverse = reverse;
      this.project = project;
      this.style = style;
      this.asDraft = asDraft;
      this.addGroup = addGroup;
      this.data = data;
      this.useTemplate = useTemplate;
      this.sourceName = sourceName;
      this.sourceTag = sourceTag;
      this.template = template;
      if (Settings3.getCurrent() != null) {
         debugLevel++;
         SceneLoader2.setDebugLevel(debugLevel);
      }
   }

   /**
    * Replaces rather than merges, so entries added earlier through addPathMapping no longer reach
    * this job.
    */
   public void setPathMap(Map<Path, Path> pathMap) {
      this.pathMap = pathMap;
   }

   /**
    * Returns the new document only on the merged path; without merged it still applies flags,
    * refreshes, checks speed and fires events, then returns null. It also returns null, skipping
    * all later steps, when no output location can be found.
    */
   public Document3 build() {
      int verbosity = SceneLoader2.getVerbosity();
      if (this.root != null && this.project != null) {
         // Assemblies get a true flag only when both merged and colored are set.
         boolean mergeColors = this.merged && this.colored;
         applyFlags(this.root, mergeColors);
         Document3 document = null;
         if (this.merged) {
            BundleBase bundle = this.project.getBundle();
            // Leaving this block early skips building the document but still reaches finishItem;
            // that happens when colored is set and verbosity is non-zero.
            export: {
               if (this.colored) {
                  this.root.forEachChange(Change::applyColor);
                  if (verbosity != 0) {
                     break export;
                  }
               }

               File target = this.file;
               FileCheck format = this.format;
               boolean exportNeeded = true;
               // Only the MSZ format clears exportNeeded; its case falls through into the empty
               // default.
               if (this.format instanceof FileCheck) {
                  switch (this.format) {
                     case MSZ:
                        exportNeeded = false;
                     default:
                        break;
                  }
               }

               String tag;
               String name;
               byte[] payload;
               Matrix documentStyle;
               // The saver runs unless the format is MSZ and no template is requested; in that
               // case the given payload, name, tag and style are used as they are.
               if (exportNeeded || this.useTemplate) {
                  // The output file is named after the target file when there is one, else after
                  // the root.
                  String baseName = this.file != null ? this.file.getName() : this.root.getName();
                  PathResult result = locateOutput(baseName, bundle, true);
                  if (result == null) {
                     return null;
                  }

                  Path outputPath = result.getPath();
                  boolean temporary = result.isTemporary();
                  if (outputPath == null) {
                     return null;
                  }

                  // From here target is the located output file rather than this.file.
                  target = outputPath.toFile();
                  Path directory = result.getDirectory();
                  File outputDir = null;
                  ContentProject owner = this.root.getProject();
                  tag = ConfigKeys.getAliasName();
                  name = strings[12];
                  boolean quiet = false;
                  // The saver reads the located file as its source, with no output directory, no
                  // external progress listener and strict mode on.
                  ReportSaver saver = new ReportSaver();
                  ProgressListener2 reporter = saver.reporter;
                  reporter.setTitle(strings[8]);
                  reporter.setCategory(strings[1]);
                  saver.setData(this.data);
                  saver.sourceFile = target;
                  saver.outputDir = outputDir;
                  saver.label = name;
                  saver.userName = tag;
                  saver.source = this.root;
                  saver.quiet = quiet;
                  saver.progressListener = null;
                  saver.strict = true;

                  Iterator<Map.Entry<Path, Path>> iterator = this.pathMap.entrySet().iterator();
                  // With verbosity 0 the first entry, where there is one, is taken without a prior hasNext check.
                  boolean skipCheck = verbosity == 0 && !this.pathMap.isEmpty();
                  while (skipCheck || iterator.hasNext()) {
                     Map.Entry<Path, Path> entry = iterator.next();
                     saver.addMapping(entry.getKey(), entry.getValue());
                     skipCheck = false;
                  }

                  saver.setLoaded(false);
                  boolean success = saver.execute();
                  // Read only after execute, so the payload holds what the save produced.
                  payload = saver.getData();
                  // A temporary output directory is removed once the save has run and its data has
                  // been read.
                  if (temporary) {
                     String targetName = String.valueOf(target);
                     reporter.info(strings[5] + targetName);
                     FileUtils2.deleteDirectory(directory, true);
                  }

                  // An error is logged when the save failed, and also after a non-temporary
                  // success when verbosity is zero; a temporary success, or a success with
                  // non-zero verbosity, logs nothing more.
                  report: {
                     if (success) {
                        if (temporary) {
                           break report;
                        }

                        String targetName = String.valueOf(target);
                        reporter.info(strings[16] + targetName);
                        if (verbosity != 0) {
                           break report;
                        }
                     }

                     String rootName = this.root.getName();
                     String targetName = String.valueOf(target);
                     String messages = saver.reporter.getMessages();
                     reporter.error(strings[15] + rootName + strings[4] + targetName + strings[2] + messages);
                  }

                  // The owner project's change states are reset after the save whether it
                  // succeeded or not.
                  owner.forEachChange(change -> change.resetState());
                  // A null style leaves the document's own style untouched at the setStyle check
                  // below.
                  documentStyle = null;
               } else {
                  payload = this.data;
                  name = this.sourceName;
                  tag = this.sourceTag;
                  documentStyle = this.style;
               }

               AudioContent projectRoot = this.project.getContent();
               ChangeOrigin origin = ChangeOrigin.of(projectRoot);
               // The empty-origin error is logged only when checkEmpty is set and DebugUtil does
               // not override it; the build goes on either way.
               if (origin == ChangeOrigin.NULL && this.checkEmpty && !DebugUtil.isOverridden()) {
                  Log.LOGGER.error(strings[11], target);
               }

               document = DocumentFactory.create(target.toPath(), origin, bundle);
               if (this.template != null) {
                  document.config = new ConfigStore(this.template.config);
               }

               // The file type id comes from the job's format even when the saver wrote an
               // MSZ-typed file.
               document.fileTypeId = format.getFileType().getId();
               document.setRoot(projectRoot);
               document.setSource(this.root);
               this.root.setDocument(document);
               // The cast narrows the root's length to an int.
               document.length = (int)this.root.getLength();
               document.reverse = this.reverse;
               document.draft = this.asDraft;
               document.data = payload;
               document.sourceTag = tag;
               document.sourceName = name;
               if (documentStyle != null) {
                  document.setStyle(documentStyle);
               }

               if (this.checkEmpty && bundle != null && this.keepSource) {
                  bundle.close();
               }
            }

            // Runs for every merged job, including one that left the export block early.
            this.finishItem();
         }

         // Groups are collected before refresh and later passed with the color event.
         ArrayList<AudioContent> groups = new ArrayList<>();
         this.root.collectGroups(groups);
         this.root.refresh();
         this.checkSpeed();
         this.notifyListeners(groups);
         return document;
      } else {
         Log.LOGGER.error(strings[7]);
         return null;
      }
   }

   /**
    * Example: fileName "song.wav" gives base name "song", and FileUtils2 creates an MSZ-typed
    * output file named from it in the chosen directory. Returns null only when findOutputPath
    * does.
    */
   public static PathResult locateOutput(String fileName, BundleBase bundle, boolean createTemp) {
      Pair pair = findOutputPath(bundle, createTemp);
      if (pair == null) {
         return null;
      } else {
         Path directory = (Path)pair.getKey();
         boolean temporary = (Boolean)pair.getValue();
         FileType fileType = FileCheck.MSZ.getFileType();
         String baseName = FilenameUtils.getBaseName(fileName);
         File outputFile = FileUtils2.createOutputFile(baseName, directory, fileType);
         return new PathResult(outputFile.toPath(), directory, temporary);
      }
   }

   /**
    * Prefers the bundle's location; only with no bundle and createTemp set is a temporary
    * directory made, and only that case marks the result temporary. With neither, the pair holds a
    * null directory and false. A failure while creating the temporary directory is logged and
    * yields null.
    */
   public static Pair<Path, Boolean> findOutputPath(BundleBase bundle, boolean createTemp) {
      Path directory = null;
      boolean temporary = false;
      if (bundle != null) {
         directory = Paths.get(bundle.getLocation().getPath());
      } else if (createTemp) {
         try {
            directory = FileUtils2.createTempDirectory(strings[9], 10.0F);
            temporary = true;
         } catch (Exception e) {
            Log.LOGGER.error(Log.describe(e));
            return null;
         }
      }

      return new Pair(directory, new Boolean(temporary));
   }

   /**
    * With non-zero verbosity a draft root is never marked finished; with verbosity zero, and for
    * non-draft roots, the root is marked finished unless colored is set.
    */
   public void finishItem() {
      int verbosity = SceneLoader2.getVerbosity();
      if (this.asDraft) {
         this.root.setDraft(true);
         if (verbosity != 0) {
            return;
         }
      }

      if (!this.colored) {
         this.root.setFinished(true);
      }
   }

   /**
    * Logs when a valid distance field covers more than 1000 points and its speed is below twice
    * the settings threshold; for example, threshold 1.5 flags speeds under 3.0. Returns quietly
    * when there is no dispatcher or no settings.
    */
   public void checkSpeed() {
      Settings2 settings = this.root.getDispatcher() != null ? this.root.getDispatcher().getSettings() : null;
      if (settings == null) {
         return;
      }

      BoundingBox field = this.root.getDistanceField();
      int pointCount = this.root.getPointCount();
      if (BoundingBox.isValid(field) && pointCount > 1000 && field.getSpeed() < 2.0 * settings.getThreshold()) {
         Log.LOGGER.error(strings[0] + pointCount + strings[17] + field.getSpeed() + "");
      }
   }

   /**
    * GROUP_ADDED goes to the owning project and GROUP_COLOR_MODIFIED to the root with the
    * collected groups; neither fires without a dispatcher.
    */
   public void notifyListeners(List<AudioContent> groups) {
      EventDispatcher dispatcher = this.root.getDispatcher();
      if (this.addGroup && dispatcher != null) {
         ContentProject owner = this.root.getProject();
         dispatcher.fire(ChangeType.GROUP_ADDED, owner, false);
      }

      if (this.colored && dispatcher != null) {
         dispatcher.fire(ChangeType.GROUP_COLOR_MODIFIED, this.root, false, groups);
      }
   }

   /**
    * Always returns true; assemblies get the flag first, then metadata imports are written with
    * it.
    */
   public static boolean applyFlags(AudioContent content, boolean flag) {
      setChildrenFlag(content, flag);
      applyMetaToAll(content, flag);
      return true;
   }

   /**
    * Gathering first and flagging afterwards keeps setFlag calls out of the descendant walk.
    */
   private static void setChildrenFlag(AudioContent content, boolean flag) {
      int debugLevel = SceneLoader2.getDebugLevel();
      List<AudioContent> assemblies = new ArrayList<>();
      content.forEachDescendant((Consumer<AudioContent>) child -> collectAssemblies(child, assemblies));
      Iterator<AudioContent> iterator = assemblies.iterator();
      // With a non-zero debug level the first item, where there is one, is taken without a prior hasNext check.
      boolean skipCheck = debugLevel != 0 && !assemblies.isEmpty();

      while (skipCheck || iterator.hasNext()) {
         AudioContent item = iterator.next();
         // Locked items are never flagged; hidden items are flagged only when the debug level is
         // non-zero.
         if (!item.isLocked() && (!item.isHidden() || debugLevel != 0)) {
            item.setFlag(flag);
         }

         skipCheck = false;
      }
   }

   /**
    * Scans the given content with the engine; every ASSEMBLY node found adds the content itself to
    * the list, once per matching node, and the scan's result is returned.
    */
   public static boolean collectAssemblies(AudioContent content, List<AudioContent> assemblies) {
      Consumer visitor = node -> {
         if (((ValueNode)node).getType() == ObjectType.ASSEMBLY) {
            assemblies.add(content);
            Logger logger = Log.LOGGER;
            String name = content.getName();
            logger.debug(strings[13] + name);
         }
      };
      Engine engine = Engine.getInstance();
      // The scan-start message is written only above engine log level 2.
      if (engine.getLogLevel() > 2) {
         Logger logger = Log.LOGGER;
         String name = content.getName();
         logger.debug(strings[6] + name);
      }

      return engine.scan(visitor, content);
   }

   private static void applyMetaToAll(AudioContent content, boolean flag) {
      content.forEachSetting(item -> applyMetaImports((Settings3)item, flag));
   }

   /**
    * Returns false for null settings, otherwise the result of the engine scan.
    */
   protected static boolean applyMetaImports(@ParamMemberTargetAlt Settings3 settings, boolean flag) {
      if (settings == null) {
         return false;
      } else {
         Consumer visitor = node -> {
            ValueNode valueNode = (ValueNode)node;
            if (valueNode.getType() == ObjectType.ADD_META_IMPORT) {
               List children = valueNode.getChildren();
               // An import needs a key term and a value term; fewer than two children is logged
               // and skipped, and any extra children are ignored.
               if (children.size() < 2) {
                  Logger logger = Log.LOGGER;
                  String name = settings.getName();
                  logger.error(strings[3] + name);
               } else {
                  String key = ((Term)children.get(0)).label();
                  String value = ((Term)children.get(1)).label();
                  // flag is passed through to put for each import found.
                  settings.put(key, (Object)value, flag);
                  Log.LOGGER.debug(String.format(strings[10], key, value));
               }
            }
         };
         // Property keys are registered with the engine context before the scan, when the mode
         // allows it.
         hookProperties(settings);
         Engine engine = Engine.getInstance();
         if (engine.getLogLevel() > 2) {
            Logger logger = Log.LOGGER;
            String name = settings.getName();
            logger.debug(strings[14] + name);
         }

         return engine.scan(visitor, settings);
      }
   }

   /**
    * Registers only entries whose key and value are both strings, and returns whether the
    * looked-up mode equals the stored mode value.
    */
   private static boolean hookProperties(@ParamMemberTarget Settings3 settings) {
      Object mode = Context.lookup(PropertyKey3.METADATA_KEY_AS_PROP.name());
      if (!strings[18].equals(mode)) {
         return false;
      } else {
         Context context = Engine.getInstance().getContext();
         settings.forEachProperty((key, value) -> {
            if (key instanceof String && value instanceof String) {
               String name = (String)key;
               context.addPropertyKey(name);
            }
         });
         return true;
      }
   }
}
