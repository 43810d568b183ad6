/*
 * Modal dialog that lists a caller-supplied set of airspaces in a five-column table and lets the
 * user tick the ones to select. Ticking a box writes straight into that airspace's selected field,
 * so the caller's own list carries the choice. The constructor builds the table, renderer, layout
 * and buttons. Show then blocks until OK or Cancel hides the dialog, after which the caller reads
 * answer. The inner table model reads and writes airspacelist, and the inner renderer sets
 * alignment per column and a bold font for names.
 */
package zenvefen.airspace;

import zenvefen.JLocale;
import zenvefen.JLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JAirspaceSelectionDialog 
		extends JDialog
	 	implements ActionListener 
{
	  private JButton okButton     = new JButton("OK");
	  private JButton cancelButton = new JButton(JLocale.International.getString("Cancel"));
	  public  ArrayList<JAirspace> airspacelist;
	  /**
	   * Becomes true only when OK is pressed; closing the window any other way leaves the value it
	   * already had.
	   */
	  public  boolean answer=false;

	  public JAirspaceSelectionDialog(JFrame frame , ArrayList<JAirspace> airspacelist) {
	      // Passing true makes the dialog modal, which is what lets Show wait until a button hides
	      // it.
	      super(frame, true);
	      this.setTitle(JLocale.International.getString("AirSpaceExport"));
	      this.airspacelist=airspacelist;
		  okButton.addActionListener(this);
		  cancelButton.addActionListener(this);

		  TableModel model = new AirspaceTableModel();
		  JTable myTable = new JTable(model);
		  // JTable picks a renderer by column class, so this one is used only for columns whose
		  // class has no more specific default renderer; the Boolean checkbox column keeps the
		  // standard checkbox renderer.
		  myTable.setDefaultRenderer(Object.class, new MyTableCellRenderer() );
		  TableColumnModel columnModel = myTable.getColumnModel();
		  // Indexes follow the order of columnNames (checkbox, class, name, floor, ceiling); the
		  // name column gets no cap, so it takes the remaining width.
		  columnModel.getColumn(0).setMaxWidth(30);
		  columnModel.getColumn(1).setMaxWidth(50);
		  columnModel.getColumn(3).setPreferredWidth(90);
		  columnModel.getColumn(3).setMaxWidth(120);
		  columnModel.getColumn(4).setPreferredWidth(90);
		  columnModel.getColumn(4).setMaxWidth(120);
		  
			JScrollPane listScroller = new JScrollPane(myTable);
			listScroller.setAlignmentX(LEFT_ALIGNMENT);

			//Lay out the label and scroll pane from top to bottom.
			JPanel listPane = new JPanel();
			listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
			JLabel label = new JLabel(JLocale.International.getString("AirspaceExportSelectMessage"));
			listPane.add(label);
			listPane.add(Box.createRigidArea(new Dimension(0,5)));
			listPane.add(listScroller);
			listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(okButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonPane.add(cancelButton);

			Container contentPane=this.getContentPane();
			contentPane.add(listPane,   BorderLayout.CENTER);
			contentPane.add(buttonPane, BorderLayout.PAGE_END);
	
			/*Size the window*/
			pack();
	
			/*Center the window*/
			this.setLocationRelativeTo(frame);
	  }

	  //---------------------------------------------------------
	  
	  public void Show(){
		  // Because the dialog is modal, this call returns only after actionPerformed hides it.
		  setVisible(true);
	  }

	  //---------------------------------------------------------

	  @Override
	  public void actionPerformed(ActionEvent e) 
	  {
		  // Both buttons share this listener, so the event source tells which one was pressed;
		  // hiding the dialog returns control to the caller of Show.
		  if (okButton == e.getSource())
		  {
			  JLogger.log.debug("JAirspaceSelectionDialog: ok");
			  answer=true;
			  setVisible(false); 
		  }
		  else if (cancelButton == e.getSource())
		  {
			  JLogger.log.debug("JAirspaceSelectionDialog: Cancel");
			  answer=false;
			  setVisible(false); 
		  }
	  }


	  
	/**
	 * Holds no data of its own: each row index reads the matching entry of the outer airspacelist.
	 */
	public class AirspaceTableModel extends AbstractTableModel
	{
	    String[] columnNames = { "",                                                       	 	 //checkbox
	    					     JLocale.International.getString("AirspaceClass"),   		 //AirspaceClass
	    						 JLocale.International.getString("AirspaceName"),   		 //Name of airspace
	    						 JLocale.International.getString("AirspaceFloor"),        	 //Floor
	    						 JLocale.International.getString("AirspaceCeiling")};         //Ceiling

	    public int getColumnCount() {
	        return columnNames.length;
	    }
	    
	    @Override
	    public String getColumnName(int column) { return columnNames[column];}

	    public int getRowCount() 	{ return airspacelist.size(); }

	    @Override
		public Object getValueAt(int row, int column) {
	        switch(column){
	        case 0:
	        		return airspacelist.get(row).selected;//checkbox
	        case 1:
			        return airspacelist.get(row).AirspaceClassStr;	
	        case 2:
			        return airspacelist.get(row).Name;	
	        case 3:
			        return airspacelist.get(row).Floor;	
	        case 4:
			        return airspacelist.get(row).Ceiling;	
	        default:return "";	
	        }
	    }

	    @SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
	    public Class getColumnClass(int column) {
	    	// The column class comes from row 0's value, so the list must hold at least one
	    	// airspace, or get(0) throws. This is also what makes column 0 report Boolean and get
	    	// a checkbox.
	    	return getValueAt(0,column).getClass();
		}
	    
	    @Override
	    public void setValueAt(Object value, int row, int column) {
	        // Only column 0 is editable, so the value here comes from the checkbox editor and the
	        // cast to Boolean holds.
	        if (column==0) airspacelist.get(row).selected=(Boolean) value; 
	    }
	    
		public boolean isCellEditable(int row, int column)
	        { return  (column==0);}

}  
	  //-----------------------------------------------------------------------------
	public class MyTableCellRenderer extends DefaultTableCellRenderer {

		@Override
		public  Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,	boolean hasFocus, int row, int column)   {    
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			switch(column){
			// Alignment is set on every call because one renderer component paints every cell, and
			// a previous cell's setting would otherwise carry over.
			case 0: setHorizontalAlignment(SwingConstants.CENTER);                                           break;
			case 1: setHorizontalAlignment(SwingConstants.CENTER);                                           break;
			case 2: 
				setHorizontalAlignment(SwingConstants.LEFT); 
				// Calls the superclass again for the name cell and gives the returned component a
				// bold version of its font.
				Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				Font font=component.getFont();
				component.setFont(font.deriveFont(Font.BOLD));
				break;	
			case 3: setHorizontalAlignment(SwingConstants.RIGHT);                                            break;
			case 4: setHorizontalAlignment(SwingConstants.RIGHT);                                            break;
			}
			// Returns this renderer itself, the single component that the superclass calls
			// configured.
			return this;   
		}
	}
}
