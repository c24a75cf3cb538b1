package unnamed;

import java.awt.Dimension;
import java.util.Locale;

public class PageInfo {

    /**
     * Fixed at construction. Afterwards only the checked flag and the tiling details change.
     */
    public final int total;
    public final String path;
    private boolean checked;

    public PageInfo(int total, String path) {
        this.total = total;
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // how the page was tiled: its sizes before and after scaling, its name, tiling and rendering
    private Dimension originalSize;
    private Dimension scaledSize;
    private String pageName;
    private int tileCount;
    private int margin;
    private double offset;
    private int qualityReduction;
    private String renderMode;

    public void setOriginalSize(Dimension originalSize) {
        // Copied, so later changes to the caller's Dimension do not reach the page. The same holds
        // for the scaled size.
        this.originalSize = originalSize == null ? null : new Dimension(originalSize);
    }

    public void setScaledSize(Dimension scaledSize) {
        this.scaledSize = scaledSize == null ? null : new Dimension(scaledSize);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public void setQualityReduction(int qualityReduction) {
        this.qualityReduction = qualityReduction;
    }

    public void setRenderMode(String renderMode) {
        this.renderMode = renderMode;
    }

    // the file name of a page's image in the given state: the base name, followed by the state where asked
    public static String fileName(HistoryState state, String baseName, boolean withState) {
        // Example: state PUBLISHED and base "plan" give plan_published. With the flag off or no
        // state, the base alone is returned.
        return withState && state != null ? baseName + "_" + state.name().toLowerCase(Locale.ROOT) : baseName;
    }

    // the file name of a page's image channel: the page name, followed by the channel's label where asked
    public static String format(ChannelKey channel, String pageName, boolean withChannel) {
        // Example: page "plan" and a channel labelled "rgb" give plan_rgb. With the flag off or no
        // channel, the page name alone is returned.
        return withChannel && channel != null ? pageName + "_" + channel.getLabel() : pageName;
    }
}
