/*
 * A scene item that wraps a shape and its config and carries an isolation mode, which decides how
 * the inherited point filter is applied. ISOLATE keeps the base predicate and marks the item as an
 * overlay, EXCLUDE negates it, and NONE marks the item as not ready. describe moves the mode in or
 * out of a settings map looked up for an Item3 kernel, keyed by a decoded string. Copies made
 * through copyFor or copyStateFrom carry the mode over.
 */
package app;

import java.util.Map;
import java.util.function.Predicate;

import annotations.NotNull;
import unnamed.ScanPoint;
import unnamed.Item3;
import unnamed.SceneItem;
import unnamed.Settings2;
import unnamed.Shape;
import unnamed.ShapeFactory;
import unnamed.Config2;

public class IsolatedFilter extends SceneItem
{
   protected IsolationMode mode;
   
   public IsolatedFilter(@NotNull Item3 item)
   {
      // The item is also cast to Shape, so an Item3 that is not a Shape throws ClassCastException
      // here.
      this((Shape) item, item.getConfig());
   }

   public IsolatedFilter(@NotNull Item3 item, IsolationMode mode)
   {
      this((Shape) item, item.getConfig(), mode);
   }

   public IsolatedFilter(@NotNull Shape kernel, @NotNull Config2 node)
   {
      // Items built without an explicit mode start in ISOLATE.
      this(kernel, node, IsolationMode.ISOLATE);
   }
   
   public IsolatedFilter(@NotNull Shape kernel, @NotNull Config2 node, 
                         IsolationMode mode)
   {
      super(kernel, node);
      
      this.mode       = mode;
   }

   @Override
   public boolean isOverlay()
   {
      return mode == IsolationMode.ISOLATE;
   }

   public void setMode(IsolationMode mode)
   {
      this.mode = mode;
   }

   public IsolationMode getMode()
   {
      return mode;
   }

   @Override
   public SceneItem copyFor(Shape kernel)
   {
      // The copy keeps this item's node and mode but binds them to the new kernel.
      return new IsolatedFilter(kernel, node, mode);
   }
   
   @Override
   public Predicate<ScanPoint> asFilter()
   {
      Predicate<ScanPoint> base = super.asFilter();
      
      // Any mode other than ISOLATE or EXCLUDE, such as NONE, falls to the default branch and
      // yields null instead of a predicate.
      switch(getMode())
      {
      case ISOLATE:
         return base;
         
      case EXCLUDE:
         return base.negate();
         
      default:
         return null;
      }
   }
   

   @Override
   protected String describe(boolean forStore)
   {
      // Only Item3 kernels have settings to describe, so any other kernel gives an empty string.
      if(!(getKernel() instanceof Item3))
         return "";
      
      Settings2 props = Main.lookupSettings((Item3)getKernel(), getKey());
      
      // When reading, mode is reset first, so settings with no matching entry leave the item in
      // ISOLATE.
      if(!forStore)
         mode = IsolationMode.ISOLATE;
      
      if(props != null)
      {
         if(forStore)
         {
            // When storing, the looked-up map is replaced by a fresh one with two blank entries,
            // and the loop below fills in the mode entry.
            props = new Settings2();
            props.put((Object)strings[0], (Object)"");
            props.put((Object)strings[2], (Object)"");
         }
         
         for(Object item : props.entrySet())
         {
            Map.Entry e  = (Map.Entry)item;
            String name  = (String)e.getKey  ();
            String value = (String)e.getValue();
            
            // Names are lowercased before matching, so the key match ignores case.
            if(name.toLowerCase().equals(strings[3]))
            {
               if(!forStore)
                  mode = IsolationMode.values()[Integer.parseInt(value)];
               else
                  e.setValue(Integer.toString(mode.ordinal()));
            }
         }
      }
      
      return ShapeFactory.format(props);
   }
   
   
   @Override
   public String getKey()
   {
      return strings[1];
   }

   @Override
   public String lookup(String family)
   {
      return mode.getLabel();
   }

   @Override
   public boolean isReady()
   {
      return IsolationMode.NONE != mode;
   }

   public IsolationMode getSelectedMode()
   {
      return mode;
   }
   
   @Override
   protected boolean copyStateFrom(SceneItem other)
   {
      // State is copied only when the base copy succeeds and the other item is also an
      // IsolatedFilter.
      if(!super.copyStateFrom(other))      
         return false;
      
      if(other instanceof IsolatedFilter)
      {
         IsolatedFilter ce = (IsolatedFilter)other;
         
         this.mode = ce.mode;         
         return true;
      }
      return false;
   }

   // --------------------------------------------------------------------------
   // Internals
   // --------------------------------------------------------------------------         

   private static final String[] strings;

   // Strings are stored XOR-masked in two packed parts; each chunk is preceded by its length
   static
   {
      String[] decoded   = new String[4];
      int      count     = 0;
      String   packed    = "";
      int      packedLen = packed.length();
      char     chunkLen  = '\b';
      int      pos       = -1;
      int      key       = 42;
      boolean  lastPart  = false;

      while(true)
      {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLen).toCharArray();
         int    idx   = 0;
         do
         {
            int mask;
            // The mask cycles through seven values by index and is XORed with the current part's
            // key before being applied to each char.
            switch(idx % 7)
            {
            case 0:  mask = 62;  break;
            case 1:  mask = 6;   break;
            case 2:  mask = 5;   break;
            case 3:  mask = 106; break;
            case 4:  mask = 48;  break;
            case 5:  mask = 107; break;
            default: mask = 11;  break;
            }
            chars[idx] = (char)(chars[idx] ^ (key ^ mask));
            idx++;
         }
         while(idx < chars.length);
         decoded[count++] = new String(chars).intern();

         // After each chunk, the char at the new position gives the next chunk's length; the pos++
         // at the top of the loop then steps past it.
         if((pos += chunkLen) < packedLen)
         {
            chunkLen = packed.charAt(pos);
            continue;
         }
         if(lastPart)
            break;

         // After the first part runs out, decoding restarts once on the second part with its own
         // key and starting length.
         lastPart  = true;
         packed    = "";
         packedLen = packed.length();
         chunkLen  = '\t';
         pos       = -1;
         key       = 9;
      }
      strings = decoded;
   }
}
