/*
 * Paints label text as a glyph outline shape built with TextLayout, placed by the label's
 * horizontal alignment and centred vertically, then optionally stroked with outlineColor and
 * filled according to paintMode. setStyledText is the main entry point: it chooses the colors,
 * wraps the label in padding and a black line border, makes the font bold and one point larger,
 * and can schedule a TimeoutTask. Several branches depend on whether FileUtil.flags() returns
 * non-null. Default colors come from UIManager keys in colorKeys, which the static block fills
 * before any constructor runs.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/** A label that paints its text as a filled glyph outline,
 *  optionally with a stroked outline, a shear and a gradient fill.
 */
public class OutlinedLabel extends JLabel {
	/**
	 * When this font is set, setStyledText sizes from it. When it is null, each setStyledText call
	 * starts from the current font, so repeated calls grow it one point each time.
	 */
	Font textFont = null;
	
	public void setCustomFont(Font customFont) {
		this.textFont = customFont;
		setFont(customFont);
	}

	public void setTextFont(Font textFont) {
		setCustomFont(textFont);
	}

	public Font getCustomFont() {
		return textFont;
	}
	
	/**
	 * This is the foreground setStyledText falls back to when no color is passed or derived, and
	 * getDefaultForeground returns it.
	 */
	Color fillColor;

	public void setDefaultForeground(Color defaultForeground) {
		this.fillColor = defaultForeground;
	}

	/**
	 * The constructors set this from UIManager. setStyledText's parameter of the same name shadows
	 * it, so that method never reads this field.
	 */
	Color secondaryColor;

	public Color getDefaultForeground() {
		return fillColor;
	}


	/**
	 * setStyledText records here the next message, or the current text when no next message is
	 * given.
	 */
	String fullText;

	public OutlinedLabel() {
		fillColor = UIManager.getColor(colorKeys[3]);
		secondaryColor = UIManager.getColor(colorKeys[0]);
		fullText = null;
		paintMode = PAINT_PLAIN;
		shear = 0;
		animating = false;
	}

	/**
	 * This constructor reads colorKeys entries 1 and 2, where the others read entries 3 and 0.
	 */
	public OutlinedLabel(String text) {
		super(text);
		fillColor = UIManager.getColor(colorKeys[1]);
		secondaryColor = UIManager.getColor(colorKeys[2]);
		fullText = null;
		paintMode = PAINT_PLAIN;
		shear = 0;
		animating = false;
	}

	public OutlinedLabel(String text, int align) {
		super(text, align);
		fillColor = UIManager.getColor(colorKeys[3]);
		secondaryColor = UIManager.getColor(colorKeys[0]);
		fullText = null;
		paintMode = PAINT_PLAIN;
		shear = 0;
		animating = false;
	}

	public OutlinedLabel(ImageIcon icon) {
		super(icon);
		fillColor = UIManager.getColor(colorKeys[3]);
		secondaryColor = UIManager.getColor(colorKeys[0]);
		fullText = null;
		paintMode = PAINT_PLAIN;
		shear = 0;
		animating = false;
	}


	public void setStyledText(Messages message) {
		setStyledText(message.toString(), 0, null, null, null, null);
	}
    
    public void setStyledText(Messages message, int delay, Messages nextMessage){
        setStyledText(message.toString(), delay, nextMessage == null ? null : nextMessage.toString(), null, null, null);
    }
    
    public void setStyledText(@ParamMemberTarget Messages message, int delay, @ParamMemberTargetAlt Messages nextMessage, Color defaultForeground, Color secondaryColor){
        setStyledText(message.toString(), delay, nextMessage == null ? null : nextMessage.toString(), defaultForeground, secondaryColor, null);
    }
    
    @Deprecated
    public void setStyledText(String message, int delay, String nextMessage, Color defaultForeground, Color secondaryColor, Color outlineColor){
    	// When FileUtil.flags() returns null, fullText is left unchanged if no next message is
    	// given, and the label ends up non-opaque.
    	boolean hasFlags = FileUtil.flags() != null;
        if (nextMessage == null) {
            nextMessage = getText();
            if (!hasFlags) fullText = nextMessage;
        } else {
            fullText = nextMessage;
        }
        // If fullText counts as empty under CollectionUtil.isEmpty, it falls back to nextMessage,
        // which may be the current text.
        if(CollectionUtil.isEmpty(fullText)) fullText = nextMessage;
        
        // When only one color is given, the other is derived with ComponentUtil.contrastColor.
        // With both or neither, they are used as passed.
        if(defaultForeground != null && secondaryColor == null){
            secondaryColor = ComponentUtil.contrastColor(defaultForeground);
        }

        else if (defaultForeground == null && secondaryColor != null){
            defaultForeground = ComponentUtil.contrastColor(secondaryColor);
        }

        setForeground(defaultForeground != null ? defaultForeground : this.fillColor); 
        
        Border padding= new EmptyBorder(5, 5, 5, 5);
        Border blackLine = new LineBorder(Color.black);
        Border compound = new CompoundBorder(blackLine, padding);
                // first, the extra padding inside, then the black line:
        setBorder(new CompoundBorder(padding, compound));
        // The background shows only when a secondary color exists and hasFlags is true.
        // paintComponent fills the background only for opaque labels.
        if(secondaryColor != null){
	        setBackground(secondaryColor);
	        setOpaque(true);
	        if(!hasFlags) setOpaque(false);
        } else {
        	setOpaque(false);
        }
        // A 5-pixel stroke is set only together with an outline color. A null outline color turns
        // the outline off in paintComponent.
        setStroke(outlineColor == null ? null : new BasicStroke(5f));
        setOutlineColor(outlineColor);
        // A null message clears the text, which makes paintComponent return before drawing any
        // glyphs.
        setText(message != null ? message : "");
        // bold, one size larger than the custom font, or than the label's font while none is set
        Font baseFont = textFont != null ? textFont : getFont();
        String cft =  baseFont.getFontName(); 
        setFont(new Font(cft, Font.BOLD, baseFont.getSize()+1));
        setVisible(true);
        
        // The delay is in seconds. Zero or a negative value schedules nothing and leaves any
        // earlier timer running.
        if (delay > 0) {
            scheduleTimeout(delay);
        }
    }

    private Timer timer;
    
    /**
     * Only one timer is live per label, because any earlier one is cancelled and its pending task
     * discarded. For example, a delay of 3 fires the task after 3000 ms.
     */
    private void scheduleTimeout(int delay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimeoutTask task = new TimeoutTask(this, this);
        timer.schedule(task, delay * 1000L);
    }


  /** Paint modes for the interior of the text.
   */

  public static final int PAINT_PLAIN    = 0;
  public static final int PAINT_GRADIENT = 1;
  public static final int PAINT_OUTLINE  = 2;
  public static final int PAINT_SHADOW   = 3;
  public static final int PAINT_STROKE   = 4;


  /**
   * Holds one of the PAINT_ constants. Any value other than PAINT_STROKE or PAINT_GRADIENT,
   * including PAINT_OUTLINE and PAINT_SHADOW, paints as PAINT_PLAIN.
   */
  protected int paintMode;
  protected double shear;
  protected Color outlineColor;
  protected Stroke stroke;
  protected GradientPaint gradient;
  protected java.awt.Image image;

  /**
   * stopAnimation clears this reference and the animating flag without interrupting the thread.
   * Only a null reference lets startAnimation create a new one.
   */
  protected java.lang.Thread animator;
  protected boolean animating;
  protected int animationDelay, animationStep;  
  public void setPaintMode(int mode) {
    paintMode = mode;
    repaint();
  }

  public int getPaintMode() {
    return(paintMode);
  }

  /** You can slant the text. -ve values give right slant.
   *  0 gives normal text.
   */
  public void setShear(double shearValue) {
    shear = shearValue;
    repaint();
  }

  public double getShear() {
    return(shear);
  }

  /** A null value disables outlines.
   */
  public void setOutlineColor(Color color) {
    outlineColor = color;
    repaint();
  }

  public Color getOutlineColor() {
    return(outlineColor);
  }

  /** Stroke used for the outline. null keeps the
   *  current stroke of the graphics.
   */
  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
    repaint();
  }

  public Stroke getStroke() {
    return(stroke);
  }

  /** Sets the gradient Paint used by PAINT_GRADIENT.
   */
  public void setGradient(GradientPaint gradient) {
    this.gradient = gradient;
    repaint();
  }

  public GradientPaint getGradient() {
    return(gradient);
  }

  /** Sets the image.
   */
  public void setImage(Image image) {
    this.image = image;
    repaint();
  }

  public Image getImage() {
    return(image);
  }

	/** Starts the animation thread unless one is already running.
	 */
	public void startAnimation(int animationDelay) {
		if (animator != null)
			return;
		// animationStep restarts at 0 for each new animation, and the new thread receives this
		// label.
		this.animationDelay = animationDelay;
		this.animationStep = 0;
		this.animating = true;
		animator = new ColorAnimationThread(this);
		animator.start();
	}

  public void stopAnimation() {
	animating = false;
	animator = null;
  }

  @Override
  public void paintComponent(Graphics graphics) {

		// Width and height measure the area inside the insets, which include the compound border
		// that setStyledText installs.
		Dimension size = getSize();
		Insets border = getInsets();
		int leftX  = border.left;
		boolean hasFlags = FileUtil.flags() != null;
		int topY   = border.top;
		int width  = size.width - border.left - border.right;
		int height = size.height - border.top - border.bottom;
		// The background is filled by hand because this override never calls super.paintComponent.
		if (isOpaque()) {
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, size.width, size.height);
		}
		paintBorder(graphics);

    Graphics2D g2d = (Graphics2D)graphics;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                         RenderingHints.VALUE_RENDER_QUALITY);

    FontRenderContext fontRenderContext = g2d.getFontRenderContext();

// TextLayout rejects a zero-length string, so empty text stops after the background and border are
// painted.
if (getText().equals("")) return;
TextLayout layout = new TextLayout(getText(), this.getFont(), fontRenderContext);
    // Skewing the text changes the coordinate system. 
    AffineTransform transform = AffineTransform.getShearInstance(shear, 0);
    // The shear moves x in proportion to y. Glyphs lie above the baseline at negative y, so a
    // positive shear moves their tops left.
    Shape outline = layout.getOutline(transform);
    
    Rectangle bounds = outline.getBounds();
	// Left alignment subtracts bounds.x so the sheared outline starts at the inset. With inset 10,
	// width 200 and an 80-wide outline, right alignment gives 130, and centre gives 70 when
	// hasFlags is true and 130 otherwise.
	float leftEdge = leftX-bounds.x;
	switch(getHorizontalAlignment()){
	case SwingConstants.RIGHT:
		leftEdge = (leftX + (width - bounds.width));	
		break; 
	case SwingConstants.CENTER:
		leftEdge = (leftX + ((width - bounds.width)/2));
		if(!hasFlags) leftEdge = (leftX + (width - bounds.width));
		break;
	default:
		break;
	}
    
    // position the text by its alignment and center it vertically
    transform = AffineTransform.getTranslateInstance(leftEdge, topY+(height/2) + (layout.getAscent()/4));
    // The baseline lands at topY plus half the height plus a quarter of the ascent. For example,
    // top 10, height 40 and ascent 16 give 34.
    outline = transform.createTransformedShape(outline);

    // Draw thick outline
    if (outlineColor != null) {
      g2d.setColor(outlineColor);
      if (stroke != null)
        g2d.setStroke(stroke);
      g2d.draw(outline);
    }

    // After this switch, PAINT_STROKE falls through to the foreground fill below, and so does
    // PAINT_GRADIENT when hasFlags is false. With hasFlags true, a null gradient leaves only the
    // outline drawn.
    switch(paintMode) {
      case PAINT_STROKE:
      break;

      case PAINT_GRADIENT:
        if (gradient == null && hasFlags) return;
        g2d.setPaint(gradient);
        g2d.fill(outline);
        if(hasFlags) return;
        break;


      case PAINT_PLAIN:
      default:
	g2d.setColor(getForeground());
        g2d.fill(outline);
        return;
    }
    g2d.setColor(getForeground());
    g2d.fill(outline);
    if(hasFlags) return;
    g2d.setColor(getForeground());
    g2d.fill(outline);
  }

	/**
	 * Holds four UIManager color keys, which the static block fills and the constructors read as
	 * entries 0 to 3.
	 */
	private static final String colorKeys[];
	static
	{
	  String[] decoded = new String[4];
	  int count = 0;
	  String packed = "";
	  int packedLength = packed.length();
	  // Each packed string's first segment length is given directly, and later lengths are read
	  // from the string itself. The second string uses another key.
	  char segmentLength = '\020';
	  int key = 69;
	  boolean lastPart = false;
	  int position = -1;
	  while (true)
	  {
	    position++;
	    char[] chars = packed.substring(position, position + segmentLength).toCharArray();
	    int index = 0;
	    do
	    {
	      int mask;
	      switch (index % 7)
	      {
	      case 0:
	        mask = 56;
	        break;
	      case 1:
	        mask = 96;
	        break;
	      case 2:
	        mask = 103;
	        break;
	      case 3:
	        mask = 69;
	        break;
	      case 4:
	        mask = 105;
	        break;
	      case 5:
	        mask = 76;
	        break;
	      default:
	        mask = 103;
	        break;
	      }
	      chars[index] = (char) (chars[index] ^ (key ^ mask));
	      index++;
	    } while (index < chars.length);
	    decoded[count++] = new String(chars).intern();
	    position += segmentLength;
	    if (position < packedLength)
	    {
	      segmentLength = packed.charAt(position);
	      continue;
	    }
	    if (lastPart)
	    {
	      break;
	    }
	    // the second packed string is decoded with another key
	    lastPart = true;
	    packed = "";
	    packedLength = packed.length();
	    segmentLength = '\020';
	    position = -1;
	    key = 111;
	  }

	  colorKeys = decoded;
	}
}
