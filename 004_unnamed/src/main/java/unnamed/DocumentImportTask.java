package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Coordinate;
import lombok.SneakyThrows;
import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import annotations.NonNull;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.apache.commons.io.FilenameUtils;

// builds a document from the loader's file, merging the nodes of its backup file when there is one
public class DocumentImportTask extends ExportTask4 {
    private static final String LABEL;
    private BiConsumer<Long, Long> progressListener;
    private long bytesDone;
    private long bytesTotal;

    // Decodes the string table from two chunks, each with its own key.
    static {
        String[] table = new String[31];
        int index = 0;
        String str = "";
        int length = str.length();
        int offset = 27;
        int pos = -1;
        int key = 61;
        boolean secondChunk = false;
        while (true) {
            pos++;
            table[index++] = new String(decryptStr(str.substring(pos, pos + offset).toCharArray(), key)).intern();

            if ((pos += offset) < length) {
                offset = str.charAt(pos);
                continue;
            }
            if (secondChunk) {
                break;
            }
            str = "";
            length = str.length();
            offset = ',';
            pos = -1;
            key = 33;
            secondChunk = true;
        }
        taskStrings = table;
        LABEL = table[14];
    }
    private static final String[] taskStrings;
    private static char[] decryptStr(char[] encrypted, int key) {
        int i = 0;
        do {
            if (i % 7 == 6) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x4));
            } else if (i % 7 == 5) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x59));
            } else if (i % 7 == 4) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x2));
            } else if (i % 7 == 3) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0xB));
            } else if (i % 7 == 2) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x14));
            } else if (i % 7 == 1) {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x7A));
            } else {
                encrypted[i] = (char) (encrypted[i] ^ (key ^ 0x13));
            }
            i++;
        } while (i < encrypted.length);

        return encrypted;
    }

    public DocumentImportTask(DocumentLoader loader) {
        super(loader);
        this.progressListener = ParserBase.defaultProgressListener;
    }

    @Override
    public void setListener(Palette listener) {
        this.listener = listener;
    }

    public static Document3 execute(DocumentLoader loader) {
        DocumentImportTask task = new DocumentImportTask(loader);
        Document3 document = task.createDocument();
        loader.setSize(task.getPagesWritten(), task.getPagesSkipped());
        return document;
    }

    @Override
    public Document3 createDocument() {
        String enum2 = TemplateParser.normalize(AttributeMode.PULL_UP_ONLY_CHILD.name());
        FlagHolder.pullUpOnlyChild = taskStrings[5].equals(enum2);
        FlagHolder holder = this.convertFile();
        if (holder == null) {
            return null;
        } else {
            Node7 root = holder.getRoot();
            if (root == null) {
                return null;
            } else {
                if (this.finished) {
                    root.applyStyles(true);
                }

                if (FlagHolder.flattenEnabled) {
                    Log.logger.debug(taskStrings[16]);
                    if (root.getChildren() != null) {
                        boolean areAllContainers = true;
                        String commonPrefix = null;
                        Iterator childIterator = root.getChildren().iterator();

                        while(childIterator.hasNext()) {
                            Node7 child = (Node7)childIterator.next();
                            if (!child.getName().contains("")) {
                                areAllContainers = false;
                                break;
                            }

                            String vcsPrefix = child.getName().substring(0, child.getName().lastIndexOf(""));
                            if (commonPrefix == null) {
                                commonPrefix = vcsPrefix;
                            }

                            if (!commonPrefix.equalsIgnoreCase(vcsPrefix)) {
                                areAllContainers = false;
                                break;
                            }
                        }

                        if (areAllContainers && commonPrefix != null) {
                            root.setName(commonPrefix);
                            Iterator iterator = root.getChildren().iterator();

                            while(iterator.hasNext()) {
                                Node7 node = (Node7)iterator.next();
                                node.setName(node.getName().substring(commonPrefix.length() + 1));
                            }
                        }
                    }
                }

                DocumentLoader holder2 = this.getHost();
                boolean restrictChildren = holder2.isStrict();
                boolean project = holder2.isReadOnly();
                boolean deep = holder2.isDirty();
                DirNode pass = holder2.getSettings();
                Document3 document = export(this.getHost().getOwner(), root, pass, holder2.getColor(), restrictChildren, project, getWriter(), holder.exportKinds, deep, holder2.copyOptions());
                if (holder2.getFormat().isEnabled()) {

                    document.forEachNode((Consumer<Document3>) x -> {
                        if (!x.isLocked()) {
                            x.setLocked(false);
                        }

                    });
                }

                ExportTask3 export = new ExportTask3(document, this.getOutputFile(), Classification.RVM, restrictChildren, project, true, holder2.isVerbose(), holder2.isReady(), pass, null, holder2.isStarted(), deep, null, true, null, null, holder2.getRestriction());
                export.export();
                return document;
            }
        }
    }

    public FlagHolder convertFile() {
        FlagHolder holder = this.createHolder();
        if (holder == null) {
            return null;
        }
        Node7 root = holder.getRoot();
        if (root != null && !CollectionUtils.isEmpty(root.getChildren())) {
            Node7 node1 = null;
            if (root.getChildren().size() > 1) {
                node1 = root;
            } else {
                node1 = root.getChildren().get(0);
            }

            File backupFile = this.backupFile();
            if (backupFile.exists()) {
                this.log(Severity2.INFO.getName(), Messages.get(taskStrings[12], new Object[0]) + backupFile.toString());
                if (AttributeRegistry.current().getValue() != null) {
                    this.log(Severity2.INFO.getName(), Messages.get(taskStrings[28], new Object[0]) + AttributeRegistry.current().getValue());
                } else {
                    this.log(Severity2.INFO.getName(), Messages.get(taskStrings[7], new Object[0]));
                }

                File file = this.getHost().getFile();
                this.getHost().setFile(backupFile);
                AttachmentImporter importer = new AttachmentImporter(this.getHost());
                PipeFileParser backup = importer.parseProject();
                if (backup.getRoot() == null) {
                    this.log(Severity2.INFO.getName(), Messages.get(taskStrings[8], new Object[0]));
                    return holder;
                }

                ShapeNode2 backupRoot = backup.getRoot();
                String versionId = node1.getName();
                Node7 element = findNode(backupRoot, (candidate) -> {
                    return candidate != null && versionId.equals(candidate.getName());
                });
                if (element == null) {
                    this.log(Severity2.INFO.getName(), Messages.get(taskStrings[18], versionId));
                } else {
                    this.mergeNode(node1, this.reuseFirstChild(versionId, element));
                }

                this.getHost().setFile(file);
            } else {
                this.log(Severity2.INFO.getName(), Messages.get(taskStrings[4], new Object[0]));
            }

            this.runWithTimeout(holder);
            return holder;
        } else {
            return null;
        }
    }

    private Node7 reuseFirstChild(@NonNull String versionId, @NonNull Node7 node) {
        Node7 child = node.getChild(0);
        if (child != null && taskStrings[25].equals(child.getName())) {
            this.log(Severity2.WARN.getName(), Messages.get(taskStrings[21], new Object[0]));
            child.setName(versionId);
            node = child;
        }

        return node;
    }

    @Nullable
    public static Node7 findNode(Node7 root, Predicate<Node7> predicate) {
        Deque<Node7> nodes = new ArrayDeque();
        nodes.add(root);

        while (!nodes.isEmpty()) {
            Node7 node = nodes.pollFirst();
            if (predicate.test(node)) {
                return node;
            }

            Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                nodes.addLast((Node7)iterator.next());
            }
        }

        return null;
    }

    @SneakyThrows
    public FlagHolder createHolder() {
        DocumentLoader loader = this.getHost();
        this.setContextFor(loader);
        AppContext6 project = AppContext5.convert(loader.getSettings(), AppContext6.class);
        FlagHolder holder = new FlagHolder(this.getHost().getOwner(), project, loader.isReady(), true, true, this.getWriter());
        try {
            if (this.listener != null) {
                holder.setListener(this.listener);
            }

        } catch (Exception e) {
            throw wrapError(e);
        }
        holder.defaultKinds = AppContext3.defaultContext;
        holder.setOptions(loader.getOptions());
        holder.setProgressListener(this.progressListener);

        try {
            holder.setOutput(this.getOutputFile());
        } catch (Exception ex) {
            Log.logger.error(taskStrings[13] + String.valueOf(this.getOutputFile()));
            Log.logger.error(Log.describe(ex));
            return null;
        }

        return holder;
    }

    private boolean runWithTimeout(FlagHolder holder) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> future = holder.start(holder.getRoot(), service);
        this.captureState(holder);

        try {
            return (Boolean)future.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            Log.logger.error(Log.describe(e));
            this.log(Severity2.ERROR.getName(), taskStrings[26]);
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e) {
            Log.logger.error(taskStrings[17] + this.host.getFile().getPath());
            Log.logger.error(Log.describe(e));
            this.log(Severity2.ERROR.getName(), taskStrings[23]);
        }

        return false;
    }

    private void captureState(FlagHolder holder) {
        this.pagesWritten = holder.getBytesDone();
        this.pagesSkipped = holder.getBytesTotal();
        this.finish();
    }

    private void finish() {
        this.logStatistics();
    }

    private void setContextFor(DocumentLoader loader) {
        this.reportProgress(loader);
    }

    public static List<Node7> childrenOf(Node7 node) {
        return (List)(CollectionUtils.isEmpty(node.getChildren()) ? new ArrayList() : new ArrayList(node.getChildren()));
    }

    public boolean mergeNode(@NonNull Node7 node, @NonNull Node7 position) {
        if (!node.getName().equals(position.getName())) {
            return false;
        }
        Log.logger.debug(taskStrings[0] + node.getQualifiedName() + taskStrings[3] + position.getQualifiedName());
        if (!node.getAttrs().isEmpty()) {
            Log.logger.debug(taskStrings[29] + node.getQualifiedName());
        }

        node.mergeAttrs(position.getAttrs());
        if (node.getChildren() != null && position.getChildren() != null) {
            int newChildrenSize = position.getChildren() == null ? 0 : position.getChildren().size();
            int nodeChildrenSize = node.getChildren() == null ? 0 : node.getChildren().size();
            int unmatchedNew = newChildrenSize;
            int unmatchedOwn = nodeChildrenSize;

            for (int i = 0; i < nodeChildrenSize; ++i) {
                for (int j = 0; j < newChildrenSize; ++j) {
                    if (this.mergeNode(node.getChildren().get(i), position.getChildren().get(j))) {
                        --unmatchedNew;
                        --unmatchedOwn;
                        break;
                    }
                }
            }

            if (unmatchedNew > 0 && !CollectionUtils.isEmpty(node.getSegments())) {
                List<Segment> copy = new ArrayList(node.getSegments());
                int unmatchedSegments = node.getSegments() == null ? 0 : node.getSegments().size();

                for (int i = 0; i < copy.size(); ++i) {
                    for (int j = 0; j < position.getChildren().size(); ++j) {
                        if (copy.get(i).getName().equals(position.getChildren().get(j).getName())) {
                            Log.logger.debug(taskStrings[22] + node.getQualifiedName() + "" + copy.get(i).getName() + taskStrings[20] + position.getChildren().get(j).getQualifiedName());
                            --unmatchedSegments;
                            --unmatchedNew;
                            break;
                        }
                    }
                }

                if (unmatchedSegments > 0) {
                    this.log(Severity2.ERROR.getName(), taskStrings[11] + node.getQualifiedName() + taskStrings[1] + copy.size() + taskStrings[2]);
                }
            }

            if (unmatchedOwn > 0) {
                this.log(Severity2.ERROR.getName(), taskStrings[19] + node.getQualifiedName() + taskStrings[9] + unmatchedOwn + taskStrings[10]);
            }

            if (unmatchedNew > 0) {
                this.log(Severity2.ERROR.getName(), taskStrings[19] + position.getQualifiedName() + taskStrings[9] + unmatchedNew + taskStrings[6]);
            }

            if (FeatureFlags2.isEnabled() && (newChildrenSize > 0 || nodeChildrenSize > 0) && unmatchedNew + unmatchedOwn == 0) {
                this.log(taskStrings[30], taskStrings[15] + node.getQualifiedName() + taskStrings[27] + newChildrenSize + "" + nodeChildrenSize + taskStrings[24]);
            }
        }

        return true;
    }

    private File backupFile() {
        File file = this.getHost().getFile();
        return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + ReportWriter.BACKUP.getExtension());
    }

    private static Exception wrapError(Exception ex) {
        return ex;
    }
}
