package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Predicate;

public class PageFileWriter implements Predicate<File>, AutoCloseable
{
    final NodeWriter<?> writer;

    private static final String[] strings;

    static
    {
        String[] decoded = new String[3];
        decodeStrings("", '\u0002', 95, decoded);
        strings = decoded;
    }

    // the packed text holds length-prefixed pieces; the first piece's length is passed separately
    private static void decodeStrings(String packed, int firstLength, int key, String[] out)
    {
        int index = 0;
        int length = firstLength;
        int pos = 0;
        while (true)
        {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int maskAt(int position)
    {
        switch (position % 7)
        {
            case 0:
                return 94;
            case 1:
                return 99;
            case 2:
                return 80;
            case 3:
                return 63;
            case 4:
                return 28;
            case 5:
                return 52;
            default:
                return 12;
        }
    }

    public PageFileWriter(NodeWriter<?> nodeSource)
    {
        writer = nodeSource;
    }

    protected void recreateFile(File file) throws IOException
    {
        Log.logger.info(strings[2] + file);
        if(file.exists()) Files.delete(file.toPath());
        if(!file.createNewFile()) throw new IOException(strings[1]);
        RandomAccessFile rand = new RandomAccessFile(file, strings[0]);
        writer.rawOut = new SeekableOutput(rand);
        BufferedOutputStream buffer = new BufferedOutputStream(this.writer.rawOut);
        writer.dataOut = new DataOutputStream(buffer);
    }

    protected long writeLevel(int level) throws IOException
    {
        writer.blockFile = writer.getBlockFile(level);
        recreateFile(writer.blockFile);
        long wrote = writer.writeWithProgress(writer.dataOut, null);
        close();
        writer.openAndVerify(true, true);
        return wrote;
    }

    @Override
    public boolean test(File file)
    {
        return false;
    }

    @Override
    public void close() throws IOException
    {
        if(writer.dataOut != null)
        {
            writer.dataOut.close();
            writer.dataOut = null;
        }
        if(writer.rawOut != null)
        {
            writer.rawOut.close();
            writer.rawOut = null;
        }
    }
}
