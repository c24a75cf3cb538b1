/*
 * Runs a background pass over a list of point-and-context targets, building one shape per target
 * with a shared PlacementContext and keeping each built part with its transform. When mirroring is
 * on, each built part also gets a slightly enlarged copy. That copy is added to the outputs as an
 * excluding isolation layer, and any later target whose transformed point lies inside it is marked
 * done and never built. The outputs list starts from the previous steps and grows during the pass.
 * It is handed to every shape build, so each target sees the layers added for earlier ones.
 * Progress goes to the status context and a dialog, and cancelling hides the controls and replaces
 * the dialog with a message.
 */
package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;
import geometry.Point32;

import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

@Deprecated
public class RoutePlanTask extends ReportingWorker {
    /**
     * Filled once by the static block. Entries are read by index for dialog text, message keys,
     * property names, log text and the part name prefix.
     */
    private static final String[] labels;

    // Decodes the string table
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0014';
        int pos = -1;
        outer:
        while (true) {
            int key = 31;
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
                            salt = 53;
                            break;
                        case 1:
                            salt = 13;
                            break;
                        case 2:
                            salt = 45;
                            break;
                        case 3:
                            salt = 23;
                            break;
                        case 4:
                            salt = 17;
                            break;
                        case 5:
                            salt = 32;
                            break;
                        default:
                            salt = 9;
                            break;
                    }
                    // Each character is XORed with the chunk key combined with one of seven salts
                    // chosen by its index modulo seven, so the same salt recurs every seventh
                    // character.
                    chars[j] = (char) (chars[j] ^ (key ^ salt));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                // The first chunk of a pass arrives with mode -1 and takes the default branch,
                // while later chunks in the inner loop use mode 0 and key 119. The character after
                // each chunk gives the length of the next one.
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
                        chunkLength = '\u0019';
                        pos = -1;
                        break;
                }
                key = 119;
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
    /**
     * A copy of the caller's list whose order is the processing order; its indexes match those of
     * done and skipped.
     */
    private List<Pair<Point32, AppContext6>> targets;
    /** Per-target processed and skipped flags */
    private boolean[] done, skipped;
    /**
     * When set, each built part gets an enlarged copy used as an exclusion layer and to mark later
     * targets done.
     */
    private boolean mirror;
    /**
     * Passed to the extractor as trimFlag.
     */
    private boolean includeRoads;
    /**
     * Passed to the extractor as hollowFlag.
     */
    private boolean includeWalls;
    private boolean splitMode;
    private boolean closed;
    private int level;
    /**
     * results collects each built part with its transform and is not returned. outputs holds the
     * previous steps plus every isolation layer added while running, and is what getOutputs
     * returns.
     */
    private List<PatchEntry> results, outputs;

    public List<PatchEntry> getOutputs() {
        return outputs;
    }

    /**
     * The target list and previous steps are copied, so later changes to the caller's lists do not
     * reach this task, and prevSteps may be null. The dialog service is only looked up when an
     * AppContext3 instance exists.
     */
    public RoutePlanTask(AppContext6 proj,
                         List<Pair<Point32, AppContext6>> targets,
                         List<PatchEntry> prevSteps,
                         boolean closed, int level,
                         boolean mirror, boolean includeRoads, boolean includeWalls, boolean splitMode,
                         StatusProgressPanel monitor) {
        super(monitor);
        project = proj;
        if (AppContext3.getInstance() != null)
            dialog = AppContext3.getInstance().getDialogService();
        this.targets = new ArrayList<>();
        this.targets.addAll(targets);
        outputs = new ArrayList<>();
        if (prevSteps != null)
            outputs.addAll(prevSteps);
        // Sized from the copied list so every target index has a flag pair, all false at start.
        done = new boolean[this.targets.size()];
        skipped = new boolean[this.targets.size()];
        results = new ArrayList<>();
        this.closed = closed;
        this.level = level;
        this.mirror = mirror;
        this.includeRoads = includeRoads;
        this.includeWalls = includeWalls;
        this.splitMode = splitMode;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();

        setProgress(0);
        dialogHandle = dialog.showMessage(new Object[]{labels[2], 0});
        if (context != null) {
            context.showProgress(true, true, true, Messages.get(labels[6], new Object[0]), 0);
            CancelAction cancelAction = new CancelAction(this, "");
            context.setAction(cancelAction);
        }
        final Document3 document = project.getModel().getDocument(true);
        // The node for the document's folder is passed to every shape build.
        final DirNode target = project.getRegistry().getNode(document.getFolder());
        boolean abort = false;

        if (abort) {
            Log.logger.error(labels[8]);
            final int perc = 100;
            reportProgress(Math.min(perc, 100));
            publish(Math.min(perc, 100));
            if (context != null)
                context.setControlsVisible(false);
            return null;
        }

        // counter only advances for parts that were built, so generated names stay consecutive
        // when targets are skipped.
        int counter = 1, total = targets.size();
        // One extractor serves every target. init re-points it at each target's point and context
        // before that target's build.
        PlacementContext extractor = new PlacementContext(null, true, 0.0, 0.5);
        extractor.setDefaults(AppContext5.getDefaults());
        extractor.outputDir = Paths.get(project.getPath());
        extractor.tileCache = null;
        extractor.verboseLog = false;
        extractor.tileCache = null;

        extractor.trimFlag = includeRoads;
        extractor.hollowFlag = includeWalls;

        boolean finished = false;
        int i = 0, progress;
        // The first pass reads targets.get(0) before any check, so at least one target is
        // expected.
        while (!finished) {
            // Cancellation is checked once per target, before any work on it, so a target already
            // being built finishes first.
            if (isAborted()) {
                setEnabled(true);
                return null;
            }
            setEnabled(false);

            final String name = labels[4] + counter;
            final Pair<Point32, AppContext6> entry = targets.get(i);
            extractor.init(entry.getKey(), entry.getValue());
            final BaseSolid part = ShapeGenerator.buildShapeGroup(extractor,
                    outputs, closed, level, target, null, splitMode, true, true, true, false, "");

            if (part != null) {
                // Only ShapeBase parts yield a population model, whose text is stored as a
                // labelled property on the part.
                final AbstractPopulationModel strategy = part instanceof ShapeBase shape ? shape.buildPrimitives(extractor.getIndexes(), outputs, closed, level) : null;
                if (strategy != null)
                    part.setProperty(labels[7], (Object) strategy.toString(), false);
                part.setName(name, true);

                results.add(new OutputEntry(part, part.getTransform()));
                // The copy's type follows the part: an ExactSample part gives an ExactSample copy,
                // and any other part is cast to Cylinder.
                if (mirror) {
                    final BaseSolid mirrored;
                    if (part instanceof ExactSample) {
                        final ExactSample axis = (ExactSample) part;
                        // The copy keeps the base and scales the height by 1 + MARGIN. For
                        // example, a height of 10 with a MARGIN of 0.1 gives a copy 11 high.
                        final double deltaHeight = (1.0 + Actions.MARGIN) * axis.getHeight(false);
                        final ExactSample mirrored1 = new ExactSample(null, project);
                        mirrored1.set(axis.getBase(false), deltaHeight);
                        mirrored = mirrored1;
                    } else {
                        final Cylinder mirrored1 = (Cylinder) part;
                        // The copy keeps both end points and gets half the diameter scaled by 1 +
                        // MARGIN. For example, a diameter of 4 with a MARGIN of 0.1 gives 2.2.
                        final double diam = ((1.0 + Actions.MARGIN) * mirrored1.getDiameter(false)) / 2.0;
                        mirrored = new Cylinder(null, project);
                        ((Cylinder) mirrored).set(mirrored1.getEndPoint(0, false), mirrored1.getEndPoint(1, false), diam);
                    }

                    if (mirrored != null) {
                        mirrored.update();
                        mirrored.setProperty(labels[1], part, false);
                        // Because outputs is passed to every later build, this EXCLUDE layer
                        // affects all targets still to come.
                        outputs.add(new IsolationLayer(mirrored, Isolation.EXCLUDE));

                        // Mark all targets coincident with the mirrored area as done
                        for (int j = i + 1; j < total; ++j) {
                            if (!done[j]) {
                                final Pair<Point32, AppContext6> tf0 = targets.get(j);
                                // Each later target's point is moved by the copy's transform
                                // before the containment test.
                                final Point32 p0 = AppContext5.transform(tf0.getKey(), tf0.getValue(),
                                        mirrored.getTransform());
                                if (mirrored.contains(p0.getX(), p0.getY(),
                                        p0.getZ())) {
                                    done[j] = true;
                                }
                            }
                        }
                    }
                }
                counter++;
                skipped[i] = false;
            } else {
                skipped[i] = true;
            }
            // Built and skipped targets are both marked done, so a failed target is not retried.
            done[i] = true;
            setEnabled(true);

            // Pick the next unprocessed target
            ++i;
            finished = true;
            // The scan starts just past the current index, so targets marked done by a mirror copy
            // are passed over, and the loop ends when none remain.
            for (int j = i; j < total; ++j) {
                if (!done[j]) {
                    i = j;
                    finished = false;
                    break;
                }
            }
            if (finished)
                break;

            // i is now the index of the next target, so targets passed over by mirroring still
            // count. For example, with total 8 and next i 3, 100 × 3 / 8 = 37.5, which truncates
            // to 37.
            progress = (int) (100.0f * (float) i / (float) total);
            if ((progress % 1 == 0) && (progress != 0)) { // Update every 1 percentage points
                reportProgress(Math.min(progress, 100));
                publish(Math.min(progress, 100)); // Notify progress listeners
            }
            reportProgress(Math.min(progress, 100));
            Log.logger.debug(labels[5]
                    + i);
        }
        // Reached once no undone target remains. The dialog is set to full, dismissed, and
        // followed by a notice whose listener does nothing.
        setProgress(Math.min(100, 100));
        if (context != null)
            context.setControlsVisible(false);
        final ActionListener listener = n -> { };
        dialog.updateMessage(dialogHandle, new Object[]{labels[0], 100});
        dialog.dismiss(dialogHandle);
        dialog.showNotice(labels[3], listener);
        return null;
    }

    @Override
    public void requestCancel() {
        super.requestCancel();
        if (context != null)
            context.setControlsVisible(false);
        dialog.dismiss(dialogHandle);
        dialog.showMessage(new Object[]{labels[9]});
    }
}
