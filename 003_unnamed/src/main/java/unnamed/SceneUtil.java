/*
 * Scene helpers for a Project and Java 3D. One method rebuilds an Item2 document through
 * NodeFactory before handing it to project.update, and another unregisters and removes a document.
 * The last two build a TransformGroup from a DataBundle and pass a component's transform and scale
 * to Project.applyView.
 */
package unnamed;

import java.util.List;

import geom.DataBundle;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Static utilities for scene and item lifecycle operations.
 */
public class SceneUtil {

    /**
     * Documents that are not Item2 are passed to update unchanged.
     */
    public static void refreshNode(Project project, Document2 item) {

        if (project == null || item == null) return;

        Document2 resolvedByRegistry = item;

        // Item3 documents are rebuilt by create. Any other Item2 is cast to Item4, so it must be
        // one, or a ClassCastException follows.
        if (item instanceof Item2) {
            boolean immediateUpdate = true;
            Reporter reporter = null;

            // The binding comes from the project entry found by the item's entry key.
            DocumentBinding binderInfo = project.findEntry(((Item2) item).getEntryKey()).getBinding();
            if (item instanceof Item3) {
                resolvedByRegistry = NodeFactory.create((Item3) item, binderInfo, item.getContext());
            }
            else {
                Document2 realizedState = NodeFactory.realize(((Item4) item).getModel(), binderInfo, true, item.getContext(), immediateUpdate, reporter);
                resolvedByRegistry = realizedState;
            }

        }

        project.update(resolvedByRegistry);
    }

    /**
     * Does nothing unless the project's contents list holds the item.
     */
    public static void removeNode(Project project, Document2 item) {
        if (project == null || item == null) return;

        List eventSources = project.getContents();
        if (eventSources == null) return;

        if (eventSources.contains(item)) {
            if (item instanceof Item2) {
                // Item2 documents are unregistered before removal.
                project.getRegistry().unregister((Item2) item);
            }

            project.remove(item);
        }
    }

    // a transform group that places its children by the given matrix; a writable one can be moved later
    public static TransformGroup createTransformGroup(DataBundle matrix, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(matrix));
        if (writable) {
            // Java 3D needs these capabilities set before the group goes live, or later reads and
            // writes of its transform fail.
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }

    /**
     * Silently returns when the window, source, session or config is missing.
     */
    public static void applyCameraTransform(MainWindow4 mainWindow, ComponentHost eventSource, AppContext4 appSettings) {
        if (mainWindow == null || eventSource == null) return;

        Session3 configuration = mainWindow.getConfig();
        if (mainWindow.getSession() == null || configuration == null) return;

        AppearanceProvider validatedManifest = eventSource.getAppearanceProvider();

        Transform3D sourceTransform = validatedManifest.getTransform();
        DataBundle cameraTransform = new DataBundle();

        // Copies the source transform into a fresh DataBundle, so applyView gets its own matrix.
        sourceTransform.get(cameraTransform);

        Project.applyView(cameraTransform, (float) validatedManifest.getScale(), appSettings);
    }

}
