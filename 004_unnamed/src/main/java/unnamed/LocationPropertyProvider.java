/*
 * Builds the property rows for a project location: an action row, metadata rows, the inherited
 * rows, then UHD, rotation and parent-location groups for the resolved context. The parent group
 * is built by calling buildProperties again on the parent context, so the nesting follows the
 * parent chain upward. Labels come from a static strings array, which the static initializer fills
 * before the two shared ready flags are created. buildSubsetItems puts a parent-level options list
 * first, built by buildParentList from the clash context's root children.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Extended property provider for project location items.
 */
public class LocationPropertyProvider extends BaseItemProvider {
    /**
     * Shared by every UHD group that addUhdItems builds.
     */
    private static AtomicBoolean uhdListReady;
    /**
     * Shared by every parent group at every level of the nesting.
     */
    private static AtomicBoolean parentListReady;
    /**
     * Holds thirteen entries, read at indices 0 to 12 below.
     */
    private static final String[] strings;

    static {
        // Works like the calibration provider's initializer, with its own first length, keys and
        // masks. Each chunk is prefixed by its length, and each character is XORed with the pass
        // key and a mask picked by index modulo 7.
        String[] decoded = new String[13];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0019';
        int position = -1;
        nextChunk: while (true) {
            int key = 111;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int branch = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        // A chunk is complete once index has reached its character count. It is
                        // then turned into an interned String and stored.
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitAlias = limit;
                            switch (branch) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    // The array and both flags are set only after the last chunk
                                    // of the second source.
                                    strings = decoded;
                                    uhdListReady = new AtomicBoolean(false);
                                    parentListReady = new AtomicBoolean(false);
                                    break nextChunk;
                                default:
                                    decoded[count++] = text;
                                    // During the first source, the next chunk restarts the outer
                                    // loop with key 111. Once that source is used up, the state is
                                    // reset to read the second source with key 106 in mode 0.
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue nextChunk;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '"';
                                    position = -1;
                                    break;
                            }
                            key = 106;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = chunkKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = at;
                        int charKey = keyValue;
                        char original = target[at];
                        int mask;
                        // The position modulo 7 selects the mask, so the masks repeat every seven
                        // characters.
                        switch (index % 7) {
                            case 0:
                                mask = 44;
                                break;
                            case 1:
                                mask = 50;
                                break;
                            case 2:
                                mask = 60;
                                break;
                            case 3:
                                mask = 31;
                                break;
                            case 4:
                                mask = 113;
                                break;
                            case 5:
                                mask = 59;
                                break;
                            default:
                                mask = 23;
                                break;
                        }
                        // The combined key and mask are XORed in place into the buffer that later
                        // becomes the String.
                        output[outputIndex] = (char) (original ^ (charKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = chunkKey;
                        target = buffer;
                        at = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Builds the action row, the location metadata rows, the inherited properties,
     * and the UHD and parent location groups of the resolved context.
     *
     * @param b The location binding
     * @return An ordered list of UI components
     */
    @Override
    public List<PropertyRow> buildProperties(Binder b) {
        ItemLabel labelStyle = Swing.fieldStyle();
        List<PropertyRow> items = new ArrayList<>();

        // The second action is only shown (read-only) when debugging is enabled
        Access redAirportAccess = DebugFlags.isEnabled() ? Access.READ_ONLY : Access.HIDDEN;
        // The first action is always enabled, and the second depends on the debug flag.
        items.add(
                BaseActionProvider.create(Access.ENABLED, redAirportAccess, b));

        items.add(new ItemRow(
                new Messages(strings[9]),
                InputFileKey.LOC_ID,
                b,
                labelStyle
        ));
        items.add(new ItemRow(
                new Messages(strings[4]),
                InputFileKey.LOC_TYPE_DESC,
                b,
                labelStyle
        ));
        items.add(new ItemRow(
                new Messages(strings[5]),
                InputFileKey.LOC_SOURCE,
                b,
                labelStyle
        ));

        // The status row needs a non-null active project whose isUhd is true; getActiveProject is
        // called once for each check.
        if (AppContext4.getActiveProject() != null && AppContext4.getActiveProject().isUhd()) {
            items.add(new ItemRow(
                    new Messages(strings[12]),
                    InputFileKey.LOC_STATUS,
                    b,
                    labelStyle
            ));
        }

        // The inherited rows come after the location's own rows and before the UHD and parent
        // groups.
        items.addAll(super.buildProperties(b));

        /*
         * Resolves the location context from either a location target
         * or a context bound directly.
         */
        Context context = null;
        // Any other binder leaves context null, which makes both helpers below return without
        // adding rows.
        if (b instanceof LocationTarget) {
            context = ((LocationTarget)b).getContext();
        } else if (b instanceof Context) {
            context = (Context)b;
        }

        // Rotation and UHD rows must come before the parent group, because the parent group is
        // appended last.
        addUhdItems(items, context);
        addParentItems(items, context);

        return items;
    }

    private void addUhdItems(List<PropertyRow> items, @Nullable Context context) {
        // Returns without rows for a null context, for a context that has neither UHD nor the
        // UNCONVERTED status, and for a POI location.
        if (context == null || !(context.hasUhd() || context.hasStatus(new ConvertStatus[]{ConvertStatus.UNCONVERTED})) || context.getLocationType() == LocationType.POI) {

            return;
        }
        // Rotation rows are added ahead of the UHD source group.
        addRotationItems(items, context);
        Access target = Access.ENABLED;

        Messages g = Messages.EMPTY;
        Messages message = new Messages(strings[2]);

        BorderSetter bs = new BorderSetter(g, g, target, JTextField.class);
        UhdSourceListener al = new UhdSourceListener(this,"", context);
        ButtonFactory factory = new ButtonFactory(g, message,
                strings[1], 16, target, false,
                JButton.class, null, null, al);
        // target is always ENABLED here, so the ternary always builds the TextRow and the group
        // never holds null.
        TextRow ur = target != Access.HIDDEN
                ? new TextRow(
                new Messages(strings[7]),
                InputFileKey.UHD_SOURCE,
                LinkMode.FOLLOW_LINK,
                context,
                Swing.fieldStyle(), bs, factory)
                : null;
        // The group has no title and holds only the UHD source row; it is tied to the shared
        // uhdListReady flag.
        items.add(new GroupRow(null, new PropertyRow[]{ur})
                .whenReady(uhdListReady));
    }

    private void addRotationItems(List<PropertyRow> items, Context context) {
        ItemLabel labelStyle = Swing.fieldStyle();
        // getActiveProject is dereferenced without a null check here. Both the project and the
        // UHDMode feature must report UHD support for any rotation row to be added.
        if (AppContext4.getActiveProject().isUhd() && Feature.UHDMode.isSupported()) {
            items.add(new ItemRow(
                    new Messages(strings[6]),
                    InputFileKey.IMAGE_ROTATION, context,
                    labelStyle
            ));

            // The pick-angle button is offered only for contexts that do not have the UNCONVERTED
            // status.
            if (context != null && !context.hasStatus(new ConvertStatus[]{ConvertStatus.UNCONVERTED})) {
                PickAngleListener tr = new PickAngleListener(this,"");
                ButtonFactory factory1 = new ButtonFactory(new Messages(strings[3]), new Messages(strings[10]),
                        null,16,Access.ENABLED,true,
                        JButton.class, null, null, tr);
                items.add(new ButtonRow(
                        Messages.EMPTY,
                        InputFileKey.PICK_ANGLE,
                        context,
                        factory1,
                        labelStyle));
            }
        }
    }

    private void addParentItems(List<PropertyRow> items, Context context) {
        // Adds the properties of the parent context as a separate group
        if (context == null) {
            return;
        }
        // Stops when there is no parent or when a context is its own parent. Otherwise each level
        // nests its parent's rows as one more group, up the chain.
        Context root = context.getParent();
        if (root != null && context != root) {
            // Goes through buildProperties, so the parent's rows include its own action, metadata
            // and UHD rows and, in turn, its parent group.
            List<PropertyRow> rootProps = this.buildProperties(root);
            items.add(
                    new GroupRow(new Messages(strings[8]), rootProps)
                            .whenReady(parentListReady));
        }
    }

    @Override
    public PropertyRow buildReadOnlyItem(Binder b) {
        // Makes all three slots read-only.
        return this.buildSubsetItem(b, Access.READ_ONLY, Access.READ_ONLY, Access.READ_ONLY);
    }

    @Override
    public List<PropertyRow> buildMinimalItems(Binder b) {
        // Enables the first slot and makes the other three read-only.
        return this.buildSubsetItems(b, Access.ENABLED,
                Access.READ_ONLY, Access.READ_ONLY, Access.READ_ONLY);
    }

    @Override
    public List<PropertyRow> buildExtendedItems(Binder b) {
        // Of the eight slots, only the sixth and eighth are enabled.
        return this.buildExtendedSubsetItems(b,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.ENABLED,
                Access.HIDDEN,
                Access.ENABLED);
    }

    @Override
    public ItemRow createLocationItem(Binder b, Access access) {
        // Casts the base result to ButtonRow, so the base must return a ButtonRow for this
        // override to work.
        ButtonRow pr = (ButtonRow)super.createLocationItem(b, access);
        // For a binder that is not a LocationTarget, the class name is logged and the row is
        // returned without the listener.
        if (!(b instanceof LocationTarget)) {
            Log.logger.error(strings[11] + b.getClass().getSimpleName());
            return pr;
        }

        LocationItemListener al = new LocationItemListener(this, "", b);
        // The listener is added to the button factory of the row that is returned.
        pr.buttonFactory.addListener(al);

        return pr;
    }

    @Override
    public List<PropertyRow> buildSubsetItems(Binder b, Access typeAccess, Access idAccess, Access relationshipAccess, Access extendedAccess) {
        List<PropertyRow> items = new ArrayList<>();

        // Parent location selector first, unless hidden
        items.add(typeAccess != Access.HIDDEN ? buildParentList((LocationTarget)b) : null);
        // The base rows follow the parent selector and receive the same four Access values.
        items.addAll(super.buildSubsetItems(b, typeAccess, idAccess, relationshipAccess, extendedAccess));

        return items;
    }

    /**
     * Builds the option list for choosing the parent level of a location.
     *
     * <p>An excluded location with a root candidate offers that root candidate;
     * otherwise the non-excluded children of the clash context's root node are
     * offered, sorted by label.</p>
     *
     * @param target The location to configure
     * @return A configured {@link OptionsModel}, or null if the location is null
     */
    public static OptionsModel<Candidate> buildParentList(
            LocationTarget target) {
        // Only whether this is null matters: when it is non-null, an excluded target offers
        // nothing but its root candidate.
        int[] flags = ControlFlags.current();
        List<Candidate> options = new ArrayList<Candidate>();
        // A null target returns null before any option is collected.
        if (target == null) {
            return null;
        }

        collectOptions:
        {
            // With a root candidate and the excluded state, that candidate is the first option. If
            // flags is null, the root children are still appended after it.
            if (target.getRootCandidate() != null && target.isExcluded() ) {
                options.add(target.getRootCandidate());
                if (flags != null) {
                    break collectOptions;
                }
            }

            // The root children are only collected when both the resolved context and its root
            // node are non-null; otherwise options may stay empty.
            ClashContext ctx = AppState.resolve(target);
            List<Candidate> sortedRoots = new ArrayList<>();
            if (ctx != null && ctx.getRootNode() != null) {
                ctx.getRootNode().getChildren()
                        .visit(c -> {
                            // Skips excluded children. The callback returns true for every child.
                            if (!c.isExcluded()) {
                                sortedRoots.add(c);
                            }
                            return true;
                        });

                // A null label counts as an empty string, so such children sort first: labels "B",
                // null and "A" come out as null, "A", "B".
                sortedRoots.sort((l1, l2) -> {
                    String label1 = l1.getLabel() != null ? l1.getLabel() : "";
                    String label2 = l2.getLabel() != null ? l2.getLabel() : "";
                    return label1.compareTo(label2);
                });
                options.addAll(sortedRoots);
            }
        }

        // The array is fixed here, so the supplier below always returns these same options.
        Candidate[] elements = options.toArray(new Candidate[options.size()]);

        // Options are shown by their label.
        java.util.function.Function<Candidate, java.lang.String> formatter = candidate -> candidate.getLabel();

        // The model binds the chosen option to the LEVEL property of the target and uses the
        // standard field style.
        return new OptionsModel<>(
                new Messages(strings[0]),
                LevelProperty.LEVEL,
                target,
                () -> elements,
                formatter,
                Swing.fieldStyle()
        );
    }
}
