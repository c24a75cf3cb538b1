/*
 * Builds Swing form rows that show matrix translation values and toggle-guarded groups of three
 * numeric fields, and copies those fields to and from PropertyValue objects. It also formats
 * durations and dates, parses dates, writes text lines to a DataOutputStream and computes planar
 * rotation matrices. Labels, layout constraints, unit suffixes and date patterns are all taken by
 * index from the strings table, which the static initializer fills before any method can run. The
 * static flag is shared state: computeOffset reads it, formatDuration rewrites it, and both
 * transform methods change branch when it gives a nonzero offset.
 */
package unnamed;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DurationFormat
{
	private static final String EMPTY = "";
	/**
	 * Shared switch: zero makes computeOffset return 39, any other value makes it return 0. The
	 * static initializer sets it to 23.
	 */
	private static int flag;
	private static final String NEWLINE = "\n";
	/**
	 * Filled once by the static initializer with 35 entries. Methods index it directly, so
	 * reordering entries changes every constraint, label, suffix and pattern that uses them.
	 */
	private static final String[] strings;
	
	/**
	 * Cuts to three decimals toward zero rather than rounding: 1.23456 becomes 1234 thousandths,
	 * so 1.234, and -1.2345 gives -1.234. The int cast saturates, so any magnitude above about
	 * 2147483.647 comes out at that limit.
	 */
	public static float truncate(double n) {
		return (float)((int)(n * 1000.0f)) / 1000.0f;
	}
	
	/**
	 * Editable form of the six-argument overload.
	 */
	public static EntryForm addRow(final JPanel panel, final String format, final String name, final Matrix matrix, final AtomicInteger row) {
		return addRow(panel, format, name, matrix, row, true);
	}
	
	/**
	 * Lays out a labelled row of three text fields holding the translation entries m03, m13 and
	 * m23, each truncated to three decimals. When editable is true and a matrix is given, it adds
	 * a second row of difference labels below. A null matrix leaves the fields empty and adds no
	 * labels. The caller's row counter is shared across calls.
	 */
	public static EntryForm addRow(final JPanel panel, final String format, final String name, final Matrix matrix, final AtomicInteger row, final boolean editable) {
		final EntryForm entryForm = new EntryForm();
		entryForm.label = new JLabel(format + "");
		entryForm.name = name;
		entryForm.detailed = editable;
		// Each constraint is two table entries with a row number between them: the field line uses
		// row, and the difference labels use row plus one.
		panel.add(entryForm.label, DurationFormat.strings[31] + row.get() + DurationFormat.strings[17]);
		entryForm.matrix = matrix;
		entryForm.xField = new JTextField();
		entryForm.xField.setColumns(10);
		entryForm.xField.setText((matrix != null) ? ("" + truncate(matrix.m03)) : "");
		panel.add(entryForm.xField, DurationFormat.strings[24] + row.get() + DurationFormat.strings[19]);
		if (editable && matrix != null) {
			// The value parsed back is the truncated text just written. The label therefore shows
			// the gap between the displayed value and the exact matrix entry, truncated again. A
			// table prefix is prepended only when that gap is zero or positive.
			final float n = Float.parseFloat(entryForm.xField.getText());
			entryForm.xDiff = new JLabel();
			final String prefix = (n - matrix.m03 >= 0.0f) ? DurationFormat.strings[34] : "";
			final float difference = truncate(n - matrix.m03);
			entryForm.xDiff.setText("" + name + DurationFormat.strings[21] + prefix + difference + "");
			panel.add(entryForm.xDiff, DurationFormat.strings[24] + (row.get() + 1) + DurationFormat.strings[17]);
		}
		entryForm.yField = new JTextField();
		entryForm.yField.setColumns(10);
		entryForm.yField.setText((matrix != null) ? ("" + truncate(matrix.m13)) : "");
		panel.add(entryForm.yField, DurationFormat.strings[12] + row.get() + DurationFormat.strings[17]);
		if (editable && matrix != null) {
			final float n5 = Float.parseFloat(entryForm.yField.getText());
			entryForm.yDiff = new JLabel();
			final String prefix2 = (n5 - matrix.m13 >= 0.0f) ? DurationFormat.strings[13] : "";
			final float difference2 = truncate(n5 - matrix.m13);
			entryForm.yDiff.setText("" + name + DurationFormat.strings[32] + prefix2 + difference2 + "");
			panel.add(entryForm.yDiff, DurationFormat.strings[12] + (row.get() + 1) + DurationFormat.strings[17]);
		}
		entryForm.zField = new JTextField();
		entryForm.zField.setColumns(10);
		entryForm.zField.setText((matrix != null) ? ("" + truncate(matrix.m23)) : "");
		panel.add(entryForm.zField, DurationFormat.strings[6] + row.get() + DurationFormat.strings[17]);
		if (editable && matrix != null) {
			final float n9 = Float.parseFloat(entryForm.zField.getText());
			entryForm.zDiff = new JLabel();
			final String prefix3 = (n9 - matrix.m23 >= 0.0f) ? DurationFormat.strings[13] : "";
			final float difference3 = truncate(n9 - matrix.m23);
			entryForm.zDiff.setText("" + name + DurationFormat.strings[4] + prefix3 + difference3 + "");
			panel.add(entryForm.zDiff, DurationFormat.strings[6] + (row.get() + 1) + DurationFormat.strings[17]);
		}
		// The counter moves by two whether or not difference labels were added, so the next call
		// starts below this pair of rows.
		row.set(row.get() + 2);
		return entryForm;
	}
	
	/**
	 * Shorthand with empty field texts and both boxes selected.
	 */
	public static CheckBoxFieldGroup addCheckRow(final JPanel panel, final String s, final int n) {
		return addCheckRow(panel, s, n, "", "", "", true, true);
	}
	
	/**
	 * Builds a main check box, a secondary box, a disabled label and three text fields. The fields
	 * start disabled whatever the selection flags are. The secondary box, the label and the fields
	 * are added to the panel only when selected2 is true; otherwise they exist in the returned
	 * group but are never shown.
	 */
	public static CheckBoxFieldGroup addCheckRow(final JPanel panel, final String text, final int n, final String text2, final String text3, final String text4, final boolean selected, final boolean selected2) {
		final CheckBoxFieldGroup checkBoxFieldGroup = new CheckBoxFieldGroup();
		checkBoxFieldGroup.text = text;
		checkBoxFieldGroup.checkBox = new JCheckBox(text, false);
		checkBoxFieldGroup.checkBox.setSelected(selected);
		final JLabel label;
		(label = new JLabel(DurationFormat.strings[25])).setEnabled(false);
		checkBoxFieldGroup.nameField = new JTextField(text2);
		checkBoxFieldGroup.nameField.setColumns(10);
		checkBoxFieldGroup.nameField.setEnabled(false);
		checkBoxFieldGroup.valueField = new JTextField(text3);
		checkBoxFieldGroup.valueField.setColumns(10);
		checkBoxFieldGroup.valueField.setEnabled(false);
		checkBoxFieldGroup.unitField = new JTextField(text4);
		checkBoxFieldGroup.unitField.setColumns(10);
		checkBoxFieldGroup.unitField.setEnabled(false);
		checkBoxFieldGroup.enabledBox = new JCheckBox(DurationFormat.strings[3], false);
		checkBoxFieldGroup.enabledBox.setSelected(selected2);
		// Ticking or unticking the secondary box enables or disables the label and all three
		// fields together.
		checkBoxFieldGroup.enabledBox.addActionListener(actionEvent -> {
			final boolean selected3 = ((JCheckBox)actionEvent.getSource()).isSelected();
			label.setEnabled(selected3);
			checkBoxFieldGroup.nameField.setEnabled(selected3);
			checkBoxFieldGroup.valueField.setEnabled(selected3);
			checkBoxFieldGroup.unitField.setEnabled(selected3);
		});
		// Toggling the main box enables or disables the secondary box and clears its selection.
		// setSelected fires no action event, so the fields keep their state when the main box is
		// ticked; they are disabled only on unticking.
		checkBoxFieldGroup.checkBox.addActionListener(actionEvent -> {
			final boolean selected4 = ((JCheckBox)actionEvent.getSource()).isSelected();
			checkBoxFieldGroup.enabledBox.setEnabled(selected4);
			checkBoxFieldGroup.enabledBox.setSelected(false);
			if (!selected4) {
				label.setEnabled(selected4);
				checkBoxFieldGroup.nameField.setEnabled(selected4);
				checkBoxFieldGroup.valueField.setEnabled(selected4);
				checkBoxFieldGroup.unitField.setEnabled(selected4);
			}
		});
		panel.add(checkBoxFieldGroup.checkBox, DurationFormat.strings[16] + n + DurationFormat.strings[8]);
		if (selected2) {
			panel.add(checkBoxFieldGroup.enabledBox, DurationFormat.strings[2] + n + DurationFormat.strings[17]);
			panel.add(label, DurationFormat.strings[20] + n + DurationFormat.strings[17]);
			panel.add(checkBoxFieldGroup.nameField, DurationFormat.strings[9] + n + DurationFormat.strings[17]);
			panel.add(checkBoxFieldGroup.valueField, DurationFormat.strings[27] + n + DurationFormat.strings[17]);
			panel.add(checkBoxFieldGroup.unitField, DurationFormat.strings[22] + n + DurationFormat.strings[17]);
		}
		return checkBoxFieldGroup;
	}
	
	/**
	 * Does nothing if either argument is null. All three field texts go through Float.parseFloat,
	 * so an empty or non-numeric entry throws NumberFormatException and nothing is stored.
	 */
	public static void extractValues(final CheckBoxFieldGroup checkBoxFieldGroup, final PropertyValue propertyValue) {
		if (checkBoxFieldGroup != null) {
			if (propertyValue != null) {
				final boolean isSelected = checkBoxFieldGroup.checkBox.isSelected();
				final boolean isSelected2 = checkBoxFieldGroup.enabledBox.isSelected();
				final String text = checkBoxFieldGroup.nameField.getText();
				final String text2 = checkBoxFieldGroup.valueField.getText();
				propertyValue.store(checkBoxFieldGroup.text, isSelected, isSelected2, Float.parseFloat(text), Float.parseFloat(text2), Float.parseFloat(checkBoxFieldGroup.unitField.getText()));
			}
		}
	}
	
	/**
	 * Reverse of extractValues: x, y and z go to the three fields in that order. Every dependent
	 * widget is disabled first. The secondary box is then re-enabled only when enabled is set, and
	 * the fields only when detailed is also set, matching the listeners' end state. Neither
	 * argument may be null.
	 */
	public static void applyValues(final PropertyValue propertyValue, final CheckBoxFieldGroup checkBoxFieldGroup) {
		checkBoxFieldGroup.checkBox.setSelected(propertyValue.enabled);
		checkBoxFieldGroup.enabledBox.setSelected(propertyValue.detailed);
		checkBoxFieldGroup.nameField.setText("" + propertyValue.x);
		checkBoxFieldGroup.valueField.setText("" + propertyValue.y);
		checkBoxFieldGroup.unitField.setText("" + propertyValue.z);
		checkBoxFieldGroup.enabledBox.setEnabled(false);
		checkBoxFieldGroup.nameField.setEnabled(false);
		checkBoxFieldGroup.valueField.setEnabled(false);
		checkBoxFieldGroup.unitField.setEnabled(false);
		if (propertyValue.enabled) {
			checkBoxFieldGroup.enabledBox.setEnabled(true);
			if (propertyValue.detailed) {
				checkBoxFieldGroup.nameField.setEnabled(true);
				checkBoxFieldGroup.valueField.setEnabled(true);
				checkBoxFieldGroup.unitField.setEnabled(true);
			}
		}
	}
	
	/**
	 * Splits the count into days, hours, minutes, seconds and milliseconds by repeated division
	 * and remainder with LengthUnit2.unitFactor. Each nonzero part is joined with its table
	 * suffix, largest first. Zero parts are skipped, so 0 gives an empty string, and a count of
	 * one day plus two hours gives only day and hour parts. Anything below a millisecond is
	 * dropped. Negative input gives negative parts because Java division truncates toward zero.
	 */
	public static String formatDuration(final long n) {
		final long n2 = (long)(n / LengthUnit2.unitFactor(1, LengthUnit2.DAY));
		final long n3 = (long)(n % LengthUnit2.unitFactor(1, LengthUnit2.DAY));
		// The offset is read before the flag is rewritten below.
		final int offset = computeOffset();
		final long n4 = (long)(n3 / LengthUnit2.unitFactor(1, LengthUnit2.HOURS));
		final long n5 = (long)(n3 % LengthUnit2.unitFactor(1, LengthUnit2.HOURS));
		final long n6 = (long)(n5 / LengthUnit2.unitFactor(1, LengthUnit2.MINUTES));
		final long n7 = (long)(n5 % LengthUnit2.unitFactor(1, LengthUnit2.MINUTES));
		final long n8 = (long)(n7 / LengthUnit2.unitFactor(1, LengthUnit2.SECONDS));
		final long n9 = (long)(n7 % LengthUnit2.unitFactor(1, LengthUnit2.SECONDS));
		final long n10 = (long)(n9 / LengthUnit2.unitFactor(1, LengthUnit2.MILLISECONDS));
		final long n11 = (long)(n9 % LengthUnit2.unitFactor(1, LengthUnit2.MILLISECONDS));
		final String s2 = ((n2 != 0L) ? (n2 + DurationFormat.strings[23]) : "")
				+ ((n4 != 0L) ? (n4 + DurationFormat.strings[26]) : "")
				+ ((n6 != 0L) ? (n6 + DurationFormat.strings[11]) : "")
				+ ((n8 != 0L) ? (n8 + DurationFormat.strings[18]) : "")
				+ ((n10 != 0L) ? (n10 + DurationFormat.strings[10]) : "");
		// When a current Settings3 exists, the flag becomes offset plus one, which is 1 or 40 and
		// never zero, so later computeOffset calls return 0.
		if (Settings3.getCurrent() != null) {
			setFlag(offset + 1);
		}
		return s2;
	}
	
	/**
	 * Runs the same split as formatDuration but returns the first nonzero unit, from days down to
	 * milliseconds. If every part is zero, including for input 0, the result is SECONDS.
	 */
	public static LengthUnit2 largestUnit(final long n) {
		final LengthUnit2 s = LengthUnit2.SECONDS;
		final long n2 = (long)(n / LengthUnit2.unitFactor(1, LengthUnit2.DAY));
		final long n3 = (long)(n % LengthUnit2.unitFactor(1, LengthUnit2.DAY));
		if (n2 != 0L) {
			return LengthUnit2.DAY;
		}
		final long n4 = (long)(n3 / LengthUnit2.unitFactor(1, LengthUnit2.HOURS));
		final long n5 = (long)(n3 % LengthUnit2.unitFactor(1, LengthUnit2.HOURS));
		if (n4 != 0L) {
			return LengthUnit2.HOURS;
		}
		final long n6 = (long)(n5 / LengthUnit2.unitFactor(1, LengthUnit2.MINUTES));
		final long n7 = (long)(n5 % LengthUnit2.unitFactor(1, LengthUnit2.MINUTES));
		if (n6 != 0L) {
			return LengthUnit2.MINUTES;
		}
		final long n8 = (long)(n7 / LengthUnit2.unitFactor(1, LengthUnit2.SECONDS));
		final long n9 = (long)(n7 % LengthUnit2.unitFactor(1, LengthUnit2.SECONDS));
		if (n8 != 0L) {
			return LengthUnit2.SECONDS;
		}
		final long n10 = (long)(n9 / LengthUnit2.unitFactor(1, LengthUnit2.MILLISECONDS));
		final long n11 = (long)(n9 % LengthUnit2.unitFactor(1, LengthUnit2.MILLISECONDS));
		if (n10 != 0L) {
			return LengthUnit2.MILLISECONDS;
		}
		return s;
	}
	
	/**
	 * Tries two French-locale patterns from the table in turn and sets the calendar from the first
	 * that parses. If both fail, the text after the first space is split into day, month and year,
	 * with a table prefix put in front of the year. Only those three fields are set, so time
	 * fields keep their old values. In this fallback, input with no space or with fewer than three
	 * parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public static void parseDate(final String s, final Calendar calendar) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DurationFormat.strings[28], Locale.FRANCE);
		new Date();
		Date parse;
		try {
			parse = simpleDateFormat.parse(s);
		}
		catch (ParseException ex3) {
			final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(DurationFormat.strings[33], Locale.FRANCE);
			Date parse2;
			try {
				parse2 = simpleDateFormat2.parse(s);
			}
			catch (ParseException ex2) {
				final String[] split = s.split(" ")[1].split(DurationFormat.strings[7]);
				// Calendar months are zero-based, so month 3 in the text becomes index 2.
				calendar.set(Integer.parseInt(DurationFormat.strings[5] + split[2]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[0]));
				// Calendar.get makes the calendar recompute its fields after set.
				calendar.get(2);
				calendar.get(11);
				calendar.get(1);
				calendar.get(5);
				return;
			}
			calendar.setTime(parse2);
			return;
		}
		calendar.setTime(parse);
	}
	
	/**
	 * Joins day of month, month, year, hour of day and minute (Calendar fields 5, 2, 1, 11 and 12)
	 * with EMPTY between the date parts. The month is stored zero-based, hence the plus one. An
	 * hour below ten is preceded by a table entry, and any other hour by a space.
	 */
	public static String formatDate(final Calendar calendar) {
		String s2;
		final String s = s2 = "";
		final int n = calendar.get(2) + 1;
		final int n2 = calendar.get(1);
		final int n3 = calendar.get(5);
		final int n4 = calendar.get(11);
		final int n5 = calendar.get(12);
		final String string = s2 + ((n3 < 10) ? "" : "") + n3 + DurationFormat.EMPTY + ((n < 10) ? "" : "") + n + DurationFormat.EMPTY + n2;
		final String string2;
		final String string3 = (string2 = string + ((n4 < 10) ? DurationFormat.strings[0] : " ") + n4 + DurationFormat.EMPTY + ((n5 < 10) ? "" : "")) + n5;
		return string3;
	}
	
	/**
	 * Inverts the map into a TreeMap keyed by the integer values, so names are written on one line
	 * in ascending value order: {b=2, a=1} writes a, then b. Keys that share a value collapse to
	 * one, whichever the HashMap iteration reaches last. writeBytes keeps only the low byte of
	 * each char. Write errors are logged, and the result is true in every case.
	 */
	public static boolean writeSortedMap(final DataOutputStream dataOutputStream, final HashMap<String, Integer> hashMap) {
		final TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
		for (final Map.Entry<String, Integer> entry : hashMap.entrySet()) {
			sortedMap.put((Integer)entry.getValue(), entry.getKey());
		}
		try {
			String s = "";
			for (final Map.Entry<Integer, String> entry2 : sortedMap.entrySet()) {
				final int intValue = (int)entry2.getKey();
				s = s + entry2.getValue() + DurationFormat.EMPTY;
			}
			dataOutputStream.writeBytes(s + DurationFormat.NEWLINE);
		}
		catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
		return true;
	}
	
	/**
	 * Writes five table entries, separated by EMPTY, as one newline-terminated line. Like
	 * writeSortedMap, it logs failures and returns true.
	 */
	public static boolean writeHeader(final DataOutputStream dataOutputStream) {
		try {
			String s2;
			final String s = s2 = "";
			final String string = s2 = String.valueOf(s2) + DurationFormat.strings[14];
			final String string2 = String.valueOf(string) + DurationFormat.EMPTY;
			final String string3 = String.valueOf(s2 = String.valueOf(string2) + DurationFormat.strings[29]) + DurationFormat.EMPTY;
			final String string4 = String.valueOf(s2 = String.valueOf(string3) + DurationFormat.strings[1]) + DurationFormat.EMPTY;
			final String string5 = String.valueOf(s2 = String.valueOf(string4) + DurationFormat.strings[30]) + DurationFormat.EMPTY;
			final String string6 = String.valueOf(s2 = String.valueOf(string5) + DurationFormat.strings[15]) + DurationFormat.EMPTY;
			final String string7 = string6;
			dataOutputStream.writeBytes(string7 + DurationFormat.NEWLINE);
		}
		catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
		return true;
	}
	
	/**
	 * Builds a rotation in the x-y plane about the second point (n3, n4). The rotation part holds
	 * cosine n21 and sine n20, and the translation keeps that point fixed. The angle follows the
	 * first-to-second direction when n6 exceeds (length - dy) / n5, or when computeOffset is
	 * nonzero. Float division means coincident points, or n5 of zero, give NaN or infinite entries
	 * instead of an exception.
	 */
	@Deprecated
	public static Matrix computeTransform(final double n, final double n2, final double n3, final double n4, final double n5, final double n6) {
		final int offset = computeOffset();
		final float n7 = (float)n;
		final float n8 = (float)n2;
		final float n9 = (float)n3;
		final float n10 = (float)n4;
		final float n11 = (float)n5;
		final float n12 = (float)n6;
		final float n13 = n9 - n7;
		final float n14 = n10 - n8;
		final float n15 = (float)Math.sqrt(n13 * n13 + n14 * n14);
		final float n16 = (n15 - n14) / n11;
		final float n17 = 0.0f;
		final float n18 = 0.0f;
		final Matrix matrix = new Matrix();
		matrix.setIdentity();
		float n21;
		float n20;
		float n19;
		// Within the limit, the angle comes from the square root of length squared minus (dy +
		// n6·n5) squared; a negative value under the root gives NaN.
		if (n6 <= n16) {
			n19 = (float)Math.sqrt(n15 * n15 - (n14 + n6 * n11) * (n14 + n6 * n11));
			n20 = (n14 * (n13 - n19) + n12 * n11 * n13) / (n15 * n15);
			n21 = (n20 * n14 + n19) / n13;
			if (offset != 0) {
				n20 = n13 / n15;
				n21 = n14 / n15;
			}
		}
		else {
			// Example: points (0,0) and (3,4), n5 = 1 and n6 = 2 give a limit of (5 - 4) / 1 = 1.
			// Since 2 exceeds it, the sine is 0.6 and the cosine is 0.8.
			n20 = n13 / n15;
			n21 = n14 / n15;
		}
		matrix.m00 = n21;
		matrix.m01 = -n20;
		matrix.m10 = n20;
		matrix.m11 = n21;
		final float n23;
		// The translation is p minus R·p for the pivot p. In the example this is (3·0.2 + 4·0.6,
		// 4·0.2 - 3·0.6) = (3, -1), which maps (3,4) to itself.
		matrix.m03 = (n23 = n9 * (1.0f - n21) + n10 * n20);
		final float n24;
		matrix.m13 = (n24 = n10 * (1.0f - n21) - n9 * n20);
		final Matrix matrix2;
		return matrix2 = matrix;
	}
	
	/**
	 * Uses the two vectors and their cross product as the rows of a basis matrix. It expresses
	 * both points in that basis, keeping only the first two coordinates, and passes them to
	 * computeTransform with n and the parameter. When b is set, the result is also multiplied by
	 * the inverse of the transform at parameter 1.0. The final matrix applies mul to the identity
	 * with the inverted basis, the planar transform and the basis, in that order.
	 */
	@Deprecated
	public static Matrix interpolateTransform(final FloatPoint3 floatPoint3, final FloatPoint3 floatPoint4, final FloatVector3 floatVector3, final FloatVector3 floatVector4, final double n, final double n2, final boolean b) {
		final int offset = computeOffset();
		final FloatVector3 floatVector5;
		final FloatVector3 floatVector6 = floatVector5 = new FloatVector3(VectorMath.cross(floatVector3, floatVector4));
		final float x = floatVector3.x;
		final float y = floatVector3.y;
		final float z = floatVector3.z;
		final float x2 = floatVector4.x;
		final float y2 = floatVector4.y;
		final float z2 = floatVector4.z;
		final float x3 = floatVector5.x;
		final float y3 = floatVector5.y;
		final float z3 = floatVector5.z;
		final Matrix matrix = new Matrix();
		matrix.setIdentity();
		matrix.m00 = x;
		matrix.m01 = y;
		matrix.m02 = z;
		matrix.m10 = x2;
		matrix.m11 = y2;
		matrix.m12 = z2;
		matrix.m20 = x3;
		matrix.m21 = y3;
		matrix.m22 = z3;
		final Matrix matrix2 = new Matrix(matrix);
		matrix2.invert();
		final double n3;
		final double n4 = n3 = (matrix.m00 * floatPoint3.x + matrix.m01 * floatPoint3.y + matrix.m02 * floatPoint3.z);
		final double n5;
		final double n6 = n5 = (matrix.m10 * floatPoint3.x + matrix.m11 * floatPoint3.y + matrix.m12 * floatPoint3.z);
		final double n7 = matrix.m00 * floatPoint4.x + matrix.m01 * floatPoint4.y + matrix.m02 * floatPoint4.z;
		final double n8 = matrix.m10 * floatPoint4.x + matrix.m11 * floatPoint4.y + matrix.m12 * floatPoint4.z;
		// With b set, the parameter runs backwards, so n2 = 0.25 becomes 0.75.
		final double n9 = b ? (1.0 - n2) : n2;
		final Matrix matrix3 = computeTransform(n4, n6, n7, n8, n, n9);
		if (b) {
			final Matrix matrix4 = new Matrix(computeTransform(n3, n5, n7, n8, n, 1.0));
			final Matrix matrix5 = matrix4;
			matrix5.invert();
			final Matrix matrix6;
			matrix3.mul(matrix6 = matrix5);
		}
		final Matrix matrix7 = new Matrix();
		matrix7.setIdentity();
		matrix7.mul(matrix2);
		matrix7.mul(matrix3);
		matrix7.mul(matrix);
		if (offset != 0) {
			Tools.log("");
		}
		return matrix7;
	}
	
	public static void setFlag(final int flag) {
		DurationFormat.flag = flag;
	}
	
	public static int getFlag() {
		return flag;
	}
	
	/**
	 * Returns 39 while the flag is zero, otherwise 0; formatDuration and both transform methods
	 * read it.
	 */
	public static int computeOffset() {
		return (getFlag() == 0) ? 39 : 0;
	}
	
	static {
		// Fills the 35-entry table before any method runs, and sets the flag to 23 so
		// computeOffset starts at 0. Each chunk's characters are XORed with the block's mask
		// combined with a key that cycles through seven values by position, then interned. A
		// block's first chunk has a fixed length, and later chunks take their length from the
		// character just before them. Two blocks are read, each with its own mask and first
		// length, and the table is published only after both.
		final String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		setFlag(23);
		int position = -1;
		int mask = 71;
		boolean secondBlock = false;
		// each chunk is preceded by a character holding the length of the next one
		while (true) {
			final String chunk = data.substring(++position, position + chunkLength);
			final char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 6;
						break;
					case 1:
						key = 100;
						break;
					case 2:
						key = 120;
						break;
					case 3:
						key = 76;
						break;
					case 4:
						key = 76;
						break;
					case 5:
						key = 35;
						break;
					default:
						key = 87;
						break;
				}
				chars[index] = (char)(chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// At the end of a block, the loop stops after the second block or resets position,
			// length and mask to start it.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 16;
			position = -1;
			mask = 64;
			secondBlock = true;
		}
		strings = decoded;
	}
}
