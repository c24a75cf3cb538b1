package unnamed;

//-----------------------------------------------------------------
  //=== CLASS ================================ ProgressUpdateTask2 ========
//-----------------------------------------------------------------

class ProgressUpdateTask2 implements Runnable
{
    ProgressUpdateTask2(MainWindow2 owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run()
    {
        owner.progressDialog.getProgressBar().setValue(value);
    }

    final MainWindow2 owner;
    private final int value;
}
