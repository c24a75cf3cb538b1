package unnamed;

// the image dialog's input field takes a dropped image file as the browse button's choice does
class ImageDropTarget extends SingleFileDropTarget {
	private static final long serialVersionUID = 1L;

	ImageDropTarget(ImageDialog owner) {
		// The dropped File is handed on as a Path.
		super(file -> owner.loadImageFile(file.toPath()));
	}
}
