package unnamed;

import geometry.DoubleMatrix4;

import java.nio.file.Path;

public class Annotation2 {
	public Object data;
	public Settings3 q;
	public Object l;
	public Object n;
	public Object p;
	public Object s;
	public Object u;
	public Object v;
	public Object w;
	public Object options;
	public int path;
	public Object source;
	public Object id;
	public ContentEncoding type;

	public void a(AnchorLink anchorLink) {
	}

	public void a(DoubleMatrix4 doubleMatrix4) {
	}

	public void b(AnchorLink anchorLink) {
	}

	public Object getData() {
		return data;
	}

	public Object getId() {
		return id;
	}

	public Object getOptions() {
		return options;
	}

	// the annotated file (ProjectFile.createAnnotation keeps it as the source)
	public Path getPath() {
		return source instanceof Path file ? file : null;
	}

	public Object getSource() {
		return source;
	}

	public ContentEncoding getType() {
		return type;
	}

	// what the annotated file holds (its encoding)
	public ContentEncoding getKind() {
		return type;
	}

	public void refresh() {
	}

	public void setData(Object value, boolean flag) {
		data = value;
	}
}
