package unnamed;

import annotations.NonNull;

import geometry.Point3;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs tiles into larger images (tile sets).
 */
public class TileSet {

  public static final int TILE_SIZE = 8192;
  public static final String TILE_PREFIX;
  public static final String LABEL_PREFIX;

  private Map<String, List<ScalarFieldGrid>> tilesById = new HashMap<>();
  private Map<ScalarFieldGrid, String> tileIds = new HashMap<>();
  private Map<String, CachedImage> tileFiles = new HashMap<>();
  private ScalarFieldGrid defaultTile = ScalarFieldGrid.createEmpty();

  public ScalarFieldGrid getDefaultTile() {
    return defaultTile;
  }

  public CachedImage getCachedImage(@NonNull ScalarFieldGrid tile) {
    String tileId = tileIds.get(tile);
    return tileId != null ? tileFiles.get(tileId) : null;
  }

  public Point3 getTileOffset(@NonNull ScalarFieldGrid tile) {
    return layoutOf(tileIds.get(tile));
  }

  public Point3 layoutOf(@NonNull String tileId) {
    List<ScalarFieldGrid> list = tilesById.get(tileId);
    if (list == null)
      return null;
    Bounds2 bounds = new Bounds2();
    bounds.include(0, 0);
    for (ScalarFieldGrid tile : list) {
      Point3 p = tile.getPoint();
      bounds.include(tile.getWidth() + (p != null ? p.x : 0), tile.getHeight() + (p != null ? p.y : 0));
    }
    if (!Bounds2.isEmpty(bounds))
      return null;
    return new Point3((int) bounds.getMaxX(), (int) bounds.getMaxY());
  }

  private int nextId = 0;
  private Path outputDir;
  private static final String[] STRINGS;

  // Decodes the class's packed string constants.
  static {
    String[] strings = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = '"';
    int index = -1;
    while (true) {
      index++;
      strings[count++] = decode(packed.substring(index, index + segmentLength), 118);
      index += segmentLength;
      if (index >= packedLength)
        break;
      segmentLength = packed.charAt(index);
    }
    packed = "";
    packedLength = packed.length();
    segmentLength = '\u0004';
    index = -1;
    while (true) {
      index++;
      strings[count++] = decode(packed.substring(index, index + segmentLength), 106);
      index += segmentLength;
      if (index >= packedLength)
        break;
      segmentLength = packed.charAt(index);
    }
    STRINGS = strings;
    TILE_PREFIX = STRINGS[5];
    LABEL_PREFIX = STRINGS[4];
  }

  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int[] mask = {55, 66, 94, 97, 39, 10, 40};
    int i = 0;
    do {
      chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public TileSet(@NonNull Collection<ScalarFieldGrid> tiles, @NonNull Path outputDir) {
    packTiles(tiles, outputDir);
  }

  public void packTiles(@NonNull Collection<ScalarFieldGrid> tiles, @NonNull Path outputDir) {
    this.outputDir = outputDir;
    List<PackItem> items = new ArrayList<>();
    for (ScalarFieldGrid t : tiles) {
      int width = t.getWidth(), height = t.getHeight();
      if (width > TILE_SIZE || height > TILE_SIZE) {
        String id = STRINGS[3] + (nextId++);
        t.setPoint(0, 0);
        tilesById.put(id, CollectionUtils.listOf(new ScalarFieldGrid[] {t}));
        tileIds.put(t, id);
        CachedImage cachedImage = CachedImage.of(id, true, outputDir.resolve(id + ImageFormat.PNG).toString());
        tileFiles.put(id, cachedImage);
      } else {
        items.add(new PackItem(0, 0, width, height, t));
      }
    }
    items.add(new PackItem(0, 0, defaultTile.getWidth(), defaultTile.getHeight(), defaultTile));
    boolean eof = false;
    while (!eof) {
      PackResult pr = BinPacker.pack(items, TILE_SIZE, TILE_SIZE);
      if (!CollectionUtils.isEmpty(pr.placed)) {
        String id = TILE_PREFIX + (nextId++);
        List<ScalarFieldGrid> list = placeTiles(pr.placed);
        tilesById.put(id, list);
        if (!CollectionUtils.isEmpty(list)) {
          for (ScalarFieldGrid s : list) {
            tileIds.put(s, id);
          }
        }
        CachedImage cachedImage = CachedImage.of(id, true, this.outputDir.resolve(id + ImageFormat.PNG).toString());
        tileFiles.put(id, cachedImage);
      }
      items = pr.remaining;
      if (CollectionUtils.isEmpty(items))
        eof = true;
    }
  }

  public void saveTiles(double scaleX, double scaleY) {
    for (Map.Entry<String, CachedImage> entry : tileFiles.entrySet()) {
      String key = entry.getKey();
      Path file = entry.getValue().getFile();
      List<ScalarFieldGrid> list = tilesById.get(key);
      if (list == null)
        continue;
      Point3 offset = layoutOf(key);
      if (offset == null)
        continue;
      BufferedImage img = renderTile(list, (int) offset.x, (int) offset.y, scaleX, scaleY);
      if (img == null)
        continue;

      ImageUtil.writeImage(img, file.toFile(), ImageFormat.PNG);
    }
  }

  private BufferedImage renderTile(@NonNull List<ScalarFieldGrid> list, int width, int height, double scaleX, double scaleY) {
    BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (ScalarFieldGrid s : list) {
      Point3 offset = s.getPoint();
      BufferedImage img = s.toImage(scaleX, scaleY);
      if (img == null)
        continue;
      for (int x = 0; x < img.getWidth(); x++) {
        if (offset.x + x >= width) {
          Log.logger.error(STRINGS[1] + (offset.x + x) + STRINGS[0] + width);
          continue;
        }
        for (int y = 0; y < img.getHeight(); y++) {
          if (offset.y + y >= height) {
            Log.logger.error(STRINGS[2] + (offset.y + y) + STRINGS[6] + height);
            continue;
          }
          out.setRGB((int) offset.x + x, (int) offset.y + y, img.getRGB(x, y));
        }
      }
    }
    return out;
  }

  private static List<ScalarFieldGrid> placeTiles(List<PackItem> list) {
    List<ScalarFieldGrid> out = new ArrayList<>();
    for (PackItem item : list) {
      ScalarFieldGrid t = (ScalarFieldGrid) item.payload;
      t.setPoint(item.x, item.y);
      out.add(t);
    }
    return out;
  }
}
