package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;
import org.apache.logging.log4j.Level;

public class KeyedTextStore
{
    @NotNull
    private final Map<String, List<String>> entries;
    private boolean enabled = false;
    private static final List<String> emptyValues;
    public static final String debugSection;
    public static final String summarySection;
    private static final String[] labels;

    // the string table is unpacked from two encoded blobs of length-prefixed chunks
    static
    {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 124;
        boolean lastBlob = false;
        while (true)
        {
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = decodeChunk(chunk, key);
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlob)
                break;
            lastBlob = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 54;
        }
        labels = decoded;
        emptyValues = List.of();
        debugSection = new Messages(labels[7]).toString();
        summarySection = new Messages(labels[2]).toString();
    }

    private static String decodeChunk(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    public KeyedTextStore()
    {
        super();
        entries = Collections.synchronizedMap(new HashMap<>());
    }

    public synchronized void addEntryLogged(String key, String value, boolean forWriting)
    {
        if ((key == null) || (value == null))
            return;
        addEntry(key, value);
        if (forWriting)
            Log.logger.debug(key + labels[10]  + value);
    }

    public synchronized void addEntry(String key, String value)
    {
        entries.computeIfAbsent(key, this::newValueList).add(value);
    }

    private List<String> newValueList(String key)
    {
        return new CopyOnWriteArrayList<>();
    }

    public String getValuesText(String key)
    {
        List<String> allValues = entries.getOrDefault(key, emptyValues);
        return String.join("\n", allValues);
    }

    public String toText()
    {
        StringBuilder sb = new StringBuilder();
        entries.forEach((key, values)->
        {
            if (key != null)
            {
                var allValues = String.join("\n", values);
                if (sb.length() != 0)
                    sb.append(labels[8]);
                sb.append(key + labels[6]);
                sb.append(allValues);
            }
        });
        return sb.toString();
    }

    public String getText()
    {
        return toText();
    }

    public int size()
    {
        return entries.size();
    }

    public boolean isEmpty()
    {
        return entries.isEmpty();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    @NotNull
    public List<String> allValues()
    {
        var valueList = new ArrayList<String>();
        this.entries.forEach( (key, values) -> valueList.addAll(values));
        return valueList;
    }

    @NotNull
    public List<String> getValues(@Nullable String key)
    {
        return entries.getOrDefault(key, emptyValues);
    }

    @NotNull
    public int countValues(@Nullable String key)
    {
        var list = getValues(key);
        return list.size();
    }

    public boolean hasValues(@Nullable String key)
    {
        return countValues(key) > 0;
    }

    public String toFormattedString(String indent, boolean addHeader)
    {
        if (entries.isEmpty())
            return "";

        indent = CollectionUtils.orDefault(indent, "");
        var sectionStart = indent;
        var sectionFinish = "";
        var lineFinish = "\n";
        var sectionDivider = labels[1];
        if (addHeader)
        {
            sectionStart = labels[9] + sectionStart;
            sectionFinish = labels[5];
            lineFinish = labels[0];
            sectionDivider = labels[12];
        }
        lineFinish += indent;
        final var theIndent = indent;
        final var theSectionStart = sectionStart;
        final var theSectionFinish = sectionFinish;
        final var theLineFinish = lineFinish;
        final var theSectionDivider = sectionDivider;
        var sb = new StringBuilder();
        entries.forEach( (name, values) ->
        {
            TrackingState[] tracking = PropertyBag.wantsTracking();
            if (!sb.isEmpty())
            {
                sb.append(theSectionDivider);
            }
            // TODO: this conditional is being done on every loop...
            if (addHeader)
            {
                sb.append(labels[11]).append(theIndent).append(name).append(labels[3]);
                if (tracking != null)
                    sb.append(theIndent).append(name);
            }
            else
                sb.append(theIndent).append(name);
            sb.append(values.stream().collect(Collectors.joining(theLineFinish, theSectionStart, theSectionFinish)));
        });
        return sb.toString();
    }

    /**
     * Clear content.
     */
    public void clear()
    {
        entries.clear();
    }

    public boolean writeToFile(String path)
    {
        PropertyBag.wantsTracking();
        try (var fileWriter = new FileWriter(path))
        {
            try (var printWriter = new PrintWriter(fileWriter))
            {
                return writeAll(printWriter);
            }
        }
        catch(IOException ex)
        {
            Log.logger.error(Log.stackTrace(ex));
            return false;
        }
    }

    public boolean writeLevelsToFile(String path)
    {
        PropertyBag.wantsTracking();
        boolean result = false;
        try (var fileWriter = new FileWriter(path))
        {
            try (var printWriter = new PrintWriter(fileWriter))
            {
                result = writeKeyValues(printWriter, Level.INFO.toString());
                if (result)
                    result = writeKeyValues(printWriter, Level.ERROR.toString());
                if (result)
                    result = writeKeyValues(printWriter, summarySection);
                if (result)
                    result = writeKeyValues(printWriter, debugSection);
            }
        }
        catch(IOException ex)
        {
            Log.logger.error(Log.stackTrace(ex));
        }
        return result;
    }

    private boolean writeKeyValues(PrintWriter printWriter, @NotNull String key)
    {
        var values = getValues(key);
        writeSection(printWriter, key, values);
        return true;
    }

    public boolean writeAll(PrintWriter printWriter)
    {
        entries.forEach( (key, values) -> writeSection(printWriter, key, values));
        return true;
    }


    private void writeSection(PrintWriter printWriter, String key, List<String> values)
    {
        if (values.isEmpty())
            return;
        printWriter.println(key + labels[4]);
        values.forEach(printWriter::println);
        printWriter.println("");
    }

    public Stream<Pair<String, String>> entryPairs()
    {
        return entries.entrySet().stream().flatMap(entry ->
        {
            var key = entry.getKey();
            return entry.getValue().stream().map(value -> new Pair<>(key, value));
        });
    }
}
