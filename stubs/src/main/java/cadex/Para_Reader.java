// Stand-in for the cadex CAD kernel, which no registry serves: a reader for one format.
package cadex;

public class Para_Reader extends Base_Reader {
}
