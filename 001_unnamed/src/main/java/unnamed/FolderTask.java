package unnamed;

import annotations2.ParamMemberTarget;

import java.nio.file.Path;
import java.util.List;

public  class FolderTask extends InstallableBundle {
    private static final String folderName;

    private static List<Path> folderFiles;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = decode("", '\u0007', 82, strings, 0);
        decode("", '\u0007', 91, strings, count);
        STRINGS = strings;
        folderName = STRINGS[7];
    }

    // Decodes the length-prefixed, xor-masked segments of blob into out, starting at index count
    private static int decode(String blob, int firstLength, int key, String[] out, int count) {
        int[] mask = {2, 54, 45, 45, 60, 24, 86};
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    public static List<Path> getFolderFiles() {
        return folderFiles;
    }

    public static void setFolderFiles(List<Path> folderFiles) {
        FolderTask.folderFiles = folderFiles;
    }

    public FolderTask() {
        super(STRINGS[2], FileUtils2.getPath(null, folderName));
    }

   @Override
   public boolean install(@ParamMemberTarget BackgroundTask listener) {
       super.install(listener);
       List<String> fileNames = List.of(
               STRINGS[3], STRINGS[6], STRINGS[4],
               STRINGS[0], STRINGS[5], STRINGS[1]);
       FileUtils2.copyResources(getDirectory(), fileNames);
       FileUtils2.touch(location.toFile());
       return true;
   }
}
