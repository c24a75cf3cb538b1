/*
 * Builds a settings panel for a Configurable target as three stacked groups: a header of drawing,
 * transparency, propagation and name rows, a collapsible group filled by rule-driven property
 * rows, and a footer with creator, remove and creation-date entries. buildItems assembles the
 * three, and both createPanel and describeItems reuse it, the latter flattening the entries into
 * text lines. Row builders take one Access value per slot, and a HIDDEN slot puts the shared
 * EMPTY_ROW (or null) where a real row would be. Captions, tooltips and option texts come from a
 * string table that the static initializer decodes before it creates the shared layouts and
 * collapse flags.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.Logger;

public abstract class AbstractPropertyPanel implements ItemSource2 {
   /**
    * Shared placeholder returned wherever a slot is hidden or a mode has no row of its own; the
    * same instance is reused in every list.
    */
   public static final PanelPropertySpec EMPTY_ROW;
   public static final int PARTITION_ONE = 1;
   public static final int PARTITION_TWO = 2;
   public static final int PARTITION_THREE = 3;
   /**
    * Layout passed as-is to every localize row built by localizeRow.
    */
   protected static LayoutBuilder label;
   /**
    * Width given to the draw-mode toggle buttons and the localize buttons; the footer's remove
    * buttons use the literal 32 instead.
    */
   protected static int buttonWidth;

   /**
    * Layout shared by every header group built in buildGroup.
    */
   static LayoutBuilder helper;

   /**
    * Static, so every panel's trailing subgroup shares one collapse state, which starts false.
    */
   private static AtomicBoolean collapsedFlag;
   /**
    * Collapse state shared by every rule group built in createGroups, starting true.
    */
   private static AtomicBoolean expandedFlag;

   /**
    * Filled once by the static initializer with 55 slots; code refers to entries only by fixed
    * index.
    */
   private static final String[] STRINGS;

   static {
      // Decodes the packed string table, then initializes the shared fields.
      String[] decoded = new String[55];
      // Count of decoded entries, which is also the index the next entry is stored at.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk is 28 chars long; each later chunk length is read from the char that
      // follows the previous chunk.
      int chunkLength = 28;
      // Starts at -1 because the loop increments it before reading, which also steps past each
      // length char.
      int offset = -1;
      int key = 81;
      boolean lastPack = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            // The mask cycles with period 7 over positions, and each char is XORed with key ^
            // mask; with key 81, position 8 gives 8 % 7 = 1, mask 25, and 81 ^ 25 = 72.
            switch (pos % 7) {
               case 0:
                  mask = 1;
                  break;
               case 1:
                  mask = 25;
                  break;
               case 2:
                  mask = 35;
                  break;
               case 3:
                  mask = 42;
                  break;
               case 4:
                  mask = 113;
                  break;
               case 5:
                  mask = 85;
                  break;
               default:
                  mask = 107;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);
         // Entries are stored in the order their chunks appear, so an index in STRINGS equals the
         // chunk's position across both packs.
         decoded[count++] = new String(chars).intern();
         // When chars remain after this chunk, the char at the new offset gives the next chunk
         // length.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         // The loop ends only after the second pack is exhausted.
         if (lastPack) {
            break;
         }
         // Switches to the second pack with key 51 and a first chunk length of 10 ('\n').
         packed = "";
         packedLength = "".length();
         chunkLength = '\n';
         offset = -1;
         key = 51;
         lastPack = true;
      }
      STRINGS = decoded;

      // Placeholder row with the empty key and a binding model over null.
      EMPTY_ROW = new PanelPropertySpec(new Messages(STRINGS[29]), Configurable.EMPTY_KEY, new BindingModel(null), (LayoutBuilder) null);
      label = new LayoutBuilder().setTitle(STRINGS[47]);
      buttonWidth = 32;
      helper = new LayoutBuilder().setTitle(STRINGS[0]).setTooltip(STRINGS[7]).setSuffix("").setHint("");
      collapsedFlag = new AtomicBoolean(false);
      expandedFlag = new AtomicBoolean(true);
   }

   @Override
   public JComponent createPanel(Configurable target) {
      // The panel is produced entirely from the entries buildItems returns.
      return DockManager.create(this.buildItems(target));
   }

   @Override
   public MenuEntry2[] buildItems(Configurable target) {
      // Order is header, rule groups, footer; List.of rejects null, so buildGroup and buildFooter
      // must return non-null entries.
      return new MenuEntry2[]{
         new ActionGroup(null, List.of(this.buildGroup(target))),
         new ActionGroup(null, this.createGroups(target)),
         new ActionGroup(null, List.of(this.buildFooter(target)))
      };
   }

   @Override
   public String describeItems(@NotNull Configurable target) {
      // Produces header lines, a title line, then each top-level entry's own lines at depth 0,
      // joined with newlines.
      List<String> lines = new ArrayList<>();
      int[] ids = EditorFactory.defaultIds();
      addHeaders(lines);
      lines.add(STRINGS[28] + target.getTitle());
      MenuEntry2[] items = this.buildItems(target);
      // Either way each entry is appended exactly once: when ids is null the first entry is
      // appended here and the loop starts at index 1.
      int index = 0;
      if (ids == null) {
         items[index].appendTo(lines, 0);
         index++;
      }
      for (; index < items.length; index++) {
         items[index].appendTo(lines, 0);
      }
      return String.join("\n", lines);
   }

   private static void addHeaders(List<String> lines) {
      // The same five fixed lines, always in this order.
      lines.add(STRINGS[46]);
      lines.add(STRINGS[4]);
      lines.add(STRINGS[6]);
      lines.add(STRINGS[38]);
      lines.add(STRINGS[20]);
   }

   @Override
   public ActionGroup buildGroup(Configurable target) {
      // The capacity 25 is only initial sizing; the list grows as needed.
      List<MenuEntry2> items = new ArrayList<>(25);
      Messages title = new Messages(STRINGS[23]);
      items.addAll(this.getLeadingItems(target));
      List<MenuEntry2> trailing = this.getTrailingItems(target);
      // Trailing items go into one titled subgroup after the leading items, collapsible through
      // the static collapsedFlag.
      items.add(new ActionGroup(title, trailing).setCollapsible(collapsedFlag));
      return new ActionGroup(null, 0, helper, items);
   }

   public List<MenuEntry2> getLeadingItems(Configurable target) {
      // Defaults: propagate, colour and transparency hidden; drawn, map, 3D, localize and name
      // enabled.
      return this.collectItems(target, Access.HIDDEN, Access.HIDDEN, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.HIDDEN, Access.ENABLED);
   }

   public List<MenuEntry2> collectItems(
      Configurable target, Access propagateAccess, Access colorAccess, Access drawnAccess, Access mapAccess, Access view3dAccess,
      Access localizeAccess, Access transparencyAccess, Access nameAccess
   ) {
      // nameAccess goes into SixSlots but sixItems reads only the first five slots; the name row
      // takes nameAccess directly.
      SixSlots sixSlots = new SixSlots(colorAccess, drawnAccess, mapAccess, view3dAccess, localizeAccess, nameAccess);
      SlotPair slotPair = new SlotPair(propagateAccess, transparencyAccess);
      List<MenuEntry2> items = new ArrayList<>();
      this.addSixGroup(target, sixSlots, items);
      // Filtered targets get only the six-slot group, with no transparency, propagate or name
      // rows.
      if (target instanceof IFilteredTarget) {
         return items;
      }
      this.addPairGroup(target, slotPair, items);
      this.addNameRow(target, nameAccess, items);
      return items;
   }

   private void addPairGroup(Configurable target, SlotPair slots, List<MenuEntry2> items) {
      List<MenuEntry2> rows = this.pairItems(target, slots);
      LayoutBuilder layout = Swing.labelStyle();
      // Clears the hint on the layout returned for this group before it is used.
      layout.setHint("");
      items.add(new ActionGroup(null, 1, layout, rows));
   }

   private void addSixGroup(Configurable target, SixSlots slots, List<MenuEntry2> items) {
      List<MenuEntry2> rows = this.sixItems(target, slots);
      LayoutBuilder layout = Swing.headerStyle();
      layout.setHint("");
      items.add(new ActionGroup(null, 1, layout, rows));
   }

   private void addNameRow(Configurable target, Access access, List<MenuEntry2> items) {
      int[] ids = EditorFactory.defaultIds();
      // A hidden name slot adds a null entry; when ids is null it carries on and also adds the
      // editor row, so the list then holds both.
      if (access == Access.HIDDEN) {
         items.add(null);
         if (ids != null) {
            return;
         }
      }

      Messages empty = Messages.EMPTY;
      List<String> options = ButtonFactory.listOf(STRINGS[49], STRINGS[33], STRINGS[43], STRINGS[16]);
      // Toggle buttons offering four options at width 16, next to a text field that follows the
      // slot's access.
      ButtonFactory buttons = new ButtonFactory(
         empty, empty, null, options, 16, Access.ENABLED, false, JToggleButton.class, null, null, BorderSetter.DEFAULT_ACTION
      );
      BorderSetter field = new BorderSetter(empty, empty, access, JTextField.class, 0, true);
      LayoutBuilder layout = Swing.fieldStyle();
      items.add(new EditorContext(
         new Messages(STRINGS[13]), ColumnKind.NAME, LinkMode.SHOWNAME, target, layout, field, buttons
      ));
   }

   protected List<MenuEntry2> sixItems(Configurable target, SixSlots slots) {
      int[] ids = EditorFactory.defaultIds();
      List<MenuEntry2> rows = new ArrayList<>();
      // Filtered targets get a null first row, plus the colour row only when ids is null; other
      // targets get the colour row alone.
      if (target instanceof IFilteredTarget) {
         rows.add(null);
         if (ids == null) {
            rows.add(this.rowFor(target, DrawMode.COLOR, slots.first()));
         }
      } else {
         rows.add(this.rowFor(target, DrawMode.COLOR, slots.first()));
      }

      rows.add(this.rowFor(target, DrawMode.DRAWN, slots.second()));
      rows.add(this.rowFor(target, DrawMode.DRAWN_IN_MAP, slots.third()));
      rows.add(this.rowFor(target, DrawMode.DRAWN_IN_3D, slots.fourth()));
      // A hidden localize slot adds EMPTY_ROW, and when ids is null the localize row is still
      // appended after it.
      if (slots.fifth() == Access.HIDDEN) {
         rows.add(EMPTY_ROW);
         if (ids != null) {
            return rows;
         }
      }

      rows.add(this.localizeRow(target, slots.fifth()));
      return rows;
   }

   private List<MenuEntry2> pairItems(Configurable target, SlotPair slots) {
      int[] ids = EditorFactory.defaultIds();
      List<MenuEntry2> rows = new ArrayList<>();
      // Row order is transparency then propagate; a hidden slot adds EMPTY_ROW, followed by the
      // real row too when ids is null.
      if (slots.second() == Access.HIDDEN) {
         rows.add(EMPTY_ROW);
         if (ids == null) {
            this.addTransparency(target, slots.second(), rows);
         }
      } else {
         this.addTransparency(target, slots.second(), rows);
      }

      if (slots.first() == Access.HIDDEN) {
         rows.add(EMPTY_ROW);
         if (ids != null) {
            return rows;
         }
      }

      this.addPropagate(target, slots.first(), rows);
      return rows;
   }

   private void addTransparency(Configurable target, Access access, List<MenuEntry2> rows) {
      // The transparency row is built the same way whatever access value is passed.
      rows.add(new PanelPropertySpec(
         new Messages(STRINGS[24]),
         DrawMode.TRANSPARENCY,
         target,
         new LayoutBuilder().setTitle(STRINGS[52]).setTooltip(STRINGS[2]).setSuffix("").setHint(STRINGS[22])
      ));
   }

   private void addPropagate(Configurable target, Access access, List<MenuEntry2> rows) {
      // A single checkbox whose enabled state follows the propagate slot's access.
      ButtonFactory buttons = new ButtonFactory(
         new Messages(STRINGS[14]), Messages.EMPTY, (String) null, 0, access, false, JCheckBox.class
      );
      rows.add(new ActionEntry2(
         new Messages(STRINGS[17]), ActionType.PROPAGATE, target, buttons, null
      ));
   }

   private PanelPropertySpec rowFor(Configurable target, DrawMode mode, Access access, Messages caption, Messages tooltip) {
      // A hidden slot returns the placeholder before the mode is considered, so no buttons are
      // built.
      if (access == Access.HIDDEN) {
         return EMPTY_ROW;
      }
      switch (mode) {
         case DRAWN: {
            List<String> options = this.drawOptions();
            // Toggle options come from overridable methods, so subclasses can change them without
            // touching this switch.
            ButtonFactory buttons = new ButtonFactory(caption, tooltip, options, buttonWidth, access, false, JToggleButton.class);
            return new ActionEntry2(new Messages(STRINGS[45]), mode, target, buttons, null);
         }
         case DRAWN_IN_3D: {
            List<String> options = this.drawIn3dOptions();
            ButtonFactory buttons = new ButtonFactory(caption, tooltip, options, buttonWidth, access, false, JToggleButton.class);
            return new ActionEntry2(new Messages(STRINGS[12]), mode, target, buttons, null);
         }
         case DRAWN_IN_MAP: {
            List<String> options = this.drawInMapOptions();
            ButtonFactory buttons = new ButtonFactory(caption, tooltip, options, buttonWidth, access, false, JToggleButton.class);
            return new ActionEntry2(new Messages(STRINGS[34]), mode, target, buttons, null);
         }
         case COLOR: {
            // The colour caption depends on whether the target is an AnchorLink.
            String name = target instanceof AnchorLink ? STRINGS[39] : STRINGS[37];
            return new PanelPropertySpec(new Messages(name), DrawMode.COLOR, target, null);
         }
         default:
            // Any other mode, such as TRANSPARENCY, yields the placeholder.
            return EMPTY_ROW;
      }
   }

   protected PanelPropertySpec rowFor(Configurable target, DrawMode mode, Access access) {
      // Same as the five-argument form with empty caption and tooltip.
      return this.rowFor(target, mode, access, Messages.EMPTY, Messages.EMPTY);
   }

   protected List<String> drawOptions() {
      // Three options each; subclasses override these to change what the toggle rows offer.
      return ButtonFactory.listOf(STRINGS[30], STRINGS[31], STRINGS[36]);
   }

   protected List<String> drawInMapOptions() {
      return ButtonFactory.listOf(STRINGS[51], STRINGS[40], STRINGS[27]);
   }

   protected List<String> drawIn3dOptions() {
      return ButtonFactory.listOf(STRINGS[11], STRINGS[50], STRINGS[41]);
   }

   public PanelPropertySpec localizeRow(Configurable target, Access access) {
      // Two-option button row whose action is a ShowErrorAction bound to this panel; the caption
      // depends on whether the target is a LocationTarget.
      ShowErrorAction action = new ShowErrorAction(this, "");
      List<String> options = ButtonFactory.listOf(STRINGS[8], STRINGS[3]);
      ButtonFactory buttons = new ButtonFactory(
         Messages.EMPTY,
         new Messages(STRINGS[25]),
         null,
         options,
         buttonWidth,
         access,
         false,
         JButton.class,
         null,
         null,
         action
      );
      String name = target instanceof LocationTarget ? STRINGS[26] : STRINGS[48];
      return new ActionEntry2(new Messages(name), LinkMode.LOCALIZE, target, buttons, label);
   }

   public List<MenuEntry2> getTrailingItems(Configurable target) {
      return this.trailingItems(target, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED);
   }

   public List<MenuEntry2> trailingItems(Configurable target, Access first, Access second, Access third, Access fourth) {
      // Returns a fresh empty list on each call, so the trailing subgroup stays empty unless a
      // subclass overrides this.
      return new ArrayList<>();
   }

   @Override
   public List<MenuEntry2> createGroups(Configurable target) {
      List<MenuEntry2> ruleItems = new ArrayList<>();
      // The group is added even when rule items stay empty, for example when rules are disabled.
      this.addRuleItems(ruleItems, target);
      List<MenuEntry2> groups = new ArrayList<>();
      groups.add(new ActionGroup(
            new Messages(STRINGS[5]), 0, ruleItems
         )
         .setCollapsible(expandedFlag));
      return groups;
   }

   public boolean addRuleItems(List<MenuEntry2> items, Configurable target) {
      // Returns false without touching items when rules are disabled; otherwise the result of
      // rules.apply, which feeds each visited node, cast to ColumnGroup, to addGroup.
      RuleManager rules = RuleManager.getInstance();
      if (!rules.isEnabled()) {
         return false;
      }
      Consumer<Visited> builder = node -> this.addGroup((ColumnGroup) node, target, items);
      // Logs the target's name only when the rule revision is above 1.
      if (rules.getRevision() > 1) {
         Logger logger = Log.logger;
         String name = String.valueOf(target.getAttribute(ColumnKind.NAME));
         logger.debug(STRINGS[44] + name);
      }
      return rules.apply(builder, target);
   }

   private boolean addGroup(ColumnGroup group, Configurable target, List<MenuEntry2> items) {
      int[] ids = EditorFactory.defaultIds();
      RuleResult result = RuleManager.fromPmMessage(group, target);
      // Returns false when no rule result or key applies; otherwise logs the key and returns true
      // even if no row passed the checks.
      if (result != null && result.value != null) {
         PropertyKey3 key = result.value;
         addRows: {
            // For ALL, a row is added for every property that is enabled or whose value text the
            // rules say to show; when ids is null the single-key check also runs for ALL itself.
            if (key == PropertyKey3.ALL) {
               Property.streamAll().forEach(property -> {
                  if (property.resolveMode(target) == Access.ENABLED || RuleManager.shouldShowPm(target.getValueText(property))) {
                     items.add(new PanelPropertySpec(property.getMessages(), property, target, Swing.fieldStyle()));
                  }
               });
               if (ids != null) {
                  break addRows;
               }
            }

            // A single key is shown when it is enabled on the target or its value text passes
            // shouldShowPm.
            if (target.accessOf(key, (Object) null) == Access.ENABLED || RuleManager.shouldShowPm(target.getValueText(key))) {
               items.add(new PanelPropertySpec(new Messages(key.getDisplayName()), key, target, Swing.fieldStyle()));
            }
         }

         Logger logger = Log.logger;
         logger.debug(STRINGS[10] + key.getName());
         return true;
      }
      return false;
   }

   @Override
   public MenuEntry2 buildFooter(Configurable target) {
      // Creator and date are read-only by default, while remove is enabled.
      return this.footerRow(target, Access.READ_ONLY, Access.ENABLED, Access.READ_ONLY);
   }

   public MenuEntry2 footerRow(Configurable target, Access creatorAccess, Access removeAccess, Access dateAccess) {
      LayoutBuilder groupLayout = new LayoutBuilder(STRINGS[9], STRINGS[15], STRINGS[19]);
      LayoutBuilder fieldLayout = Swing.fieldStyle();
      LayoutBuilder removeLayout = new LayoutBuilder(STRINGS[32], STRINGS[42], "");
      removeLayout.setHint(STRINGS[54]);
      List<String> options = ButtonFactory.listOf(STRINGS[18], STRINGS[53]);
      BorderSetter creatorField = new BorderSetter(Messages.EMPTY, Messages.EMPTY, creatorAccess, JTextField.class);
      ButtonFactory removeButtons = new ButtonFactory(
         Messages.EMPTY, Messages.EMPTY, options, 32, removeAccess, false, JButton.class
      );
      BorderSetter dateField = new BorderSetter(Messages.EMPTY, Messages.EMPTY, dateAccess, JTextField.class);
      // Three slots always, in creator, remove, date order; a null access puts EMPTY_ROW at that
      // position so the columns stay aligned.
      return new ActionGroup(Messages.EMPTY, 2, groupLayout, List.of(
         creatorAccess != null
            ? new EditorContext(new Messages(STRINGS[21]), ColumnKind.CREATOR, target, creatorField, fieldLayout)
            : EMPTY_ROW,
         removeAccess != null
            ? new ActionEntry2(new Messages(STRINGS[35]), LinkMode.REMOVE, target, removeButtons, removeLayout)
            : EMPTY_ROW,
         dateAccess != null
            ? new EditorContext(new Messages(STRINGS[1]), ColumnKind.DATE_CREATED, target, dateField, fieldLayout)
            : EMPTY_ROW
      ));
   }
}
