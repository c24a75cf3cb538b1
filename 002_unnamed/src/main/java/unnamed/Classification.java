package unnamed;

import java.io.File;

public enum Classification {
	ATT,
	DATAL,
	MSZ,
	OBJ,
	RVM,
	VSZ;

	// whether the file's extension is this format's
	public boolean accepts(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && name().equalsIgnoreCase(name.substring(dot + 1));
	}

	public static boolean isReadable(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || !file.canRead())
			return false;
		String ext = name.substring(dot + 1);
		for (Classification c : values())
			if (c.name().equalsIgnoreCase(ext))
				return true;
		return false;
	}
}
