/*
 * Carries one of two payloads, a property bag or a title result; each constructor sets one and
 * leaves the other null.
 */
package unnamed;

public class TitleAnswer {

    private PropertyBag primary = null;
    private QualityResult titleEntry = null;

    public TitleAnswer(PropertyBag primary) {
        super();
        this.primary = primary;
    }

    public TitleAnswer(QualityResult titleEntry) {
        super();
        this.titleEntry = titleEntry;
    }

    public PropertyBag getPrimary() {
        return primary;
    }

    public QualityResult getTitleEntry() {
        return titleEntry;
    }
}
