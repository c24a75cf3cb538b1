/*
 * Builds the property rows shown for a calibration candidate: four altitude rows, a recalculation
 * button, a calibration group and, where present, a POI group, followed by the rows from
 * BaseItemProvider. Every label comes from the static strings array, which the static initializer
 * fills once before any other member can be used. The calibration and POI groups are each tied to
 * one static AtomicBoolean, so all instances share those two flags. The subset builders only
 * choose Access values for each slot and leave the row building to the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;

/**
 * Property provider for candidates with altitude and calibration settings.
 */
public class CalibrationPropertyProvider extends BaseItemProvider {
    /**
     * Created at the very end of the static initializer, together with the two ready flags, once
     * the last string has been stored.
     */
    static ResourceLocator2 sharedHelper;

    /**
     * Passed to every calibration group through whenReady, so a single flag object is shared by
     * all instances and every group they build.
     */
    private static AtomicBoolean motorListReady;
    /**
     * Passed in the same way to every POI group.
     */
    private static AtomicBoolean pathListReady;
    /**
     * Holds the twenty labels and messages indexed below; buildProperties and the helpers read
     * indices 0 to 19, which matches the array size the initializer allocates.
     */
    private static final String[] strings;

    static {
        // Fills decoded by reading length-prefixed chunks. The first length is the character
        // literal below, and each later length is the character that follows the previous chunk.
        // Every character of a chunk is XORed with a per-pass key and a mask chosen by its
        // position modulo 7.
        String[] decoded = new String[20];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // A char used as a number: it is the length of the first chunk, and later lengths are read
        // from the source as chars as well.
        char chunkLength = '%';
        int position = -1;
        // Each pass of this labelled loop starts one chunk: it skips the length character and then
        // cuts the next chunkLength characters.
        nextChunk: while (true) {
            int key = 101;
            position++;
            // The chunk sits after its length character, which is why position is advanced first.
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
                // Both branches end in the loop below, which alternates between an end-of-chunk
                // check and decoding one character in place.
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
                        // The chunk is finished once index has reached the number of characters it
                        // held.
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitAlias = limit;
                            // branch holds the mode value from when the chunk was started. It is
                            // -1 for the first source and 0 after the switch to the second source,
                            // so it decides whether to go on, switch sources or finish.
                            switch (branch) {
                                case 0:
                                    decoded[count++] = text;
                                    // When characters remain, the next one gives the length of the
                                    // following chunk. In mode 0, the break leaves the switch and
                                    // falls through to cut that chunk with the second key.
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    // Publishing the array and creating the helper and both flags
                                    // only here means none of them is set until every chunk has
                                    // been decoded.
                                    strings = decoded;
                                    sharedHelper = new ResourceLocator2();
                                    motorListReady = new AtomicBoolean(false);
                                    pathListReady = new AtomicBoolean(false);
                                    break nextChunk;
                                // While reading the first source, each finished chunk restarts the
                                // outer loop with key 101. When that source runs out, the state is
                                // reset to read the second source.
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue nextChunk;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '9';
                                    position = -1;
                                    break;
                            }
                            // The second source is decoded with key 24 and mode 0, so from now on
                            // the case 0 path handles each finished chunk.
                            key = 24;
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
                        // The mask cycles with period 7 over the character index, so index 7 uses
                        // the same mask as index 0.
                        switch (index % 7) {
                            case 0:
                                mask = 49;
                                break;
                            case 1:
                                mask = 40;
                                break;
                            case 2:
                                mask = 44;
                                break;
                            case 3:
                                mask = 114;
                                break;
                            case 4:
                                mask = 33;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 119;
                                break;
                        }
                        // Both the key and the mask are XORed into the character, and the result
                        // is written back into the same buffer that later becomes the String.
                        output[outputIndex] = (char) (original ^ (charKey ^ mask));
                        index++;
                        // With a nonzero key, control goes back to the end check after every
                        // character, so the characters are decoded one at a time until index
                        // reaches the chunk length.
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
     * Builds the altitude rows, the optional recalculation button and the calibration group
     * for a candidate with calibration, the POI group for a candidate with POIs, followed by
     * the inherited properties.
     *
     * @param b The binder, expected to be a {@link Candidate}
     * @return An ordered list of UI components
     */
    @Override
    public List<PropertyRow> buildProperties(Binder b) {
        // Only whether this is null matters. When it is non-null, a calibrated candidate returns
        // right after its calibration group.
        int[] flags = ControlFlags.current();
        // A binder that is not a Candidate throws ClassCastException here, before any row is
        // built.
        Candidate candidate = (Candidate)b;

        ItemLabel labelStyle = Swing.fieldStyle();
        List<PropertyRow> items = new ArrayList<>();

        // Adds the rows in a fixed order: current, default, minimal and maximal altitude, then the
        // optional button, then the calibration group.
        if (candidate.hasCalibration()) {
            items.add(new ItemRow(
                    new Messages(CalibrationPropertyProvider.strings[7]),
                    PropertyKey2.CURRENT_ALTITUDE,
                    b,
                    labelStyle
            ));

            items.add(new ItemRow(
                    new Messages(CalibrationPropertyProvider.strings[0]),
                    PropertyKey2.DEFAULT_ALTITUDE,
                    b,
                    labelStyle
            ));

            items.add(new ItemRow(
                    new Messages(CalibrationPropertyProvider.strings[3]),
                    PropertyKey2.MINIMAL_ALTITUDE,
                    b,
                    labelStyle
            ));

            items.add(new ItemRow(
                    new Messages(CalibrationPropertyProvider.strings[12]),
                    PropertyKey2.MAXIMAL_ALTITUDE,
                    b,
                    labelStyle
            ));

            // The recalculation button is added only when this query's result, cast to boolean, is
            // true.
            if ((boolean)AppContext4.query(app -> app.isUhd(), false)) {
                ButtonFactory factory3 = new ButtonFactory(
                        new Messages(CalibrationPropertyProvider.strings[19]),
                        new Messages(CalibrationPropertyProvider.strings[8]),
                        null,
                        16,
                        Access.ENABLED,
                        null,
                        JButton.class
                );
                items.add(new ButtonRow(
                        Messages.EMPTY,
                        PropertyKey2.RECALC,
                        b,
                        factory3,
                        labelStyle
                ));
            }
            // The calibration group is added after the button, so it always follows the altitude
            // rows.
            items.add(buildCalibrationItems(candidate));
            // With non-null flags, the POI check below is skipped for calibrated candidates. With
            // null flags, a candidate that has both gets the calibration group and then the POI
            // group.
            if (flags != null) {
                items.addAll(super.buildProperties(b));
                return items;
            }
        }

        // Reached for every candidate without calibration, and for calibrated ones only when flags
        // is null.
        if (candidate.hasPoi()) {
            items.add(buildPoiItems(candidate));
        }
        // The inherited rows always come last, on both return paths.
        items.addAll(super.buildProperties(b));

        return items;
    }

    /**
     * Builds the calibration group: image path, two motor/pixel coordinate pairs and,
     * in UHD mode, the apply and restore buttons.
     *
     * @param b The candidate binding calibration properties
     * @return A {@link GroupRow} containing the calibration UI elements
     */
    private GroupRow buildCalibrationItems(Candidate b) {
        // The listener receives this provider and the candidate, so image path events can reach
        // back to the same provider.
        ImagePathListener imListener = new ImagePathListener(this, "", b);
        ItemLabel labelStyle = Swing.fieldStyle();
        List<PropertyRow> items = new ArrayList<>();

        items.add(ComponentType.create(
                new Messages(CalibrationPropertyProvider.strings[15]),
                PropertyKey2.IMAGE_PATH,
                LinkMode.FOLLOW_LINK,
                b,
                imListener));

        items.add(createMotorCoordItem(1,
                PropertyKey2.MOTOR_COORD_ONE,
                PropertyKey2.PIXEL_COORD_ONE,
                b));

        items.add(createMotorCoordItem(2,
                PropertyKey2.MOTOR_COORD_TWO,
                PropertyKey2.PIXEL_COORD_TWO,
                b));
        // Uses the same query as the recalculation button, so apply and restore appear exactly
        // when recalculation does.
        if ((boolean)AppContext4.query(app -> app.isUhd(), false)) {
            ButtonFactory factory = new ButtonFactory(
                    new Messages(CalibrationPropertyProvider.strings[14]),
                    new Messages(CalibrationPropertyProvider.strings[1]),
                    null,
                    16,
                    Access.ENABLED,
                    null,
                    JButton.class
            );
            items.add(new ButtonRow(
                    Messages.EMPTY,
                    PropertyKey2.APPLY,
                    b,
                    factory,
                    labelStyle
            ));

            ButtonFactory factory2 = new ButtonFactory(
                    new Messages(CalibrationPropertyProvider.strings[4]),
                    new Messages(CalibrationPropertyProvider.strings[9]),
                    null,
                    16,
                    Access.ENABLED,
                    null,
                    JButton.class
            );
            items.add(new ButtonRow(
                    Messages.EMPTY,
                    PropertyKey2.RESTORE,
                    b,
                    factory2,
                    labelStyle
            ));
        }
        // The group's readiness is tied to the static motorListReady flag shared by every
        // calibration group.
        return new GroupRow(
                new Messages(CalibrationPropertyProvider.strings[6]),
                items
        ).whenReady(motorListReady);
    }

    /**
     * Builds the POI group from the PoiListBuilder rows for the candidate's project and ties it to
     * the shared pathListReady flag.
     */
    private GroupRow buildPoiItems(Candidate b) {
        Project2 project = b.getProject();
        List<PropertyRow> items = new PoiListBuilder().build(project);
        return new GroupRow(
                new Messages(strings[10]),
                items
        ).whenReady(pathListReady);
    }

    /**
     * Creates a matched pair of motor/pixel coordinate rows for one calibration point.
     *
     * @param i        The calibration point index (used in labels)
     * @param motor    Key of the motor coordinates
     * @param pixel    Key of the pixel coordinates
     * @param b The parent binding context
     * @return A {@link GroupRow} containing both coordinate rows
     */
    private PropertyRow createMotorCoordItem(int i, PropertyKey2 motor, PropertyKey2 pixel, Binder b) {
        // The label is built from three strings and then its text is set to empty, so only its
        // other settings reach the group.
        ItemLabel messageFormatter = new ItemLabel(
                strings[13],
                CalibrationPropertyProvider.strings[5],
                CalibrationPropertyProvider.strings[16]
        );
        messageFormatter.setText("");

        // The point number i is passed as an argument to the title and to both row labels, so
        // calling it with 1 and with 2 gives two groups that differ only in that number and in
        // their keys.
        return new GroupRow(
                new Messages(CalibrationPropertyProvider.strings[17], i),
                2,
                messageFormatter,
                new ItemRow(
                        new Messages(CalibrationPropertyProvider.strings[11], i),
                        motor,
                        b),
                new ItemRow(
                        new Messages(CalibrationPropertyProvider.strings[2], i),
                        pixel,
                        b)
        );
    }

    @Override
    public PropertyRow buildReadOnlyItem(Binder b) {
        // The three positional Access values are read by the base class; here only the second slot
        // is HIDDEN.
        return buildSubsetItem(b,
                Access.READ_ONLY,
                Access.HIDDEN,
                Access.READ_ONLY
        );
    }

    @Override
    public List<PropertyRow> buildExtendedItems(Binder b) {
        // Of the eight slots, the first seven are HIDDEN and only the last is ENABLED.
        return buildExtendedSubsetItems(b,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.ENABLED
        );
    }

    @Override
    public List<PropertyRow> buildMinimalItems(Binder b) {
        // Hides all four slots of the minimal subset.
        return buildSubsetItems(b,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN,
                Access.HIDDEN
        );
    }

    public static void reportUnsupported(Candidate b, Boolean appending, Boolean deleting, Boolean voiced, Boolean writeable, Boolean styleSelectable) {
        // Ignores all of its parameters and only logs the fixed message at index 18.
        Log.logger.error(strings[18]);
    }
}
