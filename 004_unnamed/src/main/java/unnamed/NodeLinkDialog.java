/*
 * Builds a Swing window that lets the user link a RouteWriter node to another task of its Track
 * group, and lists that node's link targets in a read-only table. The constructor reads the node's
 * group and links, and fills the nodes list and the table model in the same order. addLinkControls
 * collects the other group tasks into a name-to-node map, which the combo box, the add-link button
 * and the OK button share. OK makes the chosen task the node's parent and adds the node to that
 * task's children; cancel only hides the window. All visible texts and layout constraints come
 * from the strings table, which the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class NodeLinkDialog extends JFrame implements KeyHandler,MouseListener
    {
	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable nodeTable;
	Session owner = null;
	private RouteWriter currentNode = null;;
	Track currentGroup = null;
	/**
	 * Row i of tableModel matches nodes.get(i), because both the constructor loop and the add-link
	 * button append to the list and the model together.
	 */
	ArrayList<RouteWriter> nodes = new ArrayList<RouteWriter>();
    /**
     * Filled by addLinkControls with each group task except the current node; when two tasks share
     * a name, the one put last wins.
     */
    private HashMap<String, RouteWriter> nodesByName = new HashMap<String, RouteWriter>();
	private JTextField nameField;
	/**
	 * Shared by the add-link and OK actions, which resolve its selected name through nodesByName.
	 */
	private JComboBox choiceBox;

	public ArrayList<RouteWriter> getNodes()
        {
			return nodes;
		}
	

	/**
	 * node must be non-null and have a Track group, since its group is read and cast at once.
	 * Sections are built in order: first the link controls, which also fill nodesByName and
	 * choiceBox, then the linked-nodes table, then the button row. This means choiceBox exists
	 * before any action that reads it can fire.
	 */
	public NodeLinkDialog(String title , Session owner, RouteWriter node)
        {
		super();
		this.owner = owner;
		this.currentNode = node;
		this.currentGroup = (Track) currentNode.getGroup();
		this.setTitle(title);
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(700,700));
		contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", 
                strings[27], 
                strings[58]));
        {
            JPanel linkerPanel = new JPanel();
            contentPanel.add(linkerPanel, strings[46]);
            linkerPanel.setLayout(new MigLayout("",
                    strings[47],
                    strings[68]));

		addWindowFocusListener(new ProjectWindowFocusListener(this, owner));
		{
			
			addLinkControls(linkerPanel);
		}
		        
		}
        {
        JPanel panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		
		      
			panel.setLayout(new MigLayout("",
                strings[47],
                strings[29]));
		    panel.setBorder(
                new TitledBorder(
                        new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                        strings[38],
                        TitledBorder.CENTER,
                        TitledBorder.TOP,
                        null,
                        null));
		    panel.add(scrollPane, strings[30]);
		    contentPanel.add(panel, strings[65]);
		    {
		        Object[] header = new Object[]
		        	{
		        		 strings[8],strings[13],strings[5],strings[39],strings[52],strings[56],strings[33],strings[25]
               };

		    	tableModel = new ReadOnlyGridModel(this,null,header);
		    	
		          // With no links the table shows only its header and nodes stays empty.
		          if(currentNode.getLinks().size()>0)

		          {

		          Iterator it=currentNode.getLinks().iterator();

		          while(it.hasNext())

		          {
		        	  RouteWriter lnode=(RouteWriter)((Entry)it.next());
		        	  nodes.add(lnode);
		          Object[] line=new Object[8];
		          line[0]=lnode.getId();
		          line[1]=lnode.getName();
		          line[2]=lnode.getCategory().getLabel();
		          line[3]=lnode.getStatus().getText();
		          line[4]=lnode.getStart();
		          line[5]=lnode.getEnd();
		          line[6]=lnode.getProperty(strings[22]);
		          line[7]=lnode.getAttribute(strings[14]);
		          tableModel.addRow(line);
                  }

		          }
		        // NodeTable and TableClickHandler both receive this dialog, so table clicks go
		        // through them rather than through this class's own MouseListener methods, which
		        // do nothing.
		        nodeTable = new NodeTable(this,tableModel);
		    	scrollPane.setViewportView(nodeTable);

		        nodeTable.addMouseListener(new TableClickHandler(this));
		    }
        }
        {
		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[6]);
		
			JButton okButton = new JButton(strings[31]);
		    okButton.addActionListener(evt -> 
                {
                    // If the combo box is empty or its name is unknown, the lookup gives null and
                    // the window just hides with no link made. Otherwise the link is set on both
                    // sides: the parent on the node, and the node in the target's children.
                    String s=(String)choiceBox.getSelectedItem();
                    RouteWriter t = nodesByName.get(s);
                    if(t!=null)
                        {
                        currentNode.setParent(t);
                        t.getChildren().add(currentNode);
                        }
                    setVisible(false);
		    		});
		
		    panel.setLayout(new MigLayout("", 
                strings[20], 
                strings[18]));
		    
		        panel.add(okButton, strings[34]);
		
		    JButton cancelButton = new JButton(strings[50]);
		    cancelButton.addActionListener(e -> setVisible(false));
		    panel.add(cancelButton, strings[41]);

		{
            // The help text comes from describe() once, at construction, so it stays fixed while
            // the window lives.
            JButton description = ButtonFactory.createButton(null,
                    strings[19],strings[19],strings[19], strings[19],
                    strings[10],
                    null,
                    new NodeLinkHelpAction(this, ""),
                    new Messages(null,describe()),  32);
		    description.setSelected(false);
		    panel.add(description, strings[2]);
        }
        }

		}
    /**
     * Joins fixed entries of the strings table in a set order, with strings[24] recurring between
     * groups of entries. The title entry is wrapped in strings[11] and strings[40] only when it is
     * non-null; a slot the static initializer never filled stays null.
     */
    public String describe()
    {
        String title= strings[67];

        String description = strings[60]+ strings[17];
        if(title!=null) description+=strings[11]+ title+ strings[40];

        description+= strings[1];
        description+= strings[0];
        description+= strings[35];
        description+= strings[42];
        description+= strings[32];
        description+= strings[7];
        description+= strings[62];
        description+= strings[24];
        description+= strings[49];
        description+= strings[21];
        description+= strings[16];
        description+= strings[24];
        description+= strings[43];
        description+= strings[59];
        description+= strings[66];
        description+= strings[24];
        description+= strings[36];
        description+= strings[3];
        description+= strings[24];
        description+= strings[37];
        description+= strings[53];
        description+= strings[24];
        description+= strings[4];
        description+= strings[23];
        
        return description;
    }
	private void addLinkControls(JPanel panel)
    {
		String[] cNames = null;
        // The array has one slot fewer than the group has tasks, so it fits only when currentNode
        // is itself one of those tasks and appears once; for example, a group of 4 tasks yields 3
        // names.
        cNames = new String[currentGroup.getTasks().size()-1];
        int ranger = 0;
		for(Object member: currentGroup.getTasks())
        {
        RouteWriter l = (RouteWriter) member;
        // Identity comparison, so only this exact object is left out, even if another task has the
        // same name.
        if(l!=currentNode)
        {
			cNames[ranger]=l.getName();
            nodesByName.put(l.getName(),l);
			ranger++;
        }
        }
        {
        JPanel panel_1 = new JPanel();
        panel_1.setLayout(new MigLayout("",
                strings[47],
                strings[29]));
        panel_1.setBorder(
                new TitledBorder(
                        new EtchedBorder(
                                EtchedBorder.LOWERED, 
                                Color.DARK_GRAY,
                                null),
                        strings[44],
                        TitledBorder.CENTER,
                        TitledBorder.TOP,
                        null,
                        null));
        panel.add(panel_1, strings[30]);
        panel_1.add(new JLabel(strings[63]), strings[12]);
        nameField = new JTextField();
        nameField.setText(currentNode.getName());
		panel_1.add(nameField,strings[28]);
		nameField.setColumns(10);
        }
        {

		JPanel panel_2 = new JPanel();
        panel_2.setLayout(new MigLayout("",
                strings[47],
                strings[29]));
        panel_2.setBorder(new TitledBorder(
                new EtchedBorder(
                        EtchedBorder.LOWERED,
                        Color.DARK_GRAY,
                        null),strings[45],
                    TitledBorder.CENTER, 
                    TitledBorder.TOP, 
                    null, null));
		panel.add(panel_2, strings[15]);
		panel_2.add(new JLabel(strings[54]), strings[48]);
        // A group holding only this node gives an empty array and an empty combo box. In that case
        // the selected item is null, and both the add-link and OK actions find no task.
        if(cNames!=null&&cNames.length>0)

		choiceBox=new JComboBox(cNames);

        else 
            choiceBox=new JComboBox();

        choiceBox.addActionListener(evt ->
                {
                });

		panel_2.add(choiceBox,strings[64]);

        JButton linkButton = new JButton(strings[9]);
		linkButton.addActionListener(evt -> {
        });
		panel_2.add(linkButton, strings[57]);
		
		JButton addLinkButton = new JButton(strings[51]);
		addLinkButton.addActionListener(evt ->
                {
		    // Each press appends the chosen task again, so the same task can fill several rows and
		    // nodes entries. A missing or unknown selection returns before anything is added.
		    String s=(String)choiceBox.getSelectedItem();
                    RouteWriter t = nodesByName.get(s);
                    if(t==null)
                        return;

                    nodes.add(t);

		    Object[] line=new Object[8];
		          line[0]=t.getId();
		          line[1]=t.getName();
		          line[2]=t.getCategory().getLabel();
		          line[3]=t.getStatus().getText();
		          line[4]=t.getStart();
		          line[5]=t.getEnd();
		          line[6]=t.getProperty(strings[14]);
		          line[7]=t.getAttribute(strings[14]);
		          tableModel.addRow(line);
		    
		    });
		panel_2.add(addLinkButton, strings[26]);
		
		JSeparator separator = new JSeparator();
		panel_2.add(separator, strings[61]);
		
		JSeparator separator_1 = new JSeparator();
		panel_2.add(separator_1, strings[55]);
        }
        }

    @Override
    public void mouseClicked(MouseEvent arg0) { }

	@Override
	public void mouseEntered(MouseEvent arg0) { }

	@Override
	public void mouseExited(MouseEvent arg0) { }

	@Override
	public void mousePressed(MouseEvent arg0) { }

	@Override
	public void mouseReleased(MouseEvent arg0) { }

    /**
     * Returning false reports every key as not handled by this dialog.
     */
    @Override
    public boolean handleKey(KeyEvent event) { return false; }

	/**
	 * Assigned once by the static initializer when the class loads, before any instance exists;
	 * every index used in the code must stay below the 69 slots.
	 */
	private static final String strings[];


	// decodes the string table: two encoded inputs, each split into length-prefixed parts
	static
            {
            String firstInput = "";
            String secondInput = "";
            final int DECODERA=113;
            final int DECODERB=39;
            final int DECODERC=41;
            final int DECODERD=4;

            // Decoded parts go into consecutive slots across both phases, so the second input's
            // first part lands right after the first input's last part.
            String[] tempStrings = new String[69];
            int stringIndex=0;
            for(int phase=0;phase<2;phase++)
                {
                String input = phase==0 ? firstInput : secondInput;
                // Phase 0 starts with a part length of 39 and a mask base of 41, and phase 1 with
                // 4 and 113. After the first part, each length is read from the input itself.
                int keyIndex = phase==0 ? DECODERB : DECODERD;
                int xorBase = phase==0 ? DECODERC : DECODERA;
                int partIndex=-1;
                do
                    {
                    // The pre-increment skips the length character. Starting from -1, the first
                    // part begins at index 0 and takes characters 0 to 38; index 39 then holds the
                    // next length, and the next part starts at 40.
                    partIndex++;
                    char[] characters = input.substring(partIndex, partIndex + keyIndex).toCharArray();
                    int offset=0;
                    do
                        {
                        int key;
                        // The key cycles over seven values by position, so offsets 0, 7 and 14
                        // share a key; each character is XORed with xorBase^key for its position.
                        switch(offset%7)
                            {
                            case 0:key=72;break;
                            case 1:
                            case 2:key=125;break;
                            case 3:key=70;break;
                            case 4:key=52;break;
                            case 5:key=20;break;
                            default:key=123;break;
                            }
                        characters[offset]=(char)(characters[offset]^(xorBase^key));
                        offset++;
                        }
                    while(offset<characters.length);
                    // intern() makes equal decoded parts share one String instance.
                    tempStrings[stringIndex++] = (new String(characters)).intern();
                    partIndex+=keyIndex;
                    // The character's numeric value becomes the next part's length; once the index
                    // reaches the end of the input, the outer do-while stops and the next phase
                    // begins.
                    if(partIndex<input.length())
                        keyIndex=input.charAt(partIndex);
                    }
                while(partIndex<input.length());
                }
            strings=tempStrings;
            }
    }
