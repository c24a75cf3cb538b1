/*
 * File visitor that adds each visited path whose attributes report a regular file to the caller's
 * list as a java.io.File. It then returns whatever SimpleFileVisitor gives, so the walk continues.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class RegularFileCollector extends SimpleFileVisitor<Path> {

    private final List files;

    RegularFileCollector(List fileList) {
        files = fileList;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {

        if (attrs.isRegularFile()) {
            files.add(
              path.toFile());
        }

        return super.visitFile(path, attrs);
    }

}
