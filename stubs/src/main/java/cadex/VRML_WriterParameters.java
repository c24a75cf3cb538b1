// Stand-in for the cadex CAD kernel, which no registry serves: the settings of the VRML writer.
package cadex;

public class VRML_WriterParameters {
    private Base_LengthUnit lengthUnit = Base_LengthUnit.Base_LU_Meters;
    private boolean writeBRep;
    private boolean writePoly = true;
    private Base_UTF16String organization;
    private Base_UTF16String author;

    public void SetLengthUnit(Base_LengthUnit unit) {
        this.lengthUnit = unit;
    }

    public void SetWriteBRepRepresentation(boolean value) {
        this.writeBRep = value;
    }

    public void SetWritePolyRepresentation(boolean value) {
        this.writePoly = value;
    }

    public void SetOrganization(Base_UTF16String value) {
        this.organization = value;
    }

    public void SetAuthor(Base_UTF16String value) {
        this.author = value;
    }
}
