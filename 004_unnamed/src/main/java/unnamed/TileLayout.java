/*
 * Packs a collection of tiles into groups no larger than MAX_TILE_SIZE on each side and writes
 * each group as one PNG image. The constructor runs layout, which fills three maps: group key to
 * its tiles, tile to its group key, and group key to its output file description. Lookups
 * (getFile, getPosition, measureGroup) read those maps. renderAll then walks every output file,
 * measures its group, composites the group's tiles into one image and writes it.
 */
package unnamed;

import annotations.NotNull;
import geometry2.Size2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileLayout {
    public static final int MAX_TILE_SIZE = 8192;
    public static final String PREFIX;
    public static final String SUFFIX;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '"';
        int pos = -1;
        int key = 32;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '"';
            pos = -1;
            key = 89;
            lastBlock = true;
        }
        STRINGS = decoded;
        // Both public names are set once here from entries of the table built above.
        PREFIX = STRINGS[6];
        SUFFIX = STRINGS[3];
    }

    /**
     * Key to the tiles placed in that group; the same keys index filesByKey.
     */
    private Map<String,List<Tile>> groupsByKey = new HashMap<>();
    /**
     * Reverse index used by getFile and getPosition; a tile outside every group maps to nothing.
     */
    private Map<Tile,String> keyByTile = new HashMap<>();
    private Map<String,ShapeInfo> filesByKey = new HashMap<>();
    private Tile root = Tile.empty();

    /**
     * Shared by oversized and packed groups, so every key built in layout gets a distinct number.
     */
    private int counter = 0;
    private Path outputDir;

    public TileLayout(@NotNull Collection<Tile> input, @NotNull Path outputDir) {
        layout(input, outputDir);
    }

    public Tile getRoot() {
        return root;
    }

    /**
     * Returns null when the tile belongs to no group.
     */
    public ShapeInfo getFile(@NotNull Tile tile) {
        String key = keyByTile.get(tile);
        return key != null ? filesByKey.get(key) : null;
    }

    /**
     * Returns the extent of the tile's whole group, not the tile's own offset; an unknown tile
     * gives a null key and so a null result.
     */
    public Size2 getPosition(@NotNull Tile tile) {
        return measureGroup(keyByTile.get(tile));
    }

    /**
     * Grows a footprint from the origin out to each tile's far corner; a tile 100 wide at offset x
     * 30 contributes x 130.
     */
    public Size2 measureGroup(@NotNull String key) {
        List<Tile> groupTiles = groupsByKey.get(key);
        if (groupTiles == null) {
            return null;
        }
        Footprint2 fp = new Footprint2();
        fp.extend(0, 0);
        for (Tile tile : groupTiles) {
            Size2 offset = tile.getOffset();
            fp.extend(tile.getWidth() + (offset != null ? offset.x : 0),
                    tile.getHeight() + (offset != null ? offset.y : 0));
        }
        // Groups whose footprint Footprint2 rejects yield null, which makes renderAll skip them.
        if (!Footprint2.isValid(fp)) {
            return null;
        }

        return new Size2((int)fp.getWidth(), (int) fp.getHeight());
    }

    public void layout(@NotNull Collection<Tile> input, @NotNull Path outputDir) {
        this.outputDir = outputDir;
        {
            List<PackItem> nodes = new ArrayList<>();
            for (Tile tile : input) {
                int w = tile.getWidth(), h = tile.getHeight();
                // A tile is packed only if it fits the 8192 limit on both sides; 8192 by 9000 goes
                // to the oversized branch.
                if (w <= MAX_TILE_SIZE && h <= MAX_TILE_SIZE) {
                    PackItem ref = new PackItem(0, 0, w, h, tile);
                    nodes.add(ref);
                } else {
                    // Oversized tiles get a group of their own.
                    String key = STRINGS[4] + counter;
                    counter++;
                    // An oversized tile sits alone, so its own origin is the group origin.
                    tile.setPosition(0, 0);
                    groupsByKey.put(key, CollectionUtils.listOf(tile));
                    keyByTile.put(tile, key);
                    ShapeInfo fd = ShapeInfo.create(key, true, this.outputDir.resolve(key + ImageFormat.PNG).toString());
                    filesByKey.put(key, fd);
                }
            }
            // The root tile is packed along with the input tiles.
            nodes.add(new PackItem(0, 0, root.getWidth(), root.getHeight(), root));
            // Each pass packs what still fits into one 8192 square sheet; the leftovers are packed
            // again on the next pass until none remain.
            while (true) {
                PackResult result = Packer.pack(nodes, MAX_TILE_SIZE, MAX_TILE_SIZE);
                if (!CollectionUtils.isEmpty(result.placed)) {
                    // A pass that places nothing creates no group and no file.
                    String key = PREFIX + counter;
                    counter++;
                    List<Tile> groupTiles = toTiles(result.placed);
                    groupsByKey.put(key, groupTiles);
                    if (!CollectionUtils.isEmpty(groupTiles)) {
                        for (Tile tile : groupTiles) {
                            keyByTile.put(tile, key);
                        }
                    }
                    ShapeInfo fd = ShapeInfo.create(key,
                            true, this.outputDir.resolve(key + ImageFormat.PNG).toString());
                    filesByKey.put(key, fd);
                }
                // Only the leftovers of this pass are fed to the next pass.
                nodes = result.remaining;
                if (CollectionUtils.isEmpty(nodes)) {
                    break;
                }
            }
        }
    }

    /**
     * mz and scale are passed unchanged to each tile's render call.
     */
    public void renderAll(double mz, double scale) {
        for (Map.Entry<String, ShapeInfo> entry : filesByKey.entrySet()) {
            String key = entry.getKey();
            Path outPath = entry.getValue().getPath();
            List<Tile> list = groupsByKey.get(key);
            if (list == null) {
                continue;
            }
            // Output size is recomputed from the tiles' current offsets, so it matches what
            // measureGroup reports.
            Size2 size = measureGroup(key);
            if (size == null) {
                continue;
            }
            BufferedImage img = composite(list, size.x, size.y, mz, scale);
            if (img == null) continue;
            File outFile = outPath.toFile();
            ImageUtil.write(img, outFile, ImageFormat.PNG);
        }
    }

    private BufferedImage composite(@NotNull List<Tile> tiles, int w, int h, double mz, double scale) {
        // Copies tile pixels one by one into an RGB image of the group's size; a tile whose render
        // returns null leaves its area unchanged.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (Tile tile : tiles) {
            Size2 offset = tile.getOffset();
            BufferedImage tileImg = tile.render(mz, scale);
            if (tileImg == null) continue;
            for (int tx = 0; tx < tileImg.getWidth(); tx++) {
                // A column past the right edge is logged and skipped whole; a row past the bottom
                // edge is logged and skipped per pixel.
                if (offset.x + tx >= w) {
                    Log.LOGGER.error(STRINGS[2] + String.valueOf(offset.x + tx) + STRINGS[5] + w);
                    continue;
                }
                for (int ty = 0; ty < tileImg.getHeight(); ty++) {
                    if (offset.y + ty >= h) {
                        Log.LOGGER.error(STRINGS[1] + String.valueOf(offset.y + ty) + STRINGS[0] + h);
                        continue;
                    }
                    img.setRGB(offset.x + tx, offset.y + ty, tileImg.getRGB(tx, ty));
                }
            }
        }
        return img;
    }

    /**
     * Copies each packed position into its tile, so the tiles carry the positions the packer
     * chose.
     */
    private static List<Tile> toTiles(List<PackItem> input) {
        List<Tile> res = new ArrayList<>();
        for (PackItem ref : input) {
            Tile t = (Tile)ref.payload;
            t.setPosition(ref.x, ref.y);
            res.add(t);
        }
        return res;
    }
}
