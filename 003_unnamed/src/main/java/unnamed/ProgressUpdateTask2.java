/*
 * Runnable that sets the owner's progress bar to the value captured at construction. Each value
 * needs its own task instance.
 */
package unnamed;

//-----------------------------------------------------------------
  //=== CLASS ================================ ProgressUpdateTask2 ========
//-----------------------------------------------------------------

class ProgressUpdateTask2 implements Runnable
{
    ProgressUpdateTask2(MainWindow7 owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run()
    {
        owner.progressDialog.getProgressBar().setValue(value);
    }

    final MainWindow7 owner;
    private final int value;
}
