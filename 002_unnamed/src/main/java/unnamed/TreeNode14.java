package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

public class TreeNode14 implements TreeElement

{

	private Route content = null; 

	private ProjectModel type;
	private TreeNode14 parent; 

	private ArrayList<TreeNode14> children = null;

	private static final String[] m;

	// decodes the packed message texts; each entry after the first is preceded by its length
	static
	{
		String packed = "";
		int[] keys = { 51, 39, 93, 65, 37, 31, 101 };

		String[] texts = new String[3];
		int count = 0;
		int pos = 0;
		int len = '\f';

		while (true)
		{
			char[] cs = packed.substring(pos, pos + len).toCharArray();

			int k = 0;
			do
			{
				cs[k] = (char) (cs[k] ^ (109 ^ keys[k % 7]));
				k++;
			} while (k < cs.length);

			texts[count++] = new String(cs).intern();

			pos += len;
			if (pos >= packed.length())
				break;

			len = packed.charAt(pos);
			pos++;
		}

		m = texts;
	}


	
	public ProjectModel getType()
	{
		
	 return type;
	}
	
	public List<Measurement> getValues()
	{
		
	List<Measurement> x= null;
	
	if (content!=null){
		
	 x= content.getMeasurements();
	}
	
	
	return x;
	}

	
	@Localized
	public  Object evaluateExpression(  String expr){
		
		Object out=null;
		if (content == null)
			return out;
		
		

		else if (content instanceof Invoker)
		{
			Invoker in=  (Invoker) content;
			
			out=  in.invoke(m[0], expr.split(""));
			
		}
		else
			
			    out = Evaluator.evaluate(expr, content);
		
		

		return out;
	}
	
	
	@Localized
	public Object evaluateExpressionText(String expr)
	{



	Object obj=evaluateExpression(expr);

    String output;


	if (obj ==	 null)
		output = 	new String("");
	else
		output = obj.toString();


	return output;

	
}


	
	public boolean isLeaf()
	{
		
		
		if (children==null || children.size()<=0)
			return true;
		return false;
	}
	
	public TreeNode14  getParent()
	{
		return this.parent;
	}
    public ArrayList<TreeNode14 > getChildren()
	{
		return this.children;
	}
	
	
	

	public void setRoute(Route ref)
	{
		content=ref;
	}
	public void setParent(TreeNode14 ref)
	{
		this.parent= ref;
	}
	
	public Route getContent()
	{
		return content;
	}
	
	

	public TreeNode14(  ProjectModel c)
	{
		super();
		parent =null;
		type = c;
	}
	


	public void addContent(Route ref)
	{
		
		TreeNode14 ffd = new TreeNode14( type);
		
		ffd.setRoute(ref);
		
		attachChild(ffd);
	}
	
	public void attachChild(TreeNode14 child)
	{
		if (children==null)
			children= new ArrayList<TreeNode14>();
			
		this.children.add(child);
		child.setParent(this);
	}
	

	public TreeNode14  findByContent(Route ref)
	{
		
		
		TreeNode14 target;
		
		if (children ==null)
			return null; 


		for (TreeNode14 ffd: children ){
			
		if (ffd.getContent() == ref)
		{
			target = ffd;
			return target;
		}

		}



		// not a direct child: search the subtrees
		for (TreeNode14 ffd: children ){
		
			target= ffd.findByContent( ref);
		if (target !=null)
			return target;
		}

		return null;
	}
	

	public void  removeRoute(Route ref)
	{
		
		if (children==null)
			return ;
		
		TreeNode14 child = this.findByContent( ref);
		
		if (child!=null)
		{
			
			TreeNode14 pr = child.getParent();

		if ((pr!= null) && (pr.getChildren() !=null)){
			
		pr.getChildren().remove(child);
		
		}
		}
		
	}
	
	
	// the route was changed: the node that shows a route with the same path shows the given one from now on
	public void updateRoute(Route ref)
	{
		if (ref == null || children == null)
			return;

		for (TreeNode14 ffd: children)
		{
			Route old = ffd.getContent();
			if (old == ref || (old != null && java.util.Objects.equals(old.getPath(), ref.getPath())))
				ffd.setRoute(ref);
			else
				ffd.updateRoute(ref);
		}
	}


	@Override
	public TreeNode3  buildTree( boolean root)
	{
		TreeNode3 myGroup = new TreeNode3();
	
		NodeTransferable dragMember = new NodeTransferable( this);

		List<Measurement> values = null;
		
		try
		{
			myGroup.setContent(dragMember);
			
			if (content!=null){
			
			  values = content.getMeasurements();
			}
		} catch (Exception ex)
		{
			throw ex;
		}
		
		
			if (values!=null)
				{
				
			for (TreeElement c: values)
			{
				
				try
				{
					myGroup.addChild(c.buildTree( false));
				} catch (Exception e)
				{
					
					APP.logger.error(m[2]);
					APP.logger.error(APP.stackTrace(e));

				}
			}}

			
			if (children!=null)
			{
			
		for (TreeElement c: children)
		{
			

			try
			{
				myGroup.addChild(c.buildTree( false));
			} catch (Exception e)
			{
								
				APP.logger.error(m[1]);
				APP.logger.error(APP.stackTrace(e));

			}
		}
			}
		try
		{
			if (root)
			myGroup.countNodes();
			
		} catch (Exception ex)
		{
			throw ex;

		}
		return myGroup;

	}
	
}
