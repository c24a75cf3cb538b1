package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.file.Paths;

import unnamed.CollectionUtils;
import unnamed.ComponentHost;
import unnamed.IconLoader2;
import unnamed.ItemEventType;
import unnamed.Log;

public class ToolbarPanel extends OverlayPanel {
    public static final int clickMask;
    private static final boolean debugEnabled = false;
    private float scale = 0.0f;
    private static final String[] labels;

    ToolbarPanel(ComponentHost canvas) {
        super(canvas);
        //Init default paints
        this.secondaryPaint = Color.DARK_GRAY;
        this.tertiaryPaint = Color.DARK_GRAY;
        this.primaryPaint = new Color(0, 0, 0, 150);
    }


    public static Control createDemoPanel(ComponentHost canvas) {
        ToolbarPanel slidingLayer = new ToolbarPanel(canvas);
        slidingLayer.scale = 0.5f;

        ToolbarPanel slidingPanel2 = new ToolbarPanel(canvas);
        slidingPanel2.handleFocus(false);
        PaintUtils.setSecondaryPaint(slidingPanel2, Color.PINK);
        slidingLayer.addWidget(slidingPanel2);

        ClickableWidget item2 = new ClickableWidget(15);
        item2.setClickListener(e -> Log.LOGGER.debug(labels[3]));
        slidingLayer.addWidget(item2);

        ClickableWidget item3 = new ClickableWidget(50);
        item3.setClickListener(e -> {
            slidingPanel2.handleFocus(!slidingPanel2.isVisible());
            canvas.refresh(false);
        });
        slidingLayer.addWidget(item3);


        Icon2 myimage = PaintUtils.loadFileImage(Paths.get(labels[0]), 40, slidingLayer);
        Icon2 overlay = PaintUtils.loadFileImage(Paths.get(labels[1]), 40, slidingLayer);
        ClickableWidget item5 = new ClickableWidget(myimage, overlay, Color.YELLOW, null);
        item5.setClickListener(e -> Log.LOGGER.debug(labels[2]));
        slidingLayer.addWidget(item5);

        ClickableWidget item4 = new ClickableWidget(50);
        item4.setClickListener(e -> Log.LOGGER.debug(labels[4]));
        slidingPanel2.addWidget(item4);

        return slidingLayer;
    }


    @Override
    protected int getEventMask() {
        return clickMask;
    }

    @Override
    public Rectangle2D computeBounds(Dimension canvasSize) {
        int width = this.getWidth();
        int height = getHeight();
        int xPos = getOffsetValue();

        return IconLoader2.rectangle(xPos + 5, (int) (scale * (canvasSize.height - height) / 2), width, height);
    }

    private Integer getOffsetValue() {
        // combines the widths of the children
        return CollectionUtils.aggregate(this.children, Control::getWidth, 0);
    }

    @Override
    public int getHeight() {
        int maxHeight = this.canvas.getHeight();
        int min = Math.min(maxHeight * 2 / 3, super.getHeight());
        return min;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    static {
        // decode the demo labels, stored in two packed parts
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0017';
        int pos = -1;
        int key = 54;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0004';
                pos = -1;
                key = 65;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = decoded;

        clickMask = ItemEventType.EVT_TYPE_MOUSE_PRESSED.or(ItemEventType.EVT_TYPE_MOUSE_RELEASED);
    }
}
