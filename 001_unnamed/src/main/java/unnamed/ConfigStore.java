package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigStore {
   @Deprecated
   protected PropertyMap store;
   private static final String[] strings;
   public static final String rootTag;
   public static final String separator;

   public ConfigStore() {
      this.store = new PropertyMap();
   }

   public ConfigStore(@ParamMemberTargetAlt ConfigStore store) {
      boolean probed = PropertyMap.probe() != null;
      if (store == null) {
         this.store = null;
         if (probed) {
            return;
         }
      }
      this.store = new PropertyMap(store.store);
   }

   public void put(String key, Object value) {
      this.store.put(key, value);
   }

   public void remove(String key) {
      this.store.remove(key);
   }

   public void clear() {
      this.store.clear();
   }

   public void putAll(@ParamMemberTargetAlt ConfigStore other) {
      if (other != null) {
         this.store.putAll(other.store);
      }

   }

   public void putEntries(@ParamMemberTargetAlt Style2 style) {
      if (style != null) {
         this.store.putEntries(style);
      }

   }

   @NonNull
   public String getString(String key) {
      return this.getOrDefault(key, "");
   }

   public String getOrDefault(String key, String fallback) {
      if (key != null && this.store != null && this.store.containsKey(key)) {
         Object value = this.store.get(key);
         return value != null ? value.toString() : fallback;
      } else {
         return fallback;
      }
   }

   public Set<Map.Entry<Object, Object>> entrySet() {
      return this.store.entrySet();
   }

   @ParamMemberTargetAlt
   public Object get(@ParamMemberTargetAlt String key) {
      return !this.store.containsKey(key) ? null : this.store.get(key);
   }

   public boolean isEmpty() {
      return this.store.size() <= 0;
   }

   public void loadXml(Element archetypeParams2) {
      boolean probed = PropertyMap.probe() != null;
      this.store = new PropertyMap();
      NodeList nodeList = archetypeParams2.getElementsByTagName(strings[12]);
      if (nodeList != null && nodeList.getLength() > 0) {
         int i = 0;
         // without a probe result the first entry is read before the bounds check
         boolean checkBounds = probed;

         while (!checkBounds || i < nodeList.getLength()) {
            Element element = (Element)nodeList.item(i);
            if (element.getFirstChild() != null) {
               String str = element.getFirstChild().getNodeValue();
               if (str.contains(strings[2])) {
                  String[] keyValue = str.split(strings[2], 2);
                  String value = keyValue.length > 1 && keyValue[1] != null ? keyValue[1].trim() : "";
                  this.put(keyValue[0].trim(), value);
               }
            }

            ++i;
            checkBounds = true;
         }
      }

   }

   public Element toXml(Document doc) {
      boolean probed = PropertyMap.probe() != null;
      if (this.isEmpty()) {
         return null;
      } else {
         Element root = doc.createElement(strings[7]);
         int i = 0;
         boolean checkBounds = probed;

         while (!checkBounds || i < this.store.size()) {
            String key = (String)this.store.keyAt(i);
            String value = this.getString(key);
            Element entry = doc.createElement(strings[8]);
            entry.appendChild(doc.createTextNode(key + strings[10] + value));
            root.appendChild(entry);
            ++i;
            checkBounds = true;
         }

         return root;
      }
   }

   public void writeTo(PrintWriter writer) {
      if (!this.isEmpty()) {
         writer.println(strings[4]);
         writer.println(this.toString());
         writer.println(strings[6]);
      }

   }

   @Override
   @NonNull
   public String toString() {
      return this.toLines();
   }

   @NonNull
   public String toInlineString() {
      return this.format((new TextFormat()).withSeparator(strings[9]));
   }

   @NonNull
   public String toLines() {
      return this.format((new TextFormat()).withSeparator("\n"));
   }

   @NonNull
   public String format(@ParamMemberTargetAlt TextFormat format) {
      boolean probed = PropertyMap.probe() != null;
      List<String> lines = new ArrayList<>();
      Iterator iterator = this.store.entrySet().iterator();
      boolean checkNext = probed;

      while (!checkNext || iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         lines.add(this.encodeEntry((String)entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : ""));
         checkNext = true;
      }

      this.collect(format, lines);
      return String.join(format.getSeparator(), lines);
   }

   private String encodeEntry(@NonNull String key, @ParamMemberTargetAlt String configValue) {
      if (configValue == null) {
         configValue = "";
      }

      configValue = configValue.replace("\n", strings[11]);
      return key + strings[2] + configValue;
   }

   protected boolean collect(@NonNull TextFormat format, @NonNull List<String> lines) {
      Engine valueDistance = format.getSearch();
      CheckFactory cfg = format.getItem();
      if (valueDistance != null && cfg != null) {
         List<String> values = new ArrayList<>();
         List<String> types = new ArrayList<>();
         valueDistance.traverse((node) -> {
            ValueNode valueNode = (ValueNode)node;
            this.addEntries(cfg, values, Engine.resolve(valueNode, cfg));
            this.addEntries(cfg, types, Engine.resolve(valueNode, cfg, ListenerDefaults.TYPES));
         }, cfg);
         lines.add(this.encodeEntry(strings[3], String.join(strings[1], values)));
         lines.add(this.encodeEntry(strings[5], String.join(strings[11], types)));
         return true;
      } else {
         return false;
      }
   }

   protected void addEntries(CheckFactory item, List<String> target, Resolution node) {
      boolean probed = PropertyMap.probe() != null;
      if (node != null) {
         if (node.kind == CheckItem.LIST) {
            ConfigSetting.streamAll().forEach((opt) -> {
               target.add(opt.describe(item));
            });
            if (probed) {
               return;
            }
         }

         target.add(node.getText());
      }

   }

   public void setFromText(String lines) {
      this.store = new PropertyMap();
      this.parseLines(lines);
   }

   public void parseLines(String lines) {
      boolean probed = PropertyMap.probe() != null;
      if (!CollectionUtils.isEmpty(lines)) {
         if (this.store == null) {
            this.store = new PropertyMap();
         }

         String[] rows = lines.split("\n");
         int i = 0;
         boolean checkBounds = probed;

         while (!checkBounds || i < rows.length) {
            String line = rows[i].trim();
            if (line.contains(strings[2])) {
               int idx = line.indexOf(strings[2]);
               String key = line.substring(0, idx);
               String value = line.length() > key.length() + strings[2].length() ? line.substring(idx + strings[2].length()) : "";
               this.store.put(key, value.trim().replace(strings[11], "\n"));
            }

            ++i;
            checkBounds = true;
         }
      }

   }

   public void readFrom(Reader input) throws IOException {
      BufferedReader bufferedReader = new BufferedReader(input);

      String line;
      try {
         while((line = bufferedReader.readLine()) != null) {
            String[] parts = line.split(strings[2]);
            if (parts.length >= 2) {
               String key = parts[0].trim();
               String value = String.join(strings[2], Arrays.copyOfRange(parts, 1, parts.length)).trim();
               value = value.replace(strings[11], "\n");
               this.put(key, value);
            }
         }

      } catch (IOException e) {
         throw passThrough(e);
      }
   }

   public void merge(ConfigStore other) {
      this.store.putAll(other.store);
   }

   public void mergeEntries(Style2 map) {
      this.store.putEntries(map);
   }

   public Object[] toArray() {
      return this.store.toArray();
   }

   public void reset() {
      this.store.clear();
   }

   public void forEach2(@NonNull BiConsumer<Object, Object> bi) {
      this.store.forEach(bi);
   }

   // GUESS: the version the configuration keeps under a "version" key, as GuardRegistry keeps its own
   public String getVersion() {
      return this.getString("version");
   }

   private static IOException passThrough(IOException e) {
      return e;
   }

   static {
      // the string table is decoded chunk by chunk from two packed blocks
      String[] decoded = new String[13];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0017';
      int pos = -1;
      int key = 113;
      boolean lastBlock = false;

      while (true) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 126;
               break;
            case 1:
               mask = 67;
               break;
            case 2:
               mask = 119;
               break;
            case 3:
               mask = 39;
               break;
            case 4:
               mask = 90;
               break;
            case 5:
               mask = 62;
               break;
            default:
               mask = 83;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
         } else if (lastBlock) {
            break;
         } else {
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 50;
            lastBlock = true;
         }
      }

      strings = decoded;
      rootTag = strings[0];
      separator = strings[2];
   }
}
