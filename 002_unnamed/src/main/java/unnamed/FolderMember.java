package unnamed;

// what a folder can hold among its nodes (Folder.add): a segment checked into the folder's sequence
public interface FolderMember {
}
