/*
 * Builds the lists of setting items shown for a bound ActionSource by overriding Application's
 * menu hooks. createMenuItems and createDefaultItems choose item states and hand them to the build
 * methods, which call the superclass and then add entries of their own; addStatisticsItems adds
 * collapsible pivot, fit and deviation groups when the binding is an Item3. The static initializer
 * runs once and fills the label table, then creates the two shared toggle flags and the button
 * descriptor, which reads that table, so this order must hold. All of that static state is shared
 * by every instance, and createGroupItem builds the group chooser from candidate documents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

public abstract class PlotContextMenuProvider extends Application {
   /**
    * Static expand state for the pivot group, shared by every instance; it starts true.
    */
   private static AtomicBoolean pivotsToggle;
   /**
    * Passed to both the fit group and the deviation group, so expanding or collapsing one also
    * changes the other.
    */
   private static AtomicBoolean fitToggle;
   /**
    * Descriptor for the button inside the pivot group; its lambdas build the button, handle a
    * click and compute its state.
    */
   public static final ActionDescriptor<Item2, ButtonFactory> buttonType;
   /**
    * Holds 19 entries after the static initializer runs; the indexes used below pick labels, the
    * log prefix and the separator for shortened names.
    */
   private static final String[] stringTable;

   @Override
   public List<Setting2> createMenuItems(ActionSource binder) {
      // AppContext3.anyMatch is evaluated three times, so while any context is active the fourth,
      // fifth and seventh states become DISABLED. The last state follows the binder's read-only
      // flag, and the cast throws ClassCastException if the binder is not a PropertyNode.
      return this.buildMenuItems(
              binder,
              ItemState.HIDDEN,
              ItemState.READ_ONLY,
              AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isActive)
                      ? ItemState.DISABLED
                      : ItemState.ENABLED,
              AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isActive)
                      ? ItemState.DISABLED
                      : ItemState.ENABLED,
              ItemState.ENABLED,
              AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isActive)
                      ? ItemState.DISABLED
                      : ItemState.ENABLED,
              ItemState.HIDDEN,
              ((PropertyNode)binder).isReadOnly() ? ItemState.DISABLED : ItemState.ENABLED);
   }

   @Override
   public List<Setting2> buildMenuItems(ActionSource binder, ItemState duplicateEnabled, ItemState groupVisible, ItemState pivotsVisible, ItemState unsharedPointsVisible, ItemState statisticsVisible, ItemState smoothingVisible, ItemState updateCurveVisible, ItemState deleteEnabled) {
      List<Setting2> settings = super.buildMenuItems(binder, duplicateEnabled, groupVisible, pivotsVisible, unsharedPointsVisible, statisticsVisible, smoothingVisible, updateCurveVisible, deleteEnabled);
      // Appended after all superclass items, and only when Diagnostics reports a packaged run.
      if (Diagnostics.isPackaged()) {
         settings.add(new ValueSetting(new Messages(stringTable[18]), LockAttribute.ID, binder, SwingStyles.createDefaultSpec()));
      }

      return settings;
   }

   @Override
   public void addStatisticsItems(ActionSource binder, List<Setting2> settings) {
      // Returning here also skips the superclass statistics, so non-Item3 bindings get no
      // statistics items from this method.
      if (!(binder instanceof Item3)) {
         return;
      }

      Item3 line = (Item3) binder;
      GroupSetting2 pivotStats;
      // Both the feature flag and pivots on the line are required; the group pairs the pivots
      // value with the descriptor-driven button.
      if (FeatureFlags.ObjectConstruction.isEnabled() && line.hasPivots()) {
         pivotStats = new GroupSetting2(
                 new Messages(stringTable[5]),
                 0,
                 new Setting2[]{
                         new ValueSetting(new Messages(stringTable[11]), CenterKey.PIVOTS_DRAWN, line),
                         new ControlItem(Messages.EMPTY, buttonType, line, buttonType.valueFor((Item2)line), null)
                 }
         );
         settings.add(pivotStats.withToggle(pivotsToggle));
      }

      // The four fit entries share one GroupInfo spec, created fresh for this group.
      if (line.getFit() != null) {
         GroupInfo spec = SwingStyles.createDefaultSpec();
         pivotStats = new GroupSetting2(
                 new Messages(stringTable[12]),
                 new Setting2[]{
                         new CellContext(new Messages(stringTable[8]), CenterKey.AUTOFIT_RMS, line, spec),
                         new CellContext(new Messages(stringTable[9]), CenterKey.AUTOFIT_RATIO, line, spec),
                         new ValueSetting(new Messages(stringTable[17]), CenterKey.FIT_NUM_PTS, line, spec),
                         new ValueSetting(new Messages(stringTable[1]), CenterKey.FIT_NUM_PTS_OUT, line, spec)
                 }
         );
         settings.add(pivotStats.withToggle(fitToggle));
      }

      // The deviation group reuses fitToggle, so it opens and closes together with the fit group.
      if (line.hasDeviation()) {
         GroupInfo spec = SwingStyles.createDefaultSpec();
         pivotStats = new GroupSetting2(
                 new Messages(stringTable[4]),
                 new Setting2[]{
                         new CellContext(new Messages(stringTable[16]), CenterKey.DEVIATION_UNDER_TOLERANCE, line, spec),
                         new CellContext(new Messages(stringTable[6]), CenterKey.DEVIATION_DEVIANTS, line, spec),
                         new CellContext(new Messages(stringTable[10]), CenterKey.DEVIATION_OUTER_LIMIT, line, spec)
                 }
         );
         settings.add(pivotStats.withToggle(fitToggle));
      }

      // The superclass hook runs last on the same list, after the groups added above.
      super.addStatisticsItems(binder, settings);
   }

   @Override
   public List<Setting2> createDefaultItems(ActionSource binder) {
      // All four sections are requested as ENABLED.
      return this.buildDefaultItems(binder, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
   }

   @Override
   public List<Setting2> buildDefaultItems(ActionSource binder, ItemState machineVisible, ItemState instrVisible, ItemState dataVisible, ItemState statusVisible) {
      // The catalog entries are only checked for null here; their contents are never read.
      Checks[] lines = Catalog2.entries();
      ArrayList settings = new ArrayList();
      // An Item3 with a visible machine section gets the group chooser first, followed by a null
      // entry only when the catalog is non-null. Every other case starts the list with a single
      // null entry.
      if (machineVisible != ItemState.HIDDEN && binder instanceof Item3) {
         Item3 curve = (Item3) binder;
         settings.add(createGroupItem(curve));
         if (lines != null) {
            settings.add(null);
         }
      } else {
         settings.add(null);
      }

      // Superclass items follow the entries added above.
      List<Setting2> baseItems = super.buildDefaultItems(binder, machineVisible, instrVisible, dataVisible, statusVisible);
      settings.addAll(baseItems);
      return settings;
   }

   @Override
   public ValueSetting createSelectableItem(ActionSource binder, ItemState instrVisible) {
      // The cast requires the superclass to return a ControlItem; anything else throws
      // ClassCastException.
      var result = (ControlItem) super.createSelectableItem(binder, instrVisible);
      // Bindings that are not Item3 are logged by simple class name and returned without the reset
      // action.
      if (!(binder instanceof Item3)) {
         Log.logger.error(stringTable[7] + binder.getClass().getSimpleName());
         return result;
      } else {
         ResetValueAction resetAction = new ResetValueAction(this, "", binder);
         result.actions.add(resetAction);
         return result;
      }
   }

   public static ChoiceSetting<Document2> createGroupItem(Item3 curve) {
      Checks[] lines = Catalog2.entries();
      // Two button labels come from the string table; the factory below uses them as toggle
      // buttons with width value 16, read-only.
      List buttons = ButtonFactory.listOf(new String[]{stringTable[13], stringTable[2]});
      GroupInfo spec = SwingStyles.createDefaultSpec();
      ButtonFactory factory = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, "", buttons, Integer.valueOf(16), ItemState.READ_ONLY, Boolean.valueOf(false), JToggleButton.class, (Function)null, (Function)null, ComponentSpec.DEFAULT);
      ArrayList candidates = new ArrayList();
      // Breaking out of this labeled block skips the document scan and leaves the candidates
      // gathered so far.
      addCandidates: {
         // A read-only group already on the curve is listed first; when the catalog is null it is
         // the only candidate.
         if (curve != null && curve.getGroup() != null && curve.getGroup().isReadOnly()) {
            candidates.add(curve.getGroup());
            if (lines == null) {
               break addCandidates;
            }
         }

         // Documents are gathered from the curve's config by walking every document and keeping
         // those for which hasFlag(4) is true.
         Config2 ctx = Services.configFor(curve);
         List<Document2> validRoots = new ArrayList<>();
         if (ctx != null && ctx.getDocuments() != null) {
            ctx.getDocuments().visitAll(document -> {
               if (document.hasFlag(4)) {
                  validRoots.add(document);
               }
            });

            // Null labels sort as empty strings and so come first; compareTo is case-sensitive, so
            // "B" sorts before "a".
            validRoots.sort((a, b) -> {
               String labelA = a.getLabel() != null ? a.getLabel() : "";
               String labelB = b.getLabel() != null ? b.getLabel() : "";
               return labelA.compareTo(labelB);
            });
            candidates.addAll(validRoots);
         }
      }

      // The options are fixed here, so the supplier below returns the same array on every call and
      // never reflects later document changes.
      Document2[] options = (Document2[])candidates.toArray(new Document2[candidates.size()]);
      return new ChoiceSetting(new Messages(stringTable[14]), CenterKey.GROUP, LockAttribute.LOCKED, curve, () -> {
         return options;
      }, factory, (obj) -> {
         int limit = 32;
         String name = ((Document2)obj).getFullName();
         if (name.length() > limit) {
            // keep the first three and the last characters of long names
            String start = name.substring(0, 3);
            // limit - 8 is 24, so a 40-character name keeps indices 0 to 2, the separator, then
            // indices 16 to 39.
            String end = name.substring(name.length() - (limit - 8));
            name = start + stringTable[15] + end;
         }

         return name;
      }, spec);
   }

   static {
      // Table slots are filled in order by decodeIndex as chunks are decoded.
      String[] decodedLiterals = new String[19];
      int decodeIndex = 0;
      String encodedData = "";
      int length = "".length();
      char prefix = '\u001a';
      int index = -1;
      int z = 34;
      boolean secondBlock = false;

      // decodes the string table; each chunk after the first is preceded by its length
      while (true) {
         ++index;
         // index starts at -1 and is incremented before each slice, which steps over the length
         // character read for the previous chunk.
         String substring = encodedData.substring(index, index + prefix);
         char[] charValues = substring.toCharArray();
         int counter = 0;
         do {
            int mask;
            // The mask cycles through seven values by position within the chunk, restarting at
            // position 0 for each chunk.
            switch (counter % 7) {
            case 0:
               mask = 117;
               break;
            case 1:
               mask = 99;
               break;
            case 2:
               mask = 6;
               break;
            case 3:
               mask = 24;
               break;
            case 4:
               mask = 55;
               break;
            case 5:
               mask = 36;
               break;
            default:
               mask = 119;
               break;
            }
            // Each character is XORed with z combined with the mask; the two blocks use different
            // z values.
            charValues[counter] = (char) (charValues[counter] ^ (z ^ mask));
            ++counter;
         } while (counter < charValues.length);

         // Interning makes equal entries share one String instance.
         String retrievedString = (new String(charValues)).intern();
         decodedLiterals[decodeIndex++] = retrievedString;
         // After skipping the chunk, any remaining data begins with the next chunk's length
         // character.
         if ((index += prefix) < length) {
            prefix = encodedData.charAt(index);
            continue;
         }

         // The loop ends only after the second block runs out of data.
         if (secondBlock) {
            break;
         }

         // Reset the position, chunk length and key for the second block.
         encodedData = "";
         length = "".length();
         prefix = ' ';
         index = -1;
         z = 33;
         secondBlock = true;
      }

      // The table is published before buttonType is built, because that call reads stringTable[3]
      // immediately.
      stringTable = decodedLiterals;
      pivotsToggle = new AtomicBoolean(true);
      fitToggle = new AtomicBoolean(true);
      buttonType = ActionSource.createAction(Position2.BUTTON, stringTable[3], (item) -> {
         // The button is read-only when its item is, and otherwise enabled.
         return new ButtonFactory(new Messages(stringTable[0]), (Messages) null, (String) null, 32, item.isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED, true, JButton.class);
      }, (act, item) -> {
         // A Document2 is shown and the handler returns at once when the catalog is null;
         // otherwise an object that is also an Item3 is shown a second time as an item. Every path
         // returns true.
         Checks[] lines = Catalog2.entries();
         EventBus bus = EventBus.getInstance();
         JFrame context = bus.getFrame();
         if (act instanceof Document2) {
            Document2 doc = (Document2) act;
            bus.showDocument(doc, context);
            if (lines == null) {
               return true;
            }
         }

         if (act instanceof Item3) {
            bus.showItem((Item3)act, context);
         }

         return true;
      }, (item) -> {
         // Read-only items get a disabled button.
         return item.isReadOnly() ? ItemState.DISABLED : ItemState.ENABLED;
      });
   }
}
