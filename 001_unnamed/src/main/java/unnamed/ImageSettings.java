package unnamed;

import app.image.TemplateMethod;

/**
 * The settings an image is rendered with from a point source (FileRenderSource hands them to its iterator): the template method.
 */
public interface ImageSettings {
    TemplateMethod getTemplate();

    void setTemplate(TemplateMethod template);
}
