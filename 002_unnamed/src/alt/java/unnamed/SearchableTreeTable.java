package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

/**
 * Tree table with an in-place search on the selected node and context menus for its nodes.
 */
public class SearchableTreeTable extends DraggableTreeTable implements TreeTableListener, DropHandler, KeyHandler2, EventSource2
{
   /**
    * Table filled by the static block; its entries are used by index throughout as column keys,
    * log text, menu labels and tooltips.
    */
   private static final String[] labels;
   private static final String searchHint;
   private static final String searchLabel;
   private static final String filterKey;

   /**
    * Supplies the tree source returned by createSource.
    */
   private DocumentModel owner= null;
   /**
    * While true, every node and selection callback returns at once; valueChanged sets it around
    * its own call to SelectionManager so the selection that call triggers is not handled again
    * here.
    */
   private boolean suspended= false;

   @Override
   public void setFrozen(boolean b)
   {
      this.suspended= b;
   }
   @Override
   public boolean isFrozen()
   {
      return this.suspended;
   }

   /**
    * Stays -1 unless the constructor finds a matching column key; with several matches the last
    * one wins because the loop does not stop early.
    */
   private int searchColumn= -1;
   public int getSearchColumn() { return this.searchColumn; }

   /**
    * Finds the search column among the model's column keys, keeps the owner, and installs a
    * ColumnRenderer on that column when one was found.
    */
   public SearchableTreeTable(DocumentModel owner, FilteredTreeTableModel model, SettingsStore state, boolean scalar, int viewID,
                              SettingsStore canvas, SettingsStore scale, List<SettingsStore> ruler, SettingsStore vip)
   {
      super(model, state, scalar, viewID, canvas, scale, ruler, vip);
      String[] columnKeys= model.getColumnKeys();
      if (columnKeys != null)
      {
         for (int k= 0; k < columnKeys.length; k++)
         {
            if (columnKeys[k].equals(labels[10])) { this.searchColumn = k; }
         }
      }
      this.owner= owner;
      int searchColumn= this.getSearchColumn();
      if (searchColumn != -1)
      {
         final ColumnRenderer cr= new ColumnRenderer(this);
         // A failure to install the renderer is only logged, so construction still completes and
         // the column keeps its default renderer.
         try
         {
            this.getColumnModel().getColumn(searchColumn).setCellRenderer(cr);
         }
         catch (Exception e)
         {
            AppLog.log.error(labels[18] + e.toString());
         }
      }
   }
   @Override
   public boolean canDragAll()
   {
      return false;
   }
   /**
    * Converts the node to its item and passes it to onItemChanged; a null node passes null, which
    * clears the current item.
    */
   private void selectNode2(ItemNode itemNode)
   {
      if (itemNode != null)
      {
         this.onItemChanged(nodeToItem(itemNode));
         return;
      }
      this.onItemChanged((Buildable)null);
   }
   @Override
   protected void processFocusEvent(FocusEvent fe)
   {
      super.processFocusEvent(fe);
      // Leaving the table closes an open search first, so toggleSearch restores the normal
      // selection background, then makes sure this table no longer receives key events.
      if (fe.getID() == 1005)
      {
         // focus lost
         if (this.searchActive) { this.toggleSearch(); }
         AppContext3.getInstance().removeKeyHandler(this);
      }
   }

   @Override
   public void onNodeAdded(NodeEvent i)
   {
      if (this.isFrozen()) return;
      // With nothing selected the root is passed instead, so a node is always handed on.
      this.selectNode2
      (
         this.getSelectedNodes().isEmpty()?
            (ItemNode)this.getTreeModel().getRoot() :
            (ItemNode)this.getSelectedNodes().get(0)
      );
   }
   @Override
   public void onNodeChanged(NodeEvent i)
   {
      if (this.isFrozen()) return;
      this.repaint();
   }
   @Override
   public void onSelectionChanged(NodeEvent i)
   {
      if (this.isFrozen()) return;
      ScaleSettings hasData= (ScaleSettings)i.getData().getValue((Object)labels[1]);
      // Events without a value under this key are ignored.
      if (hasData == null) return;
      // The node may not be found, in which case selectNode2 clears the current item.
      ItemNode itemNode= ((FilteredTreeTableModel)this.getTreeTableModel()).findNode(hasData, null);
      this.selectNode2(itemNode);
   }
   @Override
   public void onNodeRemoved(NodeEvent i)
   {
      if (this.isFrozen()) return;
      // The current item is cleared only when the removal event carries a value under this key.
      if (((ScaleSettings)i.getData().getValue((Object)labels[12])) == null) return;
      this.selectNode2((ItemNode)null);
   }
   @Override
   public void onStructureChanged(NodeEvent i)
   {
      if (this.isFrozen()) return;
      this.repaint();
   }
   @Override
   public void onNodeFocused(NodeEvent i)
   {
      if (this.isFrozen()) return;
      ScaleSettings hasData= (ScaleSettings)i.getData().getValue((Object)labels[1]);
      this.onItemChanged(hasData);
   }

   @Override
   public void valueChanged(TreeSelectionEvent tse)
   {
      Buildable ds= this.getSelectedItem();
      if (ds instanceof ScaleSettings)
      {
         // Freezing here keeps the listener callbacks from reacting to the selection they
         // themselves cause.
         this.setFrozen(true);
         SelectionManager.getInstance().select((ScaleSettings)ds);
         this.setFrozen(false);
      }
   }

   @Override
   public boolean handleKeyTyped(KeyEvent e)
   {
      // The buffer exists only after toggleSearch has run once; keys arriving earlier are logged
      // and left unconsumed.
      if (this.searchBuffer == null)
      {
         AppLog.log.error(labels[6]);
         return false;
      }
      // Only KEY_PRESSED events change the search, and only while search mode is on; anything else
      // returns false so other handlers may take it.
      if (this.searchActive  && e.getID() == KeyEvent.KEY_PRESSED)
      {
         char keyChar= e.getKeyChar();
         int keyCode= e.getKeyCode();
         // Enter closes search mode and leaves the last search on the item.
         if      (keyCode == KeyEvent.VK_ENTER  ) { this.toggleSearch();   return true; }
         else if (keyCode == KeyEvent.VK_BACK_SPACE)
         {
            int len= this.searchBuffer.length();
            if (len > 0) { this.searchBuffer.deleteCharAt(len - 1); }
         }
         else
         {
            // Keys without a defined character, such as arrow keys, add nothing, yet the search
            // below still runs again. Example: buffer "x", typing a then b gives "xa" then "xab";
            // Backspace brings it back to "xa".
            if (Character.isDefined(keyChar)) { this.searchBuffer.append(keyChar); }
         }
         Buildable ds= this.getSelectedItem();
         if (ds instanceof ScaleSettings) { ((ScaleSettings)ds).search(this.searchBuffer.toString(), true, true); }
         return true;
      }
      return false;
   }
   @Override
   public void mousePressed(MouseEvent me)
   {
      int column= this.modelColumnAt(me);
      // A double click on one of two named columns toggles search or resets the filter and
      // consumes the press; a single click only closes an open search and then falls through to
      // the base handling.
      if (me.getClickCount() > 1)
      {
         String[] names= this.getTreeModel().getColumnKeys();
         if (labels[7].equalsIgnoreCase(names[column]))
         {
            this.toggleSearch();
            return;
         }
         else if (labels[11].equalsIgnoreCase(names[column]))
         {
            this.resetFilter();
            return;
         }
      }
      else
      {
         if (this.searchActive) { this.toggleSearch(); }
      }
      super.mousePressed(me);
   }
   private void resetFilter()
   {
      Buildable ds= this.getSelectedItem();
      if (ds instanceof ScaleSettings)
      {
         ((ScaleSettings)ds).setFilterLevel(0);
         this.revalidate();
         this.repaint();
      }
   }
   private void toggleSearch()
   {
      // A fresh buffer on every toggle means closing discards typed text, and opening starts from
      // the item's existing search text.
      this.searchBuffer= new StringBuilder();
      this.searchActive= !this.searchActive;
      if (this.searchActive)
      {
         Buildable ds= this.getSelectedItem();
         // Key routing, the search background and blinking start only when the selected item is a
         // ScaleSettings.
         if (! (ds instanceof ScaleSettings)) return;

         AppContext3.getInstance().addKeyHandler(this);
         this.setSelectionBackground(ColorUtil.SEARCH_BACKGROUND);
         // Runs the first blink step directly; blinkSelection then reschedules itself for as long
         // as search stays on.
         this.blinkTimer.run();
         this.searchBuffer.append(((ScaleSettings)ds).getSearchText());
      }
      else
      {
         this.setSelectionBackground(ColorUtil.SELECTION_BACKGROUND);
         AppContext3.getInstance().removeKeyHandler(this);
      }
   }
   /**
    * A single Runnable instance reused for every reschedule of the blink.
    */
   Runnable blinkTimer= this::blinkSelection;
   private void blinkSelection()
   {
      // Each run swaps between the selection and blink colors, so successive runs alternate; once
      // search is off the selection color is restored and no further run is scheduled.
      if (this.getSelectionBackground().equals(ColorUtil.SELECTION_BACKGROUND))
      {
         this.setSelectionBackground(ColorUtil.BLINK_BACKGROUND);
      }
      else
      {
         this.setSelectionBackground(ColorUtil.SELECTION_BACKGROUND);
      }
      if (this.searchActive) { Scheduler.schedule(this.blinkTimer, 200000000L, 0L); }
      else { this.setSelectionBackground(ColorUtil.SELECTION_BACKGROUND); }
   }
   private boolean searchActive= false;
   private StringBuilder searchBuffer;

   /**
    * Maps the click's view column to the model index, so lookups in the model's column keys stay
    * correct after columns are moved.
    */
   private int modelColumnAt(MouseEvent e)
   {
      Point point= new Point(e.getX(), e.getY());
      int column= this.columnAtPoint(point);
      return this.convertColumnIndexToModel(column);
   }
   /**
    * For a ScaleSettings provider the menu holds, in order, the node file items, a separator, an
    * activate or deactivate item when the node has a file, another separator and the attribute
    * items; any other provider yields an empty list.
    */
   public List<Item> buildContextMenu(MenuRequest menuRequest)
   {
      List<Item> jmiList= new ArrayList<>();
      ClickHandler cm= menuRequest.provider();
      if (cm instanceof ScaleSettings)
      {
         ScaleSettings scaleSettings= (ScaleSettings)cm;
         this.addNodeMenuItems(jmiList, scaleSettings);
         jmiList.add(new SeparatorMenuItem());
         {
            NodeFileInfo sn= new NodeFileInfo(scaleSettings);
            if (sn.getFile() != null)
            {
               // The action is chosen when the menu is built, from the activation state at that
               // moment.
               Runnable action=
                     scaleSettings.isActive() ?
                           () -> AppContext3.getInstance().deactivate(scaleSettings) :
                           () -> AppContext3.getInstance().activate(scaleSettings);
               jmiList.add(new ActionMenuItem(new Messages(labels[0]), labels[20], action));
            }
         }
         jmiList.add(new SeparatorMenuItem());
         jmiList.addAll(buildAttributeMenu(scaleSettings));
      }
      return jmiList;
   }
   private void addNodeMenuItems(@NonNull List<Item> jmiList, @NonNull ScaleSettings
      scaleSettings)
   {
      // The flag passed to each file item is !enabled: all false when every file is already listed
      // or a link item was added; otherwise only the first file gets true, since enabled becomes
      // true after it.
      boolean allChildrenListed= this.allChildrenListed(scaleSettings);
      boolean enabled= allChildrenListed;
      String linkID= scaleSettings.getLinkId();
      if (! "".equals(linkID) && !allChildrenListed)
      {
         this.addLinkMenuItem(jmiList, scaleSettings);
         enabled= true;
      }
      jmiList.add(new SeparatorMenuItem());
      for (FileEntry fileEntry : scaleSettings.getFiles())
      {
         jmiList.add
         (
            new ActionMenuItem
            (
               new Messages(labels[17], " " + fileEntry.getName()), !enabled, labels[16],
                  () ->
                  {
                     // Opening a file entry switches the node to UHD scan mode first.
                     if (scaleSettings instanceof ScaleSettings) ((ScaleSettings)scaleSettings).scanMode= ScanMode.UHD;
                     AppContext3.getInstance().open(scaleSettings, fileEntry, null);
                  }
            )
         );
         enabled= true;
      }
   }
   private void addLinkMenuItem(List<Item> jmiList, ScaleSettings scaleSettings)
   {
      // The link item is added only when the node has services and its link id resolves to a file;
      // it opens that file's parent in SCAN mode.
      AppServices module= scaleSettings.getServices();
      if (module != null)
      {
         FileEntry fileEntry= module.findFile(scaleSettings.getLinkId());
         if (fileEntry != null)
         {
            FileEntry parent= fileEntry.getParent();
            jmiList.add
            (
               new ActionMenuItem
               (
                  new Messages(labels[8]), true, labels[5],
                     () ->
                     {
                        if (scaleSettings instanceof ScaleSettings)
                           ((ScaleSettings)scaleSettings).scanMode= ScanMode.SCAN;
                        AppContext3.getInstance().open(scaleSettings, parent, null);
                     }
               )
            );
         }
      }
   }
   private boolean allChildrenListed(@NonNull ScaleSettings scaleSettings)
   {
      // True when every file name appears among the listed names, and also when the node has no
      // files.
      List<String> ds= scaleSettings.getListedNames();
      for (FileEntry fileEntry : scaleSettings.getFiles())
      {
         if (! ds.contains(fileEntry.getName())) return false;
      }
      return true;
   }
   private static List<ActionMenuItem> buildAttributeMenu(ScaleSettings scaleSettings)
   {
      // One item per non-empty configured name; a null node or no configured names gives an empty
      // list.
      if (scaleSettings != null && ! CollectionUtils.isEmpty(AppSettings.names))
      {
         List<ActionMenuItem> attributeMenu= new ArrayList<>(AppSettings.names.length);
         for (String attribute : AppSettings.names)
         {
            if (CollectionUtils.isEmpty(attribute)) continue;
            // Names are trimmed before comparison, so surrounding spaces in the configuration
            // don't prevent a match.
            attribute= attribute.trim();
            Messages attrLabel= (attribute.equals(labels[9]))? new Messages(labels[4]) :
               new Messages(labels[14]);
            String tooltip= labels[19];
            // The alternate tooltip marks the attribute currently set on the node, unless it is
            // empty.
            if (attribute.equals(scaleSettings.getAttribute()) && ! attribute.equals(""))
            {
               tooltip= labels[13];
            }
            final String ds= attribute;
            ActionMenuItem jmiSelectAttribute= new ActionMenuItem
            (
               attrLabel, tooltip, () -> scaleSettings.setAttribute(ds));
            // Every item receives the same mask, read from the node again for each item.
            byte curMask= scaleSettings.getMask((byte)2);
            jmiSelectAttribute.setMask(curMask);
            attributeMenu.add(jmiSelectAttribute);
         }
         return attributeMenu;
      }
      return Collections.emptyList();
   }

   @Override
   public void onSelectionEvent(ModelEvent dmtse)
   {
      SelectionEventType et= dmtse.getType();
      // Only single and multiple selection changes are published; other event types are dropped.
      switch (et)
      {
         case SELECTION_CHANGED :
         case MULTI_SELECTION   : StructureTreeTable.publishSelection(dmtse,this,null,null); break;
         default: break;
      }
   }

   static
   {
      // decodes the string table: two data blocks, each made of chunks whose length precedes them
      String[] ds= new String[21];
      int offset= 0;
      String data= "";
      int dataLength= data.length();
      int chunkLength= ' ';
      int index= -1;
      int key= 82;
      boolean lastBlock= false;
      while (true)
      {
         index++;
         // Index starts at -1 and is incremented first, so after each chunk it skips the length
         // character that precedes the next chunk; the first chunk has no such character and uses
         // the initial chunkLength.
         char[] charArray= data.substring(index, index + chunkLength).toCharArray();
         for (int i= 0; i < charArray.length; i++)
         {
            int curKey;
            switch (i % 7)
            {
               case 0: curKey= 10; break;
               case 1: curKey= 38; break;
               case 2: curKey= 79; break;
               case 3: curKey= 79; break;
               case 4: curKey= 46; break;
               case 5: curKey= 35; break;
               default:curKey= 81; break;
            }
            // Each character is XORed with the block key combined with a value that repeats every
            // seven positions; XOR applied again with the same values gives back the input.
            charArray[i]= (char)(charArray[i] ^ (key ^ curKey));
         }
         ds[offset++]= new String(charArray).intern();
         if ((index+= chunkLength) < dataLength)
         {
            chunkLength= data.charAt(index);
            continue;
         }
         // After the first block is used up the second block is set up with its own key and first
         // length, and the loop stops when that one is used up too.
         if (lastBlock) break;
         data= "";
         dataLength= data.length();
         chunkLength= '#';
         index= -1;
         key= 21;
         lastBlock= true;
      }
      // Named aliases for entries that are read by name rather than by index.
      labels= ds;
      filterKey= labels[2];
      searchHint= labels[15];
      searchLabel= labels[3];
   }

   @Override
   protected TreeNode3 createSource()
   {
      // The tree source comes from the owning document model, not from this table.
      return owner.getTreeSource();
   }
}
