package unnamed;

import app.image.TemplateMethod;

/**
 * Image settings kept as set, starting without a template method.
 */
public class DefaultImageSettings implements ImageSettings {
    /**
     * Starts as UNDEFINED rather than null; only setTemplate(null) makes it null.
     */
    private TemplateMethod template = TemplateMethod.UNDEFINED;

    @Override
    public TemplateMethod getTemplate() {
        return template;
    }

    @Override
    public void setTemplate(TemplateMethod template) {
        this.template = template;
    }
}
