/*
 * A control of fixed size that runs a click listener when a mouse click reaches it and remembers
 * that click for a while afterwards. Its width and height come either from one size value or from
 * the dimensions of an image. When handleEvent gets an unconsumed MOUSE_CLICKED event and a
 * listener is set, it runs the listener and sets clicked. Each later consumeClick call moves
 * clicked into previouslyClicked and then clears it. isActive and getActivePaint read these two
 * flags. Labels are kept in the inherited content field, wrapped in a SecurityGuard that uses the
 * shared default style.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import unnamed.MouseEvent2;
import unnamed.MouseEventKind;
import unnamed.EventMasks;
import unnamed.ItemEventType;
import unnamed.KeyContext;
import unnamed.KeyHandler;
import unnamed.Messages;

public class ClickableWidget extends Control implements KeyHandler  {
    /**
     * Style shared by every label this class creates, in its constructors and in setContent: light
     * gray, black and black colours with a plain 15-point font.
     */
    private static final NotesDockable defaultStyle;
    /**
     * Combined bits of the event types given at construction, returned by getEventMask.
     */
    private int eventMask;
    private int width, height;

    private Consumer<Boolean> changeListener;
    protected Consumer<MouseEvent2> clickListener;
    private boolean highlighted;
    /**
     * clicked is set by a handled click; previouslyClicked holds its value from before the last
     * consumeClick, so the active state lasts one extra round.
     */
    private boolean clicked, previouslyClicked;

    static {
        // decode the font name of the default label style
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);
        String fontName = new String(chars).intern();
        defaultStyle = new NotesDockable(Color.LIGHT_GRAY, Color.BLACK, Color.BLACK, new Font(fontName, Font.PLAIN, 15));
    }

    /**
     * The single size is used for both width and height, and no label is created.
     */
    public ClickableWidget(int size) {
        this(size, null);
    }

    /**
     * Defaults to the mouse pressed and released event types.
     */
    public ClickableWidget(int size, Messages label) {
        this(size, label, ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    public ClickableWidget(int size, Messages label, ItemEventType... eventTypes) {
        this.eventMask = EventMasks.combine(eventTypes);
        width = size;
        height = size;
        if (label != null) {
            content = new SecurityGuard(label, defaultStyle);
        }
    }

    /**
     * Width and height come from the image, so image must not be null. The image becomes the
     * primary paint, shape the secondary and aPaint the tertiary.
     */
    public ClickableWidget(Icon2 image, Icon2 shape, Paint aPaint, Messages label, ItemEventType... eventTypes) {
        super();
        this.eventMask = EventMasks.combine(eventTypes);
        primaryPaint = image;
        width = image.getWidth();
        height = image.getHeight();
        secondaryPaint = shape;
        tertiaryPaint = aPaint;
        if (label != null) {
            content = new SecurityGuard(label, defaultStyle);
        }
    }


    @Deprecated
    public void setChangeListener(Consumer<Boolean> changeListener) {
        this.changeListener = changeListener;
    }

    public void setClickListener(Consumer<MouseEvent2> handler) {
        clickListener = handler;
    }

    // the action a click runs, told where the pointer was
    public void setAction(Consumer<KeyContext> action) {
        // A null action clears the listener instead of being wrapped. The wrapper builds a fresh
        // KeyContext for each click and copies only the pointer coordinates into it.
        setClickListener(action == null ? null : event -> {
            KeyContext context = new KeyContext();
            context.mouseX = event.mouseX;
            context.mouseY = event.mouseY;
            action.accept(context);
        });
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    Paint getActivePaint() {
        // While clicked, the hover paint is reported in place of the active paint, so the clicked
        // look holds until consumeClick runs.
        return clicked ? super.getHoverPaint() : super.getActivePaint();
    }

    @Override
    protected void consumeClick() {
        // Example: after a click, clicked is true and previouslyClicked is false. The first call
        // gives false and true, so isActive stays true. The second call gives false and false.
        previouslyClicked = clicked;
        clicked = false;
    }

    @Override
    protected int getEventMask() {
        return eventMask;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean handleFocus(boolean focus) {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return false;
    }

    @Override
    boolean isActive() {
        return clicked || previouslyClicked;
    }

    @Override
    public boolean handleEvent(MouseEvent2 event) {
        // An event that is already consumed is skipped and returns false, so the listener never
        // runs for it.
        if (event.isConsumed()) { // check if event is consumed somewhere else
            return false;
        }
        // handle this event
        if (event.kind == MouseEventKind.MOUSE_CLICKED) {
            // clicked is set only when a listener exists, and only after that listener returns
            // normally.
            if (clickListener != null) {
                clickListener.accept(event);
                clicked = true;
            }
        }
        // Every unconsumed event is consumed here, clicked or not, and the result of consume() is
        // returned.
        return event.consume();
    }

    public void setContent(Messages label) {
        // Existing content keeps its style and only gets the new message; otherwise new content is
        // built with the default style.
        if (this.content != null) {
            this.content.setMessage(label);
        } else {
            this.content = new SecurityGuard(label, defaultStyle);
        }
    }
}
