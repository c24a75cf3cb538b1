package unnamed;

/**
 * Every operation works on the one PointCloudImport passed to it.
 */
interface Manager {

    void copy(PointCloudImport importer);

    void delete(PointCloudImport importer);

    void process(PointCloudImport importer);
}
