/*
 * Runs a render effect on a single CacheEntry, or, for an AnchorLink, on each node it reaches that
 * is neither finished nor disabled, reporting progress to an optional task as it goes. The group
 * path splits the progress span p evenly across eligible nodes and may then go on to render the
 * callback itself.
 */
package unnamed;

public class EffectUtils {

    public static void applyEffect(Item2 callback, float power, double x,
                                   double y, BackgroundTask2 task, float p,
                                   boolean dir) {
        int startValue = MainFrame3.computeStartOffset();
        ProgressPanel pp = task != null ? task.getProgressPanel() : null;
        int tV = task != null ? task.getStartValue() : 0;

        Counter dc = new Counter();

        if (callback instanceof AnchorLink) {
            ((AnchorLink)callback).forEachNode(i -> {
                if (!i.isDisabled() && !i.isFinished()) {
                    dc.increment();
                }
            });

            int c = dc.count();
            if (c <= 0) return;
            // Each eligible node gets an equal share: with p = 1.0, tV = 0 and four eligible
            // nodes, nP = 0.25 and progress reads 0.25, 0.5, 0.75, 1.0.
            float nP = p / c;

            Counter dd = new Counter();

            ((AnchorLink)callback).forEachNode(i -> {
                // This return leaves only the lambda, so the check runs again for every remaining
                // node.
                if (ProgressPanel.isPanelActive(pp)) return;
                boolean discard = i.isFinished() || i.isDisabled();

                if (!discard) {
                    i.render(power, x, y, null, 0.0, dir);

                    dd.increment();

                    if (task != null) {
                        task.setProgress(Float.valueOf(tV + (float)dd.count() * nP));
                    }
                }
            });

            // When startValue is nonzero, the AnchorLink falls through and is cast to CacheEntry
            // below.
            if (startValue == 0) return;
        }

        if (ProgressPanel.isPanelActive(pp)) return;

        final CacheEntry effect = (CacheEntry)callback;

        if (!effect.isFinished() && !effect.isDisabled()) {
            effect.render(power, x, y, task, p, dir);
        }

        if (task != null) {
            task.setProgress(Float.valueOf(tV + p));
        }
    }

    public static BackgroundTask2 createTask(Item2 callback, float power,
                                             double iteration,
                                             double densityRef) {
        final AppContext4 context = AppContext4.getInstance();

        return new EffectTask(
                context != null? context.getProject() : null, callback,
                power, iteration, densityRef
        );
    }

    public static void apply(Item2 callback, float f, double d, double d2, ProgressTask progressTask, float f2, boolean flag) {
        applyEffect(callback, f, d, d2, progressTask, f2, flag);
    }
}
