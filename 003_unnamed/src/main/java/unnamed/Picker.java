package unnamed;

// a pick made in a 3D view: the mouse position (x, y) in the view and the view it was made in
public class Picker {
    public final int x;
    public final int y;
    public final ComponentHost view;

    public Picker(int x, int y, ComponentHost view) {
        this.x = x;
        this.y = y;
        this.view = view;
    }
}
