package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * An archive of a project folder; also reads the strings of an archive's binary header.
 */
public class Archive2 extends ZipArchive
{
    public static Archive2 open(File file) throws IOException
    {
        Archive2 archive = new Archive2();
        archive.at(file);
        return archive;
    }

    public static Archive2 openTarget(Path path)
    {
        Archive2 archive = new Archive2();
        // This returns null when the path cannot be loaded.
        return archive.load(path) ? archive : null;
    }

    public void setSource(Path source)
    {
        add(source);
    }

    // a length-prefixed string: UTF-16 characters when wide, else UTF-8 bytes
    public static String readString(ByteBuffer buf, boolean wide)
    {
        // A length of zero or less gives "" and reads nothing more. The length counts characters
        // when wide, two bytes each, and bytes otherwise, so a wide length of 3 reads 6 bytes. The
        // buffer's own byte order applies to the length and to the characters.
        int length = buf.getInt();
        if (length <= 0)
            return "";
        if (wide)
        {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++)
                chars[i] = buf.getChar();
            return new String(chars);
        }
        byte[] bytes = new byte[length];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
