package unnamed;

import java.util.ArrayList;
import java.util.List;

// the batch update of the main window's objects (as the 002 twin TargetSelector): one task per object, run as one
// sequence; the bound view is repainted as each finishes. The settings and defaults are not read: the changes the
// window applied before stand (GUESS)
public final class JobFactory {

    private static ModelViewPanel view;

    private JobFactory() {
    }

    public static void bind(ModelViewPanel sceneView) {
        view = sceneView;
    }

    // the sequence that brings the objects' shapes up to date; none when there is nothing to update
    public static TaskSequence create(List<DesignObject> objects, List<PropertyMap> settings, String groupName,
            PropertyMap defaults, ActionInfo runLog) {
        // Null or empty input yields null rather than an empty sequence, so callers must check for
        // null.
        if (objects == null || objects.isEmpty()) {
            return null;
        }
        List<BackgroundTask> tasks = new ArrayList<>();
        for (DesignObject object : objects) {
            BackgroundTask task = new BackgroundTask() {
                @Override
                public Integer doInBackground() {
                    super.doInBackground();
                    object.commit();
                    object.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                    if (runLog != null) {
                        // An object is logged under the group name only when a run log is given.
                        runLog.add(groupName, object.getLabel());
                    }
                    return null;
                }

                @Override
                public void onFinished() {
                    // Repaints whichever view was bound last; nothing repaints before bind is
                    // called.
                    if (view != null) {
                        view.repaint();
                    }
                }
            };
            task.setTitle(groupName);
            tasks.add(task);
        }
        List<String> names = new ArrayList<>();
        names.add(groupName);
        // Every task is titled with the group name, and the sequence carries that single name.
        return new TaskSequence(tasks, names, 1);
    }
}
