package unnamed;

public class ArchiveInfo {

}
