// Stand-in for the cadex CAD kernel, which no registry serves: a representation of a part.
package cadex;

public class ModelData_Representation {
    private Base_UTF16String name = new Base_UTF16String("");

    public Base_UTF16String Name() {
        return name;
    }
}
