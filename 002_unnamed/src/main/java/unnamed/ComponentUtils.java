/*
 * Static helpers for an options UI. They choose a renderer for each item kind, build labels and
 * bordered panels of item components, parse text lines into two property maps, and apply chosen
 * pages and content trees through the application context after asking the user. All state is
 * static and shared: an optional renderer factory, a lazily built kind-to-case table, and a table
 * of strings filled once by the static initializer. Most methods read that string table by index
 * for log text, font names, message keys and parse keys, so it must be filled before any of them
 * runs.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ComponentUtils {
   /**
    * Optional hook that createRenderer tries before its own switch. It stays null until setFactory
    * is called.
    */
   private static Function<ComponentContext, Renderer<?>> factory;
   /**
    * Built at the end of the static initializer from three entries of strings, so it can only be
    * created after that table is filled. buildPanel asks it for a fresh layout for each panel.
    */
   public static final ChoiceGroupInfo layoutSpec;
   /**
    * Lazily built table that maps an ActionKind2 ordinal to a case number of createRenderer's
    * switch. It is volatile so that a thread reading a non-null table sees a fully written array.
    */
   private static volatile int[] ordinalMap;
   /**
    * Filled once by the static initializer with 18 entries. Methods read it only by fixed index.
    */
   private static final String[] strings;

   /**
    * Installs or replaces the hook that createRenderer consults first. Passing null makes
    * createRenderer use only its own switch.
    */
   public static void setFactory(Function<ComponentContext, Renderer<?>> factory) {
      ComponentUtils.factory = factory;
   }

   /**
    * Returns null for a null source. Any other source gives the item selected in AppContext4, and
    * the source itself is not used further.
    */
   private static Page createDefault(Source source) {
      if (source == null) {
         return null;
      } else {
         return AppContext4.getSelectedItemStatic();
      }
   }

   /**
    * Walks every public method of class1 whose name is one of strings. It looks up the same
    * parameter list on class2, under the name ClassNames.mapMethodName gives. It returns false as
    * soon as that method on class2 is declared by the same class as class1's method, that is,
    * class2 inherits it unchanged. It also returns false if a lookup throws. With no names, or
    * when every named method is redeclared, it returns true.
    */
   public static <T> boolean hasNoOverride(Class<T> class1, Class<? extends T> class2, String... strings) {
      try {
         Method[] methods = class1.getMethods();

         for(Method method : methods) {
            String string = method.getName();
            Class[] parameterClasses = method.getParameterTypes();

            for(String otherString : strings) {
               if (string.equals(otherString) && class2.getMethod(ClassNames.mapMethodName(string, class2, parameterClasses), parameterClasses).getDeclaringClass() == method.getDeclaringClass()) {
                  return false;
               }
            }
         }

         return true;
      } catch (NoSuchMethodException | SecurityException e) {
         return false;
      }
   }

   // the border a drop target shows while files are dragged over it: a line in the colour, titled with the text
   public static Border createHighlight(Color color, String text) {
      return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), text);
   }

   /**
    * Gets a renderer for an option item. A non-null result from the installed factory wins;
    * otherwise the item's kind goes through getOrdinalMap to a case number. For example, LENGTH
    * maps to 1 and gets a NumberRenderer, and POSITION3 maps to 14 and gets a TextRenderer. Kinds
    * whose number has no case, such as ENUMERATION (12) or COLOR (35), and kinds left at 0, reach
    * the default branch and yield null.
    */
   static Renderer<?> createRenderer(ComponentContext item) {
      ActionKind2 type = item.getKind();
      if (factory != null) {
         Renderer<?> provided = factory.apply(item);
         if (provided != null) {
            return provided;
         }
      }

      Renderer<?> renderer;
      switch (getOrdinalMap()[type.ordinal()]) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 10:
            NumberItem numberItem;
            if (item instanceof NumberItem) {
               numberItem = (NumberItem) item;
            } else {
               // An item that is not already a NumberItem is copied into one with the same owner,
               // name, value and options, so NumberRenderer always gets a NumberItem.
               numberItem = new NumberItem(item.owner, item.getName(), item.getValue(), item.options);
            }
            renderer = new NumberRenderer(numberItem);
            break;
         case 14:
         case 15:
         case 17:
         case 18:
         case 19:
         case 21:
         case 22:
         case 24:
         case 25:
         case 26:
            renderer = new TextRenderer(item);
            break;
         case 16:
         case 20:
            renderer = new ChoiceRenderer(item, new Reference(Reference.Kind.W), null);
            break;
         case 28:
            // Cases 28, 29 and 30 cast the item to CellItem, so items of those kinds must be
            // CellItems or the cast throws ClassCastException.
            renderer = new MarkerRenderer((CellItem) item);
            break;
         case 29:
            renderer = new IconRenderer((CellItem) item);
            break;
         case 30:
            renderer = new CampaignListRenderer((CellItem) item);
            break;
         case 31:
            renderer = new CheckRenderer<>(item);
            break;
         case 33:
         case 34:
            renderer = new ValueRenderer(item);
            break;
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
            renderer = new ListRenderer(item);
            break;
         case 42:
            renderer = new ColumnRenderer(item);
            break;
         case 45:
            renderer = new EmptyRenderer(item);
            break;
         default:
            // no renderer for this kind: log the item together with its value type
            Log.logger.error(strings[14] + item.getName() + " " + type + strings[0] + item.getValue().getClass().getSimpleName());
            renderer = null;
      }

      return renderer;
   }

   /**
    * Fills the two maps and the name list from lines, after first clearing all three, so earlier
    * contents never survive. Within a line, a later piece with the same key overwrites an earlier
    * one. Only a line that supplies a name plus both values is stored. A name repeated across
    * lines is added to names once per line.
    */
   public static void parseLines(String[] lines, PropertyMap firstMap, PropertyMap secondMap, List<String> names) {
      firstMap.clear();
      secondMap.clear();
      names.clear();

      for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
         String name = null;
         String firstValue = null;
         String secondValue = null;
         boolean enabled = false;
         String[] keyValuePairs = lines[lineIndex].replace("\t", "").trim().split("");

         for(int index = 0; index < keyValuePairs.length; ++index) {
            String[] keyValue = keyValuePairs[index].trim().split("");
            // Pieces that give fewer than two parts carry no value and are skipped. Any parts
            // after the second are joined onto the value with nothing between them.
            if (keyValue.length >= 2) {
               String key = keyValue[0].trim();
               StringBuilder valueBuilder = new StringBuilder(keyValue[1]);
               if (keyValue.length > 2) {
                  for(int count = 2; count < keyValue.length; ++count) {
                     valueBuilder.append("" + keyValue[count]);
                  }
               }

               String value = valueBuilder.toString().trim();
               // The hash picks a case and equals confirms the key, because different strings can
               // share a hash code. Keys matching none of the four cases are ignored.
               switch (key.hashCode()) {
                  case -1221270899:
                     if (key.equals(strings[8])) {
                        secondValue = value;
                     }
                     break;
                  case -891422895:
                     if (key.equals(strings[10])) {
                        firstValue = value;
                     }
                     break;
                  case 97427706:
                     if (key.equals(strings[11])) {
                        name = value;
                     }
                     break;
                  case 1602416228:
                     if (key.equals(strings[1])) {
                        // Enabled only when the value equals strings[6] ignoring case; any other
                        // value, or a missing key, leaves it false.
                        enabled = strings[6].equalsIgnoreCase(value);
                     }
                     break;
               }
            }
         }

         // A line that lacks any of the three required keys adds nothing to either map or to
         // names.
         if (name != null && firstValue != null && secondValue != null) {
            firstMap.putPair(name, firstValue, Boolean.valueOf(enabled));
            secondMap.put(name, secondValue);
            names.add(name);
         }
      }
   }

   /**
    * Label text is left-aligned in the font family strings[12], plain, one point smaller than a
    * default label. A default size of 12 gives 11.
    */
   public static JLabel createLabel(String text) {
      JLabel label = new JLabel(text);
      Font font = label.getFont();
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setFont(new Font(strings[12], Font.PLAIN, font.getSize() - 1));
      return label;
   }

   public static SettingSpec createSetting() {
      // Each call returns a new SettingSpec for the AWT Choice class, with 4 and nulls for every
      // other argument.
      return new SettingSpec(null, null, null, Choice.class, 4, null);
   }

   // no Component2 makes a component of its own: the item shows as a label naming it (a profile's toString is its name)
   public static JComponent buildComponent(Component2 item) {
      // Every call logs at debug level before returning the label.
      String msg = strings[9] + item;
      Log.logger.debug(msg);
      return new JLabel(msg);
   }

   // the component of an option row, a label naming the row when it has none
   public static JComponent buildComponent(ComponentContext item) {
      JComponent component = item.getComponent();
      if (component == null) {
         String msg = strings[9] + item.getName();
         Log.logger.debug(msg);
         component = new JLabel(msg);
      }

      return component;
   }

   /**
    * Lays out the components of the non-null items in array order, inside an etched border with 5
    * pixels of padding on each side. Each call gets its own layout from layoutSpec.
    */
   public static JComponent buildPanel(ComponentContext[] items) {
      JPanel panel = new JPanel();
      EmptyBorder emptyBorder = new EmptyBorder(5, 5, 5, 5);
      EtchedBorder etchedBorder = new EtchedBorder();
      CompoundBorder border = new CompoundBorder(etchedBorder, emptyBorder);
      panel.setLayout(layoutSpec.createLayout());
      panel.setBorder(border);
      panel.setOpaque(true);
      panel.setVisible(true);

      for(ComponentContext item : items) {
         if (item != null) {
            JComponent component = buildComponent(item);
            panel.add(component);
         }
      }

      return panel;
   }

   /**
    * Three outcomes follow from the flag collectSelection returns. When it is set and both lists
    * are empty, a warning is shown and nothing is applied. When it is set and there are items, the
    * user must answer Yes before the items are applied. When it is clear, the dialog's own pages
    * and trees are applied without asking. In the warning and confirm texts, more than one target
    * selects the first message key and one target the second.
    */
   public static void confirmApply(@NonNull Dialog2 obj) {
      List selectedItems = new ArrayList();
      List deselectedItems = new ArrayList();
      boolean customPitchValue = obj.collectSelection(selectedItems, deselectedItems);
      JFrame parent;
      if (customPitchValue && selectedItems.isEmpty() && deselectedItems.isEmpty()) {
         parent = AppContext2.getInstance().getMainFrame();
         String message;
         if (obj.getTargets().size() > 1) {
            message = Messages.get(strings[3]);
         } else {
            message = Messages.get(strings[13]);
         }

         String title = Messages.get(strings[5]);
         JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
      } else if (customPitchValue) {
         parent = AppContext2.getInstance().getMainFrame();
         String myMessage;
         if (obj.getTargets().size() > 1) {
            myMessage = Messages.get(strings[7]);
         } else {
            myMessage = Messages.get(strings[17]);
         }

         if (JOptionPane.showConfirmDialog(parent, myMessage, Messages.get(strings[16]), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
         }

         // Selected items are cast to ActiveTool one by one, so a selected entry of another type
         // throws here.
         List items = Stream.concat(selectedItems.stream().map((action) -> {
            return (ActiveTool)action;
         }), deselectedItems.stream()).toList();
         List trees = new ArrayList();
         List pages = new ArrayList();
         // Only the top-most chosen items are applied. Anything whose parent chain reaches another
         // chosen item is dropped first.
         partitionPages(pages, trees, items);
         applyChanges(pages, trees);
      } else {
         // The result of applyChanges is not used by this method.
         applyChanges(obj.getPages(), obj.getTrees());
      }
   }

   // a selection's items: its solids, and its groups that no other chosen group holds (ItemSelection)
   public static void partitionItems(List<BaseSolid> leaves, List<Group> subgroups, List<Item> items) {
      // Solids are always kept. A group is kept only when its direct owner is not itself in items;
      // only one level up is checked. Items of other types are dropped.
      for (Object item : items) {
         if (item instanceof BaseSolid solid) {
            leaves.add(solid);
         } else if (item instanceof Group group && !items.contains(group.getOwner())) {
            subgroups.add(group);
         }
      }
   }

   /**
    * An item is kept when it is non-null and no ancestor of it is in items. For example, with
    * items A and B where B's parent is A, A is kept and B is dropped. Kept items go to trees if
    * they are ContentTrees and to pages if they are Page2s. An item of both types would land in
    * both lists.
    */
   public static void partitionPages(List<Page2> pages, List<ContentTree> trees, List<ActiveTool> items) {
      List unlinked = items.stream().filter((action) -> {
         return action != null && isUnlinked(action.getParent(), items);
      }).toList();
      trees.addAll((Collection) unlinked.stream().filter((item) -> {
         return item instanceof ContentTree;
      }).map(ContentTree.class::cast).collect(Collectors.toCollection(ArrayList::new)));
      pages.addAll((Collection) unlinked.stream().filter((item) -> {
         return item instanceof Page2;
      }).map(Page2.class::cast).collect(Collectors.toCollection(ArrayList::new)));
   }

   /**
    * Walks up the parent chain. It returns false at the first ancestor that is in validItems, and
    * true once the chain ends without one. A null start counts as unlinked.
    */
   private static boolean isUnlinked(ActiveTool wrappedAction, List<ActiveTool> validItems) {
      if (wrappedAction == null) {
         return true;
      } else if (validItems.contains(wrappedAction)) {
         return false;
      } else if (wrappedAction.getParent() != null) {
         return isUnlinked(wrappedAction.getParent(), validItems);
      } else {
         return true;
      }
   }

   /**
    * Sorts pages and trees into bound and loose groups. The bound items go to the context in one
    * applyBound call; loose items are applied one at a time only if every bound item was handled.
    * Returns false for null input or for a short bound count, true otherwise.
    */
   public static boolean applyChanges(@NonNull List<Page2> pages, @NonNull List<ContentTree> trees) {
      if (pages == null || trees == null) {
         return false;
      }

      List boundPages = new ArrayList();
      List loosePages = new ArrayList();
      List boundTrees = new ArrayList();
      List looseTrees = new ArrayList();
      AppContext2 context = AppContext2.getInstance();
      int handled = 0;

      for(Page2 page : pages) {
         // Because && binds tighter than ||, a page is bound if any of these holds: it is locked,
         // it has an owner, it is an Annotation, or it has an index other than -1 and is both
         // attached and connected.
         if (page.isLocked() || page.getOwner() != null || page.getIndex() != -1 && page.isAttached() && page.isConnected() || (Object) page instanceof Annotation) {
            boundPages.add(page);
         } else {
            loosePages.add(page);
         }
      }

      for(ContentTree tree : trees) {
         // Grouped trees and trees with the Dac or Tag element code are never applied themselves.
         // When they have a head or tail, their related trees and their nodes are applied as loose
         // items instead; without either, they are skipped here.
         if (tree.isGrouped() || tree.getElementCode() == ChangeOrigin.DacElements.getId() || tree.getElementCode() == ChangeOrigin.TagElements.getId()) {
            if (tree.hasHead() || tree.hasTail()) {
               tree.findRelatedItems((related) -> {
                  looseTrees.add(related);
               });
               loosePages.addAll(tree.getNodes());
            }
         } else if (tree.getBinding() != null || tree.isLocked() || tree.isDetached()) {
            boundTrees.add(tree);
         } else {
            looseTrees.add(tree);
         }
      }

      if (boundPages.size() + boundTrees.size() > 0) {
         // applyBound returns how many bound items it handled. With no bound items the call is
         // skipped, so handled stays 0 and matches the empty total.
         handled = context.applyBound(boundPages, boundTrees);
      }

      // nothing else is applied unless every bound item was handled
      if (handled != boundTrees.size() + boundPages.size()) {
         // For example, two bound pages and one bound tree with handled equal to 2 returns false,
         // and no loose page or tree is applied.
         return false;
      }

      if (loosePages.size() > 0) {
         for(Object page : loosePages) {
            context.applyPage((Page2)page);
         }
      }

      if (looseTrees.size() > 0) {
         for(Object tree : looseTrees) {
            context.applyTree((ContentTree)tree);
         }
      }

      // Every input tree with the Dac or Tag element code is updated, including those skipped
      // above for lacking a head and tail.
      for(ContentTree tree : trees) {
         if (tree.getElementCode() == ChangeOrigin.DacElements.getId() || tree.getElementCode() == ChangeOrigin.TagElements.getId()) {
            context.updateTree(tree, false, true);
         }
      }

      return true;
   }

   /**
    * Builds the table on first use and caches it. Concurrent first calls may each build one, but
    * every build writes the same entries. Kinds not assigned below keep 0, which has no case in
    * createRenderer.
    */
   static int[] getOrdinalMap() {
      int[] cached = ordinalMap;
      if (cached != null) {
         return cached;
      }

      int[] map = new int[ActionKind2.values().length];

      try {
         // Each entry sits in its own try so that a constant absent from ActionKind2 at run time
         // raises NoSuchFieldError. That only leaves the entry at 0; the remaining entries are
         // still filled.
         map[ActionKind2.ANGLE.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.ANGLE3.ordinal()] = 17;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.ANGLE3_INVARIANT.ordinal()] = 21;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.BOOLEAN.ordinal()] = 42;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.BUTTON.ordinal()] = 43;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.CAMPAIGN_LIST.ordinal()] = 30;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.COLOR.ordinal()] = 35;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DIRECTION3.ordinal()] = 16;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DIRECTION3_INVARIANT.ordinal()] = 20;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DISPLACEMENT2_LITERAL.ordinal()] = 24;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DISPLACEMENT3.ordinal()] = 15;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DISPLACEMENT3_INVARIANT.ordinal()] = 19;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.DISPLACEMENT3_LITERAL.ordinal()] = 22;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.EMPTY.ordinal()] = 45;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.ENUMERATION.ordinal()] = 12;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.FOLDER_PATH.ordinal()] = 41;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.GENERIC_LIST.ordinal()] = 31;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.HYPERPATH.ordinal()] = 39;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.INTEGER.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.LENGTH.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.LENGTH_SMALL.ordinal()] = 11;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.MATRIX3.ordinal()] = 33;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.MATRIX4.ordinal()] = 34;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.MOUSE_BUTTON.ordinal()] = 44;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.NONE.ordinal()] = 46;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.PATH.ordinal()] = 40;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.PERCENTAGE.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.PERCENTAGE_SIMPLE.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.PIPE_DIAM.ordinal()] = 10;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.POSITION.ordinal()] = 13;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.POSITION3.ordinal()] = 14;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.POSITION3_INVARIANT.ordinal()] = 18;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.PROVIDER_LIST.ordinal()] = 29;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.QUATERNION.ordinal()] = 27;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.SCALAR_LIST.ordinal()] = 32;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.SCALE.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.STRING.ordinal()] = 36;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.STRING_LOG.ordinal()] = 38;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.STRING_MULTILINE.ordinal()] = 37;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.SURFACE.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.TIME.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.TUPLE2_INT.ordinal()] = 26;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.TUPLE2_LITERAL.ordinal()] = 25;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.TUPLE3_LITERAL.ordinal()] = 23;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.UNKNOWN.ordinal()] = 47;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.VERTEX_LIST.ordinal()] = 28;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ActionKind2.VOLUME.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      // The table is published only after it is fully filled, so readers of the volatile field
      // never see it half written.
      ordinalMap = map;
      return map;
   }

   static {
      // Fills decoded entry by entry from the encoded text, one entry per chunk, over two parts.
      // The first part's first chunk length is given here as 5 rather than read from the text.
      String[] decoded = new String[18];
      int stringsIndex = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 5;
      int key = 45;
      boolean lastPart = false;
      int position = -1;

      // each chunk is prefixed by its length; the text is split into two parts with different keys
      while(true) {
         ++position;
         // position has just stepped past the length character, so this chunk starts right after
         // it.
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();

         for(int charIndex = 0; charIndex < chars.length; ++charIndex) {
            int salt;
            // The salt cycles through seven values by index within the chunk. Each character is
            // XORed with key ^ salt; for the first part at index 0 that mask is 45 ^ 32 = 13.
            switch (charIndex % 7) {
               case 0:
                  salt = 32;
                  break;
               case 1:
                  salt = 62;
                  break;
               case 2:
                  salt = 9;
                  break;
               case 3:
                  salt = 18;
                  break;
               case 4:
                  salt = 49;
                  break;
               case 5:
                  salt = 113;
                  break;
               default:
                  salt = 85;
                  break;
            }

            chars[charIndex] = (char)(chars[charIndex] ^ (key ^ salt));
         }

         decoded[stringsIndex++] = new String(chars).intern();
         // This moves position onto the next length character, which the next pass skips with
         // ++position.
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         // After the first part ends, the second part restarts from position -1 with key 5 and its
         // own first chunk length. lastPart makes the loop stop when that part ends.
         encoded = "";
         encodedLength = "".length();
         chunkLength = '"';
         position = -1;
         key = 5;
         lastPart = true;
      }

      strings = decoded;
      factory = null;
      // This must come after strings is assigned, because layoutSpec reads three of its entries.
      layoutSpec = new ChoiceGroupInfo(strings[15], strings[2], strings[4]);
   }
}
