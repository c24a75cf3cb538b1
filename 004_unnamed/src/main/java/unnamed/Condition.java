package unnamed;

import app.fetch.BuildFlags;
import app.fetch.AbstractPage;
import app.fetch.RequestBuilder;
import app.fetch.ResourceType;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Predicate;
import org.jogamp.java3d.Texture;
import org.jogamp.vecmath.Tuple2i;

public class Condition {
	public ColumnRef left;
	public ColumnRef right;
	public ConditionOp operator;
	public Operator compareOperator;
	public Object appearance;
	public Object shaderParams;
	public Object transformGroup;
	public boolean disposed;
	public Object highlighted;
	public Object timestamp;
	public Object fadeOpacity;
	public boolean state;
	public boolean complete;
	public int image;
	public boolean loadedInProgress;
	public Object transformation;
	public Object value;
	public FieldType fieldType;
	public String text;
	public ConditionOp conditionOp;
	public boolean flag;
	public Double d;
	public ValueType valueType;
	public String text2;
	public ValueOperator valueOperator;

	/**
	 * value names the property to read, and text is the operand compared against it.
	 */
	public Condition(Object value, FieldType fieldType, String text, Operator operator) {
		this.value = value;
		this.fieldType = fieldType;
		this.text = text;
		this.compareOperator = operator;
	}

	public Condition(ConditionOp conditionOp, boolean flag) {
		this.conditionOp = conditionOp;
		// The op is stored in both fields, so code that reads either one sees it.
		this.operator = conditionOp;
		this.flag = flag;
	}

	/**
	 * text names the property to read, and d is the numeric operand.
	 */
	public Condition(String text, FieldType fieldType, Double d, Operator operator) {
		this.text = text;
		this.fieldType = fieldType;
		this.d = d;
		this.compareOperator = operator;
	}

	public Condition(String text, ValueType valueType, String text2, ValueOperator valueOperator) {
		this.text = text;
		this.valueType = valueType;
		this.text2 = text2;
		this.valueOperator = valueOperator;
	}

	public static Object anyMatch(Predicate<Condition> predicate) {
		return null;
	}

	public static app.fetch.Condition<BufferedImage> create() {
		return app.fetch.Condition.create();
	}

	public static Object defaultCondition() {
		return null;
	}

	public String describeLeft() {
		return String.valueOf(left);
	}

	public String describeRight() {
		return String.valueOf(right);
	}

	public int getImage() {
		return image;
	}

	public Object getTransformation() {
		return transformation;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isLoadedInProgress() {
		return loadedInProgress;
	}

	public void logResult(Boolean flag, int n) {
	}

	public void logResult(boolean flag, int n) {
	}

	/**
	 * Without a compare operator nothing matches.
	 */
	public boolean matches(Object data) {
		if (fieldType == null) {
			return false;
		}
		// With a numeric operand, text names the property. Otherwise value names the property and
		// text is the operand. A null property compares the data object itself.
		String property = d != null ? text : (value == null ? null : value.toString());
		Object operand = d != null ? d : text;
		Object subject = property == null ? data : readProperty(data, property);
		// A missing property value or operand never matches, whatever the operator.
		if (subject == null || operand == null) {
			return false;
		}
		switch (fieldType) {
			// Text that does not parse becomes NaN, and every comparison with NaN is false, so
			// "abc" never passes either bound.
			case O_LESS_OR_EQUAL:
				return toDouble(subject) <= toDouble(operand);
			case O_HIGHER_OR_EQUAL:
				return toDouble(subject) >= toDouble(operand);
			// Only these four operators are evaluated. Every other one yields false.
			case O_CONTAINS_CASE_SENSITIVE:
				return subject.toString().contains(operand.toString());
			case O_STARTS_WITH:
				return subject.toString().startsWith(operand.toString());
			default:
				return false;
		}
	}

	/**
	 * Numbers convert directly. Anything else is parsed from its trimmed text, so " 2.5 " gives
	 * 2.5.
	 */
	private static double toDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static Object readProperty(Object data, String property) {
		// An empty property name reads the data object itself.
		if (data == null || property.isEmpty()) {
			return data;
		}
		// For "width" this tries getWidth(), then width(), then a public field named width. The
		// first form that succeeds wins.
		String getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// getMethod finds only public members, and a method that throws also falls through to the
		// next form.
		for (String name : new String[] { getter, property }) {
			try {
				return data.getClass().getMethod(name).invoke(data);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// try the next form
			}
		}
		try {
			return data.getClass().getField(property).get(data);
		} catch (ReflectiveOperationException | RuntimeException e) {
			// When no form can be read the result is null, which makes matches return false.
			return null;
		}
	}

	public static Object parseConverter(String text) {
		return null;
	}

	public static Object parseFilter(String text) {
		return null;
	}

	// the value kind a filter option names, by constant name (with or without its V_ prefix) or symbol; null when unknown
	public static Operator parseKind(String text) {
		if (text == null)
			return null;
		String s = text.trim();
		for (Operator kind : Operator.values()) {
			String name = kind.name();
			// The text after the first underscore is also accepted. A name without an underscore
			// is compared whole, because indexOf gives -1 and the substring starts at 0.
			if (name.equalsIgnoreCase(s) || name.substring(name.indexOf('_') + 1).equalsIgnoreCase(s))
				return kind;
		}
		Operator bySymbol = Operator.fromSymbol(s);
		// An UNDEFINED symbol lookup is reported as null, so callers see a single "unknown"
		// result.
		return bySymbol == Operator.UNDEFINED ? null : bySymbol;
	}

	// the compare operator a filter option names, by constant name with or without its O_ prefix; null when unknown
	public static FieldType parseOp(String text) {
		if (text == null)
			return null;
		String s = text.trim();
		for (FieldType op : FieldType.values()) {
			String name = op.name();
			// The first two characters are dropped, so O_STARTS_WITH also matches "starts_with".
			// This assumes every constant name is at least two characters long.
			if (name.equalsIgnoreCase(s) || name.substring(2).equalsIgnoreCase(s))
				return op;
		}
		return null;
	}

	public static Condition resolve(Condition condition, Binder binder) {
		return null;
	}

	public void swap() {
	}

	public PageLoader getFactory() {
		return null;
	}

	public boolean hasImage() {
		return false;
	}

	public boolean isPersistent(boolean strict) {
		return false;
	}

	public ResourceType getStorage() {
		return null;
	}

	public Path getPath() {
		return null;
	}

	public <G> boolean isSameAs(BuildFlags<G> flags) {
		return false;
	}

	public long getByteSize(boolean estimate) {
		return 0;
	}

	public void detach() {
	}

	public String toString() {
		return null;
	}

	public BufferedImage loadImage() throws IOException  {
		return null;
	}

	public AbstractPage addListener( app.fetch.Condition<? super BufferedImage> listener) {
		return null;
	}

	public void removeListener(app.fetch.Condition<? super BufferedImage> listener) {
	}

	public boolean isReady() {
		return false;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public RequestBuilder getSource() {
		return null;
	}

	public boolean check(BuildFlags<? extends Object> pipelineflag) {
		return false;
	}

	public boolean isSticky() {
		return false;
	}

	public void setParams(Float shadowOpacity, Float mainOpacity, Float outlineOpacity, Float glowOpacity, Tuple2i offset, Float scale, Float depthOpacity) {
	}

	public void setState(ViewState state) {
	}

	public void dispose() {
	}

	public void setColors(float r, float g, float b, float a, float z) {
	}

	public boolean accepts(BuildFlags<? extends Texture> result) {
		return false;
	}

	public boolean isLoaded(BuildFlags<? extends Texture> flags) {
		return false;
	}
}
