/*
 * Writes a document tree into a container opened by FileOperation at the target file, after
 * deleting any file already there. exportDocument handles only Document3 input. It calls
 * writePages, which writes each page's own data to an entry, then recurses into its child pages
 * and writes each solid through writePage. Failures inside that walk are rethrown as
 * WrappedIoException and are caught and logged in exportDocument, which then returns false. Every
 * entry's stream is set up by createHeader, and entry names and log texts come from the static
 * messages table.
 */
package unnamed;

import geometry.Transform;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.commons.io.FileUtils;

public class ExportWriter {

    /**
     * Returns true only when a Document3 is fully written; any other document type is logged and
     * gives false.
     */
    public boolean exportDocument(final File syfFile, final DataSource2 document,
                                  final StringMultimap options, final Transform transform) {
        final String placeholderText = CacheDirHolder.getCacheDir();

        new HashMap<>();

        final Path filePath = syfFile.toPath();

        // deleteQuietly does not throw if the delete fails, so the export goes on either way.
        if (syfFile.exists()) {
            Log.warn(messages[2], filePath);
            FileUtils.deleteQuietly(syfFile);
        }

        // try-with-resources closes the container on every exit, including the early return of
        // true.
        try (final FileOperation avfs = new FileOperation(
                        filePath,
                        MountOption.AUTO_MOUNT, MountOption.CREATE)) {
            if (document instanceof Document3) {
                final Path root = avfs.getPath(new String[0]);
                writePages(avfs, root, (Document3) document);
                return true;
            }
            Log.info(messages[4]);
        } catch (final WrappedIoException exc) {
            Log.error(exc.getCause(), messages[7]);
        } catch (final IOException exc) {
            Log.error(exc, messages[8]);
        } catch (final Exception exc) {
            Log.error(exc, messages[8]);
        }

        // Reached only on failure or a non-Document3 input, so the cache directory is cleared only
        // then, and only when Settings4.current() is not null.
        if (Settings4.current() != null) {
            CacheDirHolder.setCacheDir("");
        }
        return false;
    }

    private void writePages(final FileOperation avfs, final Path path, final Document3 metaPage) {
        CacheDirHolder.getCacheDir();

        // Checked exceptions cannot leave the forEach lambdas below, so any failure is rethrown as
        // the unchecked WrappedIoException.
        try (final DataOutputStream outputStream
                     = new DataOutputStream(avfs.openOutputStream(WriteMode.CREATE_OR_TRUNCATE, path.resolve(messages[6])))) {
            metaPage.writeTo(createHeader(outputStream));
        } catch (final Exception exc) {
            throw new WrappedIoException(exc);
        }

        // Lambdas need effectively final locals, so the counters are AtomicIntegers. They are
        // local to each call, so numbering restarts at 1 inside every page; the second child named
        // A is formatted with 2 and A.
        final AtomicInteger output = new AtomicInteger();
        final AtomicInteger solid = new AtomicInteger();
        metaPage.forEachChildPage(d -> writePages(
                avfs,
                path.resolve(String.format(messages[3], output.incrementAndGet(), d.getName())),
                d));
        metaPage.forEachSolid(s -> writePage(
                avfs,
                path.resolve(String.format(messages[1], solid.incrementAndGet(), s.getName())),
                s));
    }

    /**
     * Each solid gets one entry inside its own path, named by messages[0] followed by the solid's
     * id.
     */
    private void writePage(final FileOperation avfs, final Path path, final BaseSolid solid) {
        CacheDirHolder.getCacheDir();

        try (final DataOutputStream outputStream
                     = new DataOutputStream(avfs.openOutputStream(
                    WriteMode.CREATE_OR_TRUNCATE, path.resolve(messages[0] + solid.getId())))) {
            final FormatOptions options = createHeader(outputStream);
            solid.writeTo(options);
        } catch (final Exception exc) {
            throw new WrappedIoException(exc);
        }
    }

    /**
     * Pages and solids both write through this, so both get the same type text and placeholder.
     */
    private FormatOptions createHeader(final DataOutputStream stream) {
        final FormatOptions writer = new FormatOptions();
        writer.setStream(stream);
        writer.setType(messages[5]);
        writer.setPlaceholder(CacheDirHolder.placeholder);
        return writer;
    }

    private static final String messages[];

    // Decodes the message table from two length-prefixed encoded segments
    static {
        // Entries are added in order: first-loop pieces use key 109 and second-loop pieces use key
        // 71. With a first piece of 6, characters 0 to 5 are read, pos moves to 6, the character
        // there gives the next length L, and the next piece is read from 7 to 7+L.
        final String decoded[] = new String[9];
        int count = 0;

        String data = "";
        int length = data.length();
        int pieceLength = 6;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodePiece(data.substring(pos, pos + pieceLength), 109);
            pos += pieceLength;
            if (pos >= length) {
                break;
            }
            pieceLength = data.charAt(pos);
        }

        data = "";
        length = data.length();
        pieceLength = 31;
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodePiece(data.substring(pos, pos + pieceLength), 71);
            pos += pieceLength;
            if (pos >= length) {
                break;
            }
            pieceLength = data.charAt(pos);
        }

        messages = decoded;
    }

    /**
     * Index i uses case i % 7, so index 8 uses the same value as index 1. intern makes equal
     * results share one instance.
     */
    private static String decodePiece(final String piece, final int key) {
        final char charArray[] = piece.toCharArray();
        int i = 0;
        do {
            final int j;
            switch (i % 7) {
                case 0:
                    j = 0x17;
                    break;
                case 1:
                    j = 0x78;
                    break;
                case 2:
                    j = 0x2a;
                    break;
                case 3:
                    j = 0x78;
                    break;
                case 4:
                    j = 0x17;
                    break;
                case 5:
                    j = 0x13;
                    break;
                default:
                    j = 0x38;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ (key ^ j));
            i++;
        } while (i < charArray.length);
        return new String(charArray).intern();
    }
}
