package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations2.ParamMemberTarget;
import unnamed.Log;

public class DeferredTextSource extends TextSource implements ResourceFilter<ByteStreamSource>{
   @ParamMemberTarget
   private final ResourceLocation location;

   protected DeferredTextSource(final Resource res,final Context env){
      super(env);
      final Object check=new Integer(1);
      final ResourceFilter checker=ResourceFilter.weakRef(check);
      this.location=Context.resolver.resolve(res).withFilter(checker);
      Objects.requireNonNull(location,messages[3]+res.toString());
      this.location.addListener(this);
      this.location.removeListener(checker);
   }

   @Override
   public ResourceType getScope(){
      return location.getType();
   }
   @Override
   protected String readText() throws IOException{
      return readInput(location.getEntry());
   }
   @Override
   String readInput(final ByteStreamSource e){
      try(BufferedReader buf=new BufferedReader(new InputStreamReader(e.openStream()))){
         return buf.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
      }catch(IOException ioe){
         Log.LOGGER.error(Log.describe(ioe));
         return null;
      }
   }
   @Override
   protected <R> boolean matches(final BaseImage<R> that){
      return that instanceof DeferredTextSource && location.matches(((DeferredTextSource)that).location);
   }
   @Override
   public long sizeInBytes(final boolean s){
      return location.getLength(s);
   }
   @Override
   public long getCachedSize(){
      return location.getCachedSize();
   }
   @Override
   public String toString(){
      final String part1=super.toString();
      return messages[0]+part1+messages[1]+(location==null?messages[2]:location.toString());
   }
   @Override
   public int length5(){
      return getValue()!=null?getValue().length():0;
   }
   @Override
   public boolean isReady(final boolean b){
      return location.isDirty(b);
   }
   @Override
   public boolean test(final BaseImage<? extends ByteStreamSource> baseImage){
      return isUpToDate();
   }
   @Override
   public Resource getResource(){
      return Resource.of(location.getRef().getKey());
   }
   private static final String[] messages;
   static{
      final String[] array=new String[4];
      int count=0;
      String msg="";
      int last=msg.length();
      char partLength='\u0007';
      int pos=-1;
      int multiplier=78;
      boolean secondPart=false;
      while(true){
         pos++;
         final char[] charr=msg.substring(pos,pos+partLength).toCharArray();
         int i=0;
         // chunks of at most one character are decoded before the bounds check
         boolean decodeFirst=charr.length<=1;
         while(decodeFirst||i<charr.length){
            decodeFirst=false;
            final int key;
            switch(i%7){
            case 0: key=48; break;
            case 1: key=79; break;
            case 2: key=102; break;
            case 3: key=44; break;
            case 4: key=70; break;
            case 5: key=61; break;
            default: key=71; break;
            }
            charr[i]=(char)(charr[i]^(multiplier^key));
            i++;
         }
         array[count++]=new String(charr).intern();
         if((pos+=partLength)<last){
            partLength=msg.charAt(pos);
            continue;
         }
         if(secondPart) break;
         msg="";
         last=msg.length();
         partLength='\u0005';
         pos=-1;
         multiplier=122;
         secondPart=true;
      }
      messages=array;
   }
}
