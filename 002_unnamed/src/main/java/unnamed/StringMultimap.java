package unnamed;

import annotations.NonNull;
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

public class StringMultimap
{

    private static final List<String> emptyList;

    @NonNull
    private final Map<String, List<String>> entries;

    public int size2()
    { return entries.size(); }

    public boolean isEmpty()
    { return entries.isEmpty(); }

    private boolean enabled = false;

    public void setEnabled(boolean enabled)
    { this.enabled = enabled; }

    public boolean getEnabled()
    { return enabled; }

    public StringMultimap()
    {
        entries = Collections.synchronizedMap(new HashMap<>());
    }

    public synchronized void addEntryLogged(String key, String value, boolean log)
    {
        if (key == null || value == null)
            return;
        addEntry(key, value);
        if (log)
            Log.v.debug(key + strings2[1] + value);
    }

    public synchronized void addEntry(String key, String value)
    {
        // Create the entry list if it does not exists
        entries.computeIfAbsent(key, this::createList)
                .add(value);
    }

    public void put(String key, String value)
    { addEntry(key, value); }

    public void add(String key, String value)
    { addEntry(key, value); }

    public String getEntries()
    { return joinAll(); }

    public String getText()
    { return joinAll(); }

    private List<String> createList(String k)
    { return new CopyOnWriteArrayList<>(); }

    public String joinValues(String key)
    { return String.join("\n", entries.getOrDefault(key, emptyList)); }

    public String joinAll()
    {
        StringBuilder sb = new StringBuilder();
        entries.forEach((k, value) -> {
            if (k == null)
                return;
            String v = String.join("\n", value);
            if (sb.length() != 0)
                sb.append(strings2[5]);
            sb.append(k + strings2[10]);
            sb.append(v);
        });
        return sb.toString();
    }

    @NonNull
    public List<String> allValues()
    {
        ArrayList<String> rvalue = new ArrayList<>();
        entries.forEach((key, value) -> rvalue.addAll(value));
        return rvalue;
    }

    @NonNull
    public List<String> getValues(@Nullable String key)
    { return entries.getOrDefault(key, emptyList); }

    @NonNull
    public int countValues(@Nullable String key)
    { return getValues(key).size(); }

    public boolean hasValues(@Nullable String key)
    { return (countValues(key) > 0); }

    public String formatEntries(String name, boolean decorate)
    {
        // If map is empty, return empty string
        if (entries.isEmpty())
            return "";
        String name2 = CollectionUtils.orDefault(name, "");
        String prefix = (decorate ? strings2[8] + name2 : name2);
        String suffix = (decorate ? strings2[2] : "");
        String sep = (decorate ? strings2[7] : "\n") + name2;
        String sep2 = (decorate ? strings2[9] : strings2[6]);
        // Iterate over all keys and entries, and
        // join with appropriate separators
        StringBuilder sb = new StringBuilder();
        entries.forEach((key, value) -> {
            String prefix1 = SettingsStore.getPrefix();
            if (!sb.isEmpty())
                sb.append(sep2);
            if (decorate)
                sb.append(strings2[11]).append(name2).append(key).append(strings2[12])
                        .append(prefix1 == null ? name2 + key : "");
            else
                sb.append(name2).append(key);
            sb.append(value.stream().collect(Collectors.joining(sep, prefix, suffix)));
        });
        return sb.toString();
    }

    public void clear()
    { entries.clear(); }

    public boolean writeToFile(String fileName)
    {
        try {
            String prefix = SettingsStore.getPrefix();
            try (
                    FileWriter fw = new FileWriter(fileName);
                    PrintWriter pw = new PrintWriter(fw))
            { return writeAll(pw); }
        } catch (IOException ex) {
            Log.v.error(Log.describe(ex));
            return false;
        }
    }

    public boolean writeLevelsToFile(String fileName)
    {
        String prefix1 = SettingsStore.getPrefix(),
                prefix = prefix1;
        boolean rvalue = false;
        try (
                FileWriter fw = new FileWriter(fileName);
                PrintWriter pw = new PrintWriter(fw))
        {
            rvalue = writeKeySection(pw, Severity2.INFO.label());
            if (rvalue)
                rvalue = writeKeySection(pw, Severity2.ERROR.label());
            if (rvalue)
                rvalue = writeKeySection(pw, sectionNameB);
            if (rvalue)
                rvalue = writeKeySection(pw, strings);
        } catch (IOException ex) {
            Log.v.error(Log.describe(ex));
        }
        return rvalue;
    }

    private boolean writeKeySection(PrintWriter pw, @NonNull String key)
    {
        writeSection(pw, key, getValues(key));
        return true;
    }

    public boolean writeAll(PrintWriter pw)
    {
        entries.forEach((key, value) -> writeSection(pw, key, value));
        return true;
    }

    private void writeSection(PrintWriter pw, String key, List<String> value)
    {
        if (value.isEmpty())
            return;
        pw.println(key + strings2[4]);
        value.forEach(pw::println);
        pw.println("");
    }

    public Stream<Pair<String, String>> entryPairs()
    {
        return entries.entrySet()
                .stream()
                .flatMap(v -> {
                    String k = v.getKey();
                    return v.getValue().stream()
                            .map(v2 -> new Pair<>(k, v2));
                });
    }

    public static final String strings;

    public static final String sectionNameB;

    private static final String[] strings2;

    // Decodes the class's string table
    static
    {
        String[] decoded = new String[13];
        int i = 0, j;
        String str = "", key;
        char c, key2;
        int l = str.length();
        c = 29;
        j = -1;
        int seed = 17;
        int k = -1;
        decode:
        while (true)
        {
            key = str.substring(++j, j + c);
            char[] charArray = key.toCharArray();
            int i2 = 0;
            do
            {
                int c2 = charArray[i2];
                switch(i2 % 7)
                {
                    case 0:
                        key2 = (char)16;
                        break;
                    case 1:
                        key2 = (char)34;
                        break;
                    case 2:
                        key2 = (char)126;
                        break;
                    case 3:
                        key2 = (char)50;
                        break;
                    case 4:
                        key2 = (char)72;
                        break;
                    case 5:
                        key2 = (char)101;
                        break;
                    default:
                        key2 = (char)20;
                        break;
                }
                charArray[i2] = (char)(c2 ^ (seed ^ key2));
                i2++;
            } while (i2 < charArray.length);
            String intern = new String(charArray).intern();
            switch (k)
            {
                case 0:
                    decoded[i++] = intern;
                    j += c;
                    if (j < l)
                    {
                        c = str.charAt(j);
                        continue;
                    }
                    break decode;

                default:
                    decoded[i++] = intern;
                    j += c;
                    if (j < l)
                    {
                        c = str.charAt(j);
                        continue;
                    }
                    str = "";
                    l = str.length();
                    c = '\u0006';
                    j = -1;
                    seed = 59;
                    k = 0;
            }
        }
        strings2 = decoded;
        String[] ss = strings2;
        strings = (new Messages(ss[0])).toString();
        sectionNameB = (new Messages(ss[3])).toString();
        // Set emptyList to an immutable empty list
        emptyList = List.of();
    }
}
