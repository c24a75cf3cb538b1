/*
 * Reads one layer's settings from XML. The inherited table's column names are scanned once to
 * record which column index holds each fill, stroke, glow, shadow and blur channel. Nested
 * elements of the vector element supply the offset, grid cell, transform and origin, and defaults
 * fill in whatever is missing. createAnimatorForMode passes the recorded indices to an
 * AnimationPlayer, choosing fill columns over stroke columns. STRINGS, built once in the static
 * block, holds every tag and column name the constructor compares against.
 */
package unnamed;

import geometry2.DoubleTuple3;
import geometry2.DoubleVector3;
import geometry2.Matrix3;
import geometry2.Matrix4Buffer;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FillStrokeLayer extends RecordTable2 {

	// String keys
	private static final String[] STRINGS;
	
	// decodes the string table
	static {
		// Holds 34 slots; count advances once per decoded block, so the number of blocks must stay
		// within this size.
		final String[] s = new String[34];
		int count = 0;
		String s2 = "";
		int length = "".length();
		int num = 16;
		int key = 68;
		boolean lastBlock = false;
		// Each pass takes num characters after the previous block and XORs each one with key ^
		// mask, where mask cycles through seven constants by position (n % 7); the result is
		// interned into s.
		for (int i = -1; ; ) {
			final char[] charArray = s2.substring(++i, i + num).toCharArray();
			int n = 0;
			do {
				final int mask;
				switch (n % 7) {
					case 0: {
						mask = 108;
						break;
					}
					case 1: {
						mask = 69;
						break;
					}
					case 2: {
						mask = 58;
						break;
					}
					case 3: {
						mask = 93;
						break;
					}
					case 4: {
						mask = 15;
						break;
					}
					case 5: {
						mask = 42;
						break;
					}
					default: {
						mask = 31;
						break;
					}
				}
				charArray[n] = (char)(charArray[n] ^ (key ^ mask));
				n++;
			} while (n < charArray.length);
			s[count++] = new String(charArray).intern();
			// The character right after a block gives the next block's length. When the input runs
			// out, a second pass starts once with key 16 and first length 15, then the loop ends.
			if ((i += num) < length) {
				num = s2.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			s2 = "";
			length = "".length();
			num = 15;
			i = -1;
			key = 16;
			lastBlock = true;
		}
		STRINGS = s;
	}
	
	final Archive3 owner;
	/**
	 * These are column indices into the inherited columnNames, not color values; a channel whose
	 * column is absent keeps index 0.
	 */
	public final int
		fillRed, fillGreen, fillBlue,
		strokeRed, strokeGreen, strokeBlue,
		fillAlpha, strokeAlpha, glowAlpha,
		glowRed, glowGreen, glowBlue,
		shadowAlpha,
		blurRadius, blurSpread;
		
	/** True if using fill color, false if using stroke color (whichever has priority). */
	public final boolean
		useFill, useStroke, 
		hasGlow, hasShadow, hasBlur;
	private final String
		displayName, description;
		
	/**
	 * rowIndex and columnIndex are zero-based, and both are -1 when there is no grid element.
	 */
	private float scaleFactor;
	private int rowIndex, columnIndex;
	
	/**
	 * Scaled offset: a sizing max of 10 with a scale of 0.5 gives offsetX 5.
	 */
	public float offsetX, offsetY;
	
	Matrix3 transform;
	DoubleVector3 origin;
	
	private NumericEntry sizing;
	
	private Node sourceNode;
	
	/**
	 * columnNames must already be filled by the superclass constructor, because the loop below
	 * reads it right after super returns.
	 */
	public FillStrokeLayer(final Archive3 fs, final Element entry, final Element vector, final String name, final String description) throws IOException {
		super(fs, entry);
		this.owner = fs;
		this.displayName = name;
		this.description = description;
		
		int fillR = 0, fillG = 0, fillB = 0, shadowA = 0;
		int glowR = 0, glowG = 0, glowB = 0;
		int blurR = 0, blurS = 0;
		
		int strokeR = 0, strokeG = 0, strokeB = 0;
		int fillAlpha = 0, strokeAlpha = 0, glowAlpha = 0;
		
		boolean useFill = false, useStroke = false;
		boolean hasGlow = false, hasShadow = false, hasBlur = false;
		
		// A duplicate column name overwrites the earlier index. Each flag is raised by one column:
		// useFill by fillRed's, useStroke by strokeRed's, hasGlow by fillAlpha's, hasBlur by
		// shadowAlpha's and hasShadow by glowRed's.
		for (int i = 0; i < columnNames.size(); i++) {
			final String key = columnNames.get(i);
			if (key.equals(STRINGS[25])) {
				useFill = true;
				fillR = i;
			} else if (key.equals(STRINGS[13])) {
				fillG = i;
			} else if (key.equals(STRINGS[21])) {
				fillB = i;
			} else if (key.equals(STRINGS[29])) {
				useStroke = true;
				strokeR = i;
			} else if (key.equals(STRINGS[7])) {
				strokeG = i;
			} else if (key.equals(STRINGS[23])) {
				strokeB = i;
			} else if (key.equals(STRINGS[14])) {
				hasGlow = true;
				fillAlpha = i;
			} else if (key.equals(STRINGS[2])) {
				strokeAlpha = i;
			} else if (key.equals(STRINGS[4])) {
				glowAlpha = i;
			} else if (key.equals(STRINGS[11])) {
				hasBlur = true;
				shadowA = i;
			} else if (key.equals(STRINGS[8])) {
				hasShadow = true;
				glowR = i;
			} else if (key.equals(STRINGS[16])) {
				glowG = i;
			} else if (key.equals(STRINGS[31])) {
				glowB = i;
			} else if (key.equals(STRINGS[22])) {
				blurR = i;
			} else if (key.equals(STRINGS[18])) {
				blurS = i;
			}
		}
		
		this.fillRed = fillR;
		this.fillGreen = fillG;
		this.fillBlue = fillB;
		this.fillAlpha = fillAlpha;
		
		this.strokeRed = strokeR;
		this.strokeGreen = strokeG;
		this.strokeBlue = strokeB;
		this.strokeAlpha = strokeAlpha;
		
		this.glowRed = glowR;
		this.glowGreen = glowG;
		this.glowBlue = glowB;
		this.glowAlpha = glowAlpha;
		
		this.shadowAlpha = shadowA;
		this.blurRadius = blurR;
		this.blurSpread = blurS;
		
		this.useFill = useFill;
		this.useStroke = useStroke;
		this.hasGlow = hasGlow;
		this.hasShadow = hasShadow;
		this.hasBlur = hasBlur;
		
		// Get size and offset data
		final Element headingColor = (Element) vector.getElementsByTagName(STRINGS[32]).item(0);
		// Without this element, sizing stays null and the offsets become 255 and 0.
		if (headingColor != null) {
			this.sizing = new NumericEntry((Element) headingColor.getElementsByTagName(STRINGS[19]).item(0));
			offsetX = sizing.max;
			offsetY = (float) sizing.offset;
			scaleFactor = (float) sizing.scale;
			offsetX *= scaleFactor;
			offsetY *= scaleFactor;
			// fall back to the explicit values when the span is zero
			if (offsetX == 0) {
				// A zero scaled X, from either a zero max or a zero scale, replaces both offsets
				// with the explicit values, which are used unscaled.
				offsetX = FileUtils2.parseFloat(headingColor.getElementsByTagName(STRINGS[10]).item(0).getTextContent(), name + STRINGS[12], false);
				offsetY = FileUtils2.parseFloat(headingColor.getElementsByTagName(STRINGS[0]).item(0).getTextContent(), name + STRINGS[9], false);
			}
		} else {
			offsetX = 255;
			offsetY = 0;
		}
		
		final Element gridPosition = (Element) vector.getElementsByTagName(STRINGS[15]).item(0);
		if (gridPosition != null) {
			// Once the grid element exists, both child elements must exist too, or item(0) returns
			// null and getTextContent throws.
			rowIndex = Integer.parseInt(gridPosition.getElementsByTagName(STRINGS[17]).item(0).getTextContent());
			columnIndex = Integer.parseInt(gridPosition.getElementsByTagName(STRINGS[3]).item(0).getTextContent());
		} else {
			// -1 marks that there is no cell: hasValidIndex returns false and getRow/getColumn
			// return 0.
			rowIndex = columnIndex = -1;
		}
		
		Element vectorTransformGroup = null;
		Element vectorTransform = null, vectorOrigin = null;
		
		vectorTransformGroup = (Element) vector.getElementsByTagName(STRINGS[26]).item(0);
		if (vectorTransformGroup != null) {
			vectorTransform = (Element) vectorTransformGroup.getElementsByTagName(STRINGS[20]).item(0);
			if (vectorTransform != null) {
				this.transform = FileUtils2.createMatrix(
						FileUtils2.parseFloat(vectorTransform.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[1], false),
						FileUtils2.parseFloat(vectorTransform.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[5], false),
						FileUtils2.parseFloat(vectorTransform.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[27], false),
						FileUtils2.parseFloat(vectorTransform.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[33], false)
						);
			}
			
			vectorOrigin = (Element) vectorTransformGroup.getElementsByTagName(STRINGS[28]).item(0);
			if (vectorOrigin != null) {
				final double x = FileUtils2.parseDouble(vectorOrigin.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[24], false);
				final double y = FileUtils2.parseDouble(vectorOrigin.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[30], false);
				final double z = FileUtils2.parseDouble(vectorOrigin.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[6], false);
				this.origin = new DoubleVector3(x, y, z);
			}
		}
		// These defaults cover both a missing group and a group that lacks this child.
		if (vectorTransform == null) {
			this.transform = new Matrix3();
			this.transform.setIdentity();
		}
		if (vectorOrigin == null) {
			this.origin = new DoubleVector3(0, 0, 0);
		}
	}
	
	/**
	 * output needs at least three slots; indices 0 to 2 receive the red, green and blue column
	 * indices. Returns true for fill columns, or false when no fill column was found and stroke
	 * columns are written instead.
	 */
	public boolean fillChannelIndices(final int[] output) {
		boolean fillColor = true;
		if (useFill) {
			output[0] = fillRed;
			output[1] = fillGreen;
			output[2] = fillBlue;
		} else {
			fillColor = false;
			output[0] = strokeRed;
			output[1] = strokeGreen;
			output[2] = strokeBlue;
		}
		return fillColor;
	}
	
	/**
	 * Checks if this FillStrokeLayer has a valid grid position.
	 * 
	 * @return True if the grid position specified in this FillStrokeLayer is valid
	 */
	public boolean hasValidIndex() {
		return rowIndex >= 0 && columnIndex >= 0;
	}
	
	/**
	 * Converts the zero-based cell to one-based, so rowIndex 2 gives 3.
	 */
	public int getRow() {
		return rowIndex + 1;
	}
	
	public int getColumn() {
		return columnIndex + 1;
	}
	
	public Matrix3 getTransform() {
		return transform;
	}
	
	public DoubleVector3 getOrigin() {
		return origin;
	}
	
	/**
	 * The transform is applied before the origin translation; because matrix products don't
	 * commute, swapping these two calls can change the result.
	 */
	public Matrix4Buffer buildNode() {
		final Matrix4Buffer node = AngleMath.newMatrix();
		AngleMath.multiply(node, this.getTransform());
		AngleMath.translate(node, (DoubleTuple3) this.getOrigin());
		return node;
	}
	
	public AnimationPlayer createAnimator(final Consumer<Double> listener) {
		return createAnimatorForMode(listener, Archive3.defaultMode);
	}

	public AnimationPlayer createAnimatorForMode(final Consumer<Double> listener, final int framesPerMillis) {
		// A null listener is replaced by a no-op and the call repeats once, so AnimationPlayer
		// never receives null.
		if (listener == null) return createAnimatorForMode(value -> { }, framesPerMillis);
		
		int channelRed, channelGreen, channelBlue,
			glowRed, glowGreen, glowBlue,
			scaleKey;
		
		// Uses the same fill-over-stroke choice as fillChannelIndices.
		channelRed = this.useFill ? fillRed : strokeRed;
		channelGreen = this.useFill ? fillGreen : strokeGreen;
		channelBlue = this.useFill ? fillBlue : strokeBlue;
		
		glowRed = this.glowRed;
		glowGreen = this.glowGreen;
		glowBlue = this.glowBlue;
		// The player receives the shadowAlpha column index as its scale key.
		scaleKey = this.shadowAlpha;
		
		return new AnimationPlayer(this,
				channelRed, channelGreen, channelBlue,
				glowRed, glowGreen, glowBlue, scaleKey,
				blurRadius, blurSpread,
				listener, framesPerMillis,
				useFill, hasShadow, hasBlur);
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getBaseFileName() {
		// Strips the directory and extension from the owner's source name, so "maps/layer.xml"
		// gives "layer".
		return org.apache.commons.io.FilenameUtils.getBaseName(owner.source.getName());
	}
	
}
