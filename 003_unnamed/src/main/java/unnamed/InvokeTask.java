/*
 * Runnable that, when run, hands the target's currently selected object to the target's listener
 * as its model.
 */
package unnamed;

/**
 * Notifies the target's listener.
 */

class InvokeTask implements Runnable
{
    InvokeTask(ModelView target)
    {
        this.target = target;
    }

    @Override
    public void run()
    {
        target.listener.setModel(target.getSelectedObject());
    }

    final ModelView target;
}
