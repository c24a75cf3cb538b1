package ui;

import java.awt.Paint;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import unnamed.Icon2;
import unnamed.NavigationBar;
import unnamed.RenderContext;

public class IconFactory {
	public static Object bind(Paint paint, Paint paint2, BooleanSupplier booleanSupplier) {
		return null;
	}

	public static Icon2 create(Path path, int n, NavigationBar navigationBar) {
		return null;
	}

	public static Icon2 create(Path path, int n, RenderContext renderContext) {
		return null;
	}
}
