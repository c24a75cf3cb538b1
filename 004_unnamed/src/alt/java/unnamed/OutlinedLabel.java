/*
 * A Swing label that paints its text as a vector glyph shape, optionally sheared, outlined or
 * filled with a gradient, and does not use the default label text painting. The showStyledText
 * overloads all convert to strings and delegate to the six-argument form, which sets colors,
 * border, a bold font and visibility, and can schedule a timer task after a delay. The style,
 * shear, outline, gradient and image setters store a field and repaint, and paintComponent reads
 * those fields on every paint to build and place the outline. Constructors take their default fill
 * and outline colors from UIManager keys held in a static string table.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Label that shows large styled text.
 */
public class OutlinedLabel
  extends JLabel
{
  /**
   * When null, showStyledText falls back to the label's current font as its base.
   */
  Font textFont = null;
  Color fillColor;
  /**
   * The font is applied at once; showStyledText later derives a bold font one point larger from
   * it.
   */
  public void setTextFont( Font textFont ) {
    this.textFont = textFont;
    setFont( textFont );
  }

  public Font getTextFont() { return textFont; }

  public void setFillColor( Color fillColor ) { this.fillColor = fillColor; }

  public Color getFillColor() { return fillColor; }

  Color outlineColor;

  String fullText;

  public OutlinedLabel()
  {
    this.fillColor = UIManager.getColor(strings[3]);
    this.outlineColor = UIManager.getColor(strings[1]);
    this.fullText = null;
    style = STYLE_PLAIN;
    shear = 0;
    animating = false;
  }

  public OutlinedLabel( String text )
  {
    super( text );

    this.fillColor = UIManager.getColor(strings[3]);
    this.outlineColor = UIManager.getColor(strings[1]);

    this.fullText = null;

    style = STYLE_PLAIN;
    shear = 0;
    animating = false;
  }

  public OutlinedLabel( String text,
                        int alignment )
  {
    super( text, alignment );

    this.fillColor = UIManager.getColor(strings[3]);
    this.outlineColor = UIManager.getColor(strings[1]);

    this.fullText = null;

    style = STYLE_PLAIN;
    shear = 0;
    animating = false;
  }

  /**
   * The icon constructor reads different UIManager entries (indices 2 and 0) from the text
   * constructors (3 and 1).
   */
  public OutlinedLabel( ImageIcon icon )
  {
    super(icon);

    this.fillColor = UIManager.getColor(strings[2]);
    this.outlineColor = UIManager.getColor(strings[0]);

    this.fullText = null;

    style = STYLE_PLAIN;
    shear = 0;
    animating = false;
  }

  /**
   * Delegates with no auto-hide, no full text and no explicit colors, so the fill color becomes
   * the foreground.
   */
  public void showStyledText(Messages text2 )
  {
    final String text = text2.toString();
    showStyledText( text, 0, null, null, null, null );
  }

  public void showStyledText(Messages text, int autoHideAfterSecs, Messages fullText )
  {
    showStyledText( text.toString(), autoHideAfterSecs, fullText == null ? null : fullText.toString(), null, null, null );
  }

  public void showStyledText(@NotNull Messages text, int autoHideAfterSecs, @Nullable Messages fullText, Color foreground, Color background )
  {
    showStyledText( text.toString(), autoHideAfterSecs, fullText == null ? null : fullText.toString(), foreground, background, null );
  }

  @Deprecated
  public void showStyledText( final String text, final int autoHideAfterSecs, String fullText, Color foreground, Color background, Color outline )
  {
    // With no full text given, the local takes the current label text, but the field only receives
    // it below if CollectionUtils.isEmpty reports the stored value empty, so an earlier stored
    // value survives.
    if( fullText == null ) {
      fullText = getText();
    }
    else {
      this.fullText = fullText;
    }
    if( CollectionUtils.isEmpty( this.fullText )) {
        this.fullText = fullText;
    }

    // When only one color is given, the other comes from Swing.contrastColor; with both null, the
    // background stays null and the foreground falls back to fillColor.
    if( foreground != null && background == null ) {
      background = Swing.contrastColor( foreground );
    }
    else if( background != null && foreground == null ) {
      foreground = Swing.contrastColor( background );
    }

    setForeground( foreground != null ? foreground : this.fillColor );

    // The same 5-pixel padding sits outside and inside the 1-pixel black line, so each side's
    // inset totals 5 + 1 + 5 = 11 pixels.
    EmptyBorder padding = new EmptyBorder( 5, 5, 5, 5 );
    CompoundBorder frame = new CompoundBorder( new LineBorder( Color.black ), padding );

    setBorder( new CompoundBorder( padding, frame ));

    // Without a background the label is non-opaque, so paintComponent skips the background fill.
    if( background != null ) {
      setBackground( background );
      setOpaque( true );
    }
    else {
      setOpaque( false );
    }

    // Any non-null outline color gets a fixed 5-pixel stroke; null clears both, so no outline is
    // drawn.
    setOutlineStroke( outline != null ? new BasicStroke( 5 ) : null);
    setOutlinePaint( outline );

    setText( text != null ? text : "" );
    Font baseFont = textFont != null ? textFont : getFont();
    // Example: a 12-point base becomes bold 13-point; with no textFont set, each further call
    // starts from the previous result, so the size grows by one per call.
    setFont( new Font( baseFont.getFontName(), Font.BOLD, baseFont.getSize() +1 ) );

    setVisible( true );

    // Zero or a negative value schedules nothing, and the label stays until changed.
    if( autoHideAfterSecs > 0 ) {
      hideAfter( autoHideAfterSecs );
    }
  }

  private Timer hideTimer;
  /**
   * Cancelling the previous Timer leaves only the latest delay pending; for example, 3 seconds
   * schedules the task after 3000 ms.
   */
  private void hideAfter( int autoHideAfterSecs )
  {
    if( hideTimer != null ) {
      hideTimer.cancel();
    }

    hideTimer = new Timer();
    LabelUpdateTask updateTask = new LabelUpdateTask(this, this);
    hideTimer.schedule( updateTask, autoHideAfterSecs*1000L );
  }

  //===========================================================================
  // Styles
  //===========================================================================
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_GRADIENT = 1;
  public static final int STYLE_SHADOW = 2;
  public static final int STYLE_OUTLINE = 3;
  public static final int STYLE_EMBOSS = 4;

  /**
   * Constructors start at STYLE_PLAIN with no shear.
   */
  protected int style;
  protected double shear;
  protected java.awt.Color outlinePaint;
  protected java.awt.Stroke outlineStroke;
  protected java.awt.GradientPaint gradientPaint;
  protected java.awt.Image image;
  protected Thread animationThread;
  protected boolean animating;
  protected int animationSpeed;
  protected int animationStep;

  public void setStyle( int style )
  {
    this.style = style;
    repaint();
  }
  public int getStyle() { return style; }

  public void setShear( double shear )
  {
    this.shear = shear;
    repaint();
  }
  public double getShear() { return shear; }

  public void setOutlinePaint( Color outlinePaint )
  {
    this.outlinePaint = outlinePaint;
    repaint();
  }
  public Color getOutlinePaint() { return outlinePaint; }

  public void setOutlineStroke( java.awt.Stroke outlineStroke )
  {
    this.outlineStroke = outlineStroke;
    repaint();
  }
  public java.awt.Stroke getOutlineStroke() { return outlineStroke; }

  public void setGradientPaint( java.awt.GradientPaint gradientPaint )
  {
    this.gradientPaint = gradientPaint;
    repaint();
  }
  public java.awt.GradientPaint getGradientPaint() { return gradientPaint; }

  public void setImage( java.awt.Image image )
  {
    this.image = image;
    repaint();
  }
  public java.awt.Image getImage() { return image; }

  /**
   * A second call while a thread reference exists returns early and leaves the speed unchanged.
   */
  public void startAnimation( int speed )
  {
    if ( animationThread != null ) return;

    animationSpeed = speed;
    animationStep = 0;
    animating = true;
    animationThread = new LabelAnimationThread( this );
    animationThread.start();
  }
  public void stopAnimation()
  {
    // Clearing the reference lets a later startAnimation create a new thread.
    animating = false;
    animationThread = null;
  }

  //===========================================================================
  // Graphics
  //===========================================================================
  @Override
  public void paintComponent( Graphics g )
  {
    // x, y, width and height describe the area inside the border insets and drive alignment and
    // vertical placement.
    Dimension size = getSize();
    Insets insets = getInsets();
    int x = insets.left;
    int y = insets.top;
    int width = size.width - insets.left - insets.right;
    int height = size.height - insets.top - insets.bottom;

    if ( isOpaque() )
    {
      g.setColor( getBackground() );
      g.fillRect( 0, 0, size.width, size.height );
    }

    paintBorder( g );

    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );

    FontRenderContext context = g2.getFontRenderContext();
    // For empty text only the background and the border are painted.
    if (getText().equals("")) return;
    TextLayout layout = new TextLayout( getText(), getFont(), context );
    // Shear is applied to the glyph outline before translation, so x' = x + shear * y in layout
    // coordinates.
    AffineTransform transform = AffineTransform.getShearInstance( shear, 0 );

    Shape outline = layout.getOutline( transform );
    Rectangle bounds = outline.getBounds();
    // Left alignment, and any value other than RIGHT or CENTER, subtracts bounds.x so the shape's
    // left edge lands on the inset. Example for CENTER: left inset 11, width 200, bounds width 120
    // gives xpos 11 + 40 = 51.
    float xpos = x-bounds.x;

    switch ( getHorizontalAlignment() )
    {
      case RIGHT: xpos = (float) ( x + (width-bounds.width) ); break;
      case CENTER: xpos = (float) ( x + (width-bounds.width)/2 ); break;
    }

    // The baseline sits at the vertical middle plus a quarter of the ascent; for example, y 11,
    // height 40 and ascent 16 give 11 + 20 + 4 = 35.
    transform = AffineTransform.getTranslateInstance( xpos, y+height/2+layout.getAscent()/4 );
    outline = transform.createTransformedShape( outline );

    // The outline is stroked before the fill, so the fill covers the inner half of the stroke.
    if ( outlinePaint != null )
    {
      g2.setColor( outlinePaint );
      // Without a stroke, the Graphics object's current stroke is used.
      if ( outlineStroke != null ) g2.setStroke( outlineStroke );
      g2.draw( outline );
    }

    // Every style except GRADIENT fills with the foreground color; GRADIENT fills with
    // gradientPaint and returns without a fill when that is null, leaving any outline already
    // drawn.
    switch ( style )
    {
      case STYLE_EMBOSS:
      {
        g2.setColor( getForeground() );
        g2.fill( outline );
        break;
      }
      default:
      {
        g2.setColor( getForeground() );
        g2.fill( outline );
        break;
      }
      case STYLE_GRADIENT:
      {
        if ( gradientPaint == null ) return;
        g2.setPaint( gradientPaint );
        g2.fill( outline );
      }
    }
  }

  /**
   * Filled once by the static initializer; the constructors read indices 0 to 3.
   */
  private static final String[] strings;
  // Decodes the obfuscated string table.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 16;
    int position = -1;
    int seed = 51;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 47;
            break;
          case 1:
            mask = 80;
            break;
          case 2:
            mask = 50;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 93;
        }
        // Each char is XORed with the block seed combined with a mask chosen by index modulo 7.
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      // The char after each chunk gives the next chunk's length; when the data runs out, one
      // second block with its own seed is processed, then the loop ends.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
      } else if (!secondBlock) {
        data = "";
        dataLength = "".length();
        chunkLength = 16;
        position = -1;
        seed = 120;
        secondBlock = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }
}
