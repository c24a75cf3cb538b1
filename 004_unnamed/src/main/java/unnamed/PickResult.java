/*
 * Holds a selection and its event type, both fixed at construction, plus a mutable value.
 */
package unnamed;

public class PickResult {
    private BaseSelection target;
    /**
     * Stays null until setValue is called, since the constructor never sets it.
     */
    private Object value = null;
    private DetectionEventType info;

    public PickResult(BaseSelection target, DetectionEventType info) {
        this.target = target;
        this.info = info;
    }

    public BaseSelection getTarget() {
        return target;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public DetectionEventType getInfo() {
        return info;
    }
}
