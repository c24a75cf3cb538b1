/*
 * Keeps a list of TimeSpan records and a matching list of ValueEvaluator wrappers, one per record
 * at the same index, both rebuilt by setRecords. buildGroup turns the wrappers into a two-level
 * TreeNode3 tree, and findSpans looks up the records whose entries contain a given ChildItem.
 * Until setRecords has run, members is null, so buildGroup returns a bare root with no children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SpanCollection 

{

		private PropertyFile rootGroup = new  PropertyFile();
		
		

		public  PropertyFile  getRootGroup(){
			
			return rootGroup;
			
		}
		
		
		
		/**
		 * Null until the first setRecords call; after that it is always a list that setRecords has
		 * filled.
		 */
		protected  ArrayList <ValueEvaluator> members = null;
		
		protected  AppContext3 owner;
		
		
		
		public  ArrayList <ValueEvaluator> getMembers(){
			
			return members;
		}
		
	public  AppContext3  getOwner(){
		return owner;
	}
		
		
		
		protected  ArrayList <TimeSpan>	records =
				new  ArrayList<TimeSpan> ();


		private static final String m;

		// decodes the packed debug message
		static
		{
			char[] cs = "".toCharArray();
			int[] keys = { 95, 10, 70, 11, 8, 24, 45 };

			int k = 0;
			do
			{
				cs[k] = (char) (cs[k] ^ (94 ^ keys[k % 7]));
				k++;
			} while (k < cs.length);

			m = new String(cs).intern();
		}
		
		
		
		public ArrayList <TimeSpan> getRecords(){
			
			return records;
		}
		
	
		public   SpanCollection( AppContext3 ref){
			
			
			owner = ref;
			
			
		}
		
		
	/**
	 * The root holds a NodeTransferable built from null, and each evaluator becomes one direct
	 * child in members order; there is no deeper nesting.
	 */
	public TreeNode3  buildGroup(){
		
		
		int dayIndex = TimeSpan.getBuildMode();	

		APP.logger.debug(m);
		
	TreeNode3 group = new TreeNode3();
	NodeTransferable dragMember = new NodeTransferable( null);
	group.setContent(dragMember);
	
		
		if (members!=null){
			
			for (ValueEvaluator mil: members){
				
				
				TreeNode3 target = new TreeNode3();
				
				group.addChild(target);
				
				dragMember = new NodeTransferable( mil);
				target.setContent(dragMember);
			
				
			}
			
			
		}
		
		return group;
	}
	
	
	/**
	 * Records is cleared in place, so a list returned earlier by getRecords sees the new contents,
	 * while members is replaced by a fresh list. A null argument leaves both lists empty.
	 */
	public void  setRecords( List <TimeSpan> values){
		
		
		int dayIndex = TimeSpan.getBuildMode();	

		
		if (members!=null){
			members.clear();
		}
		
		records.clear();
		members = new ArrayList <ValueEvaluator>();  

		
		
		if (values!=null){
			
			
			for (TimeSpan v: values){
				
				// Each evaluator gets this collection as its owner, so evaluator and record stay
				// paired by index.
				ValueEvaluator mil = new ValueEvaluator( this, v); 
				
				members.add(mil);
				
				records.add(v);
			}
			
			
		}
		
	}
	
	
	
	/**
	 * Returns null for a null item, otherwise a new list in record order, empty if nothing
	 * matches; matching uses the entries list's contains, which relies on equals.
	 */
	public List <TimeSpan> findSpans(ChildItem f){
		
		
		int dayIndex = TimeSpan.getBuildMode();	
		
		if (f == null) 
			
		return null;
		
		
List <TimeSpan>
				m = new ArrayList <TimeSpan>();
		
		
		
		for (int i=0; i<records.size(); i++){
			
			TimeSpan mil = records.get(i);
			

			ArrayList<ChildItem > en = mil.getEntries();
			
			
			if (en.contains(f)){
				
				m.add(mil);
			}
			

		 }
		
		
		return m;
	}
	
	
	
}
