/*
 * Runnable that calls refresh on the owner's detail panel. The panel is read when the task runs,
 * not when it is created.
 */
package unnamed;

//-----------------------------------------------------------------
  //=== CLASS ================================ RefreshTask ========
//-----------------------------------------------------------------

    /**
     * Refreshes the owner's detail panel.
     */

class RefreshTask implements Runnable
{
    RefreshTask(MainWindow7 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.detailPanel.refresh();
    }

    final MainWindow7 owner;
}
