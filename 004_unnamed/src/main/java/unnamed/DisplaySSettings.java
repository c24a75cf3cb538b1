/*
 * Holds one shared set of display parameters with built-in defaults, and copies them into and out
 * of an XML DOM tree. Each setter clears usingDefaults, and so does a readXml call that finds its
 * element and parses every value. writeXml writes nothing while that flag is still set, so an
 * untouched instance leaves the document unchanged. The XML element names come from a table that
 * the static initializer fills. That table must exist before the shared instance is built, because
 * the label default is read from it. For some fields, readXml treats a value outside the accepted
 * range as a 0–100 percentage of that range.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DisplaySSettings {
	/**
	 * Assigned only at the end of the static initializer, after xmlTagNames has been filled.
	 */
	private static final DisplaySSettings INSTANCE;
	
	public static DisplaySSettings getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Stays true until a setter runs or readXml finishes; writeXml checks it to decide whether to
	 * emit anything.
	 */
	protected boolean usingDefaults = true;
	
	protected boolean flagOne = true;
	protected boolean flagTwo = false;
	protected boolean flagThree = true;
	protected float lengthValue = 1.f;
	protected float ratio = 0.1f;
	protected float limit = 10.0f;
	protected float scaleA = 2.0f;
	protected float percentValue = 2.0f;
	protected float multiplier = 5.0f;
	protected float sizeValue = 18.0f;
	protected String textValue = null;
	protected int intValueA = -1;
	protected float weightA = 1.0f;
	protected float weightB = 1.0f;
	protected float spacing = 8.0f;
	/**
	 * Instance field initializers run inside every constructor call, so this read needs
	 * xmlTagNames to be assigned before any instance is created.
	 */
	protected String label = xmlTagNames[5];
	protected int intValueB = -1;
	protected float scaleB = 1.0f;
	protected int countA = 0;
	
	/**
	 * Bounds in centimetres; readXml uses the length pair to decide whether a stored length is a
	 * direct value or a percentage of this range.
	 */
	public static final int MIN_LENGTH_CM = 20;
	public static final int MAX_LENGTH_CM = 250;
	
	public static final int MIN_WIDTH_CM = 20;
	public static final int MAX_WIDTH_CM = 250;
	
	public static final int MIN_COUNT = 10;
	public static final int MAX_COUNT = 300;
	
	public static final int DEFAULT_SPACING = 30;
	
	public boolean getFlagOne() { return flagOne; }
	public boolean getFlagTwo() { return flagTwo; }
	public boolean getFlagThree() { return flagThree; }
	public float getLengthValue() { return lengthValue; }
	public float getRatio() { return ratio; }
	public float getLimit() { return limit; }
	/**
	 * The value is stored as a percentage and returned as a fraction, so the default 2.0 yields
	 * 0.02. writeXml stores the raw percentage, not this fraction.
	 */
	public float getPercentValue() { return percentValue * 0.01f; }
	public float getScaleA() { return scaleA; }
	public String getTextValue() { return textValue; }
	public int getIntValueA() { return intValueA; }
	public float getMultiplier() { return multiplier; }
	public float getSizeValue() { return sizeValue; }
	public float getWeightA() { return weightA; }
	public float getWeightB() { return weightB; }
	public float getSpacing() { return spacing; }
	public String getLabel() { return label; }
	public int getIntValueB() { return intValueB; }
	public float getScaleB() { return scaleB; }
	public int getCountA() { return countA; }

	/**
	 * Every setter marks the instance as customised, so that writeXml will emit all fields
	 * afterwards.
	 */
	public void setFlagOne(boolean flag) { flagOne = flag; usingDefaults = false; }
	public void setFlagTwo(boolean flag) { flagTwo = flag; usingDefaults = false; }
	public void setFlagThree(boolean flag) { flagThree = flag; usingDefaults = false; }
	public void setLengthValue(float value) { lengthValue = value; usingDefaults = false; }
	public void setRatio(float value) { ratio = value; usingDefaults = false; }
	public void setLimit(float value) { limit = value; usingDefaults = false; }
	public void setPercentValue(float value) { percentValue = value; usingDefaults = false; }
	public void setScaleA(float value) { scaleA = value; usingDefaults = false; }
	public void setTextValue(String value) { textValue = value; usingDefaults = false; }
	public void setIntValueA(int value) { intValueA = value; usingDefaults = false; }
	public void setMultiplier(float value) { multiplier = value; usingDefaults = false; }
	public void setSizeValue(float value) { sizeValue = value; usingDefaults = false; }
	public void setWeightA(float value) { weightA = value; usingDefaults = false; }
	public void setWeightB(float value) { weightB = value; usingDefaults = false; }
	public void setSpacing(float value) { spacing = value; usingDefaults = false; }
	public void setLabel(String value) { label = value; usingDefaults = false; }
	public void setIntValueB(int value) { intValueB = value; usingDefaults = false; }
	public void setScaleB(float value) { scaleB = value; usingDefaults = false; }
    public void setCountA(int value) { countA = value; usingDefaults = false; }

    public DisplaySSettings() {
    	this.usingDefaults = true;
    }

    private static final String[] xmlTagNames;

    // Decodes the XML tag names, then creates the shared instance
    static {
    	// Fills the 39-entry name table. It cuts successive slices from an encoded source,
    	// transforms each character and interns the result in order.
    	String[] decoded = new String[39];
    	int count = 0;
    	String encoded = "";
    	int encodedLength = "".length();
    	// Length of the next slice. After each slice, the character at the following position
    	// supplies the next length, and position skips past it.
    	char partLength = '\u0012';
    	int position = -1;
    	nextPart:
    	while (true) {
    		int key = 43;
    		position++;
    		String part = encoded.substring(position, position + partLength);
    		int mode = -1;
    		while (true) {
    			char[] chars = part.toCharArray();
    			int index = 0;
    			do {
    				int mask;
    				// The mask cycles through seven values by character index. Each character is
    				// XORed with key ^ mask, where key is 43 for the first source and 57 for the
    				// second.
    				switch (index % 7) {
    					case 0: mask = 89; break;
    					case 1: mask = 27; break;
    					case 2: mask = 58; break;
    					case 3: mask = 39; break;
    					case 4: mask = 67; break;
    					case 5: mask = 104; break;
    					default: mask = 71; break;
    				}
    				chars[index] = (char) (chars[index] ^ (key ^ mask));
    				index++;
    			} while (index < chars.length);
    			String value = new String(chars).intern();
    			// Mode -1 handles the first source. When that source runs out, the default branch
    			// resets the source, length and position, and execution falls through to the key
    			// 57 / mode 0 setup. In mode 0, running out of input publishes the table and
    			// leaves both loops.
    			switch (mode) {
    				case 0:
    					decoded[count++] = value;
    					if ((position += partLength) < encodedLength) {
    						partLength = encoded.charAt(position);
    						break;
    					}
    					// Must precede the constructor call on the next line, because the label
    					// initializer indexes this array.
    					xmlTagNames = decoded;
    					INSTANCE = new DisplaySSettings();
    					break nextPart;
    				default:
    					decoded[count++] = value;
    					if ((position += partLength) < encodedLength) {
    						partLength = encoded.charAt(position);
    						continue nextPart;
    					}
    					encoded = "";
    					encodedLength = "".length();
    					partLength = '!';
    					position = -1;
    					break;
    			}
    			key = 57;
    			position++;
    			part = encoded.substring(position, position + partLength);
    			mode = 0;
    		}
    	}
    }
    
    /**
     * Creates one element named tagName under the given parent, with one child per field in a
     * fixed order. Booleans are written as 1 or 0 and numbers through String.valueOf. Nothing at
     * all is added while the instance still holds its defaults.
     */
    public void writeXml(Element xmlDisplaySSettings, String tagName) {
    	Document xmlDocument = xmlDisplaySSettings.getOwnerDocument();
    	
    	// Returns before creating the wrapper element, so a default instance adds no empty
    	// element.
    	if (usingDefaults) return;
    	
    	Element elParameters = xmlDocument.createElement(tagName);
    	xmlDisplaySSettings.appendChild(elParameters);
    	
    	Element elFlagOne = xmlDocument.createElement(xmlTagNames[8]);
    	elFlagOne.appendChild(xmlDocument.createTextNode(String.valueOf(flagOne ? 1 : 0)));
    	elParameters.appendChild(elFlagOne);
    	
    	Element elFlagTwo = xmlDocument.createElement(xmlTagNames[0]);
    	elFlagTwo.appendChild(xmlDocument.createTextNode(String.valueOf(flagTwo ? 1 : 0)));
    	elParameters.appendChild(elFlagTwo);
    	
    	Element elFlagThree = xmlDocument.createElement(xmlTagNames[26]);
    	elFlagThree.appendChild(xmlDocument.createTextNode(String.valueOf(flagThree ? 1 : 0)));
    	elParameters.appendChild(elFlagThree);
    	
    	Element elLengthValue = xmlDocument.createElement(xmlTagNames[20]);
    	elLengthValue.appendChild(xmlDocument.createTextNode(String.valueOf(lengthValue)));
    	elParameters.appendChild(elLengthValue);
    	
    	Element elRatio = xmlDocument.createElement(xmlTagNames[16]);
    	elRatio.appendChild(xmlDocument.createTextNode(String.valueOf(ratio)));
    	elParameters.appendChild(elRatio);
    	
    	Element elLimit = xmlDocument.createElement(xmlTagNames[11]);
    	elLimit.appendChild(xmlDocument.createTextNode(String.valueOf(limit)));
    	elParameters.appendChild(elLimit);
    	
    	Element elScaleA = xmlDocument.createElement(xmlTagNames[13]);
    	elScaleA.appendChild(xmlDocument.createTextNode(String.valueOf(scaleA)));
    	elParameters.appendChild(elScaleA);
    	
    	Element elPercentValue = xmlDocument.createElement(xmlTagNames[37]);
    	elPercentValue.appendChild(xmlDocument.createTextNode(String.valueOf(percentValue)));
    	elParameters.appendChild(elPercentValue);
    	
    	Element elMultiplier = xmlDocument.createElement(xmlTagNames[14]);
    	elMultiplier.appendChild(xmlDocument.createTextNode(String.valueOf(multiplier)));
    	elParameters.appendChild(elMultiplier);
    	
    	Element elSizeValue = xmlDocument.createElement(xmlTagNames[25]);
    	elSizeValue.appendChild(xmlDocument.createTextNode(String.valueOf(sizeValue)));
    	elParameters.appendChild(elSizeValue);
    	
    	Element elCountA = xmlDocument.createElement(xmlTagNames[18]);
    	elCountA.appendChild(xmlDocument.createTextNode(String.valueOf(countA)));
    	elParameters.appendChild(elCountA);
    	
    	// A null text value produces no child element, and readXml then keeps whatever text value
    	// it already had.
    	if (textValue != null) {
    		Element elTextValue = xmlDocument.createElement(xmlTagNames[3]);
    		elTextValue.appendChild(xmlDocument.createTextNode(textValue));
    		elParameters.appendChild(elTextValue);
    	}
    	
    	Element elIntValueA = xmlDocument.createElement(xmlTagNames[33]);
    	elIntValueA.appendChild(xmlDocument.createTextNode(String.valueOf(intValueA)));
    	elParameters.appendChild(elIntValueA);
    	
    	Element elWeightA = xmlDocument.createElement(xmlTagNames[9]);
    	elWeightA.appendChild(xmlDocument.createTextNode(String.valueOf(weightA)));
    	elParameters.appendChild(elWeightA);
    	
    	Element elWeightB = xmlDocument.createElement(xmlTagNames[30]);
    	elWeightB.appendChild(xmlDocument.createTextNode(String.valueOf(weightB)));
    	elParameters.appendChild(elWeightB);
    	
    	Element elSpacing = xmlDocument.createElement(xmlTagNames[23]);
    	elSpacing.appendChild(xmlDocument.createTextNode(String.valueOf(spacing)));
    	elParameters.appendChild(elSpacing);
    	
    	if (label != null) {
	    	Element elLabel = xmlDocument.createElement(xmlTagNames[1]);
	    	elLabel.appendChild(xmlDocument.createTextNode(label));
	    	elParameters.appendChild(elLabel);
    	}
    	
    	Element elIntValueB = xmlDocument.createElement(xmlTagNames[15]);
    	elIntValueB.appendChild(xmlDocument.createTextNode(String.valueOf(intValueB)));
    	elParameters.appendChild(elIntValueB);
    	
    	Element elScaleB = xmlDocument.createElement(xmlTagNames[10]);
    	elScaleB.appendChild(xmlDocument.createTextNode(String.valueOf(scaleB)));
    	elParameters.appendChild(elScaleB);
    }
    
    /**
     * Reads the first child named tagName. Each field changes only when its child text is
     * non-null; otherwise it keeps its current value. A malformed number makes Float.parseFloat or
     * Integer.parseInt throw NumberFormatException. The read then stops partway, with the earlier
     * fields already updated and usingDefaults not cleared by the final line.
     */
    public void readXml(Element xmlDisplaySSettings, String tagName) {
    	// Used only by the three boolean fields below.
    	String override = AppConfig.getOverride();
    	
    	Element elParameters = XmlUtil.getFirstChildByTag(xmlDisplaySSettings, tagName);
    	// Without the element, nothing changes, including usingDefaults.
    	if (elParameters == null) return;

    	String flagOneStr = XmlUtil.getChildText(elParameters, xmlTagNames[17]);
    	// For present text, only an empty string can give true, and only when no override is
    	// configured. Any non-empty text gives false.
    	if (flagOneStr != null) {
	    	if (flagOneStr.equals(""))
	    		if (override != null)
		    		flagOne = false;
	    		else
		    		flagOne = true;
	    	else
	    		flagOne = false;
    	}

    	String flagTwoStr = XmlUtil.getChildText(elParameters, xmlTagNames[6]);
    	if (flagTwoStr != null) {
	    	if (flagTwoStr.equals(""))
	    		if (override != null)
		    		flagTwo = false;
	    		else
		    		flagTwo = true;
	    	else
	    		flagTwo = false;
    	}

    	String flagThreeStr = XmlUtil.getChildText(elParameters, xmlTagNames[2]);
    	if (flagThreeStr != null) {
	    	if (flagThreeStr.equals(""))
	    		if (override != null)
		    		flagThree = false;
	    		else
		    		flagThree = true;
	    	else
	    		flagThree = false;
    	}

    	String lengthStr = XmlUtil.getChildText(elParameters, xmlTagNames[36]);
    	if (lengthStr != null) {
    		float readValue=Float.parseFloat(lengthStr);
    		// The stored value is taken as metres and checked in centimetres. For example, 1.5
    		// becomes 150 cm, which is in range and kept. A value of 50 becomes 5000 cm, which is
    		// out of range, so it is read as a percentage: 20 + 230 × 0.5 = 135 cm, stored as
    		// 1.35.
    		float convertedValue=new Measure<>(LengthUnit.METRE, readValue).to(LengthUnit.CENTIMETER).floatValue();
    		if (convertedValue<(MIN_LENGTH_CM)||convertedValue>(MAX_LENGTH_CM))
    			readValue=new Measure<>(LengthUnit.CENTIMETER, MIN_LENGTH_CM+(MAX_LENGTH_CM-MIN_LENGTH_CM)*(readValue/100.0f)).to(LengthUnit.METRE).floatValue();
    		lengthValue = readValue;
    	}

    	String ratioStr = XmlUtil.getChildText(elParameters, xmlTagNames[22]);
    	if (ratioStr != null) {
    		float readValue=Float.parseFloat(ratioStr);
    		// A value in [0, 1] is kept as is. Other values are divided by 100 and clamped to
    		// [0.01, 0.29999998]. For example, 15 becomes 0.15, 50 becomes 0.5 and is clamped to
    		// 0.29999998, and -5 becomes 0.01.
    		if (readValue<(0)||readValue>1.f) {
    			readValue=readValue/100.0f;
    			if (readValue<.01f)
    				readValue=.01f;
    			if (readValue>0.29999998f)
    				readValue=0.29999998f;
    		}
    		ratio = readValue;
    	}

    	String limitStr = XmlUtil.getChildText(elParameters, xmlTagNames[12]);
    	if (limitStr != null)
    		limit = Float.parseFloat(limitStr);

    	String scaleAStr = XmlUtil.getChildText(elParameters, xmlTagNames[28]);
    	if (scaleAStr != null)
    		scaleA = Float.parseFloat(scaleAStr);

    	String percentStr = XmlUtil.getChildText(elParameters, xmlTagNames[4]);
    	if (percentStr != null)
    		percentValue = Float.parseFloat(percentStr);

    	String sizeStr = XmlUtil.getChildText(elParameters, xmlTagNames[21]);
    	// Goes through the setter, so usingDefaults is cleared here even if a later parse throws.
    	if (sizeStr != null)
    		setSizeValue(Float.parseFloat(sizeStr));

    	String mulStr = XmlUtil.getChildText(elParameters, xmlTagNames[29]);
    	if (mulStr != null) {
    		float mulFP=Float.parseFloat(mulStr);
    		// Values in [1, 30] are kept. Others are mapped as a percentage onto 1–30. For
    		// example, 50 becomes 1 + 29 × 0.5 = 15.5, and 0.5 becomes 1 + 29 × 0.005 = 1.145.
    		if (mulFP>30||mulFP<1)
    			mulFP=1+(30-1)*(mulFP/100.0f);
    		multiplier = mulFP;
    	}

    	String countAStr = XmlUtil.getChildText(elParameters, xmlTagNames[7]);
    	if (countAStr != null)
    		countA = Integer.parseInt(countAStr);

    	String textStr = XmlUtil.getChildText(elParameters, xmlTagNames[19]);
    	if (textStr != null)
    		textValue = textStr;

    	String intAStr = XmlUtil.getChildText(elParameters, xmlTagNames[32]);
    	if (intAStr != null)
    		intValueA = Integer.parseInt(intAStr);

    	String weightAStr = XmlUtil.getChildText(elParameters, xmlTagNames[35]);
    	if (weightAStr != null)
    		weightA = Float.parseFloat(weightAStr);

    	String weightBStr = XmlUtil.getChildText(elParameters, xmlTagNames[27]);
    	if (weightBStr != null) {
    		float weightFP=Float.parseFloat(weightBStr);
    		// Values in [0.2, 2.5] are kept. Others are mapped as a percentage onto that range, so
    		// 50 becomes 0.2 + 2.3 × 0.5 ≈ 1.35.
    		if (weightFP>(2.5f)||weightFP<(0.19999999f))
    			weightFP=0.19999999f+(2.5f-0.19999999f)*(weightFP/100.f);
    		weightB = weightFP;
    	}

    	String spacingStr = XmlUtil.getChildText(elParameters, xmlTagNames[24]);
    	if (spacingStr != null)
    		spacing = Float.parseFloat(spacingStr);

    	String labelStr = XmlUtil.getChildText(elParameters, xmlTagNames[38]);
    	if (labelStr != null)
    		label = labelStr;

    	String intBStr = XmlUtil.getChildText(elParameters, xmlTagNames[31]);
    	if (intBStr != null)
    		intValueB = Integer.parseInt(intBStr);

    	String scaleBStr = XmlUtil.getChildText(elParameters, xmlTagNames[34]);
    	if (scaleBStr != null)
    		scaleB = Float.parseFloat(scaleBStr);
    	// Reached only when the element exists and every present value parsed without an
    	// exception.
    	usingDefaults = false;
    }

	/**
	 * These public cone and marker fields are neither written nor read by the XML methods. They
	 * have no setters, so assigning them leaves usingDefaults unchanged.
	 */
	public boolean coneShown;
	public boolean markerShown;
	public double coneDistance;
	public double getConeDistance() { return coneDistance; }
	public boolean isConeShown() { return coneShown; }
	public boolean isMarkerShown() { return markerShown; }
}
