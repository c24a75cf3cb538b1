package ui;

import java.awt.Paint;

import unnamed.ItemEventType;
import unnamed.Messages;
import unnamed.MouseEvent2;
import unnamed.MouseEventKind;

// a widget that shows its selected image after one click and its normal image after the next
public class ToggleButton extends ClickableWidget {
    private final Icon2 normalImage;
    private final Icon2 selectedImage;
    /**
     * This starts unselected, and the primary paint starts as the normal image passed to the
     * parent constructor.
     */
    private boolean selected;

    public ToggleButton(Icon2 image, Icon2 shape, Icon2 selectedImage, Paint aPaint, Messages label, ItemEventType... eventTypes) {
        super(image, shape, aPaint, label, eventTypes);
        this.normalImage = image;
        this.selectedImage = selectedImage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // The primary paint is swapped so the image shown always follows the state.
        primaryPaint = selected ? selectedImage : normalImage;
    }

    @Override
    public boolean handleEvent(MouseEvent2 event) {
        // Only a click no one has consumed flips the state; the event is then still passed on.
        if (!event.isConsumed() && event.kind == MouseEventKind.MOUSE_CLICKED) {
            setSelected(!selected);
        }
        return super.handleEvent(event);
    }
}
