package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Palette {
	public static Color defaultColor;
	public static final Color GOOD = new Color(0, 153, 0), WARNING = new Color(230, 150, 0), CRITICAL = Color.RED, BLACK = Color.BLACK;
	
    private static NamedColor fallback;
    private static NamedColor[] defaults;

    private NamedColor[] entries;
    @NonNull private final List<String> names;

    private int step;
    private int size;       // number of palette entries
    private int offset;

    public Palette() {
        size = 1;
        offset = 1;
        this.entries = defaults;
        names = new ArrayList<>();
        names.add(fallback.getName());
    }

    public Palette(String data) {
    	final Settings4[] settings = Actions.getSettings();
        names = new ArrayList<>();
        try {
            int size;
            Map<String, String> map = NumberParser.parseMap(data);
            int minSize = Integer.parseInt(map.get(keys[7]));
            map.remove(keys[5]);
            step = 1;
            if (map.containsKey(keys[6])) {
                step = (int)Float.parseFloat(map.get(keys[1]));
                map.remove(keys[1]);
            }
            size = map.size() + 1;
            this.size = size - minSize;
            offset = size - this.size;
            if (offset < 0 || this.size < 0)
            	Log.logger.error(keys[9]);
            else {
            	assert this.size + offset == size;
	            this.entries = new NamedColor[this.size];
	            names.clear();
	            // parse data and add to list
	            int nI = 0;
	            for (Map.Entry<String, String> entry : map.entrySet()) {
	            	if (ValueCodec.isIndex(entry.getKey())) {
	            		int index = Integer.parseInt(entry.getKey());
	            		// create filler space in names list
	            		if (index >= names.size())
	            			for (int i = names.size(); i < index; i++)
	            				names.add(null);
	            		// store the name in the names list
		                names.add(Integer.parseInt(entry.getKey()), entry.getValue());
		                continue;
	            	}
	                String key = entry.getKey().toString();
	                String value = entry.getValue().toString();
	                Color color = NumberParser.parseColor(value);
	                entries[++nI % this.size] = new NamedColor(key, color);
	            }
            }
        } catch (FileNotFoundException ex) {
            if (Log.logger != null) {
                Log.logger.error(ex.toString());
            }
        }
    }

    public int getStep() {
        return step;
    }

    public String nameAt(int i) {
        if (names == null || names.get(i) == null)
            return keys[8];
        return names.get(i);
    }

    public Color colorAt(int i) {
    	final Settings4[] settings = Actions.getSettings();
        if (names.isEmpty())
            return Palette.defaultColor;
        final int index = i % names.size();
        final String key = (names.get(index) != null)
                ? names.get(index).toUpperCase()
                : keys[4]; 
        for (int x = 0; x<entries.length; ++x)
            if (key.equals(entries[x].getName().toUpperCase()))
                return entries[x].getColor();
        return Palette.defaultColor;
    }

    public Color colorByName(String name) {
    	final Settings4[] settings = Actions.getSettings();
        if (entries == null)
            return null;
        for (int i=0; i<entries.length; ++i)
            if (entries[i].getName().toUpperCase().equals(name.toUpperCase()))
                return entries[i].getValue();
        Log.logger.error(keys[0] + name + keys[3]);
        return Palette.defaultColor;
    }

    public static boolean matchesDefault(int red, int green, int blue, int alpha) {
        if (red == Palette.defaultColor.getRed()
            && green == Palette.defaultColor.getGreen()
            && blue == Palette.defaultColor.getBlue()
            && alpha == Palette.defaultColor.getAlpha()) {
            return true;
        }
        return false;
    }

    public static boolean isDefault(Color color) {
        if (color == null)
            return true;
        return Palette.matchesDefault(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    public int getSize() {
        return this.size;
    }

    public int getOffset() {
        return offset;
    }
 
    private static final String[] keys;

    // decodes the obfuscated string table, then sets up the default palette
    static {
        final String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000b';
        int pos = -1;
        decode:
        while (true) {
            int seed = 68;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            boolean secondPart = false;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int n = 0;
                do {
                    final int mask;
                    switch (n % 7) {
                        case 0: mask = 73; break;
                        case 1: mask = 46; break;
                        case 2: mask = 37; break;
                        case 3: mask = 115; break;
                        case 4: mask = 77; break;
                        case 5: mask = 117; break;
                        default: mask = 34; break;
                    }
                    chars[n] = (char) (chars[n] ^ (seed ^ mask));
                    n++;
                } while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (secondPart) {
                    if (pos >= dataLength)
                        break decode;
                    chunkLength = data.charAt(pos);
                } else {
                    if (pos < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue decode;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\f';
                    pos = -1;
                }
                seed = 21;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                secondPart = true;
            }
        }
        keys = decoded;
        Palette.defaultColor = ColorUtil.DEFAULT;
        Palette.fallback = new NamedColor(keys[2], Palette.defaultColor);
        Palette.defaults = new NamedColor[]{fallback};
    }

}
