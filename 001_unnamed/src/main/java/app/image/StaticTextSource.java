package app.image;

import java.io.IOException;
import java.util.Objects;

import annotations2.ParamMemberTarget;
import unnamed.Log;

class StaticTextSource extends TextSource{
   @ParamMemberTarget
   final             Resource resource;

   @Override
   public Resource getResource(){
      return resource;
   }

   public StaticTextSource(final Resource res,final Context env){
      super(env);
      this.resource=Objects.requireNonNull(res,messages[3]);
      super.setValue((String)resource.content);
   }

   @Override
   public synchronized void setReadOnly(final boolean readOnly){
      if(readOnly) Log.LOGGER.warn(messages[0]);
   }

   @Override
   protected <R> boolean matches(final BaseImage<R> rBaseImage){
      return (rBaseImage instanceof StaticTextSource) && getValue()==((StaticTextSource)rBaseImage).getValue();
   }

   @Override
   public long sizeInBytes(final boolean net){
      return getValue()==null?0:getValue().getBytes().length;
   }

   @Override
   public ResourceType getScope(){
      return ResourceType.RAM;
   }

   @Override
   protected String readText() throws IOException{
      throw new UnsupportedOperationException(messages[2]);
   }

   @Override
   public String toString(){
      final String part1=super.toString();
      final String part2=getValue()!=null?messages[5]+getValue():messages[4];
      return messages[1]+part1+part2;
   }
   @Override
   public int length5(){
      return getValue().length();
   }
   @Override
   void onClose(){
   }
   @Override
   public boolean isReady(final boolean b){
      return false;
   }
   private static final String[] messages;
   static{
      final String[] array=new String[6];
      int count=0;
      String msg="";
      int last=msg.length();
      char partLength='4';
      int pos=-1;
      int multiplier=121;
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
            case 0: key=8; break;
            case 1: key=121; break;
            case 2: key=110; break;
            case 3: key=23; break;
            case 4: key=53; break;
            case 5: key=6; break;
            default: key=98; break;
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
         partLength='\u000e';
         pos=-1;
         multiplier=42;
         secondPart=true;
      }
      messages=array;
   }
}
