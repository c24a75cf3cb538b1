package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geom.Matrix2;
import geom.Transform;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class DocumentLoader2 {
   @Nullable
   private File file;
   @NotNull
   private FileFilterBase format;
   private int status = -1;
   private int mode = 10 - 12;
   private int savedMode = -100;
   @NotNull
   private BackgroundTask settings;
   private int pageCount = -1;
   private String title = "";
   private String label;
   private int version = -1;
   protected Color color;
   protected EventBus owner;
   protected AppContext4 handler;
   protected boolean checked;
   private boolean locked;
   private String password;
   public String encoding;
   public boolean modified;
   // the export settings the load was made with; none unless given
   public ExportOptions exportSettings;
   @Nullable
   private Transform watcher;
   private boolean ready;
   private Object userData = null;
   @NotNull
   private ImportOptions options = new ImportOptions();
   private boolean flushed;
   private boolean verified;
   private boolean enabled = false;
   private int endIndex;
   private int startIndex;
   private boolean writable = true;
   private boolean checkable = true;
   private boolean exportable = true;
   private Context6 renderer = null;
   private boolean editable = true;
   private boolean forced = false;
   private boolean compact = true;
   private DocumentBinding selection = null;
   private Item4 document = null;
   private boolean busy = false;
   private final List<Consumer<Item4>> listeners = new CopyOnWriteArrayList();
   private boolean autoDetect;
   @NotNull
   public Consumer<CallbackEvent> callback;
   public boolean debug;
   public static final FileFilterBase[] formats;
   private static final String[] messages;

   public File getFile() {
      return this.file;
   }

   public FileFilterBase getFormat() {
      return this.format;
   }

   public ImportOptions copyOptions() {
      return new ImportOptions(this.options);
   }

   public ImportOptions getOptions() {
      return this.options;
   }

   public void setOptions(ImportOptions opt) {
      this.options = new ImportOptions(opt);
   }

   public void setEnabled(boolean newState) {
      this.enabled = newState;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setRenderer(Context6 wrapper) {
      this.renderer = wrapper;
   }

   public Context6 getRenderer() {
      return this.renderer;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getPassword() {
      return this.password;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public Color getColor() {
      return this.color;
   }

   public EventBus getOwner() {
      return this.owner;
   }

   public AppContext4 getHandler() {
      return this.handler;
   }

   public void setHandler(AppContext4 handler) {
      this.handler = handler;
   }

   public boolean isChecked() {
      return this.checked;
   }

   public MultiValueStore getLogger() {
      return this.settings.getLogStore();
   }

   @NotNull
   public Reporter getReporter() {
      return this.settings.getReporter();
   }

   public final boolean attachReporter(@NotNull Reporter reporter) {
      return this.settings.setReporter(reporter);
   }

   public DocumentBinding getSelection() {
      return this.selection;
   }

   public void setSelection(DocumentBinding sel) {
      this.selection = sel;
   }

   public Item4 getDocument() {
      return this.document;
   }

   public void setDocument(Item4 doc) {
      this.document = doc;
   }

   public boolean isWritable() {
      return this.writable;
   }

   public void setWritable(boolean writable) {
      this.writable = writable;
   }

   public boolean isCheckable() {
      return this.checkable;
   }

   public boolean isExportable() {
      return this.exportable;
   }

   public boolean isEditable() {
      return this.editable;
   }

   public void setExportable(boolean exportable) {
      this.exportable = exportable;
   }

   public void setEditable(boolean write) {
      this.editable = write;
   }

   public void setCheckable(boolean checkable) {
      this.checkable = checkable;
   }

   public void setBusy(boolean val) {
      this.busy = val;
   }

   public boolean isBusy() {
      return this.busy;
   }

   public boolean isCompact() {
      return this.compact;
   }

   public void setCompact(boolean compact) {
      this.compact = compact;
   }

   public boolean isForced() {
      return this.forced;
   }

   public void setForced(boolean forced) {
      this.forced = forced;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   @Nullable
   public Transform getWatcher() {
      return this.watcher;
   }

   public void setModified(boolean modified) {
      this.modified = modified;
   }

   public boolean isReady() {
      return this.ready;
   }

   public void setReady(boolean value) {
      this.ready = value;
   }

   public void setUserData(Object data) {
      this.userData = data;
   }

   public Object getUserData() {
      return this.userData;
   }

   public DocumentLoader2() {
      this((EventBus)null, (File)null, (Reporter)null);
   }

   public DocumentLoader2(File fileIn) {
      this(fileIn, (Reporter)null);
   }

   public DocumentLoader2(File fileIn, @Nullable Reporter reporter) {
      this((EventBus)null, fileIn, reporter);
   }

   public DocumentLoader2(@Nullable EventBus ownerIn, File fileIn) {
      this(ownerIn, fileIn, (Reporter)null);
   }

   public DocumentLoader2(@Nullable EventBus ownerIn, @Nullable File fileIn, @Nullable Reporter reporter) {
      this.autoDetect = true;
      this.callback = CollectionUtil.noOp();
      this.debug = false;
      this.owner = ownerIn;
      this.setFile(fileIn);
      this.settings = new BackgroundTask();
      if (reporter != null) {
         this.attachReporter(reporter);
      }

   }

   public void setFormat(@Nullable FileFilterBase format) {
      if (format == null) {
         if (this.getFile() == null) {
            // without a file there is nothing to detect
            format = FileFilterBase.UNKNOWN;
         } else {
            List detected = FileFilterBase.detectFormats(this.getFile().toPath());
            if (detected.isEmpty()) {
               detected.add(FileFilterBase.UNKNOWN);
            } else if (detected.size() > 1) {
               Reporter reporter = this.getReporter();
               String fileName = String.valueOf(this.getFile());
               reporter.warn(messages[1] + fileName);
            }

            format = (FileFilterBase)detected.get(0);
         }
      }

      this.format = format;
   }

   public void applyOptionFlags(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
      this.options.setSecondFlag(secondFlag);
      this.options.setFirstFlag(firstFlag);
      this.options.setThirdFlag(thirdFlag);
   }

   public int getStatus() {
      return this.status;
   }

   public int getMode() {
      return this.mode;
   }

   public ProgressPanel getSettingsInfo() {
      return this.settings.getProgressPanel();
   }

   @Nullable
   public BackgroundTask getSettings() {
      return this.settings;
   }

   public boolean setSettings(@Nullable BackgroundTask task) {
      if (task == null) {
         return false;
      } else {
         this.settings = task;
         return true;
      }
   }

   public String getTitle() {
      return this.title;
   }

   public int getPageCount() {
      return this.pageCount;
   }

   public String getLabel() {
      return this.label;
   }

   public int getVersion() {
      return this.version;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setMode(int inputMode) {
      this.mode = inputMode;
      if (this.mode != this.savedMode) {
         this.savedMode = this.mode;
      }

   }

   public void setInitSettings(@Nullable ProgressPanel heading) {
      String[] texts = messages;
      Reporter reporter = (Reporter)Backend.createNode(Messages.format(texts[7]), texts[0], 0.0F);
      this.settings = new ProgressUpdateTask(this, heading);
      this.attachReporter(reporter);
   }

   public void setTitle(String titleIn) {
      this.title = titleIn;
   }

   public void setPageCount(int countIn) {
      this.pageCount = countIn;
   }

   public void setLabel(String textIn) {
      this.label = textIn;
   }

   public void setVersion(int newVersion) {
      this.version = newVersion;
   }

   public Item4 load() throws FilterException {
      if (CollectionUtil.isMissing(this.file) || !this.file.exists() || !this.file.isFile()) {
         throw new MissingFileException(this.file);
      } else {
         Item4 item = null;
         this.getReporter().info(new Messages(messages[5], this.file.getAbsolutePath()));
         FileFilterBase loadFormat = this.getFormat();
         if (loadFormat == FileFilterBase.UNKNOWN) {
            throw new UnknownFormatException(this.file);
         } else {
            // set once the failure has been reported, selects the closing message
            boolean failed = false;
            try {
               item = loadFormat.getFilter(this);
               if (item == null) {
                  this.getReporter().note(new Messages(messages[6], this.file.getName()));
               } else {
                  if (!messages[3].equals(ScriptParser.lookupName(MetaKey.GET_ATTRIBUTE_FROMPARENT_WHENEMPTY.name()))) {
                     item.prepare();
                  }

                  item.finish();
                  this.getReporter().info(new Messages(messages[4], this.file.getName()));
               }
            } catch (Exception e) {
               this.getReporter().note(new Messages(messages[9], this.file.getName()));
               this.getReporter().reportError(e);
               failed = true;
            } finally {
               if (item == null) {
                  this.getReporter().note(new Messages(failed ? messages[12] : messages[11]));
               } else {
                  for (Consumer<Item4> listener : this.listeners) {
                     listener.accept(item);
                  }
               }

               SwingUtilities.invokeLater(() -> {
                  this.getReporter().flush();
               });
            }

            return item;
         }
      }
   }

   public boolean save(File output) throws FilterException {
      if (CollectionUtil.isMissing(this.file) || !this.file.exists() || !this.file.isFile()) {
         throw new MissingFileException(this.file);
      } else {
         this.getReporter().info(new Messages(messages[10], this.file.getAbsolutePath()));
         FileFilterBase saveFormat = this.getFormat();
         if (saveFormat == FileFilterBase.UNKNOWN) {
            throw new UnknownFormatException(this.file);
         } else {
            try {
               return ((FileFilterHandler)saveFormat).execute(this, output);
            } catch (Exception e) {
               this.getReporter().note(new Messages(messages[8], this.file.getName()));
               this.getReporter().reportError(e);
               return true;
            } finally {
               SwingUtilities.invokeLater(() -> {
                  this.getReporter().flush();
               });
            }
         }
      }
   }

   public Item4 loadQuietly() {
      Item4 item = null;

      try {
         item = this.load();
      } catch (FilterException e) {
         this.getReporter().warn(Log.describe(e));
      }

      return item;
   }

   public void setWatcher(Transform tool) {
      this.watcher = tool;
   }

   public void setChecked(boolean checked) {
      this.checked = checked;
   }

   public void setFlushed(boolean state) {
      this.flushed = state;
   }

   public void setVerified(boolean state) {
      this.verified = state;
   }

   public void addListener(Consumer<Item4> listener) {
      this.listeners.add(listener);
   }

   public int getEndIndex() {
      return this.endIndex;
   }

   public int getStartIndex() {
      return this.startIndex;
   }

   public void setRange(int start, int end) {
      this.startIndex = start;
      this.endIndex = end;
   }

   // how the loaded document is to be kept: hidden, temporary, tracked, its metadata forced in, placed with the transform
   private boolean hidden;
   private boolean temporary;
   private boolean tracked = true;
   private Boolean forceMetadata;
   private Matrix2 transform;

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public void setTemporary(boolean temporary) {
      this.temporary = temporary;
   }

   public void setTracked(boolean tracked) {
      this.tracked = tracked;
   }

   public void setForceMetadata(Boolean forceMetadata) {
      this.forceMetadata = forceMetadata;
   }

   public void setTransform(Matrix2 transform) {
      this.transform = transform;
   }

   // the same as setModified, as the page nodes name it
   public void setDirty(boolean dirty) {
      setModified(dirty);
   }

   public final void setFile(@Nullable File fileIn) {
      this.file = fileIn;
      this.setFormat((FileFilterBase)null);
   }

   public String getDescription() {
      return describeFile(this.getFile(), this.isForced());
   }

   private static String describeFile(@NotNull File fileIn, boolean flag) {
      FilterFactory factory = new FilterFactory(fileIn);
      String fileName;
      if (SelectionMode.GROUP.classify(factory) == FileValidator.MSZ && flag && !FeatureFlags.PLATINE_DETECTION.isEnabled() && ModelFileWriter.canWrite(fileIn)) {
         fileName = String.valueOf(fileIn);
         return messages[2] + fileName;
      } else {
         return null;
      }
   }

   public static boolean isUnknownType(@NotNull File fileIn) {
      return describeFile(fileIn, true) == null;
   }

   public boolean isAutoDetect() {
      return this.autoDetect;
   }

   public void setAutoDetect(boolean autoDetect) {
      this.autoDetect = autoDetect;
   }

   static {
      String[] decoded = new String[13];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 16;
      int position = -1;
      int key = 35;
      boolean secondPart = false;

      // two length-prefixed blocks, each chunk XOR-decoded with the block's key
      while(true) {
         ++position;
         String chunk = data.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 20;
               break;
            case 1:
               mask = 52;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 10;
               break;
            case 4:
               mask = 70;
               break;
            case 5:
               mask = 66;
               break;
            default:
               mask = 47;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = 31;
         position = -1;
         key = 119;
         secondPart = true;
      }

      messages = decoded;
      formats = new FileFilterBase[]{FileFilterBase.UNKNOWN};
   }
}
