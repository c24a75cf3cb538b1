/*
 * Builds a separator-delimited licence report from one licence file or from every regular file in
 * a directory, and appends it to a report file. main sets up logging and picks the input and
 * output from its arguments. It gathers text through LicenceFile.toString, using collectEntries
 * for directories, and passes any non-blank text to writeReport. The static separator, set to ';'
 * once the string table is decoded, is given to every LicenceFile and also placed between the
 * header fields.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceReportWriter{
       private static char separator;
       private static final String[] strings;
       // decodes the XOR-masked string table; after the first entry each entry is length-prefixed
       static {
         String[] appData=new String[16];int n=0;
         String s="";int length=s.length();
         char c='\t';
         int key=102;boolean last=false;
         int i=-1;
         while(true){
           i++;
           char[] data=s.substring(i,i+c).toCharArray();
           int j=0;
           do{
             int mask;
             switch(j%7){
               case 0:mask=2;break;
               case 1:mask=63;break;
               case 2:mask=66;break;
               case 3:mask=69;break;
               case 4:mask=6;break;
               case 5:mask=8;break;
               default:mask=20;break;
             }
             data[j]=(char)(data[j]^(key^mask));
           }while(++j<data.length);
           appData[n++]=new String(data).intern();
           if((i+=c)<length){
             c=s.charAt(i);
           }else if(!last){
             s="";length=s.length();c='\n';i=-1;key=80;last=true;
           }else break;
         }
         strings=appData;
         separator=';';
       }

    public static void main(String[] appData){
      Settings3[] settings=LicenceField.settings();String[] s =strings;Log.init(Paths.get(System.getProperty(s[9])+s[8]));
        if(appData.length>=1){
          // The first argument is the input, either a file or a directory; an optional second
          // argument is where the report goes.
          File file=new File(appData[0]),file2;
          if(appData.length>1) file2=new File(appData[1]);
          else file2=new File(file.getParent());
          String data;
          if(file.isDirectory()){
            data=collectEntries(file);
            if(settings!=null) data=new LicenceFile(file,separator).toString();
          }else data=new LicenceFile(file,separator).toString();
          // Blank text, as when no file in a directory could be read, skips writeReport, so no
          // report file is created or touched.
          if(!data.trim().equals("")){//not empty
            writeReport(file2,data);
            if(settings!=null) Log.logger.error(strings[1]);
          }
        }else Log.logger.error(strings[1]);
      if(Settings3.current()!=null) LicenceField.setSettings(new Settings3[1]);
    }
    
    /**
     * Only regular files are read, so subdirectories are passed over rather than walked.
     */
    private static String collectEntries(File dir){
      File[] files=dir.listFiles();
      Settings3[] settings=LicenceField.settings();
      StringBuilder b=new StringBuilder();
      // with settings present the first entry is read before the bound is checked
      for(int i=0;(settings!=null&&i==0)||i<files.length;i++){
        File entry=files[i];
        if(entry.isFile()){
          try{
            b.append(new LicenceFile(entry,separator).toString());
          }catch(IllegalArgumentException e){
            Log.logger.error(e.getMessage());
          }
        }
      }
      return b.toString();
    }
    
    private static void writeReport(File dir,String data){
      File file=null;
      // A target whose name ends with the report suffix is used as the report file itself;
      // otherwise a file named from a fixed prefix and the current time is placed inside that
      // directory.
      if(dir.getName().toLowerCase().endsWith(strings[7])){
        file=dir;
      }else{
        file=Paths.get(dir.getAbsolutePath(),strings[11]+
        new SimpleDateFormat(strings[13]).format(new Date())).toFile();
      }
      try {
        String s="";
        // The header row is built only when createNewFile makes a fresh file; for an existing file
        // s stays empty, so println adds a blank line before the data.
        if(file.createNewFile()) s=strings[2]+separator+strings[5]+separator+
                                      strings[3]+separator+strings[14]+separator+
                                      strings[6]+separator+strings[15]+separator+
                                      strings[0]+separator+strings[4];
        // Append mode keeps any earlier report content already in the file.
        PrintWriter writer=new PrintWriter(new BufferedWriter(new FileWriter(file,true)));
        writer.println(s);
        writer.print(data);
        writer.flush();
        Log.logger.info(strings[12]);
      } catch (IOException ioe) {
        Log.logger.error(strings[10]+file.getAbsolutePath());
      }
    }
}
