package unnamed;

import annotations2.ParamMemberTarget;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LicenceFile{
       private File file;
       private String typeCode;
       private String regionCode;
       private String name;
       private ArrayList<Map<LicenceField,String>> entries;
       private char separator;
       private static final String[] strings;
       // decodes the XOR-masked string table; after the first entry each entry is length-prefixed
       static {
         String[] appData=new String[8];int n=0;
         String s="";int length=s.length();
         char c='\u0010';
         int key=94;boolean last=false;
         int i=-1;
         while(true){
           i++;
           char[] data=s.substring(i,i+c).toCharArray();
           int j=0;
           do{
             int mask;
             switch(j%7){
               case 0:mask=101;break;
               case 1:mask=55;break;
               case 2:mask=108;break;
               case 3:mask=85;break;
               case 4:mask=27;break;
               case 5:mask=29;break;
               default:mask=78;break;
             }
             data[j]=(char)(data[j]^(key^mask));
           }while(++j<data.length);
           appData[n++]=new String(data).intern();
           if((i+=c)<length){
             c=s.charAt(i);
           }else if(!last){
             s="";length=s.length();c='\u0004';i=-1;key=68;last=true;
           }else break;
         }
         strings=appData;
       }

    public LicenceFile(File file,char separator){
      Settings3[] settings=LicenceField.settings();
      this.separator=';';
      if(!file.isFile()||!file.getName().toLowerCase().endsWith(strings[6]))
        throw new IllegalArgumentException(strings[5]+file);
      Log.logger.info(strings[0]+file.getName());
      this.file=file;
      this.entries=new ArrayList<Map<LicenceField,String>>();
      this.typeCode=null;this.regionCode=null;this.name=null;
      this.separator=separator;
      load();
      if(settings!=null){
        Settings3.record("");
        throw new IllegalArgumentException(strings[5]+file);
      }
    }
    
    private void load(){
      Settings3[] settings=LicenceField.settings();String[] s=file.getName().split("");
      typeCode=s[0];regionCode=s[1];
      if(s.length>2&&!s[2].trim().contains(strings[1])){
        StringBuilder b=new StringBuilder();
        for(int i=2;i<s.length;i++){
          b.append(s[i]+(i==s.length-1?"":""));
        }
        name=b.toString();name=name.substring(0,name.lastIndexOf('.'));
        if(settings!=null) Log.logger.info(strings[3]);
      }else Log.logger.info(strings[3]);
      try {
        String[] lines=new String(Files.readAllBytes(file.toPath())).split("\n");
        // with settings present the first line is read before the bound is checked
        for(int i=0;(settings!=null&&i==0)||i<lines.length;i++){
          String line=lines[i];
          if(line.isEmpty()) continue;
          Map<LicenceField,String> line2=parseLine(line);
          if(!line2.isEmpty()) entries.add(line2);
        }
      } catch (IOException ex) {
        Log.logger.error(strings[2]+file.getAbsolutePath());
        ex.printStackTrace();
      }
    }
    
    @ParamMemberTarget
    private Map<LicenceField,String> parseLine(String line){
      Map<LicenceField,String> line2=new HashMap<LicenceField,String>();
      Settings3[] settings=LicenceField.settings();String[] s=line.split("");
      switch(s.length){
        case 4:case 5:
          line2.put(LicenceField.DURATION,s[s.length-1].trim());
          // falls through to the common fields
        case 3:
          line2.put(LicenceField.DATE_STARTED,s[0].trim());
          s=s[2].split(strings[7]);
          line2.put(LicenceField.LICENCE,s[0].trim());
          if(s.length>1){
            line2.put(LicenceField.DATE_ENDED,s[1].trim());
            if(settings!=null) Log.logger.error(strings[4]+line);
          }
        break;
        default:  Log.logger.error(strings[4]+line);
        break;
      }
      return line2;
    }
   
    @Override
    public String toString(){
      Settings3[] settings=LicenceField.settings();
      StringBuilder b=new StringBuilder();Map<LicenceField,String> map=null;
      Iterator it=entries.iterator();
      // with settings present the first entry is read before hasNext is checked
      boolean first=settings!=null;
      while(first||it.hasNext()){
        first=false;
        map=(Map<LicenceField,String>)it.next();
        b.append(typeCode+separator);b.append(regionCode+separator);
        b.append(map.get(LicenceField.LICENCE)+separator);
        b.append(map.get(LicenceField.DATE_STARTED)+separator);
        b.append(map.get(LicenceField.DATE_ENDED)+separator);
        b.append(map.get(LicenceField.DURATION)+separator);
        b.append(name+separator);b.append(file.getAbsolutePath()+separator);
        b.append('\n');
      }
      return b.toString();
    }
}
