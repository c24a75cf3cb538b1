// Stand-in for the cadex CAD kernel, which no registry serves: a colour as red, green, blue and alpha from 0 to 255.
package cadex;

public class ModelData_Color {
    private int r;
    private int g;
    private int b;
    private int a = 255;

    public void Set(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int R() {
        return r;
    }

    public int G() {
        return g;
    }

    public int B() {
        return b;
    }

    public int A() {
        return a;
    }
}
