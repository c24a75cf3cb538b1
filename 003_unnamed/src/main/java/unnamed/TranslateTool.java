package unnamed;

import java.awt.Component;

/**
 * A gadget that allows translating objects around.
 */
public class TranslateTool extends Tool {
    public TranslateTool(Interactive owner) {
        super(TransformMode.TRANSLATE, owner);
        addItem(new TranslateHandle(this));
    }

    @Override
    protected Component createComponent() {
        return null;
    }
}
