package unnamed;

import static unnamed.ExportResult.ERROR_AT_LEAST_ONE_MASK;
import static unnamed.ExportResult.ERROR_CREATE_OUT_DIR;
import static unnamed.ExportResult.ERROR_DATA_CREATION_FAILED;
import static unnamed.ExportResult.ERROR_INVALID_SOURCE;
import static unnamed.ExportResult.ERROR_PACK_UNAVAILABLE;
import static unnamed.ExportResult.ERROR_WRITING_TO_FILE_FAILED;
import static unnamed.ExportResult.SUCCESS;

import annotations.NotNull;

import app.fetch.AbstractPage;
import app.fetch.Frame2;
import fetch.PageSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

/** Methods relating to image export. */
public class ImageExporter {
    @NotNull
    private Reporter options = ConsoleLogger.INSTANCE;
    private FileUtils3 output;

    public static final String LABEL;
    private static final String[] s;

    // Decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char segmentLength = '\u0014';
        int key = 78;
        boolean lastBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0003';
            key = 59;
            lastBlob = true;
            pos = -1;
        }
        s = decoded;
        LABEL = s[3];
    }

    /**
     * Writes out the given {@link Locator} to disk.
     * @return an error code */
    public ExportResult saveFile(Locator input, File outFile) {
        ExportResult result = prepareOutput(input, outFile);
        if (result != ExportResult.SUCCESS) {return result;}
        Path outputFolder = input.getPath();

        output = FileUtils3.relocate(new FileUtils3(outFile.toPath(), outputFolder, null, true, Handler.LOCATOR_LEGACY), outFile.toPath());
        if (!output.save((List) null)) {return ERROR_DATA_CREATION_FAILED;}

        if (!FileUtils3.writeLocator(input, outFile.toPath().getParent(), false)) {return ERROR_WRITING_TO_FILE_FAILED;}
        return SUCCESS;
    }

    /**
     * Opens a {@link Locator} in memory and exports it to disk.
     * @return an error code */
    public ExportResult exportFile(Locator input, File outFile) {
        ExportResult result = ImageExporter.prepareOutput(input, outFile);
        if (result != SUCCESS) {return result;}
        NodeOwner pack = input.getPack(true);
        if (pack == null) {
            return ERROR_PACK_UNAVAILABLE;
        } else if (!pack.isValid()) {
            return ERROR_INVALID_SOURCE;
        }
        String outName = pack.getNaming().getBaseName();
        PageSource originalBuild = PageSource.open(pack.getData(false), null);

        Path targetPath = resolveSidecarPath(false, outFile);
        FileUtils3 output = originalBuild.build();
        if (!output.isLoaded()) {
            return ERROR_DATA_CREATION_FAILED;
        } else if (output.getPack() == null) {
            return ERROR_PACK_UNAVAILABLE;
        }

        NodeRef layout = output.getRoot();
        Log.LOGGER.debug(s[6], layout::describe);
        this.output = FileUtils3.relocate((FileUtilsBase) output, outFile.toPath());

        if (ImageExporter.exportMasks(targetPath, output, layout, outName, options) != SUCCESS) {
            return ERROR_DATA_CREATION_FAILED;
        }
        if (!FileUtils3.writeLocator(input, outFile.toPath().getParent(), true)) {return ERROR_WRITING_TO_FILE_FAILED;}
        return SUCCESS;
    }

    public static ExportResult prepareOutput(Locator input, File outFile) {
        File locator = input.getPath().toFile();
        boolean isLegacyFormat = Locator.FORMAT.matches(locator);
        if (!isLegacyFormat) {
            Log.LOGGER.error(s[1], locator);
            return ERROR_INVALID_SOURCE;
        } else {
            Path outputFolder = resolveOutputPath(isLegacyFormat, locator, outFile);
            if (CollectionUtil.isNull(outputFolder) || !FileUtils2.ensureDirectory(outputFolder, false)) {
                return ERROR_CREATE_OUT_DIR;
            } else {
                Log.LOGGER.debug(s[2], locator, outFile);
            }
            return SUCCESS;
        }
    }

    protected static Path resolveOutputPath(boolean isLegacy, File outFile, File file) {
        String token = RuntimeState.getToken();
        Path outFilePath = null;
        boolean nullDirFile = CollectionUtil.isMissing(file);
        if (nullDirFile && isLegacy) {
            file = outFile.toPath().getParent().toFile();
            if (token != null) {return outFilePath;}
        } else if (nullDirFile) {
            return resolveOutputDir(outFilePath, outFile, file);
        }
        if (isLegacy && outFile.getParent().equalsIgnoreCase(file.getParent())) {
            FileUtils2.remove(outFile, true);
            outFilePath = file.toPath();
        } else if (FilterFactory.defaultFilter.matches(file)) {
            outFilePath = file.toPath();
        } else {
            outFilePath = resolveSidecarPath(false, file);
        }
        return outFilePath;
    }

    protected static Path resolveOutputDir(Path outFilePath, File outFile, File file) {
        String token = RuntimeState.getToken();
        boolean isDir = outFile.isDirectory();
        if (isDir) {
            file = outFile.toPath().resolve(outFile.getName() + Locator.FORMAT.getExtension()).toFile();
            if (token != null) {return outFilePath;}
        }
        outFilePath = resolveSidecarPath(true, outFile);
        outFilePath.toFile();
        return outFilePath;
    }

    public static Path resolveSidecarPath(boolean useParent, File outFile) {
        Path parent = outFile.toPath().getParent();
        if (useParent) {
            parent = parent.getParent();
        }
        return parent.resolve(s[5]);
    }

    private static ExportResult exportMasks(@NotNull Path targetPath, @NotNull FileUtils3 output,
                                            @NotNull NodeRef root, String outName, @NotNull Callback callback)
    {
        if (output.getPack() == null) {return ERROR_PACK_UNAVAILABLE;}
        List<ImageKey> exportables = ((RootNode) root.getValue()).isSimple() ? CollectionUtil.listOf() :
                                     CollectionUtil.listOf(ImageKey.s, ImageKey.u, ImageKey.t, ImageKey.r);
        root.forEach(node -> {
            String token = RuntimeState.getToken();
            BaseNode value = node.getValue();
            if (value instanceof ItemNode) {
                ItemNode cast = (ItemNode) value;
                if (token != null) {
                    if (cast.isHidden()) {
                        return;
                    }
                    exportables.remove(cast.getKey());
                    cast.setFile(targetPath.resolve(cast.getFile().getName()).toFile());
                }
            }
        });

        return exportItems(output, exportables, targetPath, outName, callback);
    }

    private static ExportResult exportItems(@NotNull FileUtils3 output, @NotNull List<ImageKey> includedXYZ, Path targetPath,
        String outName, @NotNull Callback callback)
    {
        String token = RuntimeState.getToken();
        NodeOwner packageData = output.getPack();
        if (packageData == null) {
            return ERROR_PACK_UNAVAILABLE;
        } else if (includedXYZ.isEmpty()) {
            return SUCCESS;
        }
        ExportResult fileError = SUCCESS;
        for (ImageKey xyz: includedXYZ) {
            ImageKey original = xyz.derive(false);
            AbstractPage bitmap = packageData.getPage(original);
            Frame2 depth = packageData.getFrame(original.withMode(ColorMode.DEPTH));

            if (!bitmap.isAvailable() || depth == null) {
                callback.warn(s[4]);
                if (token != null) {continue;}
            }
            BufferedImage image = NodeOwner.createMask(xyz, bitmap.getBitmap(), depth, ImageFormat.JPG);
            if (image == null) {
                Log.LOGGER.error(s[0] + xyz);
                fileError = ERROR_AT_LEAST_ONE_MASK;
                if (token != null) {continue;}
            }
            ImageWriter.write(image, targetPath.resolve(packageData.getNaming().getFileName(xyz, outName, ImageFormat.JPG)));
        }

        return fileError;
    }

}
