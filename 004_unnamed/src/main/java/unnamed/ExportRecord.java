/*
 * Holds one exported row (a code, a title, a value and a Labeled2 owner) and turns it into a
 * semicolon-separated text line. The Bindable getters expose these fields, plus the owner's
 * subtitle and title, to expression lookup through AttributeResolver. writeTo calls serialize and
 * writes the result to a DataOutputStream. Static state in variant decides what computeVariantCode
 * returns.
 */
package unnamed;

import annotations.Bindable;

import java.io.DataOutputStream;

public class ExportRecord {

	public Object evaluate(String expr) {
		return AttributeResolver.resolve(expr, this);
	}
	@Bindable
	public Object evaluateAsString(String expr)  {
		Object o = evaluate(expr);
		if (o == null)
			return new String("");
		return o.toString();
	}

	private String code = "";
	
	@Bindable
	public String getCode() {
		return code;
	}
	public void setCode(String s) {
		this.code = s;
	}
	
	private String title = "";
	
	@Bindable
	public String getTitle() {
		return this.title;
	}
	
	String value = "";

	@Bindable
	public String getValue() {
		return this.value;
	}

	Labeled2 owner;

	/**
	 * owner must be non-null here. Note that "primary" maps to the owner's subtitle and
	 * "secondary" maps to its title.
	 */
	@Bindable
	public String getOwnerPrimary() {
		return owner.getSubtitle();
	}

	@Bindable
	public String getOwnerSecondary() {
		return owner.getTitle();
	}

	public Labeled2 getOwner() {
		return owner;
	}
	
	public ExportRecord(String code, String title, String value, Labeled2 owner) {
		this.code = code;
		this.title = title;
		this.value = value;
		this.owner = owner;
	}

	private static final String fieldSeparator = ";";
	private static final String lineSeparator = "\n";

	/**
	 * Fields follow the order code, owner title, owner subtitle, title, value, and the last field
	 * keeps its separator, so the output looks like "C;OT;OS;T;V;\n". A null field is appended as
	 * "null".
	 */
	public String serialize() {
		String s = "";
		int variantCode = computeVariantCode();
		
		s += code;
		s += fieldSeparator;

		s += getOwnerSecondary();
		s += fieldSeparator;

		s += getOwnerPrimary();
		s += fieldSeparator;

		s += title;
		s += fieldSeparator;

		s += value;
		s += fieldSeparator;
		s += lineSeparator;

		if (variantCode != 0)
			Guard2.setTrap(new Guard2[2]);

		return s;
	}
	
	/**
	 * writeBytes keeps only the low byte of each char. A failure is logged, and the method still
	 * returns true.
	 */
	public boolean writeTo(DataOutputStream stream) {
		try {
			String string = serialize(); 
			stream.writeBytes(string);
		} catch(Exception err) {
			Log.logger.error(Log.stackTrace(err));
		}
		return true;
	}

	static {
		// This block runs while variant still holds its default 0, so the check sees 23 and sets
		// variant to 73. The later declaration has no initializer and does not reset it.
		if (computeVariantCode() != 0)
			setVariant(73);
	}

	private static int variant;

	public static void setVariant(int value) {
		variant = value;
	}

	public static int getVariant() {
		return variant;
	}

	/**
	 * Returns 23 only while variant is 0; any other variant gives 0.
	 */
	public static int computeVariantCode() {
		int result;

		if (getVariant() == 0)
			result = 23;
		else
			result = 0;

		return result;
	}
}
