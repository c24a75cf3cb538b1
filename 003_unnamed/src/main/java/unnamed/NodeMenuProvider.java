package unnamed;

interface NodeMenuProvider {

    void addNode(PointCloudImport2 node);

    void deleteNode(PointCloudImport2 node);

    void editNode(PointCloudImport2 node);
}
