/*
 * Holds page layout and printing options, stored as a child element of a DOM tree: writeXml writes
 * each value as a text-only child element, and readXml reads them back, mapping out-of-range
 * lengths and ratios onto valid ranges by treating them as percentages. Element names come from a
 * string table that the static initializer builds once by XOR-decoding packed chunks. That table
 * must exist before any instance is built, because the footer default is read from it. A pristine
 * flag, cleared by every setter and by a completed read, lets writeXml write nothing when no value
 * was changed or loaded. A static width limit shared by all instances bounds the margin check in
 * readXml, and getInstance returns one shared instance built when the class loads.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PageSettings
{
  /**
   * Doubled in getMaxWidth, this gives a floor of 40 for the maximum width, whatever widthLimit
   * holds.
   */
  private static final int  DEFAULT_LIMIT           = 20;
  /**
   * Static, so one value is shared by every instance; the static initializer sets it to 250, and
   * setWidthLimit changes the upper bound of the margin check in readXml for all instances at
   * once.
   */
  private static int        widthLimit;
  public static final int   MIN_WIDTH               = 20;
  public static final int   MAX_LIMIT               = 250;
  public static final int   STEP                    = 10;
  public static final int   MAX_WIDTH               = 300;
  public static final int   DEFAULT_GAP             = 30;
  /**
   * True until a setter runs or readXml completes; while it is true, writeXml returns without
   * adding anything to the document.
   */
  protected boolean         pristine                = true;
  protected boolean         showHeader              = true;
  protected boolean         showFooter              = false;
  protected boolean         fitWidth                = true;
  protected float           margin                  = 1f;
  protected float           scaleRatio              = 0.1f;
  protected float           maxMargin               = 10f;
  protected float           lineSpacing             = 2f;
  protected float           percentScale            = 2f;
  protected float           columnWidth             = 5f;
  protected float           fontSize                = 18f;
  protected String          title                   = null;
  protected int             pageCount               = -1;
  protected float           scaleX                  = 1f;
  protected float           scaleY                  = 1f;
  protected float           padding                 = 8;
  /**
   * Reads the decoded table during instance initialization, which only works because the static
   * block assigns STRINGS before it constructs INSTANCE.
   */
  protected String          footer                  = STRINGS[24];
  protected int             startPage               = -1;
  protected float           zoom                    = 1f;
  protected int             copies                  = 0;
  /**
   * Lookup table of element names and defaults, indexed by position; it is filled once in the
   * static block and has 39 slots.
   */
  private static final String[] STRINGS;
  private static final PageSettings INSTANCE;

  static
  {
    String[] strings = new String[39];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Only the first chunk of each block gets its length here; every later length is read from the
    // character just before that chunk.
    int chunkLength = '\u0017';
    int position = -1;
    int key = 48;
    boolean secondPart = false;
    // strings are XOR-encoded in two packed blocks of length-prefixed chunks
    while (true)
    {
      // Steps over the length character, so the substring starts at the first encoded character of
      // the chunk.
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        // The mask cycles through seven values by the character's position in the chunk, and each
        // is combined with the block's key before the XOR.
        switch (index % 7)
        {
          case 0:
            mask = 114;
            break;
          case 1:
            mask = 2;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 52;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 57;
            break;
          default:
            mask = 65;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      // Interned so that equal decoded names share one String instance.
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      // Data remains in this block, so the character at position is the next chunk's length and
      // the loop decodes again.
      if (position < packedLength)
      {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart)
      {
        break;
      }
      // The first block is exhausted: switch to the second block with its own key and first chunk
      // length; the loop ends when the second block is exhausted too.
      secondPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u001a';
      position = -1;
      key = 35;
    }
    STRINGS = strings;
    // Assigned after the table and before INSTANCE, so the shared instance sees both the decoded
    // names and the width limit.
    widthLimit = 250;
    INSTANCE = new PageSettings();
  }

  public static PageSettings getInstance()
  {
    return INSTANCE;
  }

  public static int getMinWidth()
  {
    return MIN_WIDTH;
  }

  public static int getMaxWidth()
  {
    // With the default limit of 250 this returns 250; after setWidthLimit(30) it returns 40,
    // because the floor wins.
    return Math.max(DEFAULT_LIMIT * 2, widthLimit);
  }

  public boolean isShowHeader()
  {
    return showHeader;
  }

  public boolean isShowFooter()
  {
    return showFooter;
  }

  public boolean isFitWidth()
  {
    return fitWidth;
  }

  public float getMargin()
  {
    return margin;
  }

  public float getScaleRatio()
  {
    return scaleRatio;
  }

  public float getMaxMargin()
  {
    return maxMargin;
  }

  public float getScaleFraction()
  {
    // Turns the stored percentage into a fraction, so the default 2 gives 0.02.
    return percentScale * 0.01f;
  }

  public float getLineSpacing()
  {
    return lineSpacing;
  }

  public String getTitle()
  {
    return title;
  }

  public int getPageCount()
  {
    return pageCount;
  }

  public float getColumnWidth()
  {
    return columnWidth;
  }

  public float getFontSize()
  {
    return fontSize;
  }

  public float getScaleX()
  {
    return scaleX;
  }

  public float getScaleY()
  {
    return scaleY;
  }

  public float getPadding()
  {
    return padding;
  }

  public String getFooter()
  {
    return footer;
  }

  public int getStartPage()
  {
    return startPage;
  }

  public float getZoom()
  {
    return zoom;
  }

  public int getCopies()
  {
    return copies;
  }

  /**
   * Affects every instance, because the field is static, and only later calls to readXml.
   */
  public static void setWidthLimit(int value)
  {
    widthLimit = value;
  }

  /**
   * Each setter below stores its value and clears pristine, so a later writeXml call writes the
   * full settings block.
   */
  public void setShowHeader(boolean showHeader)
  {
    this.showHeader = showHeader;
    pristine = false;
  }

  public void setShowFooter(boolean showFooter)
  {
    this.showFooter = showFooter;
    pristine = false;
  }

  public void setFitWidth(boolean fitWidth)
  {
    this.fitWidth = fitWidth;
    pristine = false;
  }

  public void setMargin(float margin)
  {
    this.margin = margin;
    pristine = false;
  }

  public void setScaleRatio(float scaleRatio)
  {
    this.scaleRatio = scaleRatio;
    pristine = false;
  }

  public void setMaxMargin(float maxMargin)
  {
    this.maxMargin = maxMargin;
    pristine = false;
  }

  public void setPercentScale(float percentScale)
  {
    this.percentScale = percentScale;
    pristine = false;
  }

  public void setLineSpacing(float lineSpacing)
  {
    this.lineSpacing = lineSpacing;
    pristine = false;
  }

  public void setTitle(String title)
  {
    this.title = title;
    pristine = false;
  }

  public void setPageCount(int pageCount)
  {
    this.pageCount = pageCount;
    pristine = false;
  }

  public void setColumnWidth(float columnWidth)
  {
    this.columnWidth = columnWidth;
    pristine = false;
  }

  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
    pristine = false;
  }

  public void setScaleX(float scaleX)
  {
    this.scaleX = scaleX;
    pristine = false;
  }

  public void setScaleY(float scaleY)
  {
    this.scaleY = scaleY;
    pristine = false;
  }

  public void setPadding(float padding)
  {
    this.padding = padding;
    pristine = false;
  }

  public void setFooter(String footer)
  {
    this.footer = footer;
    pristine = false;
  }

  public void setStartPage(int startPage)
  {
    this.startPage = startPage;
    pristine = false;
  }

  public void setZoom(float zoom)
  {
    this.zoom = zoom;
    pristine = false;
  }

  public void setCopies(int copies)
  {
    this.copies = copies;
    pristine = false;
  }

  /**
   * pristine is already true from its initializer; setting it here keeps a freshly built object
   * from being written out.
   */
  public PageSettings()
  {
    super();
    pristine = true;
  }

  /**
   * Appends one child element called name to element, holding one text child per setting, with
   * booleans as 1 or 0 and numbers as their String.valueOf form.
   */
  public void writeXml(Element element, String name)
  {
    Document document = element.getOwnerDocument();
    // The owner document is fetched before this check, so a null element still throws even when
    // there is nothing to write.
    if (pristine)
    {
      return;
    }
    Element pageSettingsElement = document.createElement(name);
    element.appendChild(pageSettingsElement);

    Element showHeaderElement = document.createElement(STRINGS[3]);
    showHeaderElement.appendChild(document.createTextNode(String.valueOf(showHeader ? 1 : 0)));
    pageSettingsElement.appendChild(showHeaderElement);

    Element showFooterElement = document.createElement(STRINGS[35]);
    showFooterElement.appendChild(document.createTextNode(String.valueOf(showFooter ? 1 : 0)));
    pageSettingsElement.appendChild(showFooterElement);

    Element fitWidthElement = document.createElement(STRINGS[11]);
    fitWidthElement.appendChild(document.createTextNode(String.valueOf(fitWidth ? 1 : 0)));
    pageSettingsElement.appendChild(fitWidthElement);

    Element marginElement = document.createElement(STRINGS[28]);
    marginElement.appendChild(document.createTextNode(String.valueOf(margin)));
    pageSettingsElement.appendChild(marginElement);

    Element scaleRatioElement = document.createElement(STRINGS[31]);
    scaleRatioElement.appendChild(document.createTextNode(String.valueOf(scaleRatio)));
    pageSettingsElement.appendChild(scaleRatioElement);

    Element maxMarginElement = document.createElement(STRINGS[37]);
    maxMarginElement.appendChild(document.createTextNode(String.valueOf(maxMargin)));
    pageSettingsElement.appendChild(maxMarginElement);

    Element lineSpacingElement = document.createElement(STRINGS[1]);
    lineSpacingElement.appendChild(document.createTextNode(String.valueOf(lineSpacing)));
    pageSettingsElement.appendChild(lineSpacingElement);

    Element percentScaleElement = document.createElement(STRINGS[32]);
    percentScaleElement.appendChild(document.createTextNode(String.valueOf(percentScale)));
    pageSettingsElement.appendChild(percentScaleElement);

    Element columnWidthElement = document.createElement(STRINGS[36]);
    columnWidthElement.appendChild(document.createTextNode(String.valueOf(columnWidth)));
    pageSettingsElement.appendChild(columnWidthElement);

    Element fontSizeElement = document.createElement(STRINGS[6]);
    fontSizeElement.appendChild(document.createTextNode(String.valueOf(fontSize)));
    pageSettingsElement.appendChild(fontSizeElement);

    Element copiesElement = document.createElement(STRINGS[22]);
    copiesElement.appendChild(document.createTextNode(String.valueOf(copies)));
    pageSettingsElement.appendChild(copiesElement);

    // A null title adds no element, and readXml then leaves the title field as it was.
    if (title != null)
    {
      Element titleElement = document.createElement(STRINGS[27]);
      titleElement.appendChild(document.createTextNode(title));
      pageSettingsElement.appendChild(titleElement);
    }

    Element pageCountElement = document.createElement(STRINGS[9]);
    pageCountElement.appendChild(document.createTextNode(String.valueOf(pageCount)));
    pageSettingsElement.appendChild(pageCountElement);

    Element scaleXElement = document.createElement(STRINGS[19]);
    scaleXElement.appendChild(document.createTextNode(String.valueOf(scaleX)));
    pageSettingsElement.appendChild(scaleXElement);

    Element scaleYElement = document.createElement(STRINGS[5]);
    scaleYElement.appendChild(document.createTextNode(String.valueOf(scaleY)));
    pageSettingsElement.appendChild(scaleYElement);

    Element paddingElement = document.createElement(STRINGS[12]);
    paddingElement.appendChild(document.createTextNode(String.valueOf(padding)));
    pageSettingsElement.appendChild(paddingElement);

    // The footer defaults to a table entry, so it is written unless set to null.
    if (footer != null)
    {
      Element footerElement = document.createElement(STRINGS[26]);
      footerElement.appendChild(document.createTextNode(footer));
      pageSettingsElement.appendChild(footerElement);
    }

    Element startPageElement = document.createElement(STRINGS[23]);
    startPageElement.appendChild(document.createTextNode(String.valueOf(startPage)));
    pageSettingsElement.appendChild(startPageElement);

    Element zoomElement = document.createElement(STRINGS[13]);
    zoomElement.appendChild(document.createTextNode(String.valueOf(zoom)));
    pageSettingsElement.appendChild(zoomElement);
  }

  /**
   * Finds the first child element called name and copies each setting found in it into this
   * object, leaving fields with no matching child unchanged.
   */
  public void readXml(Element element, String name)
  {
    String[] flags = RuntimeFlags.getFlags();
    // Without a matching element nothing is read and pristine stays as it was.
    Element pageSettingsElement = XmlHelper.getFirstElement(element, name);
    if (pageSettingsElement == null)
    {
      return;
    }
    String value;

    // Empty text sets the flag only when RuntimeFlags.getFlags() returned null, and any non-empty
    // text clears it; a missing child keeps the current value.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[16]);
    if (value != null)
    {
      if (value.equals(""))
      {
        showHeader = flags == null;
      }
      else
      {
        showHeader = false;
      }
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[15]);
    if (value != null)
    {
      if (value.equals(""))
      {
        showFooter = flags == null;
      }
      else
      {
        showFooter = false;
      }
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[38]);
    if (value != null)
    {
      if (value.equals(""))
      {
        fitWidth = flags == null;
      }
      else
      {
        fitWidth = false;
      }
    }

    // The stored number is read as metres and converted to centimetres; if that falls outside
    // MIN_WIDTH to getMaxWidth(), it is read as a percentage of that range. For example, 50 gives
    // 5000 cm, which is out of range, so cm = 20 + 230 × 0.5 = 135 and margin becomes 1.35; 1
    // gives 100 cm and is kept.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[4]);
    if (value != null)
    {
      float old = Float.parseFloat(value);
      float metres = old;
      float cm = new Measure<>(LengthUnit.METRE, old).convertTo(LengthUnit.CENTIMETER).floatValue();
      if (cm < getMinWidth() || cm > getMaxWidth())
      {
        cm = getMinWidth() + (getMaxWidth() - getMinWidth()) * (old / 100f);
        metres = new Measure<>(LengthUnit.CENTIMETER, cm).convertTo(LengthUnit.METRE).floatValue();
      }
      margin = metres;
    }

    // A value in 0 to 1 is kept; anything else is read as a percentage and clamped to 0.01 to
    // 0.29999998. For example, 20 gives 0.2, while 50 gives 0.5 and is clamped to 0.29999998.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[14]);
    if (value != null)
    {
      float old = Float.parseFloat(value);
      float newvalue = old;
      if (newvalue < 0f || newvalue > 1f)
      {
        newvalue = old / 100f;
        if (newvalue < 0.01f)
        {
          newvalue = 0.01f;
        }
        if (newvalue > 0.29999998f)
        {
          newvalue = 0.29999998f;
        }
      }
      scaleRatio = newvalue;
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[33]);
    if (value != null)
    {
      maxMargin = Float.parseFloat(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[25]);
    if (value != null)
    {
      lineSpacing = Float.parseFloat(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[34]);
    if (value != null)
    {
      percentScale = Float.parseFloat(value);
    }

    // Goes through the setter, which clears pristine early; the other fields are assigned
    // directly.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[30]);
    if (value != null)
    {
      setFontSize(Float.parseFloat(value));
    }

    // Values outside 1 to 30 are mapped as a percentage of that range; for example, 50 gives 1 +
    // 29 × 0.5 = 15.5.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[8]);
    if (value != null)
    {
      float old = Float.parseFloat(value);
      float newvalue = old;
      if (newvalue > 30f || newvalue < 1f)
      {
        newvalue = 1f + (30f - 1f) * (old / 100f);
      }
      columnWidth = newvalue;
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[10]);
    if (value != null)
    {
      copies = Integer.parseInt(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[29]);
    if (value != null)
    {
      title = value;
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[17]);
    if (value != null)
    {
      pageCount = Integer.parseInt(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[21]);
    if (value != null)
    {
      scaleX = Float.parseFloat(value);
    }

    // Values outside 0.19999999 to 2.5 are mapped as a percentage of that range; for example, 10
    // gives about 0.2 + 2.3 × 0.1 = 0.43.
    value = XmlHelper.getText(pageSettingsElement, STRINGS[2]);
    if (value != null)
    {
      float old = Float.parseFloat(value);
      float newvalue = old;
      if (newvalue > 2.5f || newvalue < 0.19999999f)
      {
        newvalue = 0.19999999f + (2.5f - 0.19999999f) * (old / 100f);
      }
      scaleY = newvalue;
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[7]);
    if (value != null)
    {
      padding = Float.parseFloat(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[0]);
    if (value != null)
    {
      footer = value;
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[18]);
    if (value != null)
    {
      startPage = Integer.parseInt(value);
    }

    value = XmlHelper.getText(pageSettingsElement, STRINGS[20]);
    if (value != null)
    {
      zoom = Float.parseFloat(value);
    }

    // Reached only when every value present parsed, so later writeXml calls write the loaded
    // values back out.
    pristine = false;
  }
}
