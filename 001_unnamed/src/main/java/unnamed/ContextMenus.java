/*
 * Builds the lists of right-click menu entries for player, library, track, media and playlist
 * views. Each builder reads the clicked object from the click context's provider and returns
 * MenuEntry items whose runnables call into the main frame, NodeDialogs or NodeActions. Labels
 * come from a string table that the static initializer unpacks once and that is read by fixed
 * index. The library builder returns an empty list when nothing was clicked, while the others
 * return null when the clicked object or, in several cases, the MainFrame7 instance is missing.
 * Some entries appear only with the MY4D_EXTENDED feature enabled or when a document controller
 * exists.
 */
package unnamed;

import annotations2.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenus {
   /**
    * The static initializer fills this once, and the builders read it by index, so the order of
    * the decoded chunks decides which label each item shows.
    */
   private static final String[] strings;

   static {
      // Unpacks the string table: two blocks of length-prefixed chunks, each chunk xor-masked
      String[] decoded = new String[41];
      // Number of chunks decoded so far, which is also the next free slot in the table.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Length of the first chunk; each later length is read from the character just after the
      // previous chunk.
      char chunkLength = '\n';
      // Starts at -1 because every pass through the loop first steps past a length character.
      int position = -1;
      int mask = 32;
      boolean lastBlock = false;

      while(true) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            // The key cycles through seven values by the character's position in the chunk and is
            // combined with the block's mask before the xor.
            switch(index % 7) {
            case 0:
               key = 24;
               break;
            case 1:
               key = 35;
               break;
            case 2:
               key = 47;
               break;
            case 3:
               key = 15;
               break;
            case 4:
               key = 15;
               break;
            case 5:
               key = 97;
               break;
            default:
               key = 98;
            }

            chars[index] = (char)(chars[index] ^ (mask ^ key));
            ++index;
         } while(index < chars.length);

         // Interned, so equal labels share one instance.
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // A character left after a chunk gives the next chunk's length; when a block runs out,
         // the second block is loaded once and the loop then ends.
         if (position < dataLength) {
            chunkLength = data.charAt(position);
         } else if (lastBlock) {
            break;
         } else {
            // Switches to the second block, with its own first-chunk length and mask; setting
            // lastBlock makes the end of this block stop the loop.
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            position = -1;
            mask = 65;
            lastBlock = true;
         }
      }

      strings = decoded;
   }

   /**
    * Offers play, pause and stop through the main frame's control service, and returns null when
    * there is no main frame instance. The context arguments are not read.
    */
   public static List<MenuEntry> buildPlayerMenu(@NonNull ClickContext ctx, @NonNull AppContext4 host) {
      MainFrame7 frameRef = MainFrame7.getInstance();
      if (frameRef == null) {
         return null;
      } else {
         List<MenuEntry> entries = new ArrayList();
         String[] labels = strings;
         // The task looks up the control service when it runs, not when the menu is built, so it
         // uses whatever service the frame holds at that moment.
         Runnable playTask = () -> frameRef.getControlService().play(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[5], strings[9], true, false, playTask));
         Runnable pauseTask = () -> frameRef.getControlService().pause(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[3], strings[9], true, false, pauseTask));
         Runnable stopTask = () -> frameRef.getControlService().stop(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[28], strings[9], true, false, stopTask));
         return entries;
      }
   }

   /**
    * Builds the actions for a clicked Entry. A missing entry yields an empty list, not null. The
    * document controller is null when there is no main frame and is passed on as it is.
    */
   public static List<MenuEntry> buildLibraryMenu(@NonNull ClickContext ctx, @NonNull AppContext4 host) {
      List<MenuEntry> entries = new ArrayList();
      Entry selectedEntry = (Entry)ctx.provider();
      if (selectedEntry == null) {
         return entries;
      } else {
         MainFrame7 mainFrame = MainFrame7.getInstance();
         Document4 docController = mainFrame != null ? mainFrame.getController() : null;
         String[] labels = strings;
         entries.add(MenuProvider.createLegacyItemFromPath(labels[15], "", true, false, () -> {
            NodeDialogs.openWindow(docController, selectedEntry);
         }));
         entries.add(MenuProvider.createLegacyItemFromPath(labels[10], "", true, false, () -> {
            NodeDialogs.openEditor(mainFrame, selectedEntry);
         }));
         // Removal and export are offered only with the extended feature, so the menu has three
         // entries without it and five with it.
         if (Feature.MY4D_EXTENDED.isEnabled()) {
            entries.add(MenuProvider.createLegacyItemFromPath(labels[6], "", true, false, () -> {
               NodeDialogs.removeEntry(docController, selectedEntry);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[2], "", true, false, () -> {
               NodeDialogs.exportEntry(mainFrame, selectedEntry);
            }));
         }

         entries.add(MenuProvider.createLegacyItemFromPath(labels[22], "", true, false, () -> {
            NodeDialogs.deleteEntry(mainFrame, selectedEntry);
         }));
         return entries;
      }
   }

   /**
    * Builds the actions for a clicked Account and returns null when there is no main frame or no
    * account. The list has six fixed entries, one more when a document controller exists, and two
    * more in extended mode for Change or AudioContent documents; e.g. with a controller and the
    * feature off, it has seven.
    */
   public static List<MenuEntry> buildTrackMenu(@NonNull ClickContext ctx, @NonNull AppContext4 host) {
      MainFrame7 mainFrame = MainFrame7.getInstance();
      if (mainFrame == null) {
         return null;
      } else {
         Document4 docController = mainFrame.getController();
         Account selectedAccount = (Account)ctx.provider();
         if (selectedAccount == null) {
            return null;
         } else if (Feature.MY4D_EXTENDED.isEnabled() && ctx.component() instanceof DialogTree) {
            return buildQueueMenu(mainFrame, selectedAccount);
         } else {
            List<MenuEntry> entries = new ArrayList();
            String[] labels = strings;
            entries.add(MenuProvider.createLegacyItemFromPath(labels[14], "", true, false, () -> {
               mainFrame.getCardTable().showFirstDialog(mainFrame, selectedAccount);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[32], "", true, false, () -> {
               NodeActions.scrollToNode(mainFrame, selectedAccount);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[38], "", true, false, () -> {
               NodeActions.removeEntry(mainFrame, selectedAccount);
            }));
            // Skipped without a controller, since opening the entry's window needs one.
            if (docController != null) {
               entries.add(MenuProvider.createLegacyItemFromPath(labels[24], "", true, false, () -> {
                  NodeDialogs.openWindow(docController, selectedAccount.getEntry());
               }));
            }

            entries.add(MenuProvider.createLegacyItemFromPath(labels[33], "", true, false, () -> {
               NodeActions.openAddDialog(mainFrame, selectedAccount);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[22], "", true, false, () -> {
               NodeActions.confirmDelete(mainFrame, selectedAccount);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[25], "", true, false, () -> {
               NodeActions.openRenameDialog(mainFrame, selectedAccount);
            }));
            if (Feature.MY4D_EXTENDED.isEnabled()) {
               Document2 record = selectedAccount.getDocument();
               if (record instanceof Change || record instanceof AudioContent) {
                  entries.add(MenuProvider.createLegacyItemFromPath(labels[40], "", true, false, () -> {
                     NodeActions.openPropertiesDialog(mainFrame, selectedAccount);
                  }));
                  entries.add(MenuProvider.createLegacyItemFromPath(labels[11], "", true, false, () -> {
                     NodeActions.openViewDialog(mainFrame, selectedAccount);
                  }));
               }
            }

            return entries;
         }
      }
   }

   /**
    * Queue menu for an account clicked in a DialogTree: four entries, two of them routed through
    * the frame's extra table rather than its card table.
    */
   private static List<MenuEntry> buildQueueMenu(@NonNull MainFrame7 mainFrame, @NonNull Account selectedAccount) {
      List<MenuEntry> entries = new ArrayList();
      DialogTree trackTable = mainFrame.getExtraTable();
      String[] labels = strings;
      (new PropertyMap()).put(labels[16], selectedAccount);
      entries.add(MenuProvider.createLegacyItemFromPath(labels[21], "", true, false, () -> {
         trackTable.showFirstDialog(mainFrame, selectedAccount);
      }));
      (new PropertyMap()).put(labels[0], selectedAccount);
      entries.add(MenuProvider.createLegacyItemFromPath(labels[30], "", true, false, () -> {
         trackTable.showSecondDialog(mainFrame, selectedAccount);
      }));
      entries.add(MenuProvider.createLegacyItemFromPath(labels[31], "", true, false, () -> {
         NodeActions.openRenameDialog(mainFrame, selectedAccount);
      }));
      entries.add(MenuProvider.createLegacyItemFromPath(labels[39], "", true, false, () -> {
         NodeActions.confirmRemove(mainFrame, selectedAccount);
      }));
      return entries;
   }

   /**
    * Builds the actions for a clicked EntryCallback and returns null without a main frame or a
    * callback. The Settings4 data, read before those checks, only affects the status label. The
    * list has nine fixed entries, one more with a controller and one more in extended mode.
    */
   public static List<MenuEntry> buildMediaMenu(@NonNull ClickContext ctx, @NonNull AppContext4 host) {
      String[] mirrorData = Settings4.getStrings();
      MainFrame7 mainFrame = MainFrame7.getInstance();
      if (mainFrame == null) {
         return null;
      } else {
         Document4 docController = mainFrame.getController();
         EntryCallback selectedCallback = (EntryCallback)ctx.provider();
         if (selectedCallback == null) {
            return null;
         } else {
            List<MenuEntry> entries = new ArrayList();
            String[] labels = strings;
            entries.add(MenuProvider.createLegacyItemFromPath(labels[18], "", true, false, () -> {
               NodeActions.openPreviewFrame(mainFrame, selectedCallback);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[20], "", true, false, () -> {
               NodeActions.showPicker(mainFrame, selectedCallback);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[19], "", true, false, () -> {
               NodeActions.showInfo(mainFrame, selectedCallback);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[23], "", true, false, () -> {
               mainFrame.getCardTable().showFirstDialog(mainFrame, selectedCallback);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[36], "", true, false, () -> {
               NodeActions.scrollToNode(mainFrame, selectedCallback);
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[33], "", true, false, () -> {
               NodeActions.openEditDialog(mainFrame, selectedCallback);
            }));
            if (docController != null) {
               entries.add(MenuProvider.createLegacyItemFromPath(labels[34], "", true, false, () -> {
                  NodeActions.reopenItem(docController, selectedCallback);
               }));
            }

            if (Feature.MY4D_EXTENDED.isEnabled()) {
               entries.add(MenuProvider.createLegacyItemFromPath(labels[12], "", true, false, () -> {
                  NodeActions.exportToFile(mainFrame, selectedCallback);
               }));
            }

            entries.add(MenuProvider.createLegacyItemFromPath(labels[22], "", true, false, () -> {
               NodeActions.confirmClearItem(mainFrame, selectedCallback);
            }));
            // An active callback gets labels[13] only when Settings4 returned null; every other
            // case gets labels[7]. E.g. an active callback with non-null settings shows labels[7].
            String actionLabel = "";
            if (selectedCallback.isActive()) {
               actionLabel = labels[13];
               if (mirrorData != null) {
                  actionLabel = labels[7];
               }
            } else {
               actionLabel = labels[7];
            }

            entries.add(MenuProvider.createLegacyItemFromPath(actionLabel, "", true, false, () -> {
               // The flag passed on is read when the item is chosen, so it reflects the callback's
               // state at that moment, not when the menu was built.
               NodeActions.showStatus(mainFrame, selectedCallback, !selectedCallback.isActive());
            }));
            entries.add(MenuProvider.createLegacyItemFromPath(labels[37], "", true, false, () -> {
               selectedCallback.select(null, true);
            }));
            return entries;
         }
      }
   }

   /**
    * Builds the actions for a clicked ChartNode: play, pause, stop, remove and select always,
    * details when the node has children, and an edit entry for editable nodes. For an editable
    * node, a missing control service or controller makes the whole result null, discarding the
    * entries already built.
    */
   public static List<MenuEntry> buildPlaylistMenu(@NonNull ClickContext ctx, @NonNull AppContext4 host) {
      List<MenuEntry> entries = new ArrayList();
      MainFrame7 frameRef = MainFrame7.getInstance();
      Document4 controller = frameRef.getController();
      ChartNode selectedNode = (ChartNode)ctx.provider();
      if (selectedNode == null) {
         return null;
      } else {
         String[] labels = strings;
         Runnable playTask = () -> frameRef.getControlService().play(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[26], strings[17], true, false, playTask));
         Runnable pauseTask = () -> frameRef.getControlService().pause(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[29], strings[9], true, false, pauseTask));
         Runnable stopTask = () -> frameRef.getControlService().stop(frameRef);
         entries.add(MenuProvider.createLegacyItemFromPath(labels[1], strings[9], true, false, stopTask));
         entries.add(MenuProvider.createLegacyItemFromPath(labels[8], "", true, false, () -> {
            frameRef.getControlService().remove(frameRef, selectedNode);
         }));
         entries.add(MenuProvider.createLegacyItemFromPath(labels[4], "", true, false, () -> {
            frameRef.getControlService().select(frameRef, selectedNode);
         }));
         // Details appear only for nodes with at least one child.
         if (selectedNode.getChildren().count() > 0) {
            entries.add(MenuProvider.createLegacyItemFromPath(labels[35], "", true, false, () -> {
               frameRef.getSummaryTable().showDetails(frameRef, selectedNode);
            }));
         }

         // Non-editable nodes end here with five or six entries.
         if (!selectedNode.isEditable()) {
            return entries;
         } else {
            ChartPlayer controlService = frameRef.getControlService();
            if (controlService == null) {
               return null;
            } else if (controller == null) {
               return null;
            } else {
               String editLabel = strings[27];
               // Unlike the play, pause and stop tasks, this uses the control service fetched now.
               // The cast to GanttTask runs only when the item is chosen.
               Runnable editTask = () -> controlService.attach(controller, (GanttTask)selectedNode);
               // Built directly as an ActionItem rather than through MenuProvider.
               entries.add(new ActionItem(editLabel, "", editTask));
               return entries;
            }
         }
      }
   }
}
