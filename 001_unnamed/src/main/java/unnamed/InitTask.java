package unnamed;

/**
 * Notifies the target's listener once the view is set up.
 */

class InitTask implements Runnable
{
    InitTask(ModelViewPanel target)
    {
        this.action = () -> {
            if (target.selectionListener != null)
                target.selectionListener.refresh();
        };
    }

    InitTask(SceneEditorPanel target)
    {
        this.action = () -> {
            if (target.selectionListener != null)
                target.selectionListener.refresh();
        };
    }

    InitTask(Scene3DPanel target)
    {
        this.action = () -> {
            if (target.listener != null)
                target.listener.refresh();
        };
    }

    @Override
    public void run()
    {
        action.run();
    }

    private final Runnable action;
}
