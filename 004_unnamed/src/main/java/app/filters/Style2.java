package app.filters;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

import unnamed.Log;

/**
 * Defines instancing data and/or drawing style for a given PatchMode.
 */
public class Style2 {

	public static final float UNSET_VALUE = -1.0f;

	protected byte kind;

	protected float width;

	protected float height;

	protected Color fillColor;

	protected Color strokeColor;

	protected float scale;

	protected float spacing;

	protected float opacity;

	protected byte horizontalAlign;

	protected byte verticalAlign;

	protected PatchMode type;

	public Style2 setKind(byte kind) {
		this.kind = kind;
		return this;
	}

	public byte getKind() {
		return kind;
	}

	public Style2 setWidth(float width) {
		this.width = width;
		return this;
	}

	public float getWidth() {
		return width;
	}

	public Style2 setHeight(float height) {
		this.height = height;
		return this;
	}

	public float getHeight() {
		return height;
	}

	public Style2 setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public Style2 setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public Style2 setScale(float scale) {
		this.scale = scale;
		return this;
	}

	public float getScale() {
		return scale;
	}

	public Style2 setSpacing(float spacing) {
		this.spacing = spacing;
		return this;
	}

	public float getSpacing() {
		return spacing;
	}

	public Style2 setOpacity(float opacity) {
		this.opacity = opacity;
		return this;
	}

	public float getOpacity() {
		return opacity;
	}

	public Style2 setHorizontalAlign(byte horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
		return this;
	}

	public byte getHorizontalAlign() {
		return horizontalAlign;
	}

	public Style2 setVerticalAlign(byte verticalAlign) {
		this.verticalAlign = verticalAlign;
		return this;
	}

	public byte getVerticalAlign() {
		return verticalAlign;
	}

	public Style2 setType(PatchMode type) {
		this.type = type;
		return this;
	}

	public PatchMode getType() {
		return type;
	}


	public Style2() {
		this(PatchMode.VIRTUAL);
	}

	public Style2(PatchMode type) {

		this.kind = 0;
		this.type = type;

		switch (type) {
		case DISABLED: {
			Log.logger.error(lookupStrings[ 1]);
			applyPreset( 0, UNSET_VALUE );
			setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
			break;
		}
		case DEMO_PATCH:
			applyPreset( 2, UNSET_VALUE );
			setLayout(1.2f, 1.0f, (byte) 2, (byte) 10);
			break;
		case DEMO_HQ_FLATTEN:
			applyPreset( 0, UNSET_VALUE );
			setLayout(1.3f, 1.0f, (byte) 2, (byte) 10);
			break;
		default: {
			applyPreset( 0, UNSET_VALUE );
			setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
			break;
		}
		}


	}

	public Style2(PatchMode type, byte kind, float width, float height, Color fillColor, Color strokeColor) {

		this.kind = 0;

		this.type = type;

		this.kind = kind;

		this.width = width;
		this.height = height;

		this.fillColor = fillColor;
		this.strokeColor = strokeColor;

	}

	public Style2(PatchMode type, String text) {

		this.kind = 0;

		this.type = type;

		String[] fields = text.substring( text.indexOf( "" ) + 1, text.lastIndexOf( "" ) )
				.split( "" );

		int index = 0;

		scale = Float.parseFloat(fields[ index++ ] );
		width = Float.parseFloat( fields[ index++ ] );
		height = Float.parseFloat( fields[ index++ ] );
		spacing = Float.parseFloat( fields[ index++ ] );
		horizontalAlign = Byte.parseByte( fields[ index++ ] );
		verticalAlign = Byte.parseByte( fields[ index++ ] );
		kind = Byte.parseByte( fields[ index++ ] );
		fillColor = new Color(Integer.parseInt( fields[ index++ ] ) );
		strokeColor = new Color(Integer.parseInt( fields[ index++ ] ) );

		opacity = index < fields.length ? Float.parseFloat( fields[ index++ ] ) : 1.0f;

	}

	public Style2(Style2 style) {
		this(style.type, style.kind, style.width, style.height, new Color(style.fillColor.getRGB() ), new Color(style.strokeColor.getRGB() ) );

		setScale( style.scale ).setSpacing( style.spacing ).setOpacity( style.getOpacity() )
				.setHorizontalAlign( style.horizontalAlign ).setVerticalAlign( style.verticalAlign );

	}


	public void applyPreset(int index, float scale) {

		switch (index) {
		case 0: {
			fillColor = new Color(64, 64, 64, 64);
			strokeColor = new Color(64, 64, 64, 64);
			break;
		}
		case 1: {
			fillColor = new Color(16, 160, 16, 50);
			strokeColor = new Color(16, 16, 16, 16);
			break;
		}
		case 3:  {
			fillColor = new Color(64, 64, 64, 64);
			strokeColor = new Color(153, 153, 0, 100);
			break;
		}
		case 2: {
			fillColor = new Color(64, 64, 64, 64);
			strokeColor = new Color(160, 160, 160, 160);
			break;
		}
		default: {
			Log.logger.error(lookupStrings[ 0 ] + index);
			fillColor = new Color(255, 0, 0, 100);
			strokeColor = new Color(255, 0, 0, 100);
			index = 0;
		}

		}

		width = 0.2f;
		height = 0.05f;


		kind = (byte) index;
		this.scale = scale;
	}

	public void setLayout(float spacing, float opacity, byte horizontalAlign, byte verticalAlign) {
		this.spacing = spacing;
		this.opacity = opacity;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}

	public void writeText(PrintWriter writer) {

		String type = this.type.name();

		writer.print(lookupStrings[3] + type + lookupStrings[2]);
		writer.print(scale + "" + width + "" + height + ""
				+ spacing + "" + horizontalAlign + "" + verticalAlign
				+ "" + kind + "" + fillColor.getRGB() + "" + strokeColor.getRGB()
				+ "" + opacity);
		writer.println( "" );

	}

	public void writeBinary(ByteBuffer out) {

		out.put(kind).put(horizontalAlign).put((byte) 0).put((byte) 0)
				.putFloat(width).putFloat(height)
				.putInt(fillColor.getRGB() ).putInt(strokeColor.getRGB() )
				.putFloat(scale).putFloat(opacity);

	}

	// decodes the obfuscated string table: length-prefixed chunks, each char xored with a part key and a rotating mask
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\'';
		int position = -1;
		int xorKey = 13;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: {
					mask = 19;
					break;
				}
				case 1: {
					mask = 98;
					break;
				}
				case 2: {
					mask = 59;
					break;
				}
				case 3: {
					mask = 87;
					break;
				}
				case 4: {
					mask = 56;
					break;
				}
				case 5: {
					mask = 6;
					break;
				}
				default: {
					mask = 50;
				}
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			xorKey = 76;
			lastPart = true;
		}
		lookupStrings = decoded;
	}

	private static final String[] lookupStrings;

}
