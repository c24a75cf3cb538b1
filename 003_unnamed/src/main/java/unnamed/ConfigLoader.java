/*
 * Builds nine per-section settings maps and a small image cache from one root settings map, and
 * exposes them through static getters. A caller passes the root map to load, which stores it as
 * root. For each section that has a matching key, load creates the section's map the first time it
 * is needed and fills it with split strings, parsed lists or parsed settings. load then loads five
 * images whose locations are read from root. Every key is an entry of a string table that the
 * static initializer fills before any method runs. Getters return null, true or DEFAULT_SIZE for a
 * section that was never created, and a block of aliases maps domain-named getters onto the nine
 * section getters.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * All state is static, so every caller shares one configuration; the JVM runs the static
 * initializer on first use of the class, so the key table is complete before load or any getter
 * runs.
 */
public class ConfigLoader {
    // ***************************************************************************
    // DEFINITIONS
    // ***************************************************************************
    public static final int DEFAULT_SIZE = 18;

    // ***************************************************************************
    // MEMBERS
    // ***************************************************************************
    private static final String[] strings;
    /**
     * These public keys are final but are assigned in the static initializer from fixed table
     * entries, because the table exists only after decoding.
     */
    public static final String FIRST_KEY;
    public static final String SECOND_KEY;
    public static final String THIRD_KEY;
    public static final String FOURTH_KEY;
    public static final String FIFTH_KEY;

    /**
     * Holds the map most recently passed to load, or the empty map created by the static
     * initializer; load reads every section value and image path from it.
     */
    public static Settings2 root;
    /**
     * Load and the static initializer both set this to the same object as root.
     */
    public static Settings2 mainSettings;
    /**
     * Each section map stays null until load meets one of that section's keys, and later load
     * calls reuse it instead of replacing it, so entries from an earlier load remain unless a
     * later one overwrites them.
     */
    public static Settings2 sectionOne;
    public static Settings2 sectionTwo;
    public static Settings2 sectionThree;
    public static Settings2 sectionFour;
    public static Settings2 sectionFive;
    public static Settings2 sectionSix;
    public static Settings2 sectionSeven;
    public static Settings2 sectionEight;
    public static Settings2 sectionNine;
    /**
     * Filled at the end of load with the five loaded images, each under its own table key;
     * getImage reads it back.
     */
    private static Settings2 imageCache;
    private static Logger2[] loggers;

    /**
     * Returns the array field itself, so callers share its elements.
     */
    public static Logger2[] getLoggers() {
        return loggers;
    }

    // ***************************************************************************
    // IMAGE-GETTER
    // ***************************************************************************
    public static BufferedImage getImage(String key) {
        // Entries that load stores come from Gfx.loadImage; the cast throws ClassCastException if
        // some other kind of value is stored under the key.
        return (BufferedImage) imageCache.get(key);
    }

    // the file of that name in the folder
    public static File resolve(Path folder, String fileName) {
        // Path.resolve appends the name to the folder, but an absolute fileName replaces the
        // folder entirely; toFile converts the result for java.io use.
        return folder.resolve(fileName).toFile();
    }

    // ***************************************************************************
    // CONFIG-READER
    // ***************************************************************************
    public static void load(Settings2 data) {
        // Only root changes here; the section maps are created only when null, so a second load
        // merges into what the first one stored.
        root = data;
        mainSettings = root;

        // Each section repeats the same steps: a split string stored under strings[44], the
        // section map's own load method, and a parsed list stored under strings[2]; whichever of
        // these branches runs first creates the map.
        if (root.containsKey(strings[70])) {
            if (sectionOne == null) sectionOne = new Settings2();
            // split("") breaks the value into one-character strings, for example "abc" gives
            // {"a","b","c"}; the cast throws if root holds a non-String under that key.
            sectionOne.put(strings[44], ((String) root.get(strings[84])).split(""));
        }
        if (root.containsKey(strings[75])) {
            if (sectionOne == null) sectionOne = new Settings2();
            // Unlike the other branches, this one does not store the value under a key here; the
            // string goes to the section map's own load method.
            sectionOne.load((String) root.get(strings[76]));
        }
        if (root.containsKey(strings[86])) {
            if (sectionOne == null) sectionOne = new Settings2();
            // The key tested for presence and the key the value is read from are separate table
            // entries, so the value can be null; the check below then leaves the list entry unset.
            String str = (String) root.get(strings[40]);
            if (str != null) {
                // parseList returns a raw ArrayList; the list getters later cast it to
                // ArrayList<Settings2> without checking its elements.
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionOne.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[64]))
            sectionOne.put(strings[21], ColumnFactory2.parseSettings((String) root.get(strings[27])));
        if (root.containsKey(strings[5])) {
            // Section two repeats the section one steps, with its own table entries for the keys
            // it tests and reads.
            if (sectionTwo == null) sectionTwo = new Settings2();
            sectionTwo.put(strings[44], ((String) root.get(strings[34])).split(""));
        }
        if (root.containsKey(strings[61])) {
            if (sectionTwo == null) sectionTwo = new Settings2();
            sectionTwo.load((String) root.get(strings[48]));
        }
        if (root.containsKey(strings[56])) {
            if (sectionTwo == null) sectionTwo = new Settings2();
            String str = (String) root.get(strings[3]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionTwo.put(strings[2], aar);
            }
        }
        // getSectionTwoSettings reads this parsed settings object back from the same entry.
        if (root.containsKey(strings[45]))
            sectionTwo.put(strings[21], ColumnFactory2.parseSettings((String) root.get(strings[9])));
        if (root.containsKey(strings[46])) {
            if (sectionThree == null) sectionThree = new Settings2();
            sectionThree.put(strings[44], ((String) root.get(strings[63])).split(""));
        }
        if (root.containsKey(strings[28])) {
            if (sectionThree == null) sectionThree = new Settings2();
            sectionThree.load((String) root.get(strings[73]));
        }
        if (root.containsKey(strings[60])) {
            if (sectionThree == null) sectionThree = new Settings2();
            String str = (String) root.get(strings[37]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionThree.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[26]))
            sectionThree.put(strings[21], ColumnFactory2.parseSettings((String) root.get(strings[71])));
        // From section four on, each section has only the split, load and list steps, with no
        // parseSettings step.
        if (root.containsKey(strings[83])) {
            if (sectionFour == null) sectionFour = new Settings2();
            sectionFour.put(strings[44], ((String) root.get(strings[13])).split(""));
            String[] asr = ((String) root.get(strings[13])).split("");
        }
        if (root.containsKey(strings[59])) {
            if (sectionFour == null) sectionFour = new Settings2();
            sectionFour.load((String) root.get(strings[12]));
        }
        if (root.containsKey(strings[17])) {
            if (sectionFour == null) sectionFour = new Settings2();
            String str = (String) root.get(strings[49]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionFour.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[85])) {
            if (sectionFive == null) sectionFive = new Settings2();
            sectionFive.put(strings[44], ((String) root.get(strings[32])).split(""));
            String[] asr = ((String) root.get(strings[32])).split("");
        }
        if (root.containsKey(strings[33])) {
            if (sectionFive == null) sectionFive = new Settings2();
            sectionFive.load((String) root.get(strings[77]));
        }
        if (root.containsKey(strings[8])) {
            if (sectionFive == null) sectionFive = new Settings2();
            String str = (String) root.get(strings[87]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionFive.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[41])) {
            if (sectionSix == null) sectionSix = new Settings2();
            sectionSix.put(strings[44], ((String) root.get(strings[58])).split(""));
            String[] asr = ((String) root.get(strings[58])).split("");
        }
        if (root.containsKey(strings[18])) {
            if (sectionSix == null) sectionSix = new Settings2();
            sectionSix.load((String) root.get(strings[47]));
        }
        if (root.containsKey(strings[57])) {
            if (sectionSix == null) sectionSix = new Settings2();
            String str = (String) root.get(strings[42]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionSix.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[68])) {
            if (sectionSeven == null) sectionSeven = new Settings2();
            sectionSeven.put(strings[44], ((String) root.get(strings[54])).split(""));
            String[] asr = ((String) root.get(strings[54])).split("");
        }
        if (root.containsKey(strings[74])) {
            if (sectionSeven == null) sectionSeven = new Settings2();
            sectionSeven.load((String) root.get(strings[35]));
        }
        if (root.containsKey(strings[67])) {
            if (sectionSeven == null) sectionSeven = new Settings2();
            String str = (String) root.get(strings[16]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionSeven.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[22])) {
            if (sectionEight == null) sectionEight = new Settings2();
            sectionEight.put(strings[44], ((String) root.get(strings[88])).split(""));
            String[] asr = ((String) root.get(strings[88])).split("");
        }
        if (root.containsKey(strings[11])) {
            if (sectionEight == null) sectionEight = new Settings2();
            sectionEight.load((String) root.get(strings[78]));
        }
        if (root.containsKey(strings[55])) {
            if (sectionEight == null) sectionEight = new Settings2();
            String str = (String) root.get(strings[29]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionEight.put(strings[2], aar);
            }
        }
        if (root.containsKey(strings[14])) {
            if (sectionNine == null) sectionNine = new Settings2();
            sectionNine.put(strings[44], ((String) root.get(strings[79])).split(""));
            String[] asr = ((String) root.get(strings[79])).split("");
        }
        if (root.containsKey(strings[24])) {
            if (sectionNine == null) sectionNine = new Settings2();
            sectionNine.load((String) root.get(strings[4]));
        }
        if (root.containsKey(strings[80])) {
            if (sectionNine == null) sectionNine = new Settings2();
            String str = (String) root.get(strings[62]);
            if (str != null) {
                ArrayList aar = ColumnFactory2.parseList(str);
                sectionNine.put(strings[2], aar);
            }
        }

        // The images load last and without a presence check: each path string from root goes
        // through ResourceLocator.toUrl and then Gfx.loadImage, and the result is cached under its
        // own table entry for getImage.
        imageCache.put(strings[65], Gfx.loadImage(ResourceLocator.toUrl((String) root.get(strings[66]))));
        imageCache.put(strings[19], Gfx.loadImage(ResourceLocator.toUrl((String) root.get(strings[23]))));
        imageCache.put(strings[81], Gfx.loadImage(ResourceLocator.toUrl((String) root.get(strings[15]))));
        imageCache.put(strings[6], Gfx.loadImage(ResourceLocator.toUrl((String) root.get(strings[50]))));
        imageCache.put(strings[82], Gfx.loadImage(ResourceLocator.toUrl((String) root.get(strings[31]))));
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionOneParts() {
        // Returns the array stored by load's split step, or null when the section map was never
        // created or holds nothing under that entry.
        if (sectionOne == null) return null;
        return (String[]) sectionOne.get(strings[44]);
    }

    /**
     * Falls back to DEFAULT_SIZE when either the map or the entry is missing; otherwise it parses
     * the stored string, so "24" gives 24 and absent gives 18, while a non-numeric value throws
     * NumberFormatException.
     */
    public static int getSectionOneSize() {
        if (sectionOne == null) return DEFAULT_SIZE;
        if (sectionOne.containsKey(strings[69])) return Integer.parseInt((String) sectionOne.get(strings[69]));
        return DEFAULT_SIZE;
    }

    /**
     * A missing section counts as enabled; only a stored flag that equals the comparison entry,
     * ignoring case, makes this return false.
     */
    public static boolean isSectionOneEnabled() {
        if (sectionOne == null) return true;
        if (sectionOne.containsKey(strings[7]) && ((String) sectionOne.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionOneText() {
        if (sectionOne == null) return null;
        // This class's load never puts this entry, so its value comes only from other writes to
        // the section map.
        return (String) sectionOne.get(strings[0]);
    }

    /**
     * The cast is unchecked because of type erasure, so a wrong element type shows up only when an
     * element is used.
     */
    public static ArrayList<Settings2> getSectionOneList() {
        if (sectionOne == null) return null;
        return (ArrayList<Settings2>) sectionOne.get(strings[2]);
    }

    public static Settings2 getSectionOneSettings() {
        // Returns null both when the section is missing and when no settings object is stored
        // under that entry.
        if (sectionOne == null) return null;
        return (Settings2) sectionOne.get(strings[52]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionTwoParts() {
        // Section two's getters follow the section one pattern: null, true or DEFAULT_SIZE before
        // the section exists.
        if (sectionTwo == null) return null;
        return (String[]) sectionTwo.get(strings[44]);
    }

    public static int getSectionTwoSize() {
        if (sectionTwo == null) return DEFAULT_SIZE;
        if (sectionTwo.containsKey(strings[69])) return Integer.parseInt((String) sectionTwo.get(strings[69]));
        return DEFAULT_SIZE;
    }

    /**
     * Returns true unless the flag is present and matches the comparison entry ignoring case, and
     * also when the section was never created.
     */
    public static boolean isSectionTwoEnabled() {
        if (sectionTwo == null) return true;
        if (sectionTwo.containsKey(strings[36]) && ((String) sectionTwo.get(strings[7])).equalsIgnoreCase(strings[1]))
            return false;
        return true;
    }

    public static String getSectionTwoText() {
        if (sectionTwo == null) return null;
        return (String) sectionTwo.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionTwoList() {
        if (sectionTwo == null) return null;
        return (ArrayList<Settings2>) sectionTwo.get(strings[2]);
    }

    public static Settings2 getSectionTwoSettings() {
        if (sectionTwo == null) return null;
        // Returns the object that parseSettings produced during load.
        return (Settings2) sectionTwo.get(strings[21]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionThreeParts() {
        // Section three mirrors section one, using the same size and flag entries.
        if (sectionThree == null) return null;
        return (String[]) sectionThree.get(strings[44]);
    }

    /**
     * Same rule as the other size getters: 18 unless a parsable string is stored.
     */
    public static int getSectionThreeSize() {
        if (sectionThree == null) return DEFAULT_SIZE;
        if (sectionThree.containsKey(strings[69]))
            return Integer.parseInt((String) sectionThree.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionThreeEnabled() {
        if (sectionThree == null) return true;
        if (sectionThree.containsKey(strings[7]) && ((String) sectionThree.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionThreeText() {
        if (sectionThree == null) return null;
        return (String) sectionThree.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionThreeList() {
        if (sectionThree == null) return null;
        return (ArrayList<Settings2>) sectionThree.get(strings[2]);
    }

    public static Settings2 getSectionThreeSettings() {
        if (sectionThree == null) return null;
        return (Settings2) sectionThree.get(strings[21]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionFourParts() {
        // Section four has no settings getter, and load runs no parseSettings step for it.
        if (sectionFour == null) return null;
        return (String[]) sectionFour.get(strings[44]);
    }

    public static int getSectionFourSize() {
        if (sectionFour == null) return DEFAULT_SIZE;
        if (sectionFour.containsKey(strings[69])) return Integer.parseInt((String) sectionFour.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionFourEnabled() {
        if (sectionFour == null) return true;
        if (sectionFour.containsKey(strings[7]) && ((String) sectionFour.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionFourText() {
        if (sectionFour == null) return null;
        return (String) sectionFour.get(strings[0]);
    }

    /**
     * Returns the list from load's parseList step, or null if the value read during load was null.
     */
    public static ArrayList<Settings2> getSectionFourList() {
        if (sectionFour == null) return null;
        return (ArrayList<Settings2>) sectionFour.get(strings[2]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionFiveParts() {
        // Section five's getters follow the same null, true and DEFAULT_SIZE defaults as the other
        // sections.
        if (sectionFive == null) return null;
        return (String[]) sectionFive.get(strings[10]);
    }

    public static int getSectionFiveSize() {
        if (sectionFive == null) return DEFAULT_SIZE;
        if (sectionFive.containsKey(strings[72])) return Integer.parseInt((String) sectionFive.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionFiveEnabled() {
        if (sectionFive == null) return true;
        if (sectionFive.containsKey(strings[7]) && ((String) sectionFive.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionFiveText() {
        if (sectionFive == null) return null;
        return (String) sectionFive.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionFiveList() {
        if (sectionFive == null) return null;
        return (ArrayList<Settings2>) sectionFive.get(strings[2]);
    }

    public static Settings2 getSectionFiveSettings() {
        if (sectionFive == null) return null;
        return (Settings2) sectionFive.get(strings[21]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionSixParts() {
        // Section six has parts, size, flag, text and list getters, but no settings getter.
        if (sectionSix == null) return null;
        return (String[]) sectionSix.get(strings[44]);
    }

    /**
     * Returns DEFAULT_SIZE before load has created section six.
     */
    public static int getSectionSixSize() {
        if (sectionSix == null) return DEFAULT_SIZE;
        if (sectionSix.containsKey(strings[69])) return Integer.parseInt((String) sectionSix.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionSixEnabled() {
        if (sectionSix == null) return true;
        if (sectionSix.containsKey(strings[7]) && ((String) sectionSix.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionSixText() {
        if (sectionSix == null) return null;
        return (String) sectionSix.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionSixList() {
        if (sectionSix == null) return null;
        return (ArrayList<Settings2>) sectionSix.get(strings[53]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionSevenParts() {
        // Section seven follows the same default rules: null before the section exists, true for
        // the flag and 18 for the size.
        if (sectionSeven == null) return null;
        return (String[]) sectionSeven.get(strings[44]);
    }

    public static int getSectionSevenSize() {
        if (sectionSeven == null) return DEFAULT_SIZE;
        if (sectionSeven.containsKey(strings[69])) return Integer.parseInt((String) sectionSeven.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionSevenEnabled() {
        if (sectionSeven == null) return true;
        if (sectionSeven.containsKey(strings[7]) && ((String) sectionSeven.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionSevenText() {
        if (sectionSeven == null) return null;
        return (String) sectionSeven.get(strings[20]);
    }

    public static ArrayList<Settings2> getSectionSevenList() {
        if (sectionSeven == null) return null;
        return (ArrayList<Settings2>) sectionSeven.get(strings[2]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionEightParts() {
        if (sectionEight == null) return null;
        return (String[]) sectionEight.get(strings[44]);
    }

    /**
     * A stored value such as "30" gives 30; a value with spaces or letters throws
     * NumberFormatException instead of falling back to 18.
     */
    public static int getSectionEightSize() {
        if (sectionEight == null) return DEFAULT_SIZE;
        if (sectionEight.containsKey(strings[69])) return Integer.parseInt((String) sectionEight.get(strings[69]));
        return DEFAULT_SIZE;
    }

    public static boolean isSectionEightEnabled() {
        if (sectionEight == null) return true;
        if (sectionEight.containsKey(strings[7]) && ((String) sectionEight.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionEightText() {
        if (sectionEight == null) return null;
        return (String) sectionEight.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionEightList() {
        if (sectionEight == null) return null;
        return (ArrayList<Settings2>) sectionEight.get(strings[2]);
    }

    /**
     * Returns null until section eight exists and a settings object is stored under this entry.
     */
    public static Settings2 getSectionEightSettings() {
        if (sectionEight == null) return null;
        return (Settings2) sectionEight.get(strings[21]);
    }

    // ***************************************************************************
    // ACCESSORS
    // ***************************************************************************
    public static String[] getSectionNineParts() {
        // Section nine is the last section; its getters use the same defaults as the others.
        if (sectionNine == null) return null;
        return (String[]) sectionNine.get(strings[44]);
    }

    public static int getSectionNineSize() {
        if (sectionNine == null) return DEFAULT_SIZE;
        if (sectionNine.containsKey(strings[69])) return Integer.parseInt((String) sectionNine.get(strings[69]));
        return DEFAULT_SIZE;
    }

    /**
     * Returns true when the section is missing or the flag entry is absent.
     */
    public static boolean isSectionNineEnabled() {
        if (sectionNine == null) return true;
        if (sectionNine.containsKey(strings[7]) && ((String) sectionNine.get(strings[7])).equalsIgnoreCase(strings[43]))
            return false;
        return true;
    }

    public static String getSectionNineText() {
        if (sectionNine == null) return null;
        return (String) sectionNine.get(strings[0]);
    }

    public static ArrayList<Settings2> getSectionNineList() {
        if (sectionNine == null) return null;
        return (ArrayList<Settings2>) sectionNine.get(strings[2]);
    }

    /**
     * Reached through getDebugExpandedDefaults in the alias block.
     */
    public static Settings2 getSectionNineSettings() {
        if (sectionNine == null) return null;
        return (Settings2) sectionNine.get(strings[21]);
    }

    // ***************************************************************************
    // STRING TABLE
    // ***************************************************************************
    // Decodes one block of segments into out, starting at count; after each
    // segment comes a character holding the length of the next one.
    private static int decodeSegments(String block, int length, int key, String[] out, int count) {
        // pos starts at -1 because each pass first steps over a length character, which puts the
        // first segment at index 0.
        int pos = -1;
        while (true) {
            pos++;
            // Takes the next length characters. For example, with length 3 the first segment is
            // block[0..3); pos then moves to 3, where the next length is read, and the next pass
            // skips that character so the second segment starts at 4.
            char[] chars = block.substring(pos, pos + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles with period 7 over each character's index within the segment and
                // is combined with the per-block key, so equal characters at different positions
                // change differently.
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                // XOR is its own inverse, so applying the same key and mask sequence a second time
                // restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // intern makes equal table strings the same object, so keys compare equal by reference
            // as well as by equals.
            out[count++] = new String(chars).intern();
            pos += length;
            // Returns once the segment ends at or past the end of the block; the return value is
            // the next free slot in out, which lets a second call keep filling the same array.
            if (pos >= block.length()) return count;
            // The character after a segment is read as its numeric char value and becomes the
            // length of the next segment.
            length = block.charAt(pos);
        }
    }

    // ***************************************************************************
    // STATIC INITIALIZER
    // ***************************************************************************
    static {
        // The 89 slots cover index 88, the highest index used in this class; the two calls fill
        // the array in sequence.
        String[] decoded = new String[89];
        // The char literals widen to int as the first segment length of each block, 13 here and 41
        // in the next call.
        int count = decodeSegments("", '\r', 86, decoded, 0);
        decodeSegments("", ')', 66, decoded, count);
        // The field is assigned only after both blocks are decoded, so the key constants and every
        // method see the complete table.
        strings = decoded;

        // These finals can be set only here, after the table exists; their order among themselves
        // does not matter.
        THIRD_KEY = strings[51];
        FIFTH_KEY = strings[39];
        SECOND_KEY = strings[30];
        FOURTH_KEY = strings[38];
        FIRST_KEY = strings[25];

        // Before the first load, root is an empty map and every section is null, so the getters
        // return null, true or 18.
        root = new Settings2();
        mainSettings = root;
        sectionOne = null;
        sectionTwo = null;
        sectionThree = null;
        sectionFour = null;
        sectionFive = null;
        sectionSix = null;
        sectionSeven = null;
        sectionEight = null;
        sectionNine = null;
        // The cache exists from the start, so load can put images into it without a null check.
        imageCache = new Settings2();
    }

    /**
     * Domain-named aliases, each forwarding to one section getter: events use section one, modules
     * two, components three, lists four, logs five, bookmarks six, context seven, scenes eight and
     * debug nine. Columns maps to Parts, Marked to Enabled, AutoWidth to Size and Filter to Text.
     */
    public static String[] getEventColumns() { return getSectionOneParts(); }
    public static boolean isEventMarked() { return isSectionOneEnabled(); }
    public static int getEventAutoWidth() { return getSectionOneSize(); }
    public static String getEventFilter() { return getSectionOneText(); }
    public static ArrayList<Settings2> getEventSelectedPaths() { return getSectionOneList(); }
    public static String[] getModuleColumns() { return getSectionTwoParts(); }
    public static boolean isModuleMarked() { return isSectionTwoEnabled(); }
    public static int getModuleAutoWidth() { return getSectionTwoSize(); }
    public static String getModuleFilter() { return getSectionTwoText(); }
    public static String[] getComponentColumns() { return getSectionThreeParts(); }
    public static boolean isComponentMarked() { return isSectionThreeEnabled(); }
    public static int getComponentAutoWidth() { return getSectionThreeSize(); }
    public static String getComponentFilter() { return getSectionThreeText(); }
    public static String[] getListColumns() { return getSectionFourParts(); }
    public static boolean isListMarked() { return isSectionFourEnabled(); }
    public static int getListAutoWidth() { return getSectionFourSize(); }
    public static String getListFilter() { return getSectionFourText(); }
    public static ArrayList<Settings2> getListSelectedPaths() { return getSectionFourList(); }
    public static String[] getLogColumns() { return getSectionFiveParts(); }
    public static boolean isLogMarked() { return isSectionFiveEnabled(); }
    public static int getLogAutoWidth() { return getSectionFiveSize(); }
    public static String getLogFilter() { return getSectionFiveText(); }
    public static ArrayList<Settings2> getLogSelectedPaths() { return getSectionFiveList(); }
    public static String[] getBookmarkColumns() { return getSectionSixParts(); }
    public static boolean isBookmarkMarked() { return isSectionSixEnabled(); }
    public static int getBookmarkAutoWidth() { return getSectionSixSize(); }
    public static String getBookmarkFilter() { return getSectionSixText(); }
    public static ArrayList<Settings2> getBookmarkSelectedPaths() { return getSectionSixList(); }
    public static String[] getContextColumns() { return getSectionSevenParts(); }
    public static boolean isContextMarked() { return isSectionSevenEnabled(); }
    public static int getContextAutoWidth() { return getSectionSevenSize(); }
    public static String getContextFilter() { return getSectionSevenText(); }
    public static ArrayList<Settings2> getContextSelectedPaths() { return getSectionSevenList(); }
    public static String[] getSceneColumns() { return getSectionEightParts(); }
    public static boolean isSceneMarked() { return isSectionEightEnabled(); }
    public static int getSceneAutoWidth() { return getSectionEightSize(); }
    public static String getSceneFilter() { return getSectionEightText(); }
    public static ArrayList<Settings2> getSceneSelectedPaths() { return getSectionEightList(); }
    public static String[] getDebugColumns() { return getSectionNineParts(); }
    public static boolean isDebugMarked() { return isSectionNineEnabled(); }
    public static int getDebugAutoWidth() { return getSectionNineSize(); }
    public static String getDebugFilter() { return getSectionNineText(); }
    /**
     * This one has no domain prefix, and it reads section two's list.
     */
    public static ArrayList<Settings2> getSelectedPaths() { return getSectionTwoList(); }
    /**
     * Expanded defaults come from the settings getters of sections one, five, eight and nine; the
     * other sections have no such alias.
     */
    public static Settings2 getExpandedDefaults() { return getSectionOneSettings(); }
    public static Settings2 getLogExpandedDefaults() { return getSectionFiveSettings(); }
    public static Settings2 getSceneExpandedDefaults() { return getSectionEightSettings(); }
    public static Settings2 getDebugExpandedDefaults() { return getSectionNineSettings(); }
    /**
     * A second set of aliases numbers the sections first to ninth, mapping Tokens to Parts, Count
     * to Size and Name to Text, so two public names reach the same value.
     */
    public static String[] getFirstTokens() { return getSectionOneParts(); }
    public static int getFirstCount() { return getSectionOneSize(); }
    public static boolean isFirstEnabled() { return isSectionOneEnabled(); }
    public static String getFirstName() { return getSectionOneText(); }
    public static ArrayList<Settings2> getFirstList() { return getSectionOneList(); }
    public static String[] getSecondTokens() { return getSectionTwoParts(); }
    public static int getSecondCount() { return getSectionTwoSize(); }
    public static boolean isSecondEnabled() { return isSectionTwoEnabled(); }
    public static String getSecondName() { return getSectionTwoText(); }
    public static ArrayList<Settings2> getSecondList() { return getSectionTwoList(); }
    public static String[] getThirdTokens() { return getSectionThreeParts(); }
    public static int getThirdCount() { return getSectionThreeSize(); }
    public static boolean isThirdEnabled() { return isSectionThreeEnabled(); }
    public static String getThirdName() { return getSectionThreeText(); }
    /**
     * The fourth-section aliases cover the list but not settings, since section four has no
     * settings getter.
     */
    public static String[] getFourthTokens() { return getSectionFourParts(); }
    public static int getFourthCount() { return getSectionFourSize(); }
    public static boolean isFourthEnabled() { return isSectionFourEnabled(); }
    public static String getFourthName() { return getSectionFourText(); }
    public static ArrayList<Settings2> getFourthList() { return getSectionFourList(); }
    public static String[] getFifthTokens() { return getSectionFiveParts(); }
    public static int getFifthCount() { return getSectionFiveSize(); }
    public static boolean isFifthEnabled() { return isSectionFiveEnabled(); }
    public static String getFifthName() { return getSectionFiveText(); }
    public static ArrayList<Settings2> getFifthList() { return getSectionFiveList(); }
    public static String[] getSixthTokens() { return getSectionSixParts(); }
    public static int getSixthCount() { return getSectionSixSize(); }
    public static boolean isSixthEnabled() { return isSectionSixEnabled(); }
    public static String getSixthName() { return getSectionSixText(); }
    public static ArrayList<Settings2> getSixthList() { return getSectionSixList(); }
    public static String[] getSeventhTokens() { return getSectionSevenParts(); }
    public static int getSeventhCount() { return getSectionSevenSize(); }
    public static boolean isSeventhEnabled() { return isSectionSevenEnabled(); }
    public static String getSeventhName() { return getSectionSevenText(); }
    public static ArrayList<Settings2> getSeventhList() { return getSectionSevenList(); }
    public static String[] getEighthTokens() { return getSectionEightParts(); }
    public static int getEighthCount() { return getSectionEightSize(); }
    public static boolean isEighthEnabled() { return isSectionEightEnabled(); }
    public static String getEighthName() { return getSectionEightText(); }
    public static ArrayList<Settings2> getEighthList() { return getSectionEightList(); }
    /**
     * Section nine's numbered aliases stop at the name, and no alias reaches its list.
     */
    public static String[] getNinthTokens() { return getSectionNineParts(); }
    public static int getNinthCount() { return getSectionNineSize(); }
    public static boolean isNinthEnabled() { return isSectionNineEnabled(); }
    public static String getNinthName() { return getSectionNineText(); }
}// eof ConfigLoader
