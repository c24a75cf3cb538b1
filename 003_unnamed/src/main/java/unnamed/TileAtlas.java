/*
 * Packs DistanceField tiles, together with its own root node, into named pages and records each
 * tile's offset so that pages can later be rendered to PNG. The constructor runs packTiles, which
 * gives each tile wider or taller than MAX_SIZE a single-tile page at offset (0,0). packTiles
 * passes the other tiles to SkylinePacker repeatedly, one page per pass, until no leftovers
 * remain. Three maps share the page keys: pages lists each page's tiles, pageKeys maps each tile
 * back to its page, and pageImages holds the Appearance2 whose path savePages writes to.
 * getPageSize derives a page's extent from its tiles' offsets.
 */
package unnamed;

import annotations.NotNull;
import geom.Point5;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs DistanceField tiles into atlas pages of at most MAX_SIZE by MAX_SIZE pixels.
 * Tiles larger than that get a page of their own.
 */
public class TileAtlas {
    public static final int MAX_SIZE = 8192;
    public static final String PAGE_PREFIX;
    public static final String FALLBACK_NAME;

    /**
     * Maps a page key to the tiles placed on that page; packTiles fills it, and getPageSize and
     * savePages read it.
     */
    private Map<String, List<DistanceField>> pages = new HashMap<>();
    /**
     * A reverse lookup from tile to page key; a later put for an equal tile replaces the earlier
     * key.
     */
    private Map<DistanceField, String> pageKeys = new HashMap<>();
    private Map<String, Appearance2> pageImages = new HashMap<>();
    /**
     * Added to the packing queue in packTiles whatever its size, so it lands on one of the packed
     * pages.
     */
    private DistanceField rootNode = DistanceField.createDefault();

    public DistanceField getRoot() { return rootNode; }

    public Appearance2 findPage(@NotNull DistanceField field) {
        String key = pageKeys.get(field);
        return key != null ? pageImages.get(key) : null;
    }

    public Point5 getPageOffset(@NotNull DistanceField field) {
        // Returns the size of the page that holds field, not the tile's offset; for a tile that
        // was never packed the key is null, and pages.get(null) then yields null.
        return getPageSize(pageKeys.get(field));
    }

    /**
     * Computes the total extent of a page from the offsets and sizes of its tiles.
     */
    public Point5 getPageSize(@NotNull String page) {
        List<DistanceField> tiles = pages.get(page);
        if (tiles == null) return null;

        Bounds2 bounds = new Bounds2();
        double originX = 0.0, originY = 0.0;
        // Seeding the bounds with the origin measures the extent from (0,0) even when no tile
        // touches it.
        bounds.include(originX, originY);

        for (DistanceField tile : tiles) {
            Point5 pos = tile.getOffset();
            // Example: a tile 100 wide at x offset 30 pushes max X to 130; a tile without an
            // offset counts from 0.
            int w = tile.getWidth() + (pos != null ? pos.x : 0);
            int h = tile.getHeight() + (pos != null ? pos.y : 0);
            bounds.include(w, h);
        }

        return !Bounds2.isValid(bounds) ? null :
                new Point5((int) bounds.getMaxX(), (int) bounds.getMaxY());
    }

    private Path outputDir;
    private int pageCounter = 0;

    public TileAtlas(@NotNull Collection<DistanceField> tiles, @NotNull Path outputDir) {
        packTiles(tiles, outputDir);
    }

    public void packTiles(@NotNull Collection<DistanceField> tiles, @NotNull Path cacheDir) {
        // The maps and pageCounter are not reset, so calling this again on the same atlas appends
        // new pages.
        this.outputDir = cacheDir;
        List<PackItem> currentPage = new ArrayList<>();

        // Phase 1: oversized tiles go to pages of their own, the rest are queued for packing
        for (DistanceField tile : tiles) {
            int w = tile.getWidth();
            int h = tile.getHeight();

            if (w > MAX_SIZE || h > MAX_SIZE) {
                // Oversized tile gets its own page
                String pageKey = LABELS[2] + (pageCounter);
                pageCounter++;
                
                tile.setOffset(0, 0);
                pages.put(pageKey, CollectionUtil.listOf(new DistanceField[]{tile}));
                pageKeys.put(tile, pageKey);
    
                // The image path is built from cacheDir, pageKey and ImageFormat.PNG; nothing is
                // rendered until savePages.
                Appearance2 app = Appearance2.create(pageKey, true, cacheDir.resolve(pageKey + ImageFormat.PNG).toString());
                pageImages.put(pageKey, app);
            } else {
                currentPage.add(new PackItem(0, 0, w, h, tile));
            }
        }

        // The root node is packed together with the queued tiles
        currentPage.add(new PackItem(0, 0, rootNode.getWidth(), rootNode.getHeight(), rootNode));

        // Phase 2: pack the queued tiles page by page until none are left
        boolean done = false;
        // Each pass packs into one MAX_SIZE square; result.first holds the items placed and
        // result.second the leftovers for the next pass.
        while (!done) {
            
            // Pack all fitting tiles
            ItemListPair result = SkylinePacker.pack(currentPage, MAX_SIZE, MAX_SIZE);
            
            if (!CollectionUtil.isEmpty(result.first)) {
                // Post-increment: with pageCounter at 2 this page becomes PAGE_PREFIX plus 2, and
                // the counter moves to 3.
                String pageKey = PAGE_PREFIX + (pageCounter++);
                // extractTiles writes each packed x and y into the tile's offset, which
                // getPageSize and renderPage later read.
                List<DistanceField> pageTiles = extractTiles(result.first);

                pages.put(pageKey, pageTiles);
                for (DistanceField tile : pageTiles) pageKeys.put(tile, pageKey);

                Appearance2 app = Appearance2.create(pageKey, true, cacheDir.resolve(pageKey + ImageFormat.PNG).toString());
                pageImages.put(pageKey, app);
            }
            
            // Continue with leftovers (may be empty in last iteration)
            currentPage = result.second;
            
            // Exit when no items remain
            if (CollectionUtil.isEmpty(currentPage)) {
                done = true;
            }
        }
    }


    /**
     * Renders every page in pageImages at the size getPageSize computes and writes it to its
     * Appearance2 path. Pages with no tile list, no valid size or no image are skipped, and scaleX
     * and scaleY are passed on to each tile's toImage.
     */
    public void savePages(double scaleX, double scaleY) {
        for (Map.Entry<String, Appearance2> entry : pageImages.entrySet()) {
            String pageName = entry.getKey();
            Path imagePath = entry.getValue().getPath();
            List<DistanceField> tiles = pages.get(pageName);
            if (tiles == null) continue;

            Point5 offset = getPageSize(pageName);
            if (offset == null) continue;

            BufferedImage pageImage = renderPage(tiles, offset.x, offset.y, scaleX, scaleY);
            if (pageImage == null) continue;

            Gfx.write(pageImage, imagePath.toFile(), ImageFormat.PNG);
        }
    }

    private static final String[] LABELS;
    static {
        String[] labels = new String[7];
        int count = 0;

        String data = "";
        int length = data.length();

        int chunk = 6;
        int pos = -1;
        int key = 14;
        boolean second = false;

        // Each entry is preceded by its length; the second block uses its own key
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                // Each char is XORed with key combined with a mask chosen by its index modulo 7.
                chars[k] ^= (char) (key ^ mask);
                k++;
            } while (k < chars.length);

            labels[count++] = new String(chars).intern();

            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            data = "";
            length = data.length();
            chunk = '"';
            pos = -1;
            key = 36;
            second = true;
        }

        LABELS = labels;
        // Both constants are final statics read from the table, so they can only be assigned once
        // it is built.
        FALLBACK_NAME = LABELS[0];
        PAGE_PREFIX = LABELS[6];
    }
    

    private BufferedImage renderPage(@NotNull List<DistanceField> tiles, int width, int height,
                                     double scaleX, double scaleY) {
        // TYPE_INT_RGB has no alpha, so any area that no tile covers stays at the zero pixel
        // value, which is black.
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        for (DistanceField tile : tiles) {
            Point5 pos = tile.getOffset();
            // A tile that yields no image leaves its area unfilled.
            BufferedImage tileImg = tile.toImage(scaleX, scaleY);
            if (tileImg == null) continue;

            for (int x = 0; x < tileImg.getWidth(); x++) {
                // A column past the right edge is logged and skipped, while a pixel past the
                // bottom edge is logged for each pixel. Example: with width 100, a tile 20 wide at
                // x 90 logs columns 100 to 109.
                if (pos.x + x >= width) {
                    Log.logger.error(LABELS[3]
                            + (pos.x + x) + LABELS[5] + width);
                    continue;
                }
                for (int y = 0; y < tileImg.getHeight(); y++) {
                    if (pos.y + y >= height) {
                        Log.logger.error(LABELS[1] +(pos.y + y) + LABELS[4] + height);
                    } else {
                        int rgb = tileImg.getRGB(x, y);
                        result.setRGB(pos.x + x, pos.y + y, rgb);
                    }
                }
            }
        }

        return result;
    }

    private static List<DistanceField> extractTiles(List<PackItem> items) {
        List<DistanceField> tiles = new ArrayList<>();
        for (PackItem item : items) {
            // The cast holds because packTiles queues only DistanceField payloads.
            DistanceField tile = (DistanceField) item.payload;
            tile.setOffset(item.x, item.y);
            tiles.add(tile);
        }
        return tiles;
    }


}
