/*
 * A scene item whose filter is always the negation of the inherited predicate and which holds a
 * processing mode, AS_IS by default. The mode can be given directly, copied from another
 * ModeFilter, or read from a stream as an int ordinal, which writeTo writes back the same way. It
 * counts as ready only when the session model's current mode equals its own mode and that mode is
 * not NONE. lookup treats its argument as an index into the session's mode sources.
 */
package app;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

import unnamed.AppContext5;
import unnamed.ScanPoint;
import unnamed.SceneItem;
import unnamed.Shape;
import unnamed.Config2;

public class ModeFilter extends SceneItem
{
   protected ProcessMode mode = ProcessMode.AS_IS;
   private   static final String label;

   // The label is stored XOR-masked
   static
   {
      char[] chars = "".toCharArray();
      int    idx   = 0;
      do
      {
         int mask;
         // The seven masks are cycled by index and XORed with a fixed key to rebuild the label
         // returned by getKey.
         switch(idx % 7)
         {
         case 0:  mask = 48;  break;
         case 1:  mask = 111; break;
         case 2:  mask = 123; break;
         case 3:  mask = 6;   break;
         case 4:  mask = 44;  break;
         case 5:  mask = 82;  break;
         default: mask = 79;  break;
         }
         chars[idx] = (char)(chars[idx] ^ (85 ^ mask));
         idx++;
      }
      while(idx < chars.length);
      label = new String(chars).intern();
   }
      
   public ModeFilter(ModeFilter base)
   {
      this(base.getKernel(), base.getNode(), base.mode);
   }
   
   public ModeFilter(Shape kernel, Config2 node, 
                          ProcessMode mode)
   {
      super(kernel, node);
      
      this.mode             = mode;
   }
   
   public ModeFilter(Shape kernel, Config2 node, 
                          DataInputStream in) throws IOException
   {
      super(kernel, node);

      // The mode is read from the stream after the base constructor runs, so it replaces the AS_IS
      // default.
      readFrom(in);
   }

   @Override
   public SceneItem copyFor(Shape kernel)
   {
      return new ModeFilter(kernel, node, mode);
   }

   public void readFrom(DataInputStream in) throws IOException
   {
      // The int is used as an index into ProcessMode.values(), so it must match the ordinal
      // written by writeTo.
      this.mode             = ProcessMode.values()[in.readInt()];
   }

   public void writeTo(DataOutputStream out) throws IOException
   {
      out.writeInt(getMode().ordinal());
   }
   
   @Override
   protected String describe(boolean forStore)
   {
      // A single space is returned whether or not the description is being stored.
      return " ";
   }

   @Override
   public String getKey()
   {
      return label;
   }
   
   public ProcessMode getMode()
   {
      return mode;
   }

   public void setMode(ProcessMode mode)
   {
      this.mode = mode;
   }

   @Override
   public Predicate<ScanPoint> asFilter()
   {
      return super.asFilter().negate();
   }
   
   
   @Override
   public String lookup(String family)
   {
      // family must be a decimal index, e.g. "0" for the first mode source; non-numeric text
      // throws NumberFormatException.
      return modeAt(Integer.parseInt(family)).toString();
   }

   public ProcessMode modeAt(int idx)
   {      
      AppContext5  session  = AppContext5.getInstance();
      List<?>      sources  = session.getModeSources();
      
      // Indexes outside the source list give NONE instead of throwing.
      if(idx < 0 || idx >= sources.size())
         return ProcessMode.NONE;
      
      // Each entry in the session's list must be a ModeSource, or the cast throws.
      ModeSource source = (ModeSource)sources.get(idx);

      return source.modeFor(this);
   }

   @Override
   public void save(boolean selectedOnly, boolean packageAll)
   {      
   }

   @Override
   public boolean isReady()
   {
      AppContext5       session  = AppContext5.getInstance();
      
      // A mode that differs from the session model's current mode makes the item not ready,
      // whatever that mode is.
      if(session.getModel().getMode() != getMode())
         return false;
      
      return (getMode() != ProcessMode.NONE);
   }
   
   @Override
   protected boolean copyStateFrom(SceneItem other)
   {
      // The mode is copied only after a successful base copy and only from another ModeFilter.
      if(!super.copyStateFrom(other))      
         return false;
      
      if(other instanceof ModeFilter)
      {
         ModeFilter ce = (ModeFilter)other;
         
         this.mode = ce.mode;
         return true;
      }
      
      return false;
   }
}
