// Stand-in for the cadex CAD kernel, which no registry serves: without the kernel no CAD file can be read, so reading reports failure.
package cadex;

public class Base_Reader {
    private Base_ProgressStatus status;

    public void SetProgressStatus(Base_ProgressStatus status) {
        this.status = status;
    }

    public boolean ReadFile(Base_UTF16String path) {
        return false;
    }

    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
