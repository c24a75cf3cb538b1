/*
 * Serves as the visitor for Files.walkFileTree, recreating each directory and copying each file
 * with its attributes to the same relative path under the target root. A file that cannot be
 * visited is rethrown, which ends the walk and makes copyTree return false.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

class TreeCopier implements FileVisitor<Path> {

	final PageExporter owner;
	private final Path sourceRoot;
	private final Path targetRoot;

	TreeCopier(PageExporter owner, Path sourceRoot, Path targetRoot) {
		this.owner = owner;
		this.sourceRoot = sourceRoot;
		this.targetRoot = targetRoot;
	}

	@Override
	public FileVisitResult preVisitDirectory(
		Path source, BasicFileAttributes attrs
	)
	throws IOException {
		Path relativePath = this.sourceRoot.relativize(source);
		Path targetPath = this.targetRoot.resolve(relativePath);
		FileUtils2.prepareDirectory(targetPath, false);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path source, BasicFileAttributes attrs)
	throws IOException {
		Path relativePath = this.sourceRoot.relativize(source);
		Path targetPath = this.targetRoot.resolve(relativePath);
		// Without REPLACE_EXISTING, the copy fails when the target file already exists, and that
		// failure ends the whole walk.
		Files.copy(
			source, targetPath,
			StandardCopyOption.COPY_ATTRIBUTES
		);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException e)
	throws IOException {
		throw e;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException e)
	throws IOException {
		return FileVisitResult.CONTINUE;
	}

}
