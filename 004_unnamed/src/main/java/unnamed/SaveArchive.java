/*
 * Saves and restores application state as a single archive file, and copies item files from that
 * archive into the data directory. save and load ask the user for a file through a chooser, then
 * hand the path to saveTo or loadFrom. Those open the archive as a file system and write or read a
 * fixed series of entries, then the per-item folder, each step in its own try so one failure is
 * logged and the rest still run. After loading, extractZip reopens the same file as a zip and
 * copies matching entries into the data directory. All entry names, folder names and log messages
 * come from the strings table built in the static initializer.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipFile;

public class SaveArchive {

    /**
     * Only goes on when the chooser returns at least one file; saveTo receives the first file's
     * path after ReportWriter.FORMAT.withExtension adjusts it.
     */
    public static void save(MainWindow3 window){
        var type = ChooserContext.SAVE_ONE;
        var vorFilter = strings[7];
        var list = List.of(ReportWriter.FORMAT.getFilter());
        var multi = new Messages(strings[9]);
        var fileReturn = ChooserFactory.create(type, null, vorFilter,
                list, null,  multi);
        if(fileReturn != null && fileReturn.hasFiles()){
            var path = fileReturn.getFirstFile().toPath();
            // If the parent directory cannot be ensured, nothing is saved and no message is shown.
            if(path != null && Files2.ensureDirectory(path.getParent()))
                saveTo(window, ReportWriter.FORMAT.withExtension(path, false));
        }
    }

    /**
     * An existing file is deleted first, so the CREATE mount below starts from an empty archive. A
     * failed delete is rethrown as RuntimeException, while later failures are only logged.
     */
    public static void saveTo(MainWindow3 window, Path path){
        boolean flag = UnitSettingsDialog.getTag()!=null;
        try {
            if (path.toFile().exists()) {
                Files.delete(path);
            }
        } catch (IOException e){
            throw new RuntimeException(e);
        }

        // open archive
        try (ArchiveFileSystem fs = new ArchiveFileSystem(path, MountOption.AUTO_MOUNT, MountOption.CREATE)) {
            Path out = fs.getPath();
            // create output stream
            try (DataOutputStream stream = new DataOutputStream(
                    fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, out.resolve(strings[3])))) {
                window.writeData(stream);
            } catch(Exception e){
                Log.warn(e.toString());
            }
            try(DataOutputStream stream = new DataOutputStream(
                    fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, out.resolve(strings[1])))){
                window.writeStream(stream);
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(DataOutputStream stream = new DataOutputStream(
                    fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, out.resolve(strings[4])))){
                AppContext2.getInstance().write(stream);
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(DataOutputStream stream = new DataOutputStream(
                    fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, out.resolve(strings[16])))){
                GraphicsSettings.exportSettings(AppContext4.getController(), stream);
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(DataOutputStream stream = new DataOutputStream(
                    fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, out.resolve(strings[12])))){
                // Closing the PrintWriter also closes the wrapped stream, which flushes the dumped
                // layout text into the entry.
                try(PrintWriter writer = new PrintWriter(stream)){
                    LayoutSettings.snapshot().dump(writer);
                }
            } catch (Exception e){
                Log.warn(e.toString());
            }
            // Runs inside the same try-with-resources, so the item folder is written before the
            // archive is closed.
            writeEntries(fs);
        } catch (Exception e) {
            Log.error(e, strings[14]);
        }
    }

    /**
     * Writes each item from AppContext2 into one archive folder, with the item file's name as the
     * entry name. Two items with the same file name end up in one entry, because the later write
     * truncates the earlier one. LegacyEntry items are skipped unless UnitSettingsDialog.getTag()
     * is non-null.
     */
    private static void writeEntries(ArchiveFileSystem fs){
        boolean flag = UnitSettingsDialog.getTag()!=null;
        try {
            Path folder = fs.getPath(strings[10]);
            fs.createDirectories(folder);
            for (ComboItem componentData : AppContext2.getInstance().getItems()) {
                if(componentData instanceof LegacyEntry && !flag) {
                    continue;
                }
                try (DataOutputStream stream = new DataOutputStream(
                        fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, folder.resolve(componentData.getFile().getName())))) {
                    // save
                    componentData.write(stream);
                } catch (Exception e) {
                    // log error
                    Log.warn(strings[2],
                            componentData.toString(),
                            e.getMessage());
                }
            }
        } catch (IOException e) {
            // If the folder cannot be created, no items are written and the failure is logged only
            // at info level.
            Log.info(strings[5], e.getMessage());
        }
    }

    /**
     * Only an existing first chosen file is loaded; cancelling the chooser does nothing.
     */
    public static void load(MainWindow3 window){
        var type = ChooserContext.OPEN_ONE;
        var vorFilter = List.of(ReportWriter.FORMAT.getFilter());
        var multi = new Messages(strings[13]);
        var fileReturn = ChooserFactory.create(type, null, null, vorFilter, null, multi);
        if(fileReturn != null && fileReturn.hasFiles()){
            var path = fileReturn.getFirstFile().toPath();
            if(path != null && path.toFile().exists())
                loadFrom(window, path);
        }
    }

    /**
     * Mounts the archive read-only and reads entries in a fixed order: window data, window stream,
     * document, graphics settings, layout settings. Each read is isolated, so a missing entry only
     * logs a warning.
     */
    private static void loadFrom(MainWindow3 window, Path path){
        var flag = UnitSettingsDialog.getTag() != null;
        if(!path.toFile().exists()){
            return;
        }
        try (ArchiveFileSystem fs = new ArchiveFileSystem(path, MountOption.READONLY, MountOption.AUTO_MOUNT)) {
            Path out = fs.getPath();
            try(InputStream stream = fs.newInputStream(out.resolve(strings[6]))){
                window.readData(stream, null);
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(InputStream stream = fs.newInputStream(out.resolve(strings[15]))){
                window.readStream(stream, null, 0);
                // refresh runs only when readStream finished without throwing.
                window.refresh();
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(InputStream stream = fs.newInputStream(out.resolve(strings[8]))){
                window.getDocument().load(stream, path.toString());
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(InputStream stream = fs.newInputStream(out.resolve(strings[0]))){
                GraphicsSettings gfxSet = new GraphicsSettings(window.getController());
                gfxSet.read(window.getController(), stream);
                // The settings read from the archive are dispatched to the controller first, and
                // saveSettingsToFile then writes the controller's settings out.
                window.getController().dispatch(CommandType.LOAD_GRAPHICAL_SETTINGS, gfxSet);
                GraphicsSettings.saveSettingsToFile(window.getController());
            } catch (Exception e){
                Log.warn(e.toString());
            }
            try(InputStream stream = fs.newInputStream(out.resolve(strings[11]))){
                LayoutSettings.loadStream(stream, false);
                // Loads the layout without the true flag, then passes the resulting snapshot to
                // SettingsPanel5.saveSettings.
                SettingsPanel5.saveSettings(window, LayoutSettings.snapshot());
            } catch (Exception e){
                Log.warn(e.toString());
            }
        } catch (Exception e) {
            Log.error(e, strings[17]);
        }
        // Runs after the archive file system is closed, even when opening it failed. extractZip
        // then opens the file again as a zip.
        extractZip(path);
    }

    /**
     * Copies every non-directory zip entry whose name ends with the ComboItem format extension
     * into the data directory, keeping the entry's relative path.
     */
    private static void extractZip(Path path) {
        boolean flag = UnitSettingsDialog.getTag() != null;
        try (ZipFile zipFile = new ZipFile(path.toFile())) {
            // Stream-basiertes Entpacken
            zipFile.stream()
                    .filter(entry -> !entry.isDirectory() && entry.getName().endsWith(ComboItem.format.getExtension()))
                    .forEach(entry -> {
                        try {
                            // Pfadanpassung und Erstellung der Zielpfade
                            Path dataDirectory = AppContext2.getInstance().getDataDir();
                            Path unzip = dataDirectory.resolve(entry.getName());
                            // Entry names that leave the data directory are skipped. With data
                            // directory /d, the entry name ../x resolves to /d/../x, which
                            // normalizes to /x; /x does not start with /d, so the name is logged
                            // and the entry is not copied.
                            if (!unzip.toAbsolutePath().normalize()
                                    .startsWith(dataDirectory.toAbsolutePath().normalize())) {
                                Log.warn(entry.getName());
                                return;
                            }
                            // Entry names with subfolders need their parent directories created
                            // before the copy.
                            if (!unzip.getParent().toFile().exists()) {
                                Files.createDirectories(unzip.getParent());
                            }

                            // Kopiere Inhalte
                            try (InputStream inputStream = zipFile.getInputStream(entry)) {
                                // A file already present at that path is overwritten.
                                Files.copy(inputStream, unzip, StandardCopyOption.REPLACE_EXISTING);
                            }
                        } catch (IOException e) {
                            Log.warn(e.toString());
                        }
                    });
        } catch (IOException e) {
            // A file that cannot be opened as a zip is logged at info level, and no entries are
            // extracted.
            Log.info(e.toString());
        }
    }

    /**
     * Filled once when the class loads; the methods above read fixed indices from it.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[18];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 14 chars long. After each chunk, the char at the next position gives
        // the next chunk's length. For example, chunk one covers positions 0 to 13, then pos
        // becomes 14 and the char at 14 is read as the next length. The pos++ at the top skips
        // that length char, so the next chunk starts at 15.
        char chunkLength = 14;
        int pos = -1;
        int key = 109;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int length = chars.length;
            int iter = 0;
            // a chunk of at most one char is decoded before the bound is checked
            boolean checkBound = length > 1;
            while (!checkBound || iter < length) {
                int mask;
                // The mask cycles through seven values by position in the chunk, and each char is
                // XORed with key ^ mask. For example, with key 109 and iter 8, 8 % 7 is 1, so the
                // mask is 105 and the char is XORed with 109 ^ 105 = 4.
                switch (iter % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[iter] = (char) (chars[iter] ^ (key ^ mask));
                iter++;
                checkBound = true;
            }
            // Each decoded chunk fills the next slot in order, across both tables.
            decoded[index++] = new String(chars).intern();
            // While chars remain, the next chunk length is read and decoding continues in the same
            // table.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the second table runs out, the loop ends.
            if (secondPart) {
                break;
            }
            // switch to the second packed table
            packed = "";
            packedLength = packed.length();
            chunkLength = 14;
            pos = -1;
            // The second table uses a different key, 34, so the same mask cycle yields different
            // XOR values.
            key = 34;
            secondPart = true;
        }
        strings = decoded;
    }
}
