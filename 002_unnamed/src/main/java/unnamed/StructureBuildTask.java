package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;
import geometry.Point32;
import geometry.Vector3;

import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class StructureBuildTask extends ReportingWorker {
    private static final String[] labels;

    // Decodes the string table
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 66;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int salt;
                    switch (j % 7) {
                        case 0:
                            salt = 4;
                            break;
                        case 1:
                            salt = 11;
                            break;
                        case 2:
                            salt = 31;
                            break;
                        case 3:
                            salt = 80;
                            break;
                        case 4:
                            salt = 97;
                            break;
                        case 5:
                            salt = 53;
                            break;
                        default:
                            salt = 123;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ salt));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0014';
                        pos = -1;
                        break;
                }
                key = 91;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        labels = strings;
    }

    /** Service that displays progress dialogs */
    private DialogService dialog;
    /** Handle to the progress dialog */
    private DialogHandle dialogHandle;
    private AppContext6 project;
    private List<ItemRef<Point32, Vector3, AppContext6>> entries;
    /** Per-target processed and skipped flags */
    private boolean[] done, skipped;
    private boolean includeRoads, includeWalls;
    private boolean splitMode;
    private boolean mirror;
    private boolean closed;
    private int level;
    private PlacementContext exporter;
    private List<PatchEntry> outputs;

    public List<PatchEntry> getOutputs() {
        return outputs;
    }

    public StructureBuildTask(AppContext6 proj,
                              List<ItemRef<Point32, Vector3, AppContext6>> refs,
                              List<PatchEntry> prevSteps,
                              boolean closed, int level, boolean mirror,
                              boolean hollow, boolean includeRoads, boolean includeWalls, boolean splitMode, boolean snap,
                              StatusProgressPanel monitor) {
        super(monitor);
        project = proj;
        if (AppContext3.getInstance() != null)
            dialog = AppContext3.getInstance().getDialogService();
        entries = new ArrayList<>();
        entries.addAll(refs);
        outputs = new ArrayList<>();
        outputs.addAll(prevSteps);
        done = new boolean[this.entries.size()];
        skipped = new boolean[this.entries.size()];
        this.mirror = mirror;
        this.includeRoads = includeRoads;
        this.includeWalls = includeWalls;
        this.splitMode = splitMode;
        this.exporter = new PlacementContext(null, true, 0.0, 0.5);
        this.exporter.trimFlag = includeRoads;
        this.exporter.hollowFlag = hollow;
        this.exporter.setDefaults(AppContext5.getDefaults());
        this.exporter.outputDir = Paths.get(this.project.getPath());
        this.exporter.verboseLog = snap;
        this.closed = closed;
        this.level = level;

        if (AppContext3.getInstance() != null) {
            ReportingWorker.setSharedStrings(new String[5]);
        }
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();

        setProgress(0);
        dialogHandle = dialog.showMessage(new Object[]{labels[2], 0});
        if (context != null) {
            context.showProgress(true, true, true, Messages.get(labels[8], new Object[0]), 0);
            CancelAction updateAction = new CancelAction(this, "");
            context.setAction(updateAction);
        }

        int counter = 1, failed = 0, total = entries.size();
        boolean finished = false;
        int i = 0, progress;
        AppContext3 ctx = AppContext3.getInstance();
        final Document3 document = project.getModel().getDocument(true);
        final ChangeRequest registry = project.getRegistry();
        final DirNode target = registry.getNode(document.getFolder());
        while (!finished) {
            if (isAborted()) {
                setEnabled(true);
                return null;
            }
            setEnabled(false);

            final String name = labels[4] + counter;
            final ItemRef<Point32, Vector3, AppContext6> target1 = entries.get(i);
            exporter.init(target1.getFirst(), target1.getThird());
            exporter.direction = target1.getSecond();
            final StructureResult result = StructureFactory.build(exporter,
                    2, outputs, closed, level, includeWalls, false, target, labels[0] +
                            name);
            if (result != null && result.structure != null) {
                List objs = new ArrayList<>(); objs.add(result.structure);
                AppContext3.getInstance().fireEvent(EventType.DELETE_ITEMS, objs);
            }

            final Group2 group = result != null? result.group : null;
            if (group != null) {
                BaseSolid part = group.instantiate(true,
                        null, target.getTransform(), false, false);
                AbstractPopulationModel strategy = null;
                if (part instanceof ShapeBase shape) {
                    HashMap map = new HashMap<>();
                    strategy = shape.buildPrimitives(exporter.getIndexes(), outputs, closed, level);
                    Anchor.cleanup(map);
                }

                Group2 target2 = group;
                if (splitMode)
                    target2 = Projector.project(group, target.getTransform(), exporter, false);

                if (target2 != null) {
                    if (target2.source != null)
                        target2.source.reset();
                    part = target2.instantiate(true,
                            ctx, target.getTransform(), false, true);
                    if (splitMode && (part instanceof Flagged))
                        ((Flagged) part).setFlag(true);
                    part.setName(name, false);
                    part.setDate(new Date());
                    if (strategy != null)
                        part.setProperty(labels[3], (Object) strategy.toString(), false);

                    // Add to project
                    project.getModel().add(part, target,
                            new OptionSet(true, true, false),
                            true, -1, null);
                    registry.fireChange(ChangeType.GROUP_MODIFIED, target, false);

                    // Make mirror
                    List children = group.getChildren(false);
                    if (mirror && Frame2.find(children, false) != null) {
                        ExtrudedShape mirrored = LineRenderer.extrude(children, 2.0 * Actions.TOLERANCE, target.getTransform());
                        mirrored.setProperty(labels[1], part, false);
                        outputs.add(new IsolationLayer(mirrored, Isolation.EXCLUDE));
                    }

                    final ShapeCollector area = new ShapeCollector(children, false);

                    // Mark all targets inside the generated area as done
                    for (int j = i + 1; j < total; ++j) {
                        if (!done[j]) {
                            final Point32 p0 = AppContext5.transform(entries.get(j).getFirst(), entries.get(j).getThird(),
                                    target.getTransform());
                            if (area.isNear(p0.getX(), p0.getY(), p0.getZ(),
                                    Actions.TOLERANCE)) {
                                done[j] = true;
                            }
                        }
                    }

                    skipped[i] = false;
                }
                counter++;
            } else {
                skipped[i] = true;
                ++failed;
            }
            done[i] = true;
            ++i;
            setEnabled(true);

            // Pick the next unprocessed target
            finished = true;
            for (int j = i; j < total; ++j) {
                if (!done[j]) {
                    i = j;
                    finished = false;
                    break;
                }
            }
            if (finished)
                break;

            progress = (int) (100.0f * (float) i / (float) total);
            if ((progress % 1 == 0) && (progress != 0)) { // Update every 1 percentage points
                reportProgress(Math.min(progress, 100));
                publish(Math.min(progress, 100)); // Notify progress listeners
            }
            reportProgress(Math.min(progress, 100));
        }
        setProgress(Math.min(100, 100));
        if (context != null)
            context.setControlsVisible(false);
        final ActionListener listener = n -> { };
        dialog.updateMessage(dialogHandle, new Object[]{labels[7], 100});
        dialog.dismiss(dialogHandle);
        dialog.showNotice(labels[6], listener);
        return null;
    }

    @Override
    public void requestCancel() {
        super.requestCancel();
        if (context != null)
            context.setControlsVisible(false);
        dialog.dismiss(dialogHandle);
        dialog.showMessage(new Object[]{labels[5]});
    }
}
