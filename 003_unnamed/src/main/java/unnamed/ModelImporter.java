/*
 * Imports a CAD model file into the application's item tree, or exports one into an archive, after
 * loading native libraries and activating a license at most once per process. loadModel activates
 * the license and has ModelExporter2 translate the file into a temporary serialized bundle. It
 * then parses that bundle with BundleLoader, may re-serialize the item through ModelFileWriter,
 * runs an Exporter job on it and schedules cleanup of the temporary output. exportModel shares the
 * activation and translation setup but writes the item and its mapped files into the target
 * archive. Library names and most log messages come from the strings table that the static
 * initializer fills when the class is initialized.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelImporter

        extends AbstractSceneLoader {

    /**
     * Set only by activateLicense after a successful activation, so later calls skip
     * LicenseManager.Activate; nothing resets it.
     */
    private static boolean nativeLoaded = false;
    /**
     * Read through isTestMode and written by setTestMode, including once by the static
     * initializer, which sets it to false.
     */
    private static boolean testMode = false;

    /**
     * Table of 41 entries, assigned exactly once by the static initializer when it finishes the
     * second encoded part.
     */
    private static final String[] strings;

    /**
     * Loads the native libraries that back the Java wrapper classes of the core.
     */
    public static synchronized boolean loadLibraries() {

        // The system property named by the table is logged, and in packaged builds it is split to
        // report where the expected library files were looked for.
        final String property = System.getProperty(strings[33]);
        final boolean testMode = isTestMode();
        Log.logger.debug(strings[22], property);
        final AtomicBoolean wrappersLoaded = new AtomicBoolean(false);

        // Loading stops at the first library that cannot be linked; the flag is set only after all
        // fifteen calls succeed, so a partial load returns false.
        try {
            System.loadLibrary(strings[5]);
            System.loadLibrary(strings[12]);
            System.loadLibrary(strings[6]);
            System.loadLibrary(strings[24]);
            System.loadLibrary(strings[25]);
            System.loadLibrary(strings[0]);
            System.loadLibrary(strings[15]);
            System.loadLibrary(strings[40]);
            System.loadLibrary(strings[32]);
            System.loadLibrary(strings[19]);
            System.loadLibrary(strings[1]);
            System.loadLibrary(strings[18]);
            System.loadLibrary(strings[7]);
            System.loadLibrary(strings[39]);
            System.loadLibrary(strings[10]);
            wrappersLoaded.set(true);
        } catch (UnsatisfiedLinkError error) {
            // Only packaged builds get the per-directory report of candidate library paths and
            // whether each file exists.
            if (Diagnostics.isPackaged()) {
                String[] paths = property.split("");

                for (String p : paths) {
                    // Each candidate is a platform-specific prefix (one for Windows, another
                    // elsewhere) plus the current platform's native extension, resolved against
                    // the directory.
                    Path d = Paths.get(p).resolve(
                            (OsInfo.isWindows() ? strings[34] : strings[35])
                                    +
                                    NativePlatform.CURRENT.getExtension());
                    Log.logger.error(String.format(strings[3], d, d.toFile().exists()));
                }

                Log.logger.error(strings[13] + error);
                Log.logger.error(Log.describe(error));
                Log.logger.error("");
            }

            Log.logger.error(strings[23]);
            Log.logger.error(String.format(strings[20], Log.describe(error)));
            Log.logger.error("");
        }

        // The link error is logged and swallowed, not rethrown, so callers learn of failure only
        // from this result.
        return wrappersLoaded.get();
    }

    /**
     * On failed activation the result is false; stderr also gets a message when there is no logger
     * or test mode is on.
     */
    public static boolean activateLicense() {
        boolean testMode = isTestMode();
        if (nativeLoaded) {
            return true;
        } else {
            boolean webAuthResult = LicenseManager.Activate(strings[27]);

            if (!webAuthResult) {
                if (Log.logger != null) {
                    Log.logger.error(strings[14]);
                    if (!testMode) {
                        return false;
                    }
                }
                System.err.println(strings[16]);
                return false;
            }

            nativeLoaded = true;
            return true;

        }
    }

    /**
     * Always throws NotSupportedException.
     */
    @Override
    public Node7 createParser() {
        throw new NotSupportedException();
    }

    /**
     * Returns null if activation or translation fails, or if the bundle holds no item under the
     * expected key; an exception after the item is found is logged and that item is still
     * returned.
     */
    public static Item4 loadModel(DocumentLoader2 loader) {
        final boolean testMode = isTestMode();
        final File file = loader.getFile();
        String fileName = file.getName();
        // Taken before license activation, so the first timing log covers activation and the last
        // covers the whole import.
        long timeStart = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.logger.info(strings[26]);
            return null;
        } else {
            long timeFinish = System.currentTimeMillis();
            Log.logger.info(strings[31] + (timeFinish - timeStart));
            Log.logger.info(String.format(strings[29],
                    file));
            boolean isAIS_Native = true;
            boolean isImport = true;
            ModelData_Model data = new ModelData_Model();
            DocumentBinding selection = loader.getSelection();
            AppContext4 context = selection != null ? selection.getContext() : null;

            ModelExporter2 writer = new ModelExporter2(file.toString(), loader, data, context);

            boolean translated;

            // Changes the library's process-wide default settings, not a setting of this writer.
            Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
            translated = writer.writeModel(fileName, data, isAIS_Native, isImport, loader);
            if (!translated) {
                return null;
            }

            Item4 item = null;
            // isForced drives both settings.selected and, inverted, autoScale.
            boolean autoScale = !loader.isForced();

            // The whole translated output is read into memory once and feeds the parser; the same
            // array is later restored as the wrapper content.
            try (FileInputStream stream = new FileInputStream(writer.getTempDir())) {
                byte[] bytes = stream.readAllBytes();
                CountingDataInputStream inputStream = new CountingDataInputStream(new ByteArrayInputStream(bytes));
                // Keeps the read bytes, because bytes may be replaced by ModelFileWriter output
                // below.
                byte[] originalBytes = bytes;
                BundleLoader bundleLoader = new BundleLoader(EventBus.getInstance(), selection.getContext());
                RenderSettings3 settings = new RenderSettings3();
                settings.selected = loader.isForced();
                settings.painter = selection;
                settings.autoScale = autoScale;
                bundleLoader.configure(settings);
                bundleLoader.parseStream(inputStream);
                item = bundleLoader.getRegistry().getItem(strings[30], Item4.class);
                if (item == null) {
                    return null;
                }

                // When the format reports busy, every descendant that is not yet loaded is marked
                // not dirty.
                boolean markClean = loader.getFormat().isBusy();
                if (markClean) {
                    item.forEachItem((Consumer<Item4>) child -> {
                        if (!child.isLoaded()) {
                            child.setDirty(false);
                        }
                    });
                }

                // A temporary wrapper is attached while ModelFileWriter.write serializes the item,
                // then removed; bytes then holds that output and goes to the Exporter job.
                if (writer.isFinished() || markClean) {
                    ElementKind format = ElementKind.fromValue(selection.getValue());
                    ItemWrapper wrapper = ModelInfoFactory.create(file.toPath(), format, context);

                    wrapper.label = strings[28];
                    wrapper.content = bytes;
                    wrapper.workDir = writer.getWorkDir();
                    wrapper.outputName = writer.getOutputName();
                    item.setWrapper(wrapper);
                    bytes = ModelFileWriter.write(item, true, true, false, writer.getWorkDir(), writer.getOutputName());
                    item.setWrapper(null);
                }

                // The job gets the item, the possibly rewritten bytes and the bundle's processed
                // and error counts; the booleans are positional, so argument order matters.
                Exporter job = new Exporter(
                        item,
                        null,
                        FileValidator.MSZ,
                        true,
                        loader.isForced(),
                        true,
                        loader.isExportable(),
                        false,
                        selection,
                        null,
                        loader.getSelection2(),
                        loader.isLocked(),
                        bytes,
                        true,
                        bundleLoader.getProcessedCount(),
                        bundleLoader.getErrorCount(),
                        null
                );
                job.setPathMap(writer.getPathMap());
                job.build();
                // The item's wrapper after build gets the bytes first read, not the rewritten
                // ones, plus the writer's finished flag.
                ItemWrapper wrapper = item.getWrapper();
                wrapper.content = originalBytes;
                wrapper.finished = writer.isFinished();
            } catch (Exception ex) {
                Log.logger.error(strings[11]);
                Log.logger.error(Log.describe(ex));
            }

            // Deletion of the temporary output is deferred to the Swing event thread.
            SwingUtilities.invokeLater(() -> {
                FileUtils2.deleteTree(writer.getTempDir());
            });
            Pair<Path, Boolean> basePath = writer.getBasePath();
            // The base path is deleted at once, and only when the pair's flag is true.
            if (basePath != null && basePath.getValue()) {
                FileUtils2.deleteTree((basePath.getKey()).toFile());
            }

            timeFinish = System.currentTimeMillis();
            // FilenameUtils gives an empty extension when the file name has none, so the logs then
            // show an empty type.
            String ext = FilenameUtils.getExtension(file.toString());

            Log.logger.info(String.format(strings[36], ext.toUpperCase(), file));
            Log.logger.info(strings[21] + ext.toUpperCase() + strings[9] + (timeFinish - timeStart));
            return item;
        }
    }

    /**
     * Returns false if activation fails or the writer yields no item; otherwise true, even when an
     * IOException while writing the archive was only logged.
     */
    public static boolean exportModel(DocumentLoader2 loader, File to) {

        final boolean testMode = isTestMode();

        final File from = loader.getFile();

        final long start = System.currentTimeMillis();

        if (!activateLicense()) {
            Log.logger.info(strings[8]);
            return false;
        } else {
            long finish = System.currentTimeMillis();
            Log.logger.info(strings[17] + (finish - start));
            Log.logger.info(String.format(strings[4], from));
            boolean isAIS_Native = true;
            boolean isImport = true;
            ModelData_Model data = new ModelData_Model();
            DocumentBinding selection = loader.getSelection();
            AppContext4 context = selection != null ? selection.getContext() : null;

            ModelExporter2 writer = new ModelExporter2(from.toString(), loader, data, context);

            Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
            // Progress reporter made through Backend from a table name; the writer and the archive
            // step report into it, and 1.0 marks completion.
            Reporter reporter = (Reporter) Backend.createNode(null, strings[37], -1.0F);
            Item4 item = writer.exportModel(to, data, isAIS_Native, isImport, loader, reporter);

            if (item == null) {
                return false;
            } else {

                try {
                    // For a target /out/model.zip the base name is model and the staging path is
                    // /out/model, beside the target.
                    String outputName = FilenameUtils.getBaseName(to.getName());
                    Path outputPath = to.getParentFile().toPath().resolve(outputName);

                    File newName = outputPath.toFile();
                    // Each path-map entry passes its source path (key), the staging path and the
                    // parent of its mapped relative path (textures for textures/a.png) to
                    // copyFileInto.
                    if (writer.getPathMap().size() > 0) {
                        Set textures = writer.getPathMap().entrySet();

                        Iterator iterator = textures.iterator();

                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            Path file = (Path) entry.getKey();
                            Path relative = ((Path) entry.getValue()).getParent();
                            ArchiveExporter.copyFileInto(file, newName.toPath(), relative);
                        }

                    }

                    if (newName == null) {
                        Log.logger.error(strings[2]);
                        return false;
                    } else {
                        // The item is written to the staging path, which finalizeArchive then
                        // turns into the target, with an empty second argument.
                        ModelFileWriter.write(item, newName);
                        ArchiveExporter.finalizeArchive(to, "", newName, reporter);
                        reporter.accept(1.0F, "");
                    }
                } catch (IOException ex) {
                    Log.logger.error(strings[38] + ex.getMessage());
                    ex.printStackTrace();
                }

                return true;
            }
        }
    }

    /**
     * Static, so the mode applies to every caller in the process.
     */
    public static void setTestMode(boolean testMode) {
        ModelImporter.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }

    static {
        // Sized to the 41 entries of the strings table.
        String[] decoded = new String[41];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setTestMode(false);
        // Char 9 is the first segment's length; after each segment the char at the next position
        // gives the next length, and the increment at the loop top steps past it.
        char segmentLength = '\t';
        int position = -1;
        // The first part uses key 92 and the second 46; each char is XORed with key ^ mask, e.g.
        // 92 ^ 47 = 115 for every seventh char of the first part.
        int key = 92;
        boolean secondPart = false;

        // Two encoded parts, each made of segments XOR-decoded with the part's key
        // and a rotating 7-entry mask; the char after a segment gives the next segment's length.
        while (true) {
            ++position;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            // Entries are interned and stored in decoding order, first part then second.
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }

            // After the second part the table is published and the loop ends; after the first, the
            // state is reset for the second part with key 46.
            if (secondPart) {
                strings = decoded;
                break;
            }

            encoded = "";
            encodedLength = "".length();
            segmentLength = '\t';
            position = -1;
            key = 46;
            secondPart = true;
        }

    }

    /**
     * Returns the given exception unchanged.
     */
    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
