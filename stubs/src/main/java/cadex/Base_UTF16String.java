// Stand-in for the cadex CAD kernel, which no registry serves: a UTF-16 string as the kernel's API takes it.
package cadex;

public class Base_UTF16String {
    private final String value;

    public Base_UTF16String(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
