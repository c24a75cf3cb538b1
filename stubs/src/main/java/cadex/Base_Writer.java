// Stand-in for the cadex CAD kernel, which no registry serves: the base of its format writers.
package cadex;

public class Base_Writer {
}
