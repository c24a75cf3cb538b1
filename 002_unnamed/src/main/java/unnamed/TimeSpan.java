/*
 * Models a time interval with start and end Calendars, a label, a name, a visibility flag and a
 * list of distinct ChildItem entries. It computes durations, formats dates through TimeUtils, and
 * evaluates expressions through Evaluator with the span as context. collectInto hands the span's
 * range to each entry's apply and records hits in a HoverState. The static findOverlaps sweeps
 * ChildItems and builds one new span per clash. A static initializer resets the shared
 * currentIndex and fills the text table m that describe and findOverlaps use.
 */
package unnamed;

import annotations.Localized;
import geometry.PointPair;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSpan{



		 private static final int SECONDS_PER_DAY = 24 * 60 * 60;
		 /**
		  * Divisor that turns a minute count into days: 24 * 60 = 1440.
		  */
		 private static final int MINUTES_PER_DAY = 24 * 60;
		
		 
		private String label = "";
		
		private String name = "";

		public String getName(){
			return name;
		}
		public void setName(String s){
			name = s;
		}

		
		private boolean visible = false;
		
		public boolean isVisible(){
			return visible;
		}

		public void setVisible(boolean b ){
			visible = b;
		}

		
		public Object evaluateSpan(String expr){
			
			return Evaluator.evaluate(expr, this);
		}
		
		

		/**
		 * A null evaluation result becomes an empty string; any other result becomes its toString.
		 */
		@Localized
		public Object evaluateToText(String expr)
		{
			

			
		Object obj=this.evaluateSpan(expr);

	    String output;


		if (obj ==	 null)
			output = 	new String("");
		else
			output = obj.toString();


		return output;

		
	}
		

		
		@Localized
		public String getLabel(){
			return label;

		}
		
		public void setLabel(String s){
			label = s;

		}
		
		
		public String getSubtitle(){
			
			String s = "";
			
			return s;
		}
		
		
		
		private  Calendar start;

		public Calendar getStart()
		{
			return start;
		}


		public void setStart(Calendar t)
		{
			start=t;
		}




		private  Calendar end;

		public Calendar getEnd()
		{
			return end;
		}


		public void setEnd(Calendar t)
		{
			end=t;
		}


		
		/**
		 * Start must be set before this is called, because its time is read directly.
		 */
		public String formatStart(String p)
		{
			
		return 	TimeUtils.formatDateWith(this.start.getTime(), p );
			
		}
		
			
		public String formatEnd(String p)
		{
			
		return 	TimeUtils.formatDateWith(this.end.getTime(), p );
				
		}
		
		/**
		 * The millisecond difference is truncated to whole minutes before dividing by 1440, so
		 * seconds are lost. For example, a span of 36 hours is 2160 minutes, which gives 1.5,
		 * while a 90-second span counts as 1 minute.
		 */
		public double getDurationDays()
		{

			
			long longStart;
			long longEnd;
			
			longStart = 	start.getTimeInMillis();

			longEnd = this.end.getTimeInMillis();
			
			long durationMinutes =
          ((longEnd - longStart) / 1000 / 60) ;
          
      
		return (double) durationMinutes / (double) MINUTES_PER_DAY;
      
		}
		
		public String getDurationText()
		{

	return getDurationDays()+"";
      
		}
		
		
		
public String getFormattedDuration(){
	
	// The cast drops the fraction, so 1.5 days is passed to formatDuration as 1.
	return FormHelper.formatDuration( (long) (this.getDurationDays()));
	
}

		
		
	   private ArrayList<ChildItem > entries= new ArrayList<ChildItem >();

	   	/**
	   	 * Static and shared by every span; getBuildMode reads it.
	   	 */
	   	private static  int currentIndex ;

		 private static final String[] m;

		 // decodes the packed label texts from two packed blocks; each entry after the first of a block is preceded by its length
		 static
		 {
			 // With the index at zero, getBuildMode returns 69 until setCurrentIndex is called
			 // with another value.
			 setCurrentIndex(0);

			 String[] packedBlocks = { "", "" };
			 int[] firstLengths = { '!', 3 };
			 int[] bases = { 62, 8 };
			 int[] keys = { 117, 108, 69, 32, 49, 33, 15 };

			 String[] texts = new String[15];
			 int count = 0;

			 // Each block begins with an entry whose length comes from firstLengths. After each
			 // entry, the next char gives the following entry's length, and a block ends once pos
			 // reaches its end. Each char is XORed with the block's base XORed with keys[k % 7].
			 // Count runs across both blocks into the 15-slot table.
			 for (int block = 0; block < packedBlocks.length; block++)
			 {
				 String packed = packedBlocks[block];
				 int pos = 0;
				 int len = firstLengths[block];

				 while (true)
				 {
					 char[] cs = packed.substring(pos, pos + len).toCharArray();

					 int k = 0;
					 do
					 {
						 cs[k] = (char) (cs[k] ^ (bases[block] ^ keys[k % 7]));
						 k++;
					 } while (k < cs.length);

					 texts[count++] = new String(cs).intern();

					 pos += len;
					 if (pos >= packed.length())
						 break;

					 len = packed.charAt(pos);
					 pos++;
				 }
			 }

			 m = texts;
		 }

		  
		  
		  /**
		   * Returns the live list, so callers that add to it directly skip the duplicate check in
		   * addEntry.
		   */
		  public ArrayList<ChildItem > getEntries(){
			  return entries;
		  }
		  
		  @Localized
		  public String getFirstEntryName(){
			  
			  String s = "";
			  
			  
			  // Gives an empty string when there are no entries.
			  if ((entries != null) && (entries.size()>=1)){
				 
				  s= entries.get(0).getName();
			  }
			  
			  return s;
		  }

		  
		  

		  @Localized
		  public String getSecondEntryName(){
			  
			  String s = "";
			  
			  
			  if ((entries != null) && (entries.size()>=2)){
				 
				  s= entries.get(1).getName();
			  }
			  
			  return s;
		  }
		  
		  
		  @Localized
		  public String getFirstEntryParentName(){
			  
			  String s = "";
			  
			  
			  if ((entries != null) && (entries.size()>=1)){
				 
				  // The first entry's folder must be non-null here.
				  s= entries.get(0).getFolder().getName();
			  }
			  
			  return s;
		  }
		  @Localized
		  public String getSecondEntryParentName(){
			  
			  String s = "";
			  
			  
			  if ((entries != null) && (entries.size()>=2)){
				 
				  s= entries.get(1).getFolder().getName();
			  }
			  
			  return s;
		  }

			
		  

		  /**
		   * Duplicates are rejected through equals, and the result is true only when the item was
		   * actually appended.
		   */
		  public	boolean addEntry(ChildItem t ){

		boolean out = false;

           if  (!entries.contains(t)){
               entries.add(t);

               out = true;
           }

			return out;
		  }
		  
		  



			/**
			 * Removes the first equal occurrence and returns false when the item was absent.
			 */
			public	boolean removeEntry(ChildItem t ){

			boolean out = false;

	           if  (entries.contains(t)){
	               entries.remove(t);

	               out = true;
	           }

				return out;
			  }

			 
		  
		  /**
		   * Every entry's apply runs, even after an earlier one has returned true. This span is
		   * appended to drag.spans once for each entry that returns true, so it can appear more
		   * than once. The result is true if any entry hit, and drag must be non-null whenever one
		   * does.
		   */
		  public	 boolean collectInto(
				  boolean forBacklog, 
				  
		  PointPair border,
          Graphics2D g2,
             Calendar mini,
              CalendarOptions form,
              HoverState drag,
			  
              int displayDayIndex

            )
          {


			  boolean out = false;
			  
			  
	          for (int i =0;i<entries.size();i++){
	          
	        	  
	        	 boolean one= entries.get(i).apply(forBacklog, border,g2, this,  drag,

	   				
	        			  mini, form , displayDayIndex,


	   				
	              this.start,
	              
	              this.end
	              
	              );
	        	  
	        	  if (one){
	        		  
	        		  
	        		  out = true;
	        		  ArrayList<TimeSpan > c =  drag.spans;
	        		  

	        		  
	        		  // Creates the shared spans list on the first hit and stores it on drag, so
	        		  // later spans add to the same list.
	        		  if (c == null){
	        			  
	        			  c = new ArrayList<TimeSpan >();
	        			  drag.spans = c;
	        			  
	        		  }
	        		  
	        		  c.add( this);

	        	  }
	        	  

	          }

			  

			  return out;
		  }
		  
		  
		  
		  /**
		   * Builds the text from table fragments around the label, the first two entry names, the
		   * start and end dates formatted with patterns taken from the table, and the duration in
		   * days. Missing entries contribute empty names.
		   */
		  public	 String describe(){
			  
			  String name  =  label;
			  
			
			  String childName =  this.getFirstEntryName();
			  String childName2 =  this.getSecondEntryName();
			  
			  
			  String out = "";
			  
			  
			  out+=   	m[12] + name+ m[8];
			  
			  
			  
			  out += m[0];
			  
			  out += m[5]  +childName  + m[3];
			  
			  
			  int dayIndex = this.getBuildMode();
			  
			  
			  out += m[1]  +childName2  + m[11];
			  
			  
				 out+=  m[9];
				 
				 
				 
				 out += m[14];
			  
			  
			  
			  String dateStart = TimeUtils.formatDateWith(this.start.getTime() ,m[2]) ;
			  
			  String dateEnd = TimeUtils.formatDateWith(this.end.getTime() , m[4]);
			  
			  
		out+=  		  m[6] +  dateStart
			  +m[7] +  dateEnd +m[11];
		
		
		
		double duration =
				
				this.getDurationDays();
				

	out += m[10] + duration + m[11];
				  

 // A zero mode, meaning currentIndex is nonzero, triggers an empty Trace print.
 if (dayIndex == 0 ){

	    Trace.print(  "" );
}
			  
			  return out;
		  }


					/**
					 * The list is swept in its given order. Each item is compared with the items
					 * still in current: an item that ended strictly before t starts is dropped,
					 * and any other item clashes with t, including one whose end equals t's start.
					 * For example, with A from 9 to 11 and B from 10 to 12, processing B yields a
					 * clash from 10 to 11. Null items and items without a start are skipped, and
					 * items reaching current need non-null end times.
					 */
					public	 static  List<TimeSpan >  findOverlaps(List<ChildItem> list ){
						

						  
						  List<TimeSpan > out = new ArrayList<TimeSpan >();
						  
						
						// items whose time range may still be open at the next start
						List<ChildItem > current = new ArrayList< ChildItem>();
						
						for (int i =0;i<list.size();i++)
						{
							
							
							ChildItem t = list.get(i);
							
							
							
							if (t!=null){

							Calendar st  = t.getStartTime();
								
								
							if (st!=null){
							
							
							
							long ts = st.getTimeInMillis();
							
							List<ChildItem > remove = new ArrayList< ChildItem>();
			
								for (ChildItem ov: current ){
									
									long te = ov.getEndTime().getTimeInMillis();
									
									
									if (ts>te){
										
										remove.add(ov);
								
									}
								
										else{
											
										//clash
										
										TimeSpan clash = new TimeSpan ();
										
										t.setMarked(true );
										ov.setMarked(true );
										
										clash.addEntry(t);
										clash.addEntry(ov);
										
										
										// The clash stores t's own Calendar object for its start,
										// while its end is a newly created Calendar set to the
										// earlier of the two ends.
										clash.setStart(t.getStartTime());

									long te2 = Math.min( 
											
											ov.getEndTime().getTimeInMillis(),
											t.getEndTime().getTimeInMillis()
											
									);
								
									Calendar ovCal = Calendar.getInstance();
									ovCal.setTimeInMillis(te2);
									
									clash.setEnd(ovCal);

									out.add(clash);
									
								
										}
										
								}
									
								// Removal is deferred until after the loop, because removing from
								// current while iterating over it would break the for-each.
								for (ChildItem r: remove ){
									
									current.remove(r);
								}
								
								
								current.add(t);
								
							
							}
							}
							
						}
						
						
						
						
						int nameIndex = 0;
						
						for (TimeSpan timeObj: out ){
						
							// Labels get a table prefix plus a zero-based counter, numbered in the
							// order the clashes were found.
							timeObj.setLabel( m[13]  + (nameIndex++)+"");

						}
						
						
					return out;	
					}

			  
			  public static void setCurrentIndex( int i  )
				{
					
					currentIndex = i;
					
				}
				public static int getCurrentIndex(  )
				{
					
					
					return currentIndex;
				}
			  
				


/**
 * Returns 69 when currentIndex is zero and 0 for any other value.
 */
public static int getBuildMode()
{
	int out = 0; 
	int state = TimeSpan.getCurrentIndex();	  
		      
		if ( state  == 0){
			
		out = 	 69;
			
		}
		
		return out;
	
}



		  
}
