package unnamed;

public class CacheImportTask {

}
