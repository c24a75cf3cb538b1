package ui;

import java.awt.Paint;

import unnamed.Constraint;
import unnamed.EventKind;
import unnamed.ItemEventType;
import unnamed.Messages;

// a widget that shows its selected image after one click and its normal image after the next
public class ToggleButton extends ClickableWidget {
    private final Icon2 normalImage;
    private final Icon2 selectedImage;
    private boolean selected;

    public ToggleButton(Icon2 image, Icon2 shape, Icon2 selectedImage, Paint aPaint, Messages label, ItemEventType... eventTypes) {
        super(image, shape, aPaint, label, eventTypes);
        this.normalImage = image;
        this.selectedImage = selectedImage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        primaryPaint = selected ? selectedImage : normalImage;
    }

    @Override
    public boolean handleEvent(Constraint event) {
        if (!event.isConsumed() && event.eventKind == EventKind.MOUSE_CLICKED) {
            setSelected(!selected);
        }
        return super.handleEvent(event);
    }
}
