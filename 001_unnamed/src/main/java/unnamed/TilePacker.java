/*
 * Packs tiles onto pages of at most 8192 by 8192 pixels and later writes each page as an image. A
 * tile wider or taller than a page gets a page of its own. The other tiles, plus a default tile,
 * are passed to Packer.pack again and again: each pass's placed items form one page, and the
 * leftovers go into the next pass. Three maps share the page key: pageTiles lists each page's
 * tiles, tilePages maps each tile back to its page, and pageImages holds each page's output info.
 * The constructor runs packTiles, so these lookups work right after construction, and writePages
 * can then measure, render and save every page.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import geometry2.Size2;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TilePacker {
    public static final int PAGE_SIZE = 8192;
    public static final String PAGE_PREFIX;
    public static final String TITLE_KEY;
    private Map<String, List<Tile>> pageTiles = new HashMap();
    private Map<Tile, String> tilePages = new HashMap();
    private Map<String, ShapeInfo> pageImages = new HashMap();
    private Tile defaultTile;
    /**
     * Shared by oversized and packed pages, so keys form one sequence; for example, one oversized
     * tile followed by two packed pages uses counters 0, 1 and 2.
     */
    private int pageCounter;
    private Path outputDir;
    private static final String[] STRINGS;

    static {
        // decode the string table; each packed block is a run of length-prefixed parts
        String[] table = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 34;
        int pos = -1;
        int key = 54;
        boolean lastBlock = false;

        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles by index mod 7; for
                // example, with key 54 at index 0 the char is XORed with 54 ^ 114 = 68.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 4;
            pos = -1;
            key = 60;
            lastBlock = true;
        }

        STRINGS = table;
        // These constants can only be set after the table exists; they take its entries 4 and 1.
        PAGE_PREFIX = STRINGS[4];
        TITLE_KEY = STRINGS[1];
    }

    public TilePacker(@ParamMemberTarget Collection<Tile> inputTiles, @ParamMemberTarget Path outputDirectory) {
        this.pageCounter = 0;
        this.defaultTile = Tile.createDefault();
        this.packTiles(inputTiles, outputDirectory);
    }

    public void packTiles(@ParamMemberTarget Collection<Tile> inputTiles, @ParamMemberTarget Path outputDirectory) {
        String sessionKey = MainFrame2.getSessionKey();
        this.outputDir = outputDirectory;
        List tiles = new ArrayList();
        Iterator iterator = inputTiles.iterator();
        // without a session key the first element is taken before hasNext() is checked
        boolean checkNext = sessionKey != null;

        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Tile tile = (Tile) iterator.next();
            int width = tile.getWidth();
            int height = tile.getHeight();
            // The test is strictly greater, so a tile exactly 8192 wide still goes to the packer;
            // an oversized tile is pinned at the origin of its own page.
            if (width > 8192 || height > 8192) {
                String pageKey = STRINGS[5] + this.pageCounter;
                ++this.pageCounter;
                tile.setPosition(0, 0);
                this.pageTiles.put(pageKey, CollectionUtils.asList(tile));
                this.tilePages.put(tile, pageKey);
                ShapeInfo pageImage = ShapeInfo.create(pageKey, true, this.outputDir.resolve(pageKey + ImageFormat.PNG).toString());
                this.pageImages.put(pageKey, pageImage);
                // With a session key the oversized tile stops here; otherwise it also falls
                // through and is added to the packing list.
                if (sessionKey != null) {
                    continue;
                }
            }

            tiles.add(new PackItem(0, 0, width, height, tile));
        }

        // The default tile is always queued last, so it receives a page position and an entry in
        // tilePages like any other tile.
        tiles.add(new PackItem(0, 0, this.defaultTile.getWidth(), this.defaultTile.getHeight(), this.defaultTile));

        PackResult layout;
        do {
            // Each pass fills one page; a pass that places nothing creates no page and uses no
            // counter, and packing repeats until no items remain.
            layout = Packer.pack(tiles, 8192, 8192);
            if (!CollectionUtils.isEmpty(layout.placed)) {
                String pageKey = PAGE_PREFIX + this.pageCounter;
                ++this.pageCounter;
                List pageList = placeTiles(layout.placed);
                this.pageTiles.put(pageKey, pageList);
                if (!CollectionUtils.isEmpty(pageList)) {
                    Iterator pageIterator = pageList.iterator();
                    boolean checkPage = sessionKey != null;

                    while (!checkPage || pageIterator.hasNext()) {
                        checkPage = true;
                        Tile tile = (Tile) pageIterator.next();
                        this.tilePages.put(tile, pageKey);
                    }
                }

                ShapeInfo pageImage = ShapeInfo.create(pageKey, true, this.outputDir.resolve(pageKey + ImageFormat.PNG).toString());
                this.pageImages.put(pageKey, pageImage);
            }

            tiles = layout.remaining;
        } while (!CollectionUtils.isEmpty(tiles));

    }

    /**
     * Pages are visited in HashMap order, not in page-number order. Each page is sized from its
     * tiles' positions, drawn with the given scale factors, and written as PNG to the path stored
     * for it.
     */
    public void writePages(double scaleX, double scaleY) {
        String sessionKey = MainFrame2.getSessionKey();
        Iterator iterator = this.pageImages.entrySet().iterator();
        boolean checkNext = sessionKey != null;

        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry entry = (Map.Entry) iterator.next();
            String pageKey = (String) entry.getKey();
            ShapeInfo pageInfo = (ShapeInfo) entry.getValue();
            Path outputPath = pageInfo.getPath();
            List tiles = this.pageTiles.get(pageKey);
            if (tiles == null && sessionKey != null) {
                continue;
            }

            Size2 size = this.measurePage(pageKey);
            if (size == null && sessionKey != null) {
                continue;
            }

            BufferedImage pageImage = this.renderPage(tiles, size.x, size.y, scaleX, scaleY);
            if (pageImage == null && sessionKey != null) {
                continue;
            }

            ImageUtil.write(pageImage, outputPath.toFile(), ImageFormat.PNG);
        }

    }

    public Tile getDefaultTile() {
        return this.defaultTile;
    }

    /**
     * Returns null for a tile that packTiles never saw, because it has no entry in tilePages.
     */
    public ShapeInfo getPageImage(@ParamMemberTarget Tile tile) {
        ShapeInfo pageInfo = null;
        String pageName = this.tilePages.get(tile);
        if (pageName != null) {
            pageInfo = this.pageImages.get(pageName);
        }

        return pageInfo;
    }

    /**
     * For an unknown tile the page name is null; HashMap.get(null) then finds no tiles, so
     * measurePage returns null.
     */
    public Size2 getPageSize(@ParamMemberTarget Tile tile) {
        String pageName = this.tilePages.get(tile);
        return this.measurePage(pageName);
    }

    public Size2 measurePage(@ParamMemberTarget String pageName) {
        String sessionKey = MainFrame2.getSessionKey();
        List tiles = this.pageTiles.get(pageName);
        if (tiles == null) {
            return null;
        }

        PointAccumulator accumulator = new PointAccumulator();
        // Seeding with the origin anchors the measurement at (0, 0); each tile then adds its far
        // corner, so a 100 by 50 tile at (20, 10) adds the point (120, 60).
        accumulator.add(0.0D, 0.0D);
        Iterator iterator = tiles.iterator();
        boolean checkNext = sessionKey != null;

        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Tile tile = (Tile) iterator.next();
            Size2 pos = tile.getPosition();
            accumulator.add((double)(tile.getWidth() + (pos != null ? pos.x : 0)), (double)(tile.getHeight() + (pos != null ? pos.y : 0)));
        }

        if (!PointAccumulator.isEmpty(accumulator)) {
            return null;
        } else {
            Size2 size = new Size2((int)accumulator.getWidth(), (int)accumulator.getHeight());
            return size;
        }
    }

    private BufferedImage renderPage(@ParamMemberTarget List<Tile> tiles, int width, int height, double scaleX, double scaleY) {
        String sessionKey = MainFrame2.getSessionKey();
        // Type 1 is BufferedImage.TYPE_INT_RGB, so the canvas has no alpha channel and the alpha
        // of tile pixels is dropped when they are copied.
        BufferedImage pageCanvas = new BufferedImage(width, height, 1);
        Iterator iterator = tiles.iterator();
        boolean checkNext = sessionKey != null;

        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Tile tile = (Tile) iterator.next();
            Size2 pos = tile.getPosition();
            BufferedImage tileImage = tile.render(scaleX, scaleY);
            if (tileImage == null && sessionKey != null) {
                continue;
            }

            int tx = 0;
            boolean checkColumn = sessionKey != null;
            while (!checkColumn || tx < tileImage.getWidth()) {
                checkColumn = true;
                // Pixels are copied one by one, offset by the tile's position, with columns in the
                // outer loop; a pixel past the canvas width or height is logged with its
                // coordinate and the limit.
                if (pos.x + tx >= width) {
                    Log.logger.error(STRINGS[6] + (pos.x + tx) + STRINGS[0] + width);
                    if (sessionKey != null) {
                        tx++;
                        continue;
                    }
                }

                int ty = 0;
                boolean checkRow = sessionKey != null;
                while (!checkRow || ty < tileImage.getHeight()) {
                    checkRow = true;
                    if (pos.y + ty >= height) {
                        Log.logger.error(STRINGS[3] + (pos.y + ty) + STRINGS[2] + height);
                        if (sessionKey != null) {
                            ty++;
                            continue;
                        }
                    }

                    pageCanvas.setRGB(pos.x + tx, pos.y + ty, tileImage.getRGB(tx, ty));
                    ty++;
                }

                tx++;
            }
        }

        return pageCanvas;
    }

    /**
     * Copies the packer's x and y into each tile's own position, which changes the Tile objects,
     * and returns them in the packer's order.
     */
    private static List<Tile> placeTiles(List<PackItem> items) {
        String sessionKey = MainFrame2.getSessionKey();
        List tiles = new ArrayList();
        Iterator iterator = items.iterator();
        boolean checkNext = sessionKey != null;

        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            PackItem packedItem = (PackItem) iterator.next();
            Tile tile = (Tile) packedItem.payload;
            tile.setPosition(packedItem.x, packedItem.y);
            tiles.add(tile);
        }

        return tiles;
    }
}
