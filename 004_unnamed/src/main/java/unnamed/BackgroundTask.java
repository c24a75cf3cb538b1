package unnamed;

public class BackgroundTask extends BackgroundTask2
{
   private final RecursiveRunner runner;
   private final boolean flagOne;
   private final boolean flagTwo;


   BackgroundTask()
   {
      this(null);
   }


   BackgroundTask(ProgressPanel panel)
   {
      this(panel, null, false, false);
   }


   BackgroundTask(ProgressPanel panel, RecursiveRunner runner, boolean flagOne, boolean flagTwo)
   {
      super(panel);
      this.runner = runner;
      this.flagOne = flagOne;
      this.flagTwo = flagTwo;
   }


   public Integer doInBackground()
   {
      super.doInBackground();
      if (runner != null)
         runner.execute(flagOne, flagTwo, this);
      return null;
   }
}
