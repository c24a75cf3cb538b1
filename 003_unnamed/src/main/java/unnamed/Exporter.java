package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.Transform;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class Exporter {

    public Document2 document;
    public File outputFile;
    public FileValidator format;
    public boolean transform;
    public boolean colorChanged;
    public boolean warn;
    public boolean flush;
    public boolean visible;
    public DocumentBinding context;
    public Transform resource;
    public boolean locked;
    public boolean groupAdded;
    public byte[] data;
    public boolean embedded;
    public String label;
    public String tag;
    public Context6 settings;

    private Map<Path, Path> pathMap = new HashMap<Path, Path>();

    private static final String[] strings;

    // Decodes the message table used for logging and packager titles
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer:
        while (true) {
            int key = 16;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int position = 0;
                int mask = key;
                int pending;
                if (limit <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            key = 121;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = mask;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char current = target[index];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 66;
                                break;
                            case 1:
                                salt = 16;
                                break;
                            case 2:
                                salt = 94;
                                break;
                            case 3:
                                salt = 79;
                                break;
                            case 4:
                                salt = 91;
                                break;
                            case 5:
                                salt = 75;
                                break;
                            default:
                                salt = 58;
                                break;
                        }
                        target[index] = (char) (current ^ (xorKey ^ salt));
                        position++;
                        if (mask != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    /**
     * Adds a path mapping that is handed to the packager when the model is packaged.
     */
    public void addPath(@NotNull Path archivePath, Path diskPath) {
        pathMap.put(archivePath, diskPath);
    }

    public void setPathMap(Map<Path, Path> map) {
        pathMap = map;
    }

    /**
     * Constructs an Exporter with all parameters needed to transform and package a model.
     */
    public Exporter(Document2 document, File outputFile, FileValidator format,
                    boolean transform, boolean colorChanged, boolean warn, boolean flush,
                    boolean visible, DocumentBinding context, Transform resource, boolean locked,
                    boolean groupAdded, byte[] data, boolean embedded, String label,
                    String tag, Context6 settings) {
        this.document = document;
        this.outputFile = outputFile;
        this.format = format;
        this.transform = transform;
        this.colorChanged = colorChanged;
        this.warn = warn;
        this.flush = flush;
        this.visible = visible;
        this.context = context;
        this.resource = resource;
        this.locked = locked;
        this.groupAdded = groupAdded;
        this.data = data;
        this.embedded = embedded;
        this.label = label;
        this.tag = tag;
        this.settings = settings;
        if (context != null) {
            context.tasks.add(this);
        }

        if (!Checks3.isReady()) {
            Config2.setCurrentDir("");
        }
    }

    // the validation run ListenerFactory starts on a subscribed file (as 004 ImportJobRunner runs its import job): in the
    // background it finds the document listed for the job's file (GUESS: nothing else is imported); the callback set on it
    // runs on the event thread when it is done
    private ExportContext job;
    private Runnable callback;
    private volatile Document2 result;

    public Exporter(ExportContext job) {
        this.job = job;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public Document2 getResult() {
        return result;
    }

    public void execute() {
        CompletableFuture.runAsync(() -> {
            result = job.file != null ? Document2.find(job.file.toPath(), null) : null;
            complete();
        });
    }

    // the export is finished: it leaves its binding's unfinished exports, and its callback, if one is set, runs on the
    // event thread
    public void complete() {
        if (context != null) {
            context.tasks.remove(this);
        }
        if (callback != null) {
            SwingUtilities.invokeLater(callback);
        }
    }

    /**
     * Executes the export pipeline: applies the export flags to the document tree,
     * packages the model when needed, creates the model object,
     * and fires the post-export events.
     * Returns the created model, or null if none was created or the export failed.
     */
    public Context6 build() {
        if (this.document != null && this.context != null) {
            boolean recolor = transform && colorChanged;
            applyRecursively(this.document, recolor);

            Context6 model = null;
            if (transform) {
                Camera camera = this.context.getCamera();
                if (this.colorChanged) {
                    this.document.forEachItem(Item3::clearFlags);
                } else {
                    File file = this.outputFile;
                    boolean repackage = true;
                    // MSZ content is reused as is unless it is embedded
                    if (this.format instanceof FileValidator) {
                        switch (this.format) {
                            case MSZ:
                                repackage = false;
                                break;
                            default:
                                break;
                        }
                    }
                    String modelTag;
                    String modelLabel;
                    byte[] content;
                    Transform modelTransform;
                    if (repackage || this.embedded) {
                        ResolvedPath resolvedPath = canRenderFormat(this.outputFile != null ? this.outputFile.getName() : this.document.getName(), camera, true);
                        if (resolvedPath == null) {
                            return null;
                        }
                        Path source = resolvedPath.source();
                        boolean temporary = resolvedPath.overwrite();
                        if (source == null) {
                            return null;
                        }
                        file = source.toFile();
                        Path target = resolvedPath.target();
                        File outputDir = null;
                        DocumentBinding context7 = this.document.getContext();
                        modelTag = ConfigStrings.getPrimaryTag();
                        modelLabel = strings[16];
                        boolean strictMode = false;
                        ArchiveExporter packager = new ArchiveExporter();
                        Reporter reporter = packager.statusListener;
                        reporter.setTitle(strings[3]);
                        reporter.setSubtitle(strings[15]);
                        packager.setData(this.data);
                        packager.sourceFile = file;
                        packager.outputDir = outputDir;
                        packager.label = modelLabel;
                        packager.machineId = modelTag;
                        packager.context = this.document instanceof Item2 packaged ? packaged : null;
                        packager.strictMode = strictMode;
                        packager.progressListener = null;
                        packager.dryRun = true;
                        Iterator<Map.Entry<Path, Path>> iterator = pathMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Path, Path> entry = iterator.next();
                            packager.addMapping(entry.getKey(), entry.getValue());
                        }
                        packager.setIgnoreErrors(false);
                        boolean exported = packager.exportArchive();
                        content = packager.getData();
                        if (temporary) {
                            reporter.info(strings[8] + String.valueOf(file));
                            PathUtils.deleteRecursively(target, true);
                        }
                        if (exported) {
                            if (!temporary) {
                                reporter.info(strings[17] + String.valueOf(file));
                            }
                        } else {
                            reporter.error(strings[6] + this.document.getName() + strings[0] + String.valueOf(file) + strings[7] + packager.statusListener.getSummary());
                        }
                        context7.forEachTask(exporter -> exporter.complete());
                        modelTransform = null;
                    } else {
                        content = this.data;
                        modelLabel = this.label;
                        modelTag = this.tag;
                        modelTransform = this.resource;
                    }
                    Document2 document = this.context.getDocument();
                    ImportKind importKind = ListenerFactory.resolveStatus(document != null ? document.getBinding(false) : null);
                    if (importKind == ImportKind.NULL && this.warn && !Checks.isOverrideActive()) {
                        Log.logger.error(strings[11], file);
                    }
                    model = ModelInfoFactory.create(file.toPath(), importKind, camera);
                    if (this.settings != null) {
                        model.attributes = new AttributeMap(this.settings.attributes);
                    }
                    model.loaderName = this.format.getLoader().getName();
                    model.setDocument(document);
                    model.attachTo(this.document);
                    this.document.add(model);
                    model.byteCount = (int) this.document.getSizeBytes();
                    model.visible = this.visible;
                    model.locked = this.locked;
                    model.data = content;
                    model.tag = modelTag;
                    model.label = modelLabel;
                    if (modelTransform != null) {
                        model.setTransform(modelTransform);
                    }
                    if (this.warn && camera != null && this.flush) {
                        camera.applyChanges();
                    }
                }
                this.applyFlags();
            }
            ArrayList<Document2> nodes = new ArrayList<Document2>();
            this.document.collectNodes(nodes);
            this.document.endBatch();
            this.checkMemory();
            this.fireEvents(nodes);
            return model;
        }
        Log.logger.error(strings[9]);
        return null;
    }

    /**
     * Resolves the MSZ output path for the given file name, either inside the camera's
     * directory or inside a newly created temporary directory.
     *
     * @param fileName   the file name whose base name is used for the output file
     * @param camera     the camera providing the output directory; may be null
     * @param createTemp whether to create a temporary directory when there is no camera
     * @return the resolved output file path, its directory and whether that directory is temporary, or null on failure
     */
    public static ResolvedPath canRenderFormat(String fileName, Camera camera, boolean createTemp) {
        Pair<Path, Boolean> pair = Exporter.resolveSourcePath(camera, createTemp);
        if (pair == null) {
            return null;
        }
        Path path = pair.getKey();
        boolean temporary = pair.getValue();
        FormatLoader loader = FileValidator.MSZ.getLoader();
        String baseName = FilenameUtils.getBaseName(fileName);
        return new ResolvedPath(PathUtils.buildPath(baseName, path, loader).toPath(), path, temporary);
    }

    /**
     * Resolves the output directory from the camera's directory, or creates
     * a temporary directory if no camera is available and that is requested.
     *
     * @param camera     the camera providing the directory; may be null
     * @param createTemp whether to create a temporary directory when there is no camera
     * @return a Pair of (directory, whether it is temporary), or null if creating the temporary directory fails
     */
    public static Pair<Path, Boolean> resolveSourcePath(Camera camera, boolean createTemp) {
        Path path = null;
        boolean temporary = false;
        if (camera != null) {
            path = Paths.get(camera.getDirectory().getPath());
        } else if (createTemp) {
            try {
                path = PathUtils.createTemp(strings[12], 10.0F);
                temporary = true;
            } catch (Exception exception) {
                Log.logger.error(Log.formatError(exception));
                return null;
            }
        }
        return new Pair<Path, Boolean>(path, temporary);
    }

    // GUESS: an application context keeps no camera folder, so the temporary directory is taken
    public static Pair<Path, Boolean> resolveSourcePath(AppContext4 context, boolean createTemp) {
        return resolveSourcePath((Camera) null, createTemp);
    }

    /**
     * Applies document-level flags: locks the document if this exporter has the lock flag,
     * otherwise hides the document unless the export changed colors.
     */
    public void applyFlags() {
        if (this.locked) {
            this.document.setLocked(true);
            return;
        }
        if (!this.colorChanged) {
            this.document.setHidden(true);
        }
    }

    /**
     * Logs an error when the document has more than 1000 nodes while its bounds
     * are smaller than twice the configured maximum size.
     */
    public void checkMemory() {
        RenderSettings2 context4 = this.document.getRoot() != null ? this.document.getRoot().getSettings() : null;
        if (context4 == null) {
            return;
        }
        Box2 box2 = this.document.getBounds();
        int n = this.document.getNodeCount();
        if (!Box2.isValid(box2) || n <= 1000 || box2.getHeight() >= 2.0 * context4.getMaxSize()) return;
        Log.logger.error(strings[18] + n + strings[5] + String.valueOf(box2.getHeight()) + "");
    }

    /**
     * Fires change events after the export: a GROUP_ADDED event if a group was added,
     * and a GROUP_COLOR_MODIFIED event if colors were changed.
     *
     * @param modifiedNodes the nodes collected from the document
     */
    public void fireEvents(List<Document2> modifiedNodes) {
        DocumentRoot documentRoot = this.document.getRoot();
        if (this.groupAdded && documentRoot != null) {
            ChangeEvent2 changeEvent2 = new ChangeEvent2(ChangeType.GROUP_ADDED, false);
            ChangeEvent2 changeEvent = changeEvent2.setGroup(this.document.getContext());
            documentRoot.dispatch(changeEvent);
        }
        if (this.colorChanged && documentRoot != null) {
            ChangeEvent2 changeEvent2 = new ChangeEvent2(ChangeType.GROUP_COLOR_MODIFIED, false);
            ChangeEvent2 changeEvent = changeEvent2.setColumns(modifiedNodes);
            documentRoot.dispatch(changeEvent);
        }
    }

    /**
     * Applies the export flag to the assemblies below the document, then
     * processes the meta import actions of its nodes.
     *
     * @param document   the document to process
     * @param exportFlag the export flag to apply
     * @return always true
     */
    public static boolean applyRecursively(Document2 document, boolean exportFlag) {
        Exporter.applyToChildren(document, exportFlag);
        Exporter.applyMetaActions(document, exportFlag);
        return true;
    }

    /**
     * Collects the assembly children of a document and sets the export flag
     * on each of them that is neither hidden nor read-only.
     *
     * @param document   the parent document to iterate children of
     * @param exportFlag the export flag to apply
     */
    private static void applyToChildren(Document2 document, boolean exportFlag) {
        List<Document2> arrayList = new ArrayList<Document2>();
        document.forEachChild((Consumer<Document2>) document2 -> Exporter.collectAssemblies(document2, arrayList));
        for (Document2 child : arrayList) {
            if (!child.isHidden() && !child.isReadOnly()) {
                child.setExported(exportFlag);
            }
        }
    }

    /**
     * Adds the document to the output list when the dispatcher reports an ASSEMBLY event for it.
     */
    public static boolean collectAssemblies(Document2 document, List<Document2> output) {
        Consumer<Event5> consumer = event -> {
            if (event.getType() != EventType.ASSEMBLY) {
                return;
            }
            output.add(document);
            Log.logger.debug(strings[14] + document.getName());
        };
        Engine dispatcher = Engine.getInstance();
        if (dispatcher.getLogLevel() > 2) {
            Log.logger.debug(strings[1] + document.getName());
        }
        return dispatcher.scan(consumer, document);
    }

    /**
     * Processes the ADD_META_IMPORT events of every node in the document.
     */
    private static void applyMetaActions(Document2 document, boolean exportFlag) {
        document.forEachNode(checks -> Exporter.applyMetaImports(checks, exportFlag));
    }

    /**
     * Dispatches the events of the given node and applies each ADD_META_IMPORT
     * key-value pair as a meta property of the node.
     * Returns false if the node is null, otherwise the result of the dispatch.
     */
    protected static boolean applyMetaImports(@Nullable Document2 checks, boolean isAdd) {
        if (checks == null) {
            return false;
        }
        Consumer<Event5> consumer = event -> {
            Event5 event5 = event;
            if (event5.getType() != EventType.ADD_META_IMPORT) {
                return;
            }
            List<MetaValue> list = event5.getArgs();
            if (list.size() < 2) {
                Log.logger.error(strings[2] + checks.getName());
                return;
            }
            String string = list.get(0).getValue();
            String string2 = list.get(1).getValue();
            checks.setMetaProperty(string, (Object) string2, isAdd);
            Log.logger.debug(String.format(strings[10], string, string2));
        };
        Exporter.bindPropertyKeys(checks);
        Engine dispatcher = Engine.getInstance();
        if (dispatcher.getLogLevel() > 2) {
            Log.logger.debug(strings[4] + checks.getName());
        }
        return dispatcher.scan(consumer, checks);
    }

    /**
     * When metadata keys are configured as properties, registers every
     * string-valued property key of the node with the script parser.
     * Returns false if that setting is not active.
     */
    private static boolean bindPropertyKeys(@NotNull Document2 checks) {
        if (!strings[13].equals(ScriptParser.lookupName(MetaKey.METADATA_KEY_AS_PROP.name()))) {
            return false;
        }
        ScriptParser scriptParser = RuleManager.getInstance().getRuleSet();
        checks.forEachProperty((key, value) -> {
            if (key instanceof String name && value instanceof String) {
                scriptParser.getOrCreateElement(name);
            }
        });
        return true;
    }

}
