package app;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

import unnamed.Log;

public class ShadowStyle
{
   public    static final float NO_VALUE = -1;
   protected byte               kind;
   protected float              strokeWidth;   
   protected float              blurRadius; 
   protected Color              fillColor; 
   protected Color              borderColor;
   protected float              padding;
   protected float              offsetX;
   protected float              offsetY;
   protected byte               cornerStyle;
   protected byte               edgeStyle;
   protected DemoType           mode;
   private   static final String[] strings;

   // Strings are stored XOR-masked in two packed parts; each chunk is preceded by its length
   static
   {
      String[] decoded   = new String[4];
      int      count     = 0;
      String   packed    = "";
      int      packedLen = packed.length();
      char     chunkLen  = 'C';
      int      pos       = -1;
      int      key       = 94;
      boolean  lastPart  = false;

      while(true)
      {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLen).toCharArray();
         int    idx   = 0;
         do
         {
            int mask;
            switch(idx % 7)
            {
            case 0:  mask = 74;  break;
            case 1:  mask = 14;  break;
            case 2:  mask = 114; break;
            case 3:  mask = 98;  break;
            case 4:  mask = 84;  break;
            case 5:  mask = 82;  break;
            default: mask = 83;  break;
            }
            chars[idx] = (char)(chars[idx] ^ (key ^ mask));
            idx++;
         }
         while(idx < chars.length);
         decoded[count++] = new String(chars).intern();

         if((pos += chunkLen) < packedLen)
         {
            chunkLen = packed.charAt(pos);
            continue;
         }
         if(lastPart)
            break;

         lastPart  = true;
         packed    = "";
         packedLen = packed.length();
         chunkLen  = '\u0003';
         pos       = -1;
         key       = 103;
      }
      strings = decoded;
   }
     
   public ShadowStyle setKind(byte kind)
   {
      this.kind = kind;
      return this;
   }
   
   public byte getKind()
   {
      return kind;
   }
   
   public ShadowStyle setStrokeWidth(float strokeWidth)
   {
      this.strokeWidth = strokeWidth;
      return this;
   }
   
   public float getStrokeWidth()
   {
      return strokeWidth;
   }
   
   public ShadowStyle setBlurRadius(float blurRadius)
   {
      this.blurRadius = blurRadius;
      return this;
   }
   
   public float getBlurRadius()
   {
      return blurRadius;
   }
   
   public ShadowStyle setFillColor(Color fillColor)
   {
      this.fillColor = fillColor;
      return this;
   }
   
   public Color getFillColor()
   {
      return fillColor;
   }
   
   public ShadowStyle setBorderColor(Color borderColor)
   {
      this.borderColor = borderColor;
      return this;
   }
   
   public Color getBorderColor()
   {
      return borderColor;
   }
   
   public ShadowStyle setPadding(float padding)
   {
      this.padding = padding;
      return this;
   }
   
   public float getPadding()
   {
      return padding;
   }
   
   public ShadowStyle setOffsetX(float offsetX)
   {
      this.offsetX = offsetX;
      return this;
   }
   
   public float getOffsetX()
   {
      return offsetX;
   }
   
   public ShadowStyle setOffsetY(float offsetY)
   {
      this.offsetY = offsetY;
      return this;
   }
   
   public float getOffsetY()
   {
      return offsetY;
   }
   
   public ShadowStyle setCornerStyle(byte cornerStyle)
   {
      this.cornerStyle = cornerStyle;
      return this;
   }
   
   public byte getCornerStyle()
   {
      return cornerStyle;
   }
   
   public ShadowStyle setEdgeStyle(byte edgeStyle)
   {
      this.edgeStyle = edgeStyle;
      return this;
   }
   
   public byte getEdgeStyle()
   {
      return edgeStyle;
   }

   public ShadowStyle setMode(DemoType mode)
   {
      this.mode = mode;
      return this;
   }
   
   public DemoType getMode()
   {
      return mode;
   }
   
   public ShadowStyle()
   {
      this(DemoType.VIRTUAL);
   }

   public ShadowStyle(DemoType mode)
   {
      this.mode      = mode;
      
      switch(mode)
      {
      case DEMO_HQ_FLATTEN:
         applyPreset   (0, -1.0f);         
         setGeometry(1.3f, 1, (byte)2, (byte)10);
         break;

      case DEMO_PATCH:
         applyPreset   (2, -1.0f);         
         setGeometry(1.2f, 1, (byte)2, (byte)10);
         break;

      case DISABLED:
         Log.logger.error(strings[0]);
         //$FALL-THROUGH$
      default:
         applyPreset   (0, -1.0f);         
         setGeometry(1.2f, 1.4f, (byte)2, (byte)10);
         break;
      }
   }
   
   public ShadowStyle(DemoType mode, byte kind, float strokeWidth, float blurRadius, Color fillColor, Color borderColor)
   {
      this.mode        = mode;
      this.kind        = kind;
      this.strokeWidth = strokeWidth;
      this.blurRadius  = blurRadius;
      this.fillColor   = fillColor;
      this.borderColor = borderColor;
   }
   
   public ShadowStyle(DemoType mode, String text)
   {
      this.mode       = mode;
      
      String[] values = text.substring(text.indexOf("")+1, text.lastIndexOf("")).split("");
      int idx = 0;
      padding     = Float.parseFloat (values[idx++]);
      strokeWidth = Float.parseFloat (values[idx++]);
      blurRadius  = Float.parseFloat (values[idx++]);
      offsetX     = Float.parseFloat (values[idx++]);
      cornerStyle = Byte .parseByte  (values[idx++]);
      edgeStyle   = Byte .parseByte  (values[idx++]);
      kind        = Byte .parseByte  (values[idx++]);
      fillColor   = new Color(Integer.parseInt(values[idx++]));
      borderColor = new Color(Integer.parseInt(values[idx++]));         
      offsetY     = idx < values.length ? Float.parseFloat(values[idx++]) : 1;
   }
   
   public ShadowStyle(ShadowStyle template)
   {
      this(template.mode, template.kind, template.strokeWidth, template.blurRadius, 
           new Color(template.fillColor  .getRGB()), 
           new Color(template.borderColor.getRGB()));   

      setPadding(template.padding).setOffsetX(template.offsetX).setOffsetY(template.getOffsetY()).
      setCornerStyle(template.cornerStyle).
      setEdgeStyle(template.edgeStyle);
   }
   
   public void applyPreset(int colorScheme, float padding)
   {
      Color bA = null, bB = null;
      
      switch(colorScheme)
      {
      case 1:
         bA = new Color(16, 160, 16,  50);         
         bB = new Color(16,  16, 16,  16);
         break;
         
      case 2:
         bA = new Color(64, 64, 64, 64);   
         bB = new Color(160, 160, 160, 160);
         break;
         
      case 3:
         bA = new Color(64, 64, 64, 64);   
         bB = new Color(153, 153, 0, 100);
         break;
         
      default:         
         Log.logger.error(strings[1] + colorScheme);
         bA = new Color(255, 0, 0, 100);
         bB = new Color(255, 0, 0, 100);
         colorScheme = 0;
         break;

      case 0: 
         bA = new Color(64, 64, 64, 64);   
         bB = new Color(64, 64, 64, 64);
         break;
      }
      

      strokeWidth  = 0.20f;
      blurRadius   = 0.05f;
      kind         = (byte)colorScheme;
   
      fillColor    = bA;
      borderColor  = bB;
      this.padding = padding;
      
   }
   
   public void setGeometry(float offsetX, float offsetY, byte cornerStyle, byte edgeStyle)
   {
      this.offsetX     = offsetX;
      this.offsetY     = offsetY;
      this.cornerStyle = cornerStyle;
      this.edgeStyle   = edgeStyle;      
   }

   public void writeText(PrintWriter pw)
   {
      final String fs = "";
      String data = fs+padding+fs+strokeWidth+fs+blurRadius+fs+offsetX+fs+cornerStyle+fs+edgeStyle
                  +fs+kind+fs+fillColor.getRGB()+fs+borderColor.getRGB()
                  +fs+offsetY;      
    
      pw.print(strings[3] + mode.name() + strings[2]);
      pw.print(data);
      pw.println("");
   }
   
   public void writeBinary(ByteBuffer bb)
   {
      bb
        .put    (kind)
        .put    (cornerStyle)
        .put    ((byte)0)      
        .put    ((byte)0)      
      
        .putFloat(strokeWidth)
        .putFloat(blurRadius)
         
        .putInt  (fillColor.getRGB())
        .putInt  (borderColor.getRGB())
      
        .putFloat(padding)
        .putFloat(offsetY);
   }
}
