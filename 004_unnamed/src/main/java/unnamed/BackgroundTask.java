package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackgroundTask extends BackgroundTask2
{
   private final RecursiveRunner runner;
   private final boolean flagOne;
   private final boolean flagTwo;
   private final List<TaskGroup2> groups = new CopyOnWriteArrayList<>();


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

   // the group running the task is told when it ends or is cancelled
   public void attach(TaskGroup2 group)
   {
      if (!groups.contains(group))
         groups.add(group);
   }

   public void detach(TaskGroup2 group)
   {
      groups.remove(group);
   }

   @Override
   public void done()
   {
      super.done();
      for (TaskGroup2 group : groups)
         group.onTaskDone(new RecordEvent(this, settings));
      onFinished();
      onCompleted();
   }

   // the task's cancel hook: it is cancelled (subclasses close what they opened, then call this)
   public void cancelTask()
   {
      cancel(true);
   }

   // the task waits between steps (idle) or works on one: kept as its active state
   public void setIdle(boolean idle)
   {
      setActive(!idle);
   }

   // runs once the task has ended, after its groups are told
   public void onFinished()
   {
   }

   // runs last when the task has ended (the hook subclasses override)
   public void onCompleted()
   {
   }

   @Override
   public boolean cancel(boolean mayInterrupt)
   {
      boolean result = super.cancel(mayInterrupt);
      for (TaskGroup2 group : groups)
         group.onTaskCancelled(new RecordEvent(this, settings));
      return result;
   }
}
