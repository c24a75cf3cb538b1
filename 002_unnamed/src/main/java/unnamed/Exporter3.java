package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class Exporter3 {

    private static ProgressDialog progressDialog;
    private static final String[] STRINGS;

    static {
        // Decodes the packed message and key table, chunk by chunk
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001d';
        int offset = -1;
        int key = 91;
        boolean lastTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0019';
            offset = -1;
            key = 105;
            lastTable = true;
        }
        STRINGS = decoded;
        progressDialog = null;
    }

    private Exporter3() {
    }

    @NonNull
    public static TransferTask exportDefault(Window anchor, Document3 doc, AppPaths appPath, AppContext3 context) {
        Path defaultPath = appPath.getExportDir();
        String name = appPath.getProjectName();
        String sourcePath = doc.getProperty(DocumentKeys.FILE_PATH);
        String fileName = "";

        if (!CollectionUtils.isEmpty(sourcePath)) {
            defaultPath = Paths.get(sourcePath).getParent();
            fileName = FilenameUtils.getBaseName(sourcePath);
        }

        return runExport(anchor, doc, appPath, fileName, defaultPath, name, "", "", null, false, null);
    }

    @NonNull
    public static TransferTask runExport(@Nullable Window parent, Document3 doc, AppPaths appPath, String fileName, Path exportDir,
            String category, String comment, String title, @Nullable DownloadEntry entry, boolean keepLocation, String tags) {
        AppContext6 context = doc.getContext();
        boolean trace = EntryTable.getTraceFlags() != null;
        Log2 log = null;

        DirNode dir = doc.getDirNode();
        File outfile = exportDir.resolve(ReportExporter.fileNamer.format(fileName.trim(), false)).toFile();

        if (!FileUtils2.exists(outfile)) {
            TransferTask result = new TransferTask();
            log = result.getLog();
            log.add(STRINGS[2] + outfile);
            return result;
        }

        long timestamp = dir.getProject().getTimestamp();
        long startTime = Log.now();

        Log.logger.info(STRINGS[17] + doc.getOwner() + STRINGS[3] + fileName + STRINGS[5] + exportDir + "");

        String expdir = String.valueOf(exportDir);
        final String message = STRINGS[9] + fileName + STRINGS[14] + expdir + STRINGS[7];

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, message, true, true, "");
        }

        progressDialog.setMessage(message);
        BiConsumer<Float, String> listener = (p, s) -> {
            progressDialog.setProgress(p / 100f);
            progressDialog.setDetail(s);
        };

        CompletableFuture<TransferTask> callback;
        try {
            checkExisting(doc, fileName, entry, keepLocation, context, dir);

            File worksheet = Files.createTempDirectory(STRINGS[18]).toFile();
            AppContext3 appContext = AppContext3.getInstance();
            callback = Detector.start(outfile, fileName, worksheet, dir, category, timestamp, appPath,
                    appContext.getFormat(), appContext.getOptions(), comment, title, listener, tags);
        } catch (IOException io) {
            TransferTask result = new TransferTask();
            result.getLog().add(STRINGS[8]);
            callback = CompletableFuture.completedFuture(result);
        }

        if (!callback.isDone()) {
            callback.whenComplete((value, failure) -> progressDialog.hide());
            progressDialog.show();
        }

        TransferTask task = null;
        try {
            task = callback.get();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            task = new TransferTask();
            task.setState(PendingState.ERROR);
            task.getLog().add(STRINGS[6]);
        } catch (ExecutionException ee) {
            task = new TransferTask();
            task.setState(PendingState.ERROR);
            task.getLog().addException(ee);
        }

        if (task.getState() == PendingState.FILEOK) {
            String duration = STRINGS[11] + fileName + "";
            task.getLog().setElapsed(Log.formatElapsed(duration, startTime));

            if (entry != null) {
                File export = task.getFile();
                Path exportdir = export.toPath();
                ActivityStatus status = entry.getStatus();
                CellHolder holder = entry.getContext() != null ? entry.getContext().getCellHolder() : null;
                ItemKind2 index = (status == null) ? ItemKind2.Subscriptions : ItemKind2.ValidationProcess;
                Document3 owner = holder != null ? holder.find(index) : null;
                Document3 target = Document3.resolve(owner, exportdir);
                if (target == null) target = doc;

                PendingState state = !tags.contains(STRINGS[1]) ? PendingState.OK : PendingState.NONE;
                target.store(state, exportdir.toString(), category, title, comment);
            }

            if (entry == null || trace) {
                Log.logger.warn(STRINGS[15]);
            }

            if (CellHolder.isLinked(doc)) {
                ContentInfo info = entry.getInfo();
                info.title = STRINGS[16];
                info.setLocation(doc.getLocation());
                info.setOwner(doc);
                info.count = (int) doc.getSize();
                info.hidden = false;
                info.locked = false;
                if (task != null) {
                    info.width = task.getWidth();
                    info.height = task.getHeight();
                    info.depth = task.getDepth();
                }
            }

            SettingsStore data = new SettingsStore();
            data.put(STRINGS[13], doc);
            data.put(STRINGS[10], outfile);
            AppContext3 appContext = AppContext3.getInstance();
            appContext.fireEvent(EventType.GROUP_SHARED, data);
            if (!trace) {
                return task;
            }
        }

        Log2 usage = task.getLog();
        usage.add(STRINGS[0] + fileName + STRINGS[12] + task);
        usage.send();

        return task;
    }

    protected static void checkExisting(Document3 doc, String category, @Nullable DownloadEntry entry, boolean keepLocation, AppContext6 context, DirNode source) {
        if (entry == null) return;

        if (entry.getStatus() == null && !keepLocation) {
            return;
        }

        ActivityStatus status = entry.getStatus();
        CellHolder holder = entry.getContext() != null ? entry.getContext().getCellHolder() : null;
        ItemKind2 ValidationProcess = (status == null) ? ItemKind2.Subscriptions : ItemKind2.ValidationProcess;
        Document3 owner = holder == null ? null : holder.find(ValidationProcess);

        Path target = entry.getPath();
        Document3 sheet = Document3.resolve(owner, target);

        copyEntries(doc, category, entry, context, source, sheet);
    }

    protected static void copyEntries(Document3 doc, String zone, DownloadEntry entry, AppContext6 context, DirNode source, Document3 sheet) {
        boolean trace = EntryTable.getTraceFlags() != null;

        ItemKind2 index = ItemKind2.ValidationProcess;
        if (sheet == null) return;

        if (sheet.getLocation().getKey() == index.getCode()) {
            return;
        }

        ChangeRequest changes = source.getChanges();
        Document3 docCopy = context.getCellHolder().find(index);

        if (!sheet.getOwner().equals(zone)) {
            Document3 copySheet = docCopy;
            DirNode dir = changes.create(zone, 0, copySheet != null ? copySheet.getSize() : 0L, null);
            Document3 project = dir.getProject();

            project.setProperty(STRINGS[4], (Object) entry.getValue(), true);
            SettingsStore setting = project.getSettings();
            SettingsStore parentSetting = doc.getSettings();
            setting.putAll(parentSetting);

            changes.attach(doc.getDirNode(), dir, true);
            if (!trace) return;
        }
        changes.attach(sheet.getDirNode(), docCopy.getDirNode(), true);
    }
}
