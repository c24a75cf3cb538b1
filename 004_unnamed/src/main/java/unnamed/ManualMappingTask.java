/*
 * A WalkView whose submission step, only in manual interaction mode, resets the project's scene
 * graph, collects the targets into it and, when the owner window has a renderable selected
 * surface, binds a new LayerModel to that surface and adds it. The steps run in that order and end
 * with a single SceneGraph.refresh.
 */
package unnamed;

import ui.Element2;
import app.IsolationMode;

import java.util.List;
import java.util.Set;

class ManualMappingTask extends WalkView {
   /**
    * Replaced on each submission that binds a surface; otherwise it keeps its earlier value.
    */
   LayerModel binding;
   final MainWindow10 owner;

   ManualMappingTask(MainWindow10 owner, AppContext4 parent, ViewMode autoMode, boolean modeLock, String title) {
      super(parent, autoMode, modeLock, title);
      this.owner = owner;
   }

   @Override
   public void prepareSubmission(Set<CacheEntry> targets, Project2 project, boolean forBackup) {
      // only manual mode registers a binding for the selected surface
      if (interactionMode != ViewMode.MANUAL) {
         return;
      }

      // Reset runs before collect, so the binding added below goes into the freshly reset graph
      // for this project.
      SceneGraph.getInstance().forProject(project).reset();

      SceneGraph.collect(targets, project, forBackup);
      BaseSelection selection = owner.getSelectedItem();
      if (selection != null) {
         SceneNode surface = selection.getSurface();
         // With no selection or no renderable surface, nothing is bound, but refresh still runs.
         if (surface != null && surface.isRenderable()) {
            Element2 s = project.getElement();
            // A project without an element logs an error and returns before refresh.
            if (s == null) {
               Log.logger.error(strings[0]);
               return;
            }
            binding = new LayerModel(s, null, true, strings[1]);
            binding.bind(surface, IsolationMode.ISOLATE);
            SceneGraph.getInstance().forProject(project).add(binding, true);
         }
      }
      SceneGraph.refresh();
   }

   @Override
   protected List<ControlType> getToolbarItems() {
      // Always the compact toolbar set, whatever the view mode.
      return this.compactToolbarItems;
   }

   private static final String[] strings;
   // Decodes the obfuscated string table.
   static {
      // Two entries, decoded from a single block with a fixed seed of 91.
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 75;
      int position = -1;
      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch( index % 7 ) {
               case 0: mask = 30; break;
               case 1: mask = 1; break;
               case 2: mask = 70; break;
               case 3: mask = 18; break;
               case 4: mask = 86; break;
               case 5: mask = 109; break;
               default: mask = 16;
            }
            chars[index] = (char) ( chars[index] ^ ( 91 ^ mask ));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String( chars ).intern();
         position += chunkLength;
         if( position < dataLength ) {
            chunkLength = data.charAt( position );
         } else {
            break;
         }
      }
      strings = decoded;
   }
}
