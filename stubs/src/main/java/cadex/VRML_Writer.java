// Stand-in for the cadex CAD kernel, which no registry serves: the VRML writer.
package cadex;

public class VRML_Writer extends Base_Writer {
    private final VRML_WriterParameters parameters = new VRML_WriterParameters();

    public VRML_WriterParameters Parameters() {
        return parameters;
    }
}
