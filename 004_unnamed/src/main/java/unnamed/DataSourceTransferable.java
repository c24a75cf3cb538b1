/*
 * Wraps a TreeElement as a Transferable that offers one custom DataFlavor and hands back itself as
 * the transfer data. A receiver can then read the source element, resolve identifiers against it,
 * or test it against a RuleNode. A BackgroundTask2 context can be attached after construction.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DataSourceTransferable implements Transferable {
	
	private final TreeElement source;
	private BackgroundTask2 context;		
	
	public TreeElement getSource() {
		return source;
	}
	
	public BackgroundTask2 getContext() {
		return context;
	}
	
	public void setContext(BackgroundTask2 context) {
		this.context= context;
	}
			
	public DataSourceTransferable(TreeElement d) {
		this.source = d;
	}
	
	public boolean isSourceValid() {
	  return source!=null? source.isValid() : false;
  }

	/**
	 * Returns null when there is no source. An ArrayEvaluator source evaluates the id itself, and
	 * any other element goes through AttributeResolver.
	 */
	public Object resolve(
		final String id) throws Exception {
		Object result = null;
		if (source == null ) return result;
		if (source instanceof ArrayEvaluator) {
			ArrayEvaluator aeval = (ArrayEvaluator) source;
			result = aeval.evaluate(id);
		} else {
			result = AttributeResolver.resolve(id, source);
		}
		return result;
	} 

	public static final DataFlavor dataFlavor;
	public static DataFlavor flavors[];
	
	static {
		char c1[] = "".toCharArray();
		for (int k1 = 0; k1 < c1.length; k1++) {
			char c2 = c1[k1];
			int i1;
			switch(k1 %7) {
			case 0  :
				i1=112;
				break;
			case 1  :
				i1=20;
				break;
			case 2  :
				i1=12;
				break;
			case 3  :
				i1=81;
				break;
			case 4  :
				i1=10;
				break;
			case 5  :
				i1=60;
				break;
			default : 
				i1=34;
				break;
			}
			i1 = i1 ^ 31;
			c2 = (char) (c2^i1);
			c1[k1] = c2;
		}
		// The representation class is this class, which matches getTransferData returning this
		// object rather than a copy of the source.
		dataFlavor = new DataFlavor(DataSourceTransferable.class, new String(c1).intern());
		flavors= new DataFlavor[] {dataFlavor};
	}
					
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {	
		return flavor.equals(dataFlavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (flavor.equals(dataFlavor)) {
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * The copy shares the same source but not the context, which stays null until setContext is
	 * called on it.
	 */
	@Override
	public DataSourceTransferable clone() {
	return new DataSourceTransferable(source);
	}

	/**
	 * A null rule matches every transferable.
	 */
	public boolean matches(RuleNode node) {
  boolean b = false;
  if (node == null) {
  	b = true;
  } else {
	  b = node.matches(source);
  }
	return b;
  }

	public static DataFlavor FLAVOR;
	public TreeElement payload;
	public TreeElement getPayload() { return payload; }
}
