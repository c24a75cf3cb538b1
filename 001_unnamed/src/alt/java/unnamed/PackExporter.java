/*
 * Validates a copy job's source and output location, then either writes the pack's data through a
 * FileChecks target or walks the pack's index tree to assign mask output files and render the mask
 * types the tree does not already hold. Both public export methods call validateSource first and
 * return its status unchanged when it is not SUCCESS. After that, every later step can assume a
 * supported source and a usable output directory. The instance field project holds the FileChecks
 * target of the latest export, and commitOutput runs only after that target has been written or
 * the masks applied. Log and error texts come from a static table built when the class loads.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import app.image.BaseImage2;
import app.image.DoubleImage;
import app.image.ResourceIndex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.util.Supplier;

/**
 * Exports pack data and masked images to files.
 */
public class PackExporter {

    /**
     * Assigned from entry 5 of the decoded table at the end of the static initializer, so it is
     * set once the class has loaded.
     */
    public static final String SHARED_TEXT;

    /**
     * Replaced by each export call with the FileChecks target bound to that call's output file.
     */
    private FileChecks project;

    /**
     * Passed to applyMasks as the listener that is warned when a color or depth image is missing.
     */
    @ParamMemberTarget
    private Options settings = ListenerDefaults.DEFAULT;

    /** Decoded text table, filled once when the class loads. */
    private static final String[] messages;

    static {
        // Cycled by character position, so character i of a chunk is XORed with key ^ mask[i % 7].
        int[] mask = {91, 98, 64, 62, 110, 117, 19};
        String[] decoded = new String[7];
        int count = 0;
        // Two encoded blocks of length-prefixed chunks, each block XOR-ed with its own key
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk only; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 30;
        int key = 59;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments before reading; the same increment later steps
        // over each length character.
        int pos = -1;
        while (true) {
            pos++;
            // Example: with pos 0 and chunkLength 30, characters 0 to 29 are decoded, pos becomes
            // 30, the character at 30 gives the next length, and the next chunk starts at 31.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            // Interned so equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // A position still inside the block means another length-prefixed chunk follows.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second block ends the loop. The seven-slot table therefore must hold every chunk
            // of both blocks.
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first length and key, and resets pos so
            // its first chunk also starts at index 0.
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            key = 11;
            pos = -1;
        }
        messages = decoded;
        SHARED_TEXT = messages[5];
    }

    /**
     * Exports raw pack data to file.
     *
     * @param outputFile Target output file
     * @return Export result status
     */
    public ExportStatus exportToFile(CopyJob job, File outputFile) {
        // A failed validation returns before any FileChecks target is built or any output is
        // committed.
        ExportStatus m = validateSource(job, outputFile);
        if (m != ExportStatus.SUCCESS) {
            return m;
        }

        Path sourcePath = job.getSourcePath();

        // Builds a target from the output and source paths with the legacy locator, binds it to
        // the output path, and keeps it in project.
        project = FileChecks.withTarget(new FileChecks(outputFile.toPath(),
                sourcePath, null, true, NameTable.LOCATOR_LEGACY), outputFile.toPath());
        // A failed write stops here, so commitOutput never runs for partial data.
        if (!project.write((List) null)) {
            return ExportStatus.ERROR_DATA_CREATION_FAILED;
        }

        // Commits into the output file's parent directory; this path passes false, while the mask
        // export passes true.
        if (!FileChecks.commitOutput(job, outputFile.toPath().getParent(), false)) {
            return ExportStatus.ERROR_WRITING_TO_FILE_FAILED;
        }

        return ExportStatus.SUCCESS;
    }

    /**
     * Exports masks from pack to file.
     *
     * @param outputFile      Target output file
     * @return Export result status
     */
    public ExportStatus exportDataToFile(CopyJob job, File outputFile) {
        ExportStatus m = validateSource(job, outputFile);
        if (m != ExportStatus.SUCCESS) {
            return m;
        }

        // A null handle means the pack cannot be reached at all. A handle that exists but is not
        // ready falls through to ERROR_INVALID_SOURCE below.
        Handle2 h = job.getHandle(true);
        if (h == null) {
            return ExportStatus.ERROR_PACK_UNAVAILABLE;
        }

        if (h.isReady()) {
            String baseName = h.getDescriptor().getBaseName();
            ResourceIndex resourceIndex = ResourceIndex.open(h.resolvePath(false), null);
            // resolveOutputFile(false, …) yields a path next to the output file, named by entry 2
            // of the table.
            Path masksPath = PackExporter.resolveOutputFile(false, outputFile);

            // Both index checks return before project is replaced, so a failed check leaves the
            // previous target in place.
            FileChecks index = resourceIndex.getIndex();
            if (!index.isLoaded()) {
                return ExportStatus.ERROR_DATA_CREATION_FAILED;
            }

            if (index.getHandle() == null) {
                return ExportStatus.ERROR_PACK_UNAVAILABLE;
            }

            NodeRef root = index.getRoot();

            // The Supplier defers root.describe() until the logger actually emits the debug
            // message.
            Log.logger.debug(messages[3],
                    new Supplier<?>[]{root::describe});

            // The cast requires the index object to also be an OctreeWriter.
            project = FileChecks.withTarget((OctreeWriter) index, outputFile.toPath());
            // Only SUCCESS from applyMasks leads to a commit. Every other status, including
            // ERROR_AT_LEAST_ONE_MASK and ERROR_PACK_UNAVAILABLE, is reported as
            // ERROR_DATA_CREATION_FAILED.
            if (PackExporter.applyMasks(masksPath, index, root, baseName, settings) == ExportStatus.SUCCESS) {
                if (!FileChecks.commitOutput(job, outputFile.toPath().getParent(), true)) {
                    return ExportStatus.ERROR_WRITING_TO_FILE_FAILED;
                }

                return ExportStatus.SUCCESS;
            }


            return ExportStatus.ERROR_DATA_CREATION_FAILED;
        } else {
            return ExportStatus.ERROR_INVALID_SOURCE;
        }
    }

    /**
     * @param outputFile   Target output file
     * @return            Validation status
     */
    public static ExportStatus validateSource(CopyJob job, File outputFile) {
        // The source path comes from the job, not from outputFile.
        File selectedFile = job.getSourcePath().toFile();

        // Verify source file type
        boolean supported = CopyJob.VALIDATOR.isSupported(selectedFile);
        // Unsupported sources are logged with their file and rejected before any directory is
        // created.
        if (!supported) {
            Log.logger.error(messages[1], selectedFile
            );
            return ExportStatus.ERROR_INVALID_SOURCE;
        }

        // Handle directory outputs
        Path directory = resolveOutputPath(supported, selectedFile, outputFile);

        // An excluded directory, or one that ensureDirectory cannot provide, yields
        // ERROR_CREATE_OUT_DIR.
        if (CollectionUtils.isExcluded(directory) || !FileUtils2.ensureDirectory(directory, false)) {
            return ExportStatus.ERROR_CREATE_OUT_DIR;
        }

        Log.logger.debug(messages[0], selectedFile, outputFile);

        return ExportStatus.SUCCESS;
    }

    /**
     * @param sourceFile Original source file
     * @param outputFile Requested output location
     * @return Resolved output path or null
     */
    protected static Path resolveOutputPath(boolean expectNonMasked, File sourceFile, File outputFile) {
        String[] names = Selection2.getNames();

        // For a folder output, expectNonMasked redirects the output to the source's own parent
        // folder and returns null when no names are selected. Otherwise the folder is handed to
        // resolveDirectoryOutput.
        if (CollectionUtils.isFolder(outputFile)) {
            if (expectNonMasked) {
                outputFile = sourceFile.toPath().getParent().toFile();
                if (names == null) return null;
            } else {
                return resolveDirectoryOutput(null, sourceFile, outputFile);
            }
        }

        // When source and output share a parent folder (compared ignoring case), the source is
        // prepared and the output path is used as given.
        if (expectNonMasked && sourceFile.getParent().equalsIgnoreCase(outputFile.getParent())) {
            FileUtils2.prepareFile(sourceFile, true);
            return outputFile.toPath();
        } else {
            // An output matching FileType.CHECK is used directly. Any other output is replaced by
            // the table-named file next to it.
            if (FileType.CHECK.matches(outputFile)) {
                return outputFile.toPath();
            } else {
                return resolveOutputFile(false, outputFile);
            }
        }
    }

    /**
     * @param sourceFile Original source file
     * @param outputDir  Output directory
     * @return Generated path or null
     */
    protected static Path resolveDirectoryOutput(Path masksPath, File sourceFile, File outputDir) {
        String[] names = Selection2.getNames();

        // A directory source with no selected names returns the masksPath argument unchanged.
        if (sourceFile.isDirectory()) {
            File targetFile = sourceFile.toPath()
                    .resolve(sourceFile.getName() + CopyJob.VALIDATOR.getSuffix())
                    .toFile();

            if (names == null) return masksPath;
        }

        // Generate masks output path
        masksPath = PackExporter.resolveOutputFile(true, sourceFile);

        masksPath.toFile();

        return masksPath;
    }

    /**
     * @param filename Input file
     * @return Target path
     */
    public static Path resolveOutputFile(boolean subFolder, File filename) {
        // Example: for /a/b/c.x the parent is /a/b. With subFolder it becomes /a, and either way
        // entry 2 of the table is resolved against it.
        Path resolved = filename.toPath().getParent();
        if (subFolder)
            resolved = resolved.getParent();
        return resolved.resolve(messages[2]);
    }

    /**
     * @param outputDir    Output directory
     * @param index        Resource index
     * @param rootNode     Root node of the index
     * @param sourceName   Base filename
     * @param listeners    Registered listeners
     * @return Operation status
     */
    private static ExportStatus applyMasks(@ParamMemberTarget Path outputDir,
                                           @ParamMemberTarget FileChecks index,
                                           @ParamMemberTarget NodeRef rootNode,
                                           String sourceName,
                                           @ParamMemberTarget DispatchEvent listeners) {
        Handle2 handle = index.getHandle();
        if (handle == null) {
            return ExportStatus.ERROR_PACK_UNAVAILABLE;
        }

        List<ArtifactType> remaining;

        // A root with a valid handle needs no generated masks. Otherwise the four types s, u, t
        // and r start as candidates.
        if (((RootNode) rootNode.getNode()).hasValidHandle()) {
            remaining = CollectionUtils.listOf();
        } else {
            remaining = CollectionUtils.listOf(
                    ArtifactType.s,
                    ArtifactType.u,
                    ArtifactType.t,
                    ArtifactType.r);
        }

        // Each leaf that is not skipped removes its type from the candidates and is pointed at a
        // file of the same name in outputDir. This happens only when no names are selected.
        rootNode.forEachNode(entry -> {
            String[] names = Selection2.getNames();
            BaseNode2 raw = entry.getNode();
            if (raw instanceof LeafNode) {
                LeafNode leaf = (LeafNode) raw;
                if (names == null) {
                    if (leaf.isSkipped()) {
                        return;
                    }
                    remaining.remove(leaf.getArtifactType());
                    leaf.setOutputFile(outputDir.resolve(leaf.getFile().getName()).toFile());
                }
            }
        });

        // Only the types that no leaf supplied are rendered.
        return PackExporter.exportMasks(index, remaining, outputDir, sourceName, listeners);
    }

    /**
     * @param index      Resource index
     * @param types      Missing mask types
     * @param outputDir  Output directory
     * @param filename   Base filename
     * @param listeners  Registered listeners
     * @return Operation status
     */
    private static ExportStatus exportMasks(@ParamMemberTarget FileChecks index,
                                            @ParamMemberTarget List<ArtifactType> types,
                                            Path outputDir,
                                            String filename,
                                            @ParamMemberTarget DispatchEvent listeners) {
        String[] names = Selection2.getNames();
        Handle2 scene = index.getHandle();

        if (scene == null) {
            return ExportStatus.ERROR_PACK_UNAVAILABLE;
        }

        // An empty list succeeds without reading any image from the handle.
        if (types.isEmpty()) {
            return ExportStatus.SUCCESS;
        }

        ExportStatus result = ExportStatus.SUCCESS;

        for (ArtifactType type : types) {
            // Images are fetched for the variant(false) of the type, and the depth image for that
            // variant's DEPTH form.
            ArtifactType variant = type.variant(false);

            BaseImage2 colorImage = scene.getImage(variant);
            DoubleImage depthImage = scene.getDepthImage(variant.forMode(ColorMode.DEPTH));

            // Missing input is reported to the listeners as a warning rather than as a failed
            // status.
            if (!colorImage.isReady() || depthImage == null) {
                listeners.warn(messages[4]);
                if (names == null)
                    continue;
            }

            BufferedImage mask =
                    Handle2.renderImage(
                            type,
                            colorImage.getPixels(),
                            depthImage,
                            ImageFormat.JPG);

            // A failed render sets ERROR_AT_LEAST_ONE_MASK, and no later success resets it. The
            // loop still goes on to the remaining types.
            if (mask == null) {
                Log.logger.error(messages[6] + type);
                result = ExportStatus.ERROR_AT_LEAST_ONE_MASK;
                if (names == null)
                    continue;
            }

            // The file name comes from the descriptor for this type, the base name and JPG, inside
            // outputDir.
            ImageUtil.write(mask,
                    outputDir.resolve(
                            scene.getDescriptor().fileNameFor(type, filename, ImageFormat.JPG)));
        }

        return result;
    }
}
