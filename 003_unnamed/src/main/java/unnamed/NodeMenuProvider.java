package unnamed;

interface NodeMenuProvider {

    void addNode(PointCloudImport node);

    void deleteNode(PointCloudImport node);

    void editNode(PointCloudImport node);
}
