package unnamed;

import annotations2.ParamMemberTargetAlt;
import app.image.DoubleImage;
import app.image.ImageSize;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class MediaFileUtils {
    
    public static final FileFilter extensionFilter;
    public static final FileFilter mediaFilter = file -> MediaFileUtils.extensionFilter.accept(file);
    private static final String[] texts;
    
    // Decodes the string table.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 24;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 45;
                        break;
                    }
                    case 1: {
                        mask = 63;
                        break;
                    }
                    case 2: {
                        mask = 93;
                        break;
                    }
                    case 3: {
                        mask = 6;
                        break;
                    }
                    case 4: {
                        mask = 111;
                        break;
                    }
                    case 5: {
                        mask = 56;
                        break;
                    }
                    default: {
                        mask = 5;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0015';
            pos = -1;
            key = 30;
            lastPart = true;
        }
        texts = decoded;
        extensionFilter = new ExtensionFileFilter3();
    }
    
    public static boolean replaceLinesInFile(final File file, final String key, final String value, final boolean insertBeforeMarker) {
        return rewriteEntry(file, key, value, insertBeforeMarker);
    }

    public static boolean processSubtitleFile(final Path path, final int value) {
        return rewriteTaggedFile(path, value);
    }

    public static List<CopyJob> listFiles(final File file) {
        return scanFiles(file);
    }

    public static boolean rewriteEntry(final File file, final String key, final String value, final boolean insertBeforeMarker) {
        final String[] tokens = Settings4.getStrings();
        final String separator = "";
        final String extension = FilenameUtils.getExtension(file.getName());
        final String removeExtension = FilenameUtils.removeExtension(file.getAbsolutePath());
        boolean found = false;
        final String marker = MediaFileUtils.texts[15];
        try {
            final FileReader fileReader = new FileReader(file);
            final BufferedReader bufferedReader = new BufferedReader(fileReader);
            PrintWriter printWriter = null;
            try {
                printWriter = new PrintWriter(new FileWriter(removeExtension + MediaFileUtils.texts[5]));
            }
            catch (IOException ex) {
                Log.logger.debug(Log.describe(ex));
            }
            if (printWriter != null) {
                String line = bufferedReader.readLine();
                boolean checkEnd = tokens == null;
                while (true) {
                    if (checkEnd && line == null) {
                        if (!found) {
                            printWriter.println(key + MediaFileUtils.texts[7] + value);
                            if (tokens != null) {
                                do {
                                    printWriter.println(line);
                                    line = bufferedReader.readLine();
                                } while (line != null);
                            }
                        }
                        break;
                    }
                    checkEnd = true;
                    process: {
                        if (found) {
                            printWriter.println(line);
                            if (tokens == null) {
                                break process;
                            }
                        }
                        if (line.contains(MediaFileUtils.texts[6])) {
                            if (line.split(MediaFileUtils.texts[10])[0].toUpperCase().equals(key.toUpperCase())) {
                                found = true;
                                printWriter.println(key + MediaFileUtils.texts[19] + value);
                                if (tokens == null) {
                                    break process;
                                }
                            }
                            printWriter.println(line);
                            if (tokens == null) {
                                break process;
                            }
                        }
                        if (insertBeforeMarker && line.toUpperCase().equals(marker)) {
                            printWriter.println(key + MediaFileUtils.texts[7] + value);
                            found = true;
                            printWriter.println(marker);
                            if (tokens == null) {
                                break process;
                            }
                        }
                        printWriter.println(line);
                    }
                    line = bufferedReader.readLine();
                }
            }
            bufferedReader.close();
            fileReader.close();
            printWriter.close();
            final File backupFile = FileFactory.fileFromString(removeExtension + MediaFileUtils.texts[0]);
            if (backupFile.exists()) {
                backupFile.delete();
            }
            final File originalFile = FileFactory.fileFromString(removeExtension + separator + extension);
            originalFile.renameTo(backupFile);
            FileFactory.fileFromString(removeExtension + MediaFileUtils.texts[9]).renameTo(originalFile);
            return true;
        }
        catch (Exception ex) {
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, ex.getMessage(), MediaFileUtils.texts[2], 0);
            return false;
        }
    }
    
    public static boolean hasRequiredFlags(final CopyJob copyJob) {
        return copyJob.hasFlag(OutputFormat.REQUIRED_ONE) && copyJob.hasFlag(OutputFormat.REQUIRED_TWO);
    }
    
    public static BufferedImage convertImage(final OutputFormat outputFormat, BufferedImage bufferedImage, final ImageFormat imageFormat) {
        final String[] tokens = Settings4.getStrings();
        final ImageSize resultState = outputFormat.getResultState();
        BufferedImage bufferedImage2;
        switch (outputFormat.getColorMode()) {
            case COLOR:
                if (imageFormat == ImageFormat.JPG) {
                    bufferedImage = ImageUtil.toRgb(bufferedImage);
                }
                // fall through
            case GRAY:
                if (resultState == ImageSize.ORIG) {
                    bufferedImage2 = bufferedImage;
                    if (tokens != null) {
                        bufferedImage2 = ImageUtil.resize(bufferedImage, resultState.getWidth(), resultState.getHeight());
                    }
                }
                else {
                    bufferedImage2 = ImageUtil.resize(bufferedImage, resultState.getWidth(), resultState.getHeight());
                }
                if (outputFormat.getColorMode() != ColorScheme.GRAY) {
                    break;
                }
                bufferedImage2 = ImageUtil.toGrayscale(bufferedImage2, false);
                if (tokens == null) {
                    break;
                }
                // fall through
            case DEPTH:
                if (resultState == ImageSize.ORIG || resultState.getWidth() == bufferedImage.getWidth()) {
                    bufferedImage2 = bufferedImage;
                    if (tokens == null) {
                        break;
                    }
                }
                final DoubleImage create = DoubleImage.create(bufferedImage, ScaleMode.DEFAULT);
                bufferedImage2 = (create == null) ? null : create.scale(resultState.getWidth(), false).toImage();
                if (tokens == null) {
                    break;
                }
                // fall through
            default:
                Log.logger.error(MediaFileUtils.texts[13] + outputFormat);
                return null;
        }
        return bufferedImage2;
    }
    
    public static String formatElapsed(final long n, final long n2) {
        return (int)((n2 - n) * 1.0E-6) + MediaFileUtils.texts[17];
    }
    
    public static List<CopyJob> scanFiles(final File file, final ScanMode scanMode) {
        return scanFiles(file, null, scanMode);
    }
    
    public static List<CopyJob> scanFiles(final File file) {
        return scanFiles(file, ScanMode.SCAN_ONLY);
    }
    
    public static List<CopyJob> scanFiles(final File file, final List<CopyJob> list) {
        return scanFiles(file, list, ScanMode.SCAN_ONLY);
    }
    
    public static List<CopyJob> scanFiles(final File parent, @ParamMemberTargetAlt List<CopyJob> list, final ScanMode scanMode) {
        final String[] tokens = Settings4.getStrings();
        if (list == null) {
            list = new ArrayList<CopyJob>();
        }
        File[] listFiles = null;
        if (parent == null || !parent.isDirectory()) {
            Log.logger.error(MediaFileUtils.texts[16]);
        }
        else {
            listFiles = parent.listFiles(MediaFileUtils.extensionFilter);
        }
        if (listFiles == null) {
            Log.logger.error(MediaFileUtils.texts[21]);
            if (tokens == null) {
                return list;
            }
        }
        final File[] array = listFiles;
        for (int length = array.length, i = 0; i < length; ++i) {
            final File file = array[i];
            Label_0118: {
                if (file.isDirectory()) {
                    scanFiles(file, list, scanMode);
                    if (tokens == null) {
                        break Label_0118;
                    }
                }
                final CopyJob copyJob = new CopyJob(file.toPath(), null, true);
                if (matchesScanMode(copyJob, scanMode)) {
                    list.add(copyJob);
                }
            }
        }
        return list;
    }
    
    public static boolean matchesScanMode(@ParamMemberTargetAlt final CopyJob copyJob, @ParamMemberTargetAlt final ScanMode scanMode) {
        return copyJob != null && copyJob.isReady() && (scanMode == null || scanMode == ScanMode.BOTH || (copyJob.isUhd() && scanMode != ScanMode.SCAN_ONLY) || (!copyJob.isUhd() && scanMode != ScanMode.UHD_ONLY));
    }
    
    public static boolean rewriteTaggedFile(final Path path, final int value) {
        final String[] tokens = Settings4.getStrings();
        String line = "";
        final String removeExtension = FilenameUtils.removeExtension(path.getFileName().toString());
        final Path parent = path.getParent();
        final File file = parent.resolve(removeExtension + MediaFileUtils.texts[9]).toFile();
        final File backupFile = parent.resolve(removeExtension + MediaFileUtils.texts[14]).toFile();
        boolean replaced = false;
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(path.toFile()));
             PrintWriter printWriter = new PrintWriter(new FileWriter(file))) {
            boolean checkEnd = tokens == null;
            while (true) {
                if (checkEnd && (line = bufferedReader.readLine()) == null) {
                    break;
                }
                checkEnd = true;
                if (line.startsWith(MediaFileUtils.texts[18])) {
                    if (replaced && Log.logger != null) {
                        Log.logger.error(MediaFileUtils.texts[4] + path + MediaFileUtils.texts[11]);
                    }
                    replaced = true;
                    printWriter.println(MediaFileUtils.texts[1] + value);
                    if (tokens == null) {
                        continue;
                    }
                }
                printWriter.println(line);
            }
            if (!replaced) {
                if (Log.logger != null) {
                    Log.logger.error(MediaFileUtils.texts[12] + path + MediaFileUtils.texts[8]);
                }
                return false;
            }
        }
        catch (Exception ex) {
            if (Log.logger != null) {
                Log.logger.error(MediaFileUtils.texts[3] + path + " " + ex.getMessage());
            }
            return false;
        }
        try {
            Files.move(path, backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(file.toPath(), path, StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(MediaFileUtils.texts[20] + path + " " + ex.getMessage());
            }
            return false;
        }
    }
}
