package unnamed;

// the properties written into a point-cloud index header (NodeWriter.writeInfo): a property file
public class HeaderProperties extends PropertyFile {
}
