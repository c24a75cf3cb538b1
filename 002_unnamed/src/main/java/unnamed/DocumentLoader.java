package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Transform;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class DocumentLoader {
   @Nullable
   private File file;
   @NonNull
   private FileFormat2 format;
   private int         startOffset;
   private int         endOffset;
   private int         previousEndOffset;
   @NonNull
   private ReportingWorker   session;
   private int         rowIndex;
   private String      label;
   private String      caption;
   private int         priority;
   protected Color            color;
   protected AppContext3        owner;
   protected AppContext6  viewState;
   protected boolean          ready;
   private boolean     dirty;
   private String      title;
   public String      displayName;
   public boolean     enabled;
   @Nullable
   private Transform eventSink;
   private boolean     started;
   private Object      userData = null;
   @NonNull
   private OptionSet   options = new OptionSet();
   private boolean     suppressed;
   private boolean     checking;
   private boolean active = false;
   private int        columns;
   private int   rows;
   private boolean autoLoad = true;
   private boolean cacheable = true;
   private boolean verbose = true;
   private ContentInfo       restriction = null;
   private boolean strict = true;
   private boolean readOnly = false;
   private boolean      accessible = true;
   private DirNode        settings = null;
   private Document3      document = null;
   private boolean   loading = false;
   private final List<Consumer<Document3>> listeners = new CopyOnWriteArrayList<>();
   private boolean   notifying = true;
   @NonNull
   public Consumer<BaseSolid> callback = CollectionUtils.noOp();
   public boolean   flagged;
   public static final FileFormat2[] FORMATS;
   private static final String[] STRINGS;

   public File getFile() {
      return this.file;
   }

   public FileFormat2 getFormat() {
      return this.format;
   }

   public OptionSet copyOptions() {
      return new OptionSet(this.options);
   }

   public OptionSet getOptions() {
      return this.options;
   }

   public void setOptions(OptionSet opt) {
      this.options = new OptionSet(opt);
   }

   public void setActive(boolean op) {
      this.active = op;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setRestriction(ContentInfo res) {
      this.restriction = res;
   }

   public ContentInfo getRestriction() {
      return this.restriction;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getTitle() {
      return this.title;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public Color getColor() {
      return this.color;
   }

   public AppContext3 getOwner() {
      return this.owner;
   }

   public AppContext6 getViewState() {
      return this.viewState;
   }

   public void setViewState(AppContext6 state) {
      this.viewState = state;
   }

   public boolean isReady() {
      return this.ready;
   }

   public StringMultimap getSessionInfo() {
      return this.session.getDelegate().getLog();
   }

   @NonNull
   public Log2 getLog() {
      return this.session.getDelegate();
   }

   public final boolean registerLog(@NonNull Log2 log) {
      return this.session.setDelegate(log);
   }

   public DirNode getSettings() {
      return this.settings;
   }

   public void setSettings(DirNode settings) {
      this.settings = settings;
   }

   public Document3 getDocument() {
      return this.document;
   }

   public void setDocument(Document3 document) {
      this.document = document;
   }

   public boolean isAutoLoad() {
      return this.autoLoad;
   }

   public void setAutoLoad(boolean autoLoad) {
      this.autoLoad = autoLoad;
   }

   public boolean isCacheable() {
      return this.cacheable;
   }

   public boolean isVerbose() {
      return this.verbose;
   }

   public boolean isStrict() {
      return this.strict;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public void setStrict(boolean strict) {
      this.strict = strict;
   }

   public void setCacheable(boolean cacheable) {
      this.cacheable = cacheable;
   }

   public void setLoading(boolean state) {
      this.loading = state;
   }

   public boolean isLoading() {
      return this.loading;
   }

   public boolean isAccessible() {
      return this.accessible;
   }

   public void setAccessible(boolean accessible) {
      this.accessible = accessible;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   @Nullable
   public Transform getEventSink() {
      return this.eventSink;
   }

   public boolean isStarted() {
      return this.started;
   }

   public void setUserData(Object userData) {
      this.userData = userData;
   }

   public Object getUserData() {
      return this.userData;
   }

   public DocumentLoader() {
    this((AppContext3)null, (File)null, (Log2)null);
   }

   public DocumentLoader(File file) {
    this((AppContext3)null, file, (Log2)null);
   }

   public DocumentLoader(File file, @Nullable Log2 log) {
    this((AppContext3)null, file, log);
   }

   public DocumentLoader(@Nullable AppContext3 owner, File file) {
    this(owner, file, (Log2)null);
   }

   public DocumentLoader(@Nullable AppContext3 owner, @Nullable File file, @Nullable Log2 log) {
      this.startOffset = -1;
      this.endOffset = -2;
      this.previousEndOffset = -100;
      this.rowIndex = -1;
      this.label = "";
      this.priority = -1;
      this.owner = owner;
      this.setFile(file);
      this.session = new ReportingWorker();
      if (log != null) {
         this.registerLog(log);
      }

   }

   public void setFormat(@Nullable FileFormat2 format) {
      Settings4[] archiveSettings = Archive3.getSettings();
      if (format == null) {
         List formats = FileFormat2.forPath(this.getFile().toPath());
         select: {
            if (formats.isEmpty()) {
               formats.add(FileFormat2.UNKNOWN);
               if (archiveSettings == null) {
                  break select;
               }
            }

            if (formats.size() > 1) {
               this.getLog().warn(STRINGS[1] + this.getFile());
            }
         }

         format = (FileFormat2)formats.get(0);
      }

      this.format = format;
   }

   public void setOptionFlags(boolean progressive, boolean quiet, boolean inExport) {
      this.options = new OptionSet(progressive, quiet, inExport);
   }

   public int getStartOffset() {
      return this.startOffset;
   }

   public int getEndOffset() {
      return this.endOffset;
   }

   public StatusProgressPanel getView() {
      return this.session.getStatusPanel();
   }

   @Nullable
   public ReportingWorker getSession() {
      return this.session;
   }

   public boolean setSession(@Nullable ReportingWorker other) {
      if (other == null) {
         return false;
      } else {
         this.session = other;
         return true;
      }
   }

   public String getLabel() {
      return this.label;
   }

   public int getRowIndex() {
      return this.rowIndex;
   }

   public String getCaption() {
      return this.caption;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setStartOffset(int offset) {
      this.startOffset = offset;
   }

   public void setEndOffset(int offset) {
      this.endOffset = offset;
      if (this.endOffset != this.previousEndOffset) {
         this.previousEndOffset = this.endOffset;
      }

   }

   public void setView(@Nullable StatusProgressPanel view) {
      String[] strings = STRINGS;
      Log2 log = ComponentFactory2.create(Messages.format(strings[3], new Object[0]), strings[11], 0.0F);
      this.session = new ReportingWorker(view);
      this.registerLog(log);
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setRowIndex(int idx) {
      this.rowIndex = idx;
   }

   public void setCaption(String caption) {
      this.caption = caption;
   }

   public void setPriority(int level) {
      this.priority = level;
   }

   public Document3 load() throws AppException {
      Settings4[] archiveSettings = Archive3.getSettings();
      if (!CollectionUtils.isNull(this.file) && this.file.exists() && this.file.isFile()) {
         Document3 result = null;
         Log2 log = this.getLog();
         log.info(new Messages(STRINGS[12], this.file.getAbsolutePath()));
         FileFormat2 fileFormat = this.getFormat();
         if (fileFormat == FileFormat2.UNKNOWN) {
            throw new UnknownFormatException(this.file);
         } else {
            // a failed read is reported with its own message; success and unexpected throwables share another
            completed: {
               try {
                  try {
                     result = fileFormat.createNode(this);
                     if (result == null) {
                        this.getLog().error(new Messages(STRINGS[9], this.file.getName()));
                        if (archiveSettings == null) {
                           break completed;
                        }
                     }

                     if (!STRINGS[0].equals(TemplateParser.normalize(AttributeMode.GET_ATTRIBUTE_FROMPARENT_WHENEMPTY.name()))) {
                        result.resolveAttributes();
                     }

                     result.finishLoading();
                     this.getLog().info(new Messages(STRINGS[2], this.file.getName()));
                     break completed;
                  } catch (Exception e) {
                     this.getLog().error(new Messages(STRINGS[8], this.file.getName()));
                     this.getLog().exception(e);
                  }
               } catch (Throwable t) {
                  report: {
                     if (result == null) {
                        this.getLog().error(new Messages(STRINGS[5]));
                        if (archiveSettings == null) {
                           break report;
                        }
                     }

                     for (Consumer<Document3> listener : this.listeners) {
                        listener.accept(result);
                     }
                  }

                  SwingUtilities.invokeLater(() -> {
                     this.getLog().flush();
                  });
                  throw t;
               }

               report: {
                  if (result == null) {
                     this.getLog().error(new Messages(STRINGS[6]));
                     if (archiveSettings == null) {
                        break report;
                     }
                  }

                  for (Consumer<Document3> listener : this.listeners) {
                     listener.accept(result);
                  }
               }

               SwingUtilities.invokeLater(() -> {
                  this.getLog().flush();
               });
               return result;
            }

            report: {
               if (result == null) {
                  this.getLog().error(new Messages(STRINGS[5]));
                  if (archiveSettings == null) {
                     break report;
                  }
               }

               for (Consumer<Document3> listener : this.listeners) {
                  listener.accept(result);
               }
            }

            SwingUtilities.invokeLater(() -> {
               this.getLog().flush();
            });
            return result;
         }
      } else {
         throw new MissingFileException(this.file);
      }
   }

   public boolean exportTo(File file) throws AppException {
      if (!CollectionUtils.isNull(this.file) && this.file.exists() && this.file.isFile()) {
         this.getLog().info(new Messages(STRINGS[7], this.file.getAbsolutePath()));
         FileFormat2 fileFormat = this.getFormat();
         if (fileFormat == FileFormat2.UNKNOWN) {
            throw new UnknownFormatException(this.file);
         } else {
            boolean result;
            try {
               result = ((WritableFormat)fileFormat).export(this, file);
            } catch (Exception e) {
               this.getLog().error(new Messages(STRINGS[4], this.file.getName()));
               this.getLog().exception(e);
               result = true;
               return result;
            } finally {
               SwingUtilities.invokeLater(() -> {
                  this.getLog().flush();
               });
            }

            return result;
         }
      } else {
         throw new MissingFileException(this.file);
      }
   }

   public Document3 loadQuietly() {
      try {
         return this.load();
      } catch (AppException e) {
         this.getLog().warn(Log.describe(e));
         return null;
      }
   }

   public void setEventSink(Transform eventSink) {
      this.eventSink = eventSink;
   }

   public void setStarted(boolean started) {
      this.started = started;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public void addListener(Consumer<Document3> listener) {
      this.listeners.add(listener);
   }

   public void setSuppressed(boolean suppressed) {
      this.suppressed = suppressed;
   }

   public void setChecking(boolean checking) {
      this.checking = checking;
   }

   public int getColumns() {
      return this.columns;
   }

   public int getRows() {
      return this.rows;
   }

   public void setSize(int rows, int cols) {
      this.rows = rows;
      this.columns = cols;
   }

   public final void setFile(@Nullable File file) {
      this.file = file;
      this.setFormat((FileFormat2)null);
   }

   public String getDescription() {
    return describe(this.getFile(), this.isReadOnly());
   }

   private static String describe(@NonNull File file, boolean platineCheck) {
      String description;
      if (Classifier.GROUP.classify(new DefaultFileExtension(file)) == Classification.MSZ && platineCheck && !Feature.PLATINE_DETECTION.isEnabled() && Detector.detect(file)) {
         description = STRINGS[10] + file;
         return description;
      } else {
         description = null;
         return description;
      }
   }

   public static boolean isUnrecognized(@NonNull File file) {
    return describe(file, true) == null;
   }

   public boolean isNotifying() {
      return this.notifying;
   }

   public void setNotifying(boolean notifying) {
      this.notifying = notifying;
   }

   // Decodes the message table: two blocks of length-prefixed chunks, each XOR-masked.
   static {
      String[] decrypted = new String[13];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0005';
      int pos = -1;
      int mask = 48;
      boolean secondBlock = false;

      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 122;
                  break;
               case 1:
                  key = 9;
                  break;
               case 2:
                  key = 8;
                  break;
               case 3:
                  key = 11;
                  break;
               case 4:
                  key = 78;
                  break;
               case 5:
                  key = 52;
                  break;
               default:
                  key = 30;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (mask ^ key));
            index++;
         } while (index < chars.length);

         decrypted[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         if (secondBlock) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = '\u0010';
         pos = -1;
         mask = 33;
         secondBlock = true;
      }

      STRINGS = decrypted;
      // the document formats (Classification) after the unknown one
      FileFormat2[] formats = new FileFormat2[Classification.values().length + 1];
      formats[0] = FileFormat2.UNKNOWN;
      System.arraycopy(Classification.values(), 0, formats, 1, Classification.values().length);
      FORMATS = formats;
   }
}
