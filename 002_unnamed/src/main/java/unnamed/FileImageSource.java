/*
 * Loads the image behind a media item from one of two places, chosen by whether its owning project
 * is archived. For an archived project it builds the entry path imageDir/projectName/itemPath and
 * reads it from the project's archive through a ZipResourceLoader that decodes with the project's
 * own readImage. Otherwise it maps the item path to a file and reads that file directly.
 */
package unnamed;

import app.core.ZipResourceLoader;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileImageSource extends MediaItem {

    final MediaProject source;
    /**
     * Top-level folder inside an archive under which images are kept, with one subfolder per
     * project name.
     */
    private static final String imageDir;

    // decodes the obfuscated string
    static {
        final int[] mask = {81, 1, 27, 84, 50, 20, 109};
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (43 ^ mask[j % 7]));
            j++;
        } while (j < chars.length);
        imageDir = new String(chars).intern();
    }

    FileImageSource(MediaProject source, Path reference) {
        super(reference);
        this.source = source;
    }

    @Override
    public BufferedImage loadImage() {
        if (CellHolder.isArchived(source)) {
            Path archivePath = source.getArchivePath();
            Path archiveRel = PathUtils.resolve(Paths.get(imageDir), new String[]{source.getProjectName()})
                                   .resolve(getPath());
            ZipResourceLoader archive = new ZipResourceLoader(archivePath);
            return archive.withReader(BufferedImage.class, (p, istr) -> source.readImage(p, istr))
                          .load(archiveRel,
                                true);
        } else {
            File srcReal = source.toFile(getPath());
            // A path with no backing file yields null instead of an attempt to read.
            if (srcReal == null) {
                return null;
            }
            return ImageUtil.read(srcReal);
        }
    }
}
