/*
 * Holder of four untyped values: the first two are fixed at construction, while the third and
 * fourth start null and can be set later through their setters.
 */
package unnamed;

public class Quad {
    private Object first = null;
    private Object second = null;
    private Object third = null;
    private Object fourth = null;

    public Quad(Object one, Object two) {
        this.first = one;
        this.second = two;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public Object getFourth() {
        return fourth;
    }

    public void setThird(Object value) {
        this.third = value;
    }

    public void setFourth(Object value) {
        this.fourth = value;
    }

}
