/*
 * Builds a scan project from a mutable attribute map. It creates the project by name, chooses scan
 * or UHD setup, and sets the north angle and position from parsed numbers. Defaults go into the
 * map through computeIfAbsent, so existing values win. Every attribute is then skipped, applied by
 * the project or stored in its property file, and pushToDelegate runs last. Number parsing
 * failures surface either as ParseException2 with a fixed message key or unchanged through
 * passThrough.
 */
package unnamed;

import geometry.ClipItem;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ProjectConfig {

    /**
     * Assigned once inside the labelled block. Its catch always rethrows, so the compiler treats
     * the field as definitely assigned on every normal path.
     */
    public final ScanFile project;
    public final String outputName;
    /**
     * Holds the images array passed to the constructor by reference, not as a copy.
     */
    public final String[] names;

    private static final String[] keys;

    // decodes the key table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 14;
        int position = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            position = -1;
            key = 78;
            lastPart = true;
        }
        keys = decoded;
    }

    public ProjectConfig(Map<String, String> attributes, Path workingDir, String[] images) throws CheckedException {
        // The map must be mutable, because computeIfAbsent below adds defaults to it and the
        // caller sees those additions.
        String projectName = attributes.getOrDefault(keys[0], keys[4]);
        String[] imageFormats = Platform3.getDefaults();
        String imageFileName = attributes.getOrDefault(keys[9], "");

        uhdSetup:
        {
            try {
                project = ScanFile.createFromName(projectName);

                // An empty image file name selects scan mode. The block then still continues into
                // UHD setup unless the platform defaults are null. A non-empty image name always
                // takes the UHD path, and UHD setup overrides the POI file type.
                if (CollectionUtils.isEmpty(imageFileName)) {
                    // set scan project
                    project.setRenderMode(RenderMode.SCAN);
                    project.setFileType(FileType2.POI);
                    attributes.computeIfAbsent(keys[10], i -> projectName);
                    // the uhd setup below is skipped only when no defaults are available
                    if (imageFormats == null) {
                        break uhdSetup;
                    }
                }
            } catch (NumberFormatException ex) {
                // passThrough returns its argument unchanged; writing throw keeps the compiler's
                // flow analysis, so project counts as assigned after the try.
                throw passThrough(ex);
            }

            // set uhd project
            Path sourcePath = workingDir.resolve(ImageFormat.JPG.withName(imageFileName));

            project.setFileType(FileType2.UHD);
            project.updateAttribute(InputAttribute.UHD_SOURCE, sourcePath, false);

            try {
                // GUESS: the station's one number is its north angle (the entry's only (double, boolean) setter)
                double northAngle = NumberParser.parse(attributes.getOrDefault(keys[3], keys[8])).doubleValue();
                project.setNorthAngle(northAngle, false);
            } catch (NumberFormatException tmp56_53) {
                // A non-numeric angle is wrapped in ParseException2 with a fixed key, unlike the
                // catches that pass the exception through.
                throw new ParseException2(keys[7], tmp56_53);
            }

            // The source file's time, or the current date given as fallback, feeds both the
            // created and modified defaults, so the two match unless either was already present.
            Date read = FileUtils2.getTimeOrDefault(sourcePath, new Date());
            attributes.computeIfAbsent(Keys.CREATED_KEY.name(), i -> Keys.CREATED_FORMAT.format(read));
            attributes.computeIfAbsent(Keys.MODIFIED_KEY.name(), i -> Keys.MODIFIED_FORMAT.format(read));
            attributes.computeIfAbsent(keys[6], i -> FileUtils2.getFileName(sourcePath));
        }

        try {
            // A failure in any of the three coordinates is reported as the same ParseException2
            // key, so the message does not tell which axis failed.
            double posX = NumberParser.parse(attributes.getOrDefault("", keys[1])).doubleValue();
            double posY = NumberParser.parse(attributes.getOrDefault("", keys[1])).doubleValue();
            double posZ = NumberParser.parse(attributes.getOrDefault("", keys[1])).doubleValue();
            ClipItem pos = CoordinateConverter.create(posX, posY, posZ);
            project.setPosition(pos);
        } catch (NumberFormatException tmp95_92) {
            throw new ParseException2(keys[2], tmp95_92);
        }

        // This default is added before forwarding, so it reaches the project through the loop
        // below.
        attributes.computeIfAbsent(Keys.NAME_KEY.name(), i -> Keys.NAME_VALUE.name());

        outputName = attributes.getOrDefault(keys[5], "");

        this.names = images;

        // Forwarding runs after every default has been added, so values filled in above pass
        // through the same three stages. The lambda can throw only unchecked exceptions, so
        // NumberFormatException is rethrown as is.
        PropertyFile target = project.getAttributes();
        attributes.forEach((key, value) -> {
            try {
                // stage 1: skip keys listed in SkipList
                if (!Arrays.stream(SkipList.SKIP_KEYS).noneMatch(key::equals)) {
                    return;
                }

                // stage 2: process known key tokens
                if (project.tryApply(key, value)) {
                    return;
                }

                // stage 3: persist unknown key=value pairs
                target.put(key, (Object) value);
            } catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
        });

        // Runs only after every attribute has been skipped, applied or stored.
        project.pushToDelegate();
    }

    /**
     * Returns the exception untouched so call sites can write throw passThrough(ex) and keep the
     * original type and stack trace.
     */
    private static NumberFormatException passThrough(NumberFormatException e) {
        return e;
    }
}
