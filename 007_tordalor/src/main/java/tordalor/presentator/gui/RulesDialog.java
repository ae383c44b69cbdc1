package tordalor.presentator.gui;

import JSX.ObjIn;
import JSX.ObjOut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.log4j.Logger;

import plugins.Presentator;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;

import tordalor.presentator.rules.SetOfRules;
import tordalor.presentator.rules.SingleRule;

class RulesDialog extends JDialog {

	private static final long serialVersionUID = 6128918388275841043L;

	private final static Logger LOGGER = Logger.getLogger(RulesDialog.class);
    private JPanel jPanel_Main;
    private JPanel jPanel_Center;
    private JPanel jPanel_Left;
    private JPanel jPanel_Bottom;
    private JPanel jPanel_Top;
    private JPanel jPanel_Bottom_North;
    private JPanel jPanel_Bottom_Center;
    private JPanel jPanel_Bottom_South;
    private JButton move1up;
    private JButton move1down;
    private JButton cancel;
    private JButton accept;
    private JButton jButtonSaveRules;
    private JButton jButtonLoadRules;
    private SetOfRules backupSor;
    private JLabel jLabelHinweis;
    private JTable table;
    /**
     * 
     * Constructor
     * 	> receives father dialog + open RulesDialog modal
     * 	> creates panels
     * 	> generates RulesTable
     * 	> generates controls
     * 	> displays dialog
     * 
     * @param father
     */
    public RulesDialog(JDialog father) {
        super(father,true);
        setTitle(SeeMeResourceGrabber.getText(Presentator.class,"pres.EditRules"));
        Container content = getContentPane();
        /** create main panel -> all other panels will be added to this one */
        jPanel_Main=new JPanel(new BorderLayout());
        jPanel_Main.setBorder(BorderFactory.createEtchedBorder());  
        /** panel which contains RulesTable */
        jPanel_Center=new JPanel(new BorderLayout());
        /** panel which contains moveUp/moveDown Buttons */              				
        jPanel_Left=new JPanel(new BorderLayout());
        /** panel which contains Help-Text, accept and cancel button */
        jPanel_Bottom=new JPanel(new BorderLayout());
        /** panel which contains load/save rules button */
        jPanel_Top=new JPanel(new BorderLayout());
        jPanel_Top.setBorder(BorderFactory.createEtchedBorder());    
        /**
         * panels are added to jPanel_Bottom
         * controls of this panels are defined below
         */
        jPanel_Bottom_North=new JPanel(new BorderLayout());
        jPanel_Bottom_Center=new JPanel(new BorderLayout());
        jPanel_Bottom_South=new JPanel(new BorderLayout());
        jPanel_Bottom_South.setBorder(BorderFactory.createEtchedBorder());
        
        //create RulesTable
        jPanel_Center.add(createTable());  
        //backupSor is used to restore current Rules if dialog is cancelled
        backupSor=new SetOfRules();
        backupSor=getNewRules();
        //add jPanel_Center to main container
        jPanel_Main.add(jPanel_Center,BorderLayout.CENTER);
    	
    	/******************move up/ down button*********************/
		//move1up
    	move1up = new JButton();
        move1up.setPreferredSize(new Dimension(100,25));
        move1up.setRolloverEnabled(true);
        move1up.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        move1up.setBorderPainted(true);
        move1up.setMargin(new Insets(0, 0, 0, 0));
        move1up.setIcon(SeeMeResourceGrabber.getAnyIcon("arrowup.gif"));
        move1up.setEnabled(false);
        move1up.addActionListener(new ActionListener(){
        	@Override
			public void actionPerformed(ActionEvent ae){ 
        		//get current row
        		int sr=table.getSelectedRow();
        		if(sr>0){
        			//switch the current row with the prev. one   				
                	for(int i=0;i<3;i++){
                		Object h = table.getValueAt(sr, i);
                		table.setValueAt(table.getValueAt(sr-1, i), sr, i);
                		table.setValueAt(h, sr-1, i);
                	}
                	//mark the rules configuration as changed
                	PresentatorFrame.setRuleschanged(true);
                	//set selected row to prev. row, otherwise asc. order would be lost and row is "glued" to its original position
                	table.setRowSelectionInterval(sr-1, sr-1);
        		}
        	}	
    	}); 
        //move1down
    	move1down = new JButton();
        move1down.setPreferredSize(new Dimension(100,25));
        move1down.setRolloverEnabled(true);
        move1down.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        move1down.setBorderPainted(true);
        move1down.setMargin(new Insets(0, 0, 0, 0));
        move1down.setIcon(SeeMeResourceGrabber.getAnyIcon("arrowdown.gif"));
        move1down.setEnabled(false);
        move1down.addActionListener(new ActionListener(){
        	@Override
			public void actionPerformed(ActionEvent ae){ 
        		//get current row
        		int sr=table.getSelectedRow();
        		//is row change possible?
        		if((sr>-1)&&(sr<table.getRowCount()-1)){
        			//switch the current row with the following
                	for(int i=0;i<3;i++){
                		Object h = table.getValueAt(sr, i);
                		table.setValueAt(table.getValueAt(sr+1, i), sr, i);
                		table.setValueAt(h, sr+1, i);
                	}
                	//set selected row to following row, otherwise asc. order would be lost and row is "glued" to its original position
        			table.setRowSelectionInterval(sr+1, sr+1);
        			//mark the rules configuration as changed
        			PresentatorFrame.setRuleschanged(true);
            	}
        	}	
    	});
     	/**********************cancel-------accept********************/
        //cancel -> dispose + write configuration of backupSor (: true config)
        cancel = new JButton();
        cancel.setPreferredSize(new Dimension(100,25));
        cancel.setRolloverEnabled(true);
        cancel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        cancel.setBorderPainted(true);
        cancel.setMargin(new Insets(0, 0, 0, 0));
        cancel.setText(SeeMeResourceGrabber.getText(Presentator.class,"pres.Cancel"));
        cancel.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent ae) {
        		//restore rules configuration	
        		PresentatorFrame.setRules(backupSor);
        		//update GUI
        		tableUpdate();
        		//destroy RulesDialog
				dispose();
			}
	    }); 
        //accept
        accept = new JButton();
        accept.setPreferredSize(new Dimension(100,25));
        accept.setRolloverEnabled(true);
        accept.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        accept.setBorderPainted(true);
        accept.setMargin(new Insets(0, 0, 0, 0));
        accept.setText(SeeMeResourceGrabber.getText(Presentator.class,"pres.OK"));
        accept.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent ae){ 
        		//read actual rulesConfiguration
        		PresentatorFrame.setRules(getNewRules());
				dispose();
			}
	    });
    	/**********************load rules button**********************/
        jButtonLoadRules = new JButton();
        jButtonLoadRules.setPreferredSize(new Dimension(100,25));
        jButtonLoadRules.setRolloverEnabled(true);
        jButtonLoadRules.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        jButtonLoadRules.setBorderPainted(true);
        jButtonLoadRules.setMargin(new Insets(0, 0, 0, 0));
        jButtonLoadRules.setText(SeeMeResourceGrabber.getText(Presentator.class,"pres.Load"));
        jButtonLoadRules.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent ae){
        		loadRules();
			}
	    });  
    	/**********************save rules button**********************/
        jButtonSaveRules = new JButton();
        jButtonSaveRules.setPreferredSize(new Dimension(100,25));
        jButtonSaveRules.setRolloverEnabled(true);
        jButtonSaveRules.setBorder(new SoftBevelBorder(BevelBorder.LOWERED,Color.black,Color.white));
        jButtonSaveRules.setBorderPainted(true);
        jButtonSaveRules.setMargin(new Insets(0, 0, 0, 0));
        jButtonSaveRules.setText(SeeMeResourceGrabber.getText(Presentator.class,"pres.Save"));
        jButtonSaveRules.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent ae){
        		saveRules();
			}
	    });  
 	    /**************************add components to Panels*********/    
        //add up and down buttons + gluing
        Box box2 = Box.createVerticalBox();
		JPanel buttonPanel1 = new JPanel ();
		buttonPanel1.setPreferredSize(new Dimension(30,60));			
		buttonPanel1.add(move1up);	
		buttonPanel1.add(move1down);
		box2.add(Box.createVerticalGlue());
		box2.add(buttonPanel1);
		box2.add(Box.createVerticalGlue());    
        //add accept + cancel button to jPanelOKCancel
			JPanel jPanelOKCancel=new JPanel();
	        jPanelOKCancel.add(accept);
	        jPanelOKCancel.add(cancel);  
		//add load + save button to jPanelLoadSave
	        JPanel jPanelLoadSave=new JPanel();
	        jPanelLoadSave.add(jButtonLoadRules);
	        jPanelLoadSave.add(jButtonSaveRules);   		        
	    //add up/down buttons to jPanel_Left
        jPanel_Left.add(box2,BorderLayout.CENTER);
        //add text
        jLabelHinweis=new JLabel(SeeMeResourceGrabber.getText(Presentator.class,"pres.ChooseElementFirst2"));
        jLabelHinweis.setPreferredSize(new Dimension(300,30));
		/*****************build Bottom an Top Panel**************/		
		//add load + save buttons to jPanel_Top
	    jPanel_Top.add(jPanelLoadSave,BorderLayout.WEST);  
		//add accept + cancel button to jPanel_Bottom_South
		jPanel_Bottom_South.add(jPanelOKCancel);
	    //add text to jPanel_Bottom_Center
		jPanel_Bottom_Center.add(jLabelHinweis,BorderLayout.SOUTH);
        //add jPanelBottom_N + C + S to jPanel_Bottom
		jPanel_Bottom.add(jPanel_Bottom_North,BorderLayout.NORTH);
		jPanel_Bottom.add(jPanel_Bottom_Center,BorderLayout.CENTER);
		jPanel_Bottom.add(jPanel_Bottom_South,BorderLayout.SOUTH);
		//add jPanel_Top + jPanel_Left + jPanel_Bottom to jPanel_Main
 	    jPanel_Main.add(jPanel_Top,BorderLayout.NORTH);
 	    jPanel_Main.add(jPanel_Left,BorderLayout.WEST);
 	    jPanel_Main.add(jPanel_Bottom,BorderLayout.SOUTH);
 	    //add jPanel_Main to Dialog
 	    content.add(jPanel_Main,BorderLayout.CENTER);
        //set location + size and show dialog
 	    this.setLocation(10, 25);
        //close dialog -> same as cancel -> restore rules Configuration from backup   
        WindowListener l = new WindowAdapter() {  	
        	@Override
			public void windowClosing(WindowEvent we) {
		            	PresentatorFrame.setRules(backupSor);
		            	tableUpdate();
		            	dispose();
		        }
        };
        addWindowListener(l);
        this.pack();
        this.setVisible(true); 
        this.toFront();
    }
    // row selection -> enable up/down button 
    public void rowSelection()
    {
    	move1up.setEnabled(true);
		move1down.setEnabled(true);
    }
    //scan table -> create setOfRules + return setOfRules
    public SetOfRules getNewRules()
    {
    	SetOfRules newSet=new SetOfRules();
    	//iterate all table rows
    	for(int i=0;i<table.getRowCount();i++)
    	{
    		//read ID, NAME + ACTIVITY
    		int id=Integer.parseInt(table.getValueAt(i, 2).toString());
    		String name=table.getValueAt(i, 1).toString(); 
    		boolean active=(Boolean)(Boolean)table.getValueAt(i, 0);
    		//create new rule -> seId is set to 0 here
    		SingleRule r=new SingleRule(id, name, 0, active);
    		//add new rule
    		newSet.addRule(r);
    	}
    	return newSet;
    }
    //save rules in XML
    public void saveRules()
    {
		SetOfRules actualRules=getNewRules();
		
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(SeeMeResourceGrabber.getText(Presentator.class,"pres.SaveRules"));
		fc.setFileFilter(SeeMeFileFilter.CMR); 
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String file = fc.getSelectedFile().toString();
			if (!file.endsWith(".cmr"))
			   file = file.concat(".cmr");
			boolean writeOK=false;
		    File f = new File(file);
		    if(f.exists()) {
		    	short confCanc=SeeMeMessage.getConfirm_cancel(SeeMeResourceGrabber.getText(Presentator.class,"pres.FileExist"));
		    	if(confCanc==3) writeOK=true;
		    } else {writeOK=true;}
		    if(writeOK) {	      
	            try {
	            	ObjOut out = new ObjOut(new PrintWriter(new BufferedWriter(new FileWriter(file))));
	                out.writeObject(actualRules);
	                out.close();
	                PresentatorFrame.setRuleschanged(false);
	                backupSor=actualRules;
	            }catch (IOException e) {
	            	LOGGER.error("!!!!! Fehler beim XML-Rules-Export !!!!!", e);
	            	JOptionPane.showMessageDialog(this, e.getLocalizedMessage(),
	            			SeeMeResourceGrabber.getText(Presentator.class,"pres.SaveRules"), JOptionPane.ERROR_MESSAGE);
	            }
	        }
		}   
    }
    //load rules from xml
    public void loadRules()
    {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(SeeMeResourceGrabber.getText(Presentator.class,"pres.LoadRules"));
		fc.setFileFilter(SeeMeFileFilter.CMR); 
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			String file = fc.getSelectedFile().toString();
            try {     
                ObjIn in = new ObjIn(new BufferedReader(new FileReader(file)));    
                PresentatorFrame.setRules((SetOfRules)in.readObject());
                in.close();
                //update table
                tableUpdate();
                backupSor=getNewRules();
                PresentatorFrame.setRuleschanged(false);
            } catch (IOException e) {     	
            	LOGGER.error(e, e);
            } catch (ClassNotFoundException e) {
            	LOGGER.error(e, e);
            }
		}   
    }
    private void tableUpdate()
    {
    	jPanel_Center.removeAll();
        //create RulesTable
        jPanel_Center.add(createTable());  
        //refresh GUI
        jPanel_Center.revalidate();
    }
    //create RulesTable
    private JPanel createTable() {	
    	table = new RulesTable(PresentatorFrame.getRules());
		table.getTableHeader().setReorderingAllowed(false);	
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		//create ScrllPane and add table to it
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600,200));
		//enable drag&drop
		table.setDragEnabled(true);
	    //add mouse listener -> if row is selected -> enable up/down buttons
	    table.addMouseListener(new MouseListener(){
	    			@Override
					public void mouseClicked(MouseEvent e){rowSelection();}
	    			@Override
					public void mousePressed(MouseEvent e){}
	    			@Override
					public void mouseReleased(MouseEvent e){}
	    			@Override
					public void mouseEntered(MouseEvent e){}
	    			@Override
					public void mouseExited(MouseEvent e){}
	    			});
	    //set selection mode
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//return panel containing the scroll pane with the table
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane,BorderLayout.CENTER); 		
		
		panel.setBorder(BorderFactory.createTitledBorder(SeeMeResourceGrabber.getText(Presentator.class,"pres.SetOfRules")));
        return panel;
	          	
    }
}
