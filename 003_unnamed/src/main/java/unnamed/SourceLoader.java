package unnamed;

import geom.Model;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class SourceLoader {

	public final ModelBuilder densityValue;
	public final String selectionCriteria;
	public final String[] document;
	
	public SourceLoader( Map<String, String> map, Path imagePath, String[] modules) throws LoadException {
        super();
        String extension =  map.getOrDefault(strings[4], strings[9]);
        String imageFileName =  map.getOrDefault(strings[7], "");
        String modelPath =  ViewController.defaultDirectory();

        densityValue = ModelBuilder.createFromString(extension);
        source: {
            try {
                if (CollectionUtil.hasText(imageFileName)) {
                    densityValue.setViewSize(ViewSize.SCAN);
                    densityValue.setImageType(ImageType.POI);
                    map.computeIfAbsent(strings[8], (k) -> extension);
                    // Without a default directory the image source is loaded as well.
                    if (modelPath != null) {
                        break source;
                    }
                }
            } catch (NumberFormatException e) {
                throw unwrap(e);
            }
            Path model = imagePath.resolve(ImageFormat.JPG.toFileName(imageFileName));
            
            densityValue.setImageType(ImageType.UHD);
            densityValue.setAttributeFile(InputAttribute.UHD_SOURCE, model, false);
            
            try {
                String s = map.getOrDefault(strings[10], strings[6]);
                Number n = XmlWriter.parseNumber(s);
                densityValue.setValue(n.doubleValue(), false);
                
            } catch (NumberFormatException e) {
                throw new ValueException(strings[2], e);
            }
            
            Date date = FileUtils2.getTimestamp(model, new Date());
            map.computeIfAbsent(Keys.CREATED_KEY.name(), k -> Keys.CREATED_FORMAT.format(date));
            map.computeIfAbsent(Keys.MODIFIED_KEY.name(), k -> Keys.MODIFIED_FORMAT.format(date));
            map.computeIfAbsent(strings[5], k ->  FileUtils2.getFileName(model));
        }
        try {
            String s = map.getOrDefault("", strings[0]);
            Number xCoord = XmlWriter.parseNumber(s);
            s = map.getOrDefault("", strings[0]);
            Number yCoord = XmlWriter.parseNumber(s);
            s = map.getOrDefault("", strings[0]);
            Number zCoord = XmlWriter.parseNumber(s);
            densityValue.applyFeature((Model) GeometryUtils.createPoint3d(xCoord.doubleValue(), yCoord.doubleValue(), zCoord.doubleValue()));
        } catch (NumberFormatException e) {
            throw new ValueException(strings[3], e);
        } 
        map.computeIfAbsent(Keys.NAME_KEY.name(), k -> Keys.NAME_VALUE.name());
        this.selectionCriteria =  map.getOrDefault(strings[1], "");
        this.document = modules;
        ConfigProperties ib = densityValue.getAttributeMap();

        map.forEach((k, v) -> {
              try {
                  if (!Arrays.<String>stream(PropertyKeys.ignored)
                               .noneMatch(k::equals))
                  return;
                  if (densityValue.setProperty(k, v))
                  return;
                  ib.put(k, (Object) v);
              }
              catch (NumberFormatException e) {
                  throw unwrap(e);
              } 
          });
        densityValue.commit();
    }

    private static NumberFormatException unwrap(NumberFormatException e) {
        return e;
    }
    
    private static final String[] strings;

    // Decodes the class's string table from two encoded blobs of length-prefixed chunks.
    static {
        String[] decoded = new String[11];
        int count = 0;
        int[] mask = {88, 105, 20, 89, 47, 111, 88};
        String blob = "";
        int key = 75;
        int chunkLength = '\u0003';
        int pos = 0;
        boolean secondBlob = false;
        while (true) {
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blob.length()) {
                chunkLength = blob.charAt(pos);
                pos++;
            } else if (!secondBlob) {
                blob = "";
                key = 27;
                chunkLength = '\u0006';
                pos = 0;
                secondBlob = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
