package unnamed;

import java.io.File;
import java.util.List;

public class ChooserFactory {
	public static PropertyBag lastPath;
	public static String token;

	public static File chooseDirectory(ChooserContext chooserContext, File file, Messages messages) {
		return null;
	}

	public static File chooseFile(ChooserContext chooserContext, File file, Messages messages) {
		return null;
	}

	public static File chooseFiles(ChooserContext chooserContext, File file, List<ExtensionFilter> list) {
		return null;
	}

	public static File create(ChooserContext chooserContext, File file, Messages messages) {
		return null;
	}

	public static FileSelection create(ChooserContext chooserContext, File file, Object value, List<ExtensionFilter> list, Object value2, Messages messages) {
		return null;
	}

	public static PropertyBag getLastPath() {
		return lastPath;
	}

	public static void getToken() {
	}

	public static void setToken(String text) {
		token = text;
	}

	public static DecodeResult showChooser(ChooserContext chooserContext, Object value, List<ExtensionFilter> list) {
		return null;
	}
}
