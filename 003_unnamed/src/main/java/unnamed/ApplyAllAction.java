/*
 * Swing action, shown under the given name, that when triggered walks the task group's current
 * task list in iteration order and calls apply on each background task.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class ApplyAllAction extends AbstractAction
{
   final ActionContext owner;
   private final TaskGroup2 collection;

   ApplyAllAction(ActionContext owner, String name, TaskGroup2 collection)
   {
      super(name);
      this.owner = owner;
      this.collection = collection;
   }


   @Override
   public void actionPerformed(ActionEvent actionEvent)
   {
      final Iterator<BackgroundTask> iterator = collection.getTasks().iterator();
      while (iterator.hasNext()) {
         iterator.next().apply();
      }
   }
}
