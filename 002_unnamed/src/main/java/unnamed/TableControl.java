/*
 * Puts a DataGridPanel inside a GridBagLayout panel and runs it as a server-driven widget. The
 * server configures it through applyAttribute, which builds a GridModel, fills and styles cells
 * and columns, and moves the selection and scroll position. User activity goes back through the
 * dispatcher: selections, clicks, double-clicks, keys, sorts, range requests and drops. Several
 * pieces of state are shared. The busy flag hides one kind of table selection event while the
 * server changes things. The mode field decides how selections are applied and how they are
 * reported. tableName ties each "t_vx_" cell write to later "t_" values. updateDepth nests
 * painting suspensions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

 /**
  * Listens to its own table for actions and to its panel for component events, which it uses to
  * pick up a font once.
  */
 public class TableControl extends Widget implements ActionListener, ComponentListener {

	/**
	 * The component returned by getComponent2. It holds the table and carries the component
	 * listener that updateFont removes.
	 */
	public TableComponent panel;
	public DropletApp host;
	/**
	 * Server-driven changes set this to true and restore the previous value in a finally block.
	 * actionPerformed checks it for event -16777185, so those changes are not echoed back as
	 * selections.
	 */
	public boolean busy=false;
	public Font baseFont, boldFont;
	/**
	 * Once this is true, the panel's component listener is removed. Either updateFont or setFont
	 * sets it.
	 */
	public boolean fontApplied=false;
	/**
	 * Stays -1 until the constructor calls setRowHeight. It is then used as the header height
	 * while rowHeaderVisible is true.
	 */
	public int rowHeight=-1;
	public boolean rowHeaderVisible=true;
	/**
	 * Holds the last name given by a "t_vx_" attribute. setValueText appends "t_" values under
	 * this name.
	 */
	public String tableName;
	/**
	 * sendKey forwards key codes only while this is true. It is set by the "t_wantkeys" attribute.
	 */
	public boolean wantKeys=false;
	public DataGridPanel table;
	/**
	 * Filled by "nclr_" attributes. getNamedColor returns null for a name that was never stored.
	 */
	public Hashtable namedColors;
	public Hashtable namedVectors;
	/**
	 * Keys registered by "addad" and dropped by "remad". onMousePress accepts a drag only when the
	 * handler's root key is present here.
	 */
	public Hashtable addedKeys=new Hashtable();
	// 0 = row selection, 1 = multi-row selection, 3 = cell selection
	public int mode=0;


	/**
	 * The panel is created before createFonts, which needs panel.getFontMetrics. The choice editor
	 * is installed only for the app types "APPLET_IE" and "NOT_APPLET".
	 */
	public TableControl(GlobalRegistry context,String key,DropletApp host,CommandSink server) {
		super(context,server,"G2",key);
		setFocusable(true);
		panel = new TableComponent(this);
		this.host=host;

		table = new DataGridPanel(0);

		boolean useChoice=false;
		String appType=getContext().getAppContext().getAppletType();

		if (appType.equals("APPLET_IE")) 
			useChoice=true;
		else if (appType.equals("NOT_APPLET"))
			useChoice=true;

		if (useChoice)
		{
			table.choiceEditor=new KeyFilterChoice();
			table.choiceEditor.setVisible(false);
		}

		fontApplied=false;
		// The first resize, move, show or hide of the panel runs updateFont, which copies the
		// parent's font unless one has already been applied.
		panel.addComponentListener(this);
		ChoiceFonts cf=createFonts();
		baseFont=cf.primaryFont;
		boldFont=cf.secondaryFont;
		namedColors=new Hashtable();
		namedVectors=new Hashtable();
		FontMetrics metrics = panel.getFontMetrics(baseFont);
		panel.setLayout(new GridBagLayout());
		// A single cell with fill BOTH and non-zero weights makes the table take up all the
		// panel's space.
		GridBagConstraints c=new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 100.0;
		c.weighty = 100.0;
		c.gridx=0;
		c.gridy=0;
		panel.add(table,c);
		table.setBorderWidth(0);
		table.setHeaderAlignment(0);
		table.setBorderStyle(0);
		table.setBorderColor(Color.red);
		table.setGridBgColor(Color.pink);
		table.setBackgroundColor(Color.lightGray);
		table.setHeaderTextColor(Color.black);
		table.setSeparatorColor(new Color(50,50,50));
		table.setAlternateRowColor(Color.black);
		table.setEmptyCellColor(Color.black);
		table.setSelectionColor(Color.white);
		table.setBackground(Color.white);
		table.setForeground(Color.black);
		table.setEditCellColor(null);
		table.setSortDirection(0);
		// Also sets the header height. For example, a font height of 13 gives a header of 15 and a
		// default row height of 13.
		setRowHeight(metrics.getHeight()+2);
		table.setDefaultRowHeight(metrics.getHeight());
		table.setHeaderFont(baseFont);
		table.setCaption("");
		table.setAutoSize(false);
		table.setRowHeaderWidth(0);
		table.setSelectionMode(1);
		table.setSelectionDirection(0);
		table.setDragEnabled(false);
		table.setExpandMode(256);
		table.setEditable(false);
		table.setHeaderDisabled(false);
		table.setColumnLinesShown(false);
		table.setHoverEnabled(false);
		table.setCursorStyle(0);
		table.setHorizontalLines(true);
		table.setHoverEnabled(true);
		// The table's action events go to actionPerformed.
		table.addActionListener(this);
	}

	 public Component getComponent2() {
		return panel;
	}

	 /**
	  * Claims only KEY_PRESSED events for the arrow keys and Enter. Every other key and event type
	  * returns false. This method sends nothing to the server.
	  */
	 public boolean handleKey(KeyEvent K) {
		 switch (K.getID())
		 {
			 case KeyEvent.KEY_PRESSED:
				 switch (K.getKeyCode())
				 {
					 case KeyEvent.VK_UP:
					 case KeyEvent.VK_DOWN:
					 case KeyEvent.VK_LEFT:
					 case KeyEvent.VK_RIGHT:
					 case KeyEvent.VK_ENTER:
						 return true;
				 }
		 }
		 return false;
	}

	 /**
	  * Handles events from the table only, and casts each one to UtilityEvent. Event -16777211
	  * reports the selection only in cell mode 3. Event -16777185 reports it unless busy is set.
	  * Sort events are dropped, clicks and double-clicks go to the dispatcher, and unlisted ids
	  * are ignored.
	  */
	 public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == table) {
			UtilityEvent uevt=(UtilityEvent)evt;
			switch (uevt.getID()) {
				case -16777211:
					if (mode == 3)
						sendSelection();
					break;
				case -16777185:
					if (!busy) sendSelection();
					break;
				case -16777205:
					// sort requests are not forwarded
					break;
				case -16777207:
					getDispatcher().click(getKey(),isEncrypted());
					break;
				case -16777206:
					getDispatcher().doubleClick(getKey(),isEncrypted());
					break;
			}
		}
	}

	 public void applyForeground(Color clr) {
		table.setForeground(clr);
	}

	 public void activate() { }

	 /**
	  * Cuts val at the first count-1 commas, and the last piece keeps the rest. For example,
	  * "10,20,30,40" with a count of 3 gives "10", "20" and "30,40". Too few commas makes indexOf
	  * return -1, and substring then throws.
	  */
	 private static String[] splitArgs(String val,int count) {
		 int loc=0,prev=0;
		String ret[]=new String[count];

		for (int i=0;i<count;i++) {
			if (i+1<count) {
				loc=val.indexOf(',',prev);
				ret[i]=val.substring(prev,loc);
				prev=loc+1;
			} else
				ret[i]=val.substring(prev,val.length());
		}
		return ret;
	}

	public String getCurrentValue() {
		return "";
	}

	public void setCurrentValue(String val) {
	}

	/**
	 * Dispatches on key, and each recognised key returns true. Any exception, such as a bad
	 * number, too few commas or a missing model, is swallowed. Such keys then fall through to
	 * super.applyAttribute, the same as unknown keys.
	 */
	public boolean applyAttribute(String key,String val) {
		try {
			String tmp[];
			boolean ret;
			if (key.equals("tsm")) {
				setMode(Integer.parseInt(val));
				return true;

			} else if (key.equals("lssrt")) {
				tmp=splitArgs(val,2);
				// The value is "row,flag", and only a flag of exactly 1 counts as true.
				ret=(Integer.parseInt(tmp[1])==1);
				table.setPendingRow(Integer.parseInt(tmp[0]),ret);
				return true;
			} else if (key.equals("sssrt")) {
				table.setAllowEdit((Integer.parseInt(val)==1));
				return true;

			} else if (key.equals("chbg")) {
				tmp=splitArgs(val,3);
				setBackgroundRgb(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;
			} else if (key.equals("chfg")) {
				tmp=splitArgs(val,3);
				setForegroundRgb(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;
			} else if (key.equals("chvis")) {
				setRowHeaderVisible((Integer.parseInt(val)!=0));
				return true;
			}

			else if (key.equals("localstore")) {
				setLocalStore(Integer.parseInt(val)!=0);
				return true;
			}  else if (key.startsWith("nclr_")) {
				// The name is whatever follows "nclr_". For example, key "nclr_warn" with value
				// "255,0,0" stores red under "warn".
				String name=key.substring(5);
				String s[]=UtilityEvent.splitString(val,',',3);
				setNamedColor(name,Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2]));
				return true;

			} else if (key.equals("sbg")) {
				tmp=splitArgs(val,3);
				setBackgroundColor(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true; } else if (key.equals("sfg")) {
				tmp=splitArgs(val,3);
				setForegroundColor(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;

			} else if (key.equals("dtbg")) {
				tmp=splitArgs(val,3);
				setDataBackground(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;
			} else if (key.equals("dtfg")) {
				tmp=splitArgs(val,3);
				setDataForeground(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;

			} else if (key.equals("tfc")) {
				tmp=splitArgs(val,3);
				setFrameColor(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;
			} else if (key.equals("tfrc")) {
				tmp=splitArgs(val,3);
				setFrameRowColor(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;

			} else if (key.equals("sort")) {
				setSortable((Integer.parseInt(val)!=0));
				return true;
			} else if (key.equals("showsrt")) {
				// Expects "col,up,dir,extend", where the second and fourth fields become booleans
				// when non-zero.
				tmp=splitArgs(val,4);
				showSort(Integer.parseInt(tmp[0]),(Integer.parseInt(tmp[1])!=0),Integer.parseInt(tmp[2]),(Integer.parseInt(tmp[3])!=0));
				return true;

			} else if (key.equals("t_")) {
				// Appends to the model under the name set by the most recent "t_vx_" attribute.
				setValueText(val);
				return true;
			} else if (key.equals("t_ms")) {
				tmp=splitArgs(val,2);
				// Replaces the whole model with a fresh one sized from "rows,cols".
				loadModel(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]));
				return true;
			} else if (key.equals("t_dch")) {
				tmp=splitArgs(val,4);
				setCellRange(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]),Integer.parseInt(tmp[3]));
				return true;

			} else if (key.startsWith("t_cw_")) {
				// The column index comes from the key suffix. For example, "t_cw_2" with value 80
				// sets column 2 to a width of 80.
				setColumnWidth(Integer.parseInt(key.substring(5)),Integer.parseInt(val));
				return true;
			} else if (key.startsWith("t_cl_")) {
				setColumnTitle(Integer.parseInt(key.substring(5)),val);
				return true;
			} else if (key.startsWith("t_ca_")) {
				setColumnAlignment(Integer.parseInt(key.substring(5)),val);
				return true;

			} else if (key.equals("t_port")) {
				tmp=splitArgs(val,4);
				// Requires four fields, but only the first two are read. The counts are passed as
				// 1.
				setPortRow(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),1,1);
				return true;
			} else if (key.equals("t_es")) {
				tmp=splitArgs(val,4);
				setExpandedRow(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),1,1);
				return true;

			} else if (key.startsWith("t_vx_")) {
				// The key carries "name,row,col". For example, "t_vx_grid,4,1" writes val into row
				// 4, column 1 of "grid" and makes "grid" the current tableName.
				tmp=splitArgs(key.substring(5),3);
				setNamedValue(tmp[0],Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]),val);
				return true;
			} else if (key.equals("t_update")) {
				setUpdating((Integer.parseInt(val)!=0));
				return true;
			} else if (key.equals("t_wantkeys")) {
				wantKeys=(Integer.parseInt(val)!=0);
				return true;

			} else if (key.equals("t_sel")) {
				tmp=splitArgs(val,4);
				selectRange(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]),Integer.parseInt(tmp[3]));
				return true;
			} else if (key.equals("t_selr")) {
				// Selects one whole row, from column 0 across every model column.
				selectRange(Integer.parseInt(val),0,1,table.getModel().getColumnCount());
				return true;

			} else if (key.equals("t_rdel")) {
				tmp=splitArgs(val,2);
				deleteRows(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]));
				return true;
			} else if (key.equals("t_rins")) {
				tmp=splitArgs(val,2);
				insertRows(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]));
				return true;

			} else if (key.equals("tgl")) {
				// Bit 0 makes the table editable and bit 1 disables the header. For example, 3
				// sets both, and 2 sets only the header flag.
				setToggleFlags(Integer.parseInt(val));
				return true;
			} else if (key.equals("tglc")) {
				tmp=UtilityEvent.splitString(val,',',3);
				setToggleColor(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),Integer.parseInt(tmp[2]));
				return true;

			} else if (key.equals("tsbv")) {
				setSuppressBlink((Integer.parseInt(val)!=0));
				return true;

			} else if (key.equals("addad")) {
				addedKeys.put(val,Boolean.TRUE);
				return true;
			} else if (key.equals("remad")) {
				addedKeys.remove(val);
				return true;
			}
		} catch (Throwable T) {
		}
		return  super.applyAttribute(key,val);
	}

	/**
	 * Records the name as a side effect, so later "t_" values go to the same name.
	 */
	private void setNamedValue(String name,int row,int col,String val) {
		tableName=name;
		((GridModel)table.getModel()).setCellText(name,row,col,val);
	}

	private void setBackgroundRgb(int R,int G,int B) {
		table.setBackgroundColor(new Color(R,G,B));
	}

	private void setForegroundRgb(int R,int G,int B) {
		table.setHeaderTextColor(new Color(R,G,B));
	}

	private void setRowHeaderVisible(boolean val) {
		rowHeaderVisible=val;
		// When hidden, the header height is 0. Otherwise it is the current rowHeight.
		table.setHeaderHeight(rowHeaderVisible?rowHeight:0);
	}

	private void setColumnTitle(int col,String val) {
		table.getModel().getColumn(col).setText(val);
	}

	/**
	 * "C" sets padding 1 and "R" sets padding 2. Any other value leaves the column's padding as it
	 * was.
	 */
	private void setColumnAlignment(int col,String val) {
		Column tmp=(Column)table.getModel().getColumn(col);
		if (val.equals("C"))
			tmp.setPadding(1);
		else if (val.equals("R"))
			tmp.setPadding(2);
	}

	private void setColumnWidth(int col,int val) {
		Column tmp=(Column)table.getModel().getColumn(col);
		tmp.setWidth(val);
	}

	private void setCellRange(int row,int col,int rowCount,int colCount) {
		((GridModel)table.getModel()).updateRows(row,col,rowCount,colCount);
	}

	private void setToggleColor(int R,int G,int B) {
		table.setSeparatorColor(new Color(R,G,B));
	}

	private void setToggleFlags(int flags) {
		table.setEditable((flags&0x01)!=0);
		table.setHeaderDisabled((flags&0x02)!=0);
	}

	private void setLocalStore(boolean val) {
		// Does nothing when no model is loaded.
		if (table.getModel()==null) return;
		((GridModel)table.getModel()).setRowsVisible(val);
	}

	/**
	 * Keeps busy set while the model is swapped. The finally block restores the earlier value, so
	 * a call inside another busy section keeps the outer state.
	 */
	private void loadModel(int row,int col) {
		boolean tmp=busy;
		try {
			busy=true;
			GridModel newmodel=new GridModel(this,baseFont,boldFont,panel);
			newmodel.setRowCount(row,col);
			table.setModel(newmodel);
		} finally {
			busy=tmp;
		}
	}

	private void setNamedColor(String tmp,int R,int G,int B) {
		namedColors.put(tmp,new Color(R,G,B));
	}

	private void setValueText(String val) {
		((GridModel)table.getModel()).addValue(tableName,val);
	}

	private void setPortRow(int row,int col,int rowCount,int colCount) {
		if (table!=null) {
			table.setTopRow(row);
		}
	}

	private void setExpandedRow(int row,int col,int rowCount,int colCount) {
		if (table!=null) table.scrollToRow(row);
	}

	/**
	 * Notes whether the first selected row lies inside the deleted block. If it does, the row now
	 * at that position is selected, or the row before it if the block ran to the end. For example,
	 * with 5 rows and row 3 selected, deleting 2 rows from 3 leaves 3 rows, so row 2 is selected.
	 */
	private void deleteRows(int row,int rowCount) {
		boolean tmp=busy;
		try {
			busy=true;
			if (table==null) {
				System.out.println("ReceiveRowsDeleted: NULL FTable");
				return;
			}
			if (table.getModel()==null) {
				System.out.println("ReceiveRowsDeleted: NULL datamodel");
				return;
			}
			int selected=table.getFirstSelectedRow();
			boolean isselected=(selected>=row&&selected<row+rowCount);
			((GridModel)table.getModel()).removeRows(row,rowCount);
			if (isselected) {
				int newselect=-1;
				if (table.getModel().getRowCount()>row) {
					newselect=row;
				} else newselect=row-1;
				if (newselect>=0&&newselect<table.getModel().getRowCount())
					table.selectRange(newselect,newselect);
				else
					table.clearSelection();
			}
		} finally {
			busy=tmp;
		}
	}

	private void insertRows(int row,int rowCount) {
		// Inserting is skipped while no model is loaded.
		GridModel model=(GridModel)table.getModel();
		if (model!=null)
			model.insertRows(row,rowCount);
	}

	private void setSuppressBlink(boolean val) {
		table.setColumnLinesShown(!val);
	}

	/**
	 * Applies one colour to both alternate rows and empty cells.
	 */
	private void setBackgroundColor(int R,int G,int B) {
		Color col=new Color(R,G,B);
		table.setAlternateRowColor(col);
		table.setEmptyCellColor(col);
	}

	private void setForegroundColor(int R,int G,int B) {
		table.setSelectionColor(new Color(R,G,B));
	}

	private void setDataBackground(int R,int G,int B) {
		table.setCursorBackground(new Color(R,G,B));
	}

	private void setDataForeground(int R,int G,int B) {
		table.setCursorForeground(new Color(R,G,B));
	}

	private void setFrameColor(int R,int G,int B) {
		// The cursor style is switched to 15 before the colour is set. setFrameRowColor does the
		// same.
		table.setCursorStyle(15);
		table.setCursorHighlightColor(new Color(R,G,B));
	}

	private void setFrameRowColor(int R,int G,int B) {
		table.setCursorStyle(15);
		table.setFocusBorderColor(new Color(R,G,B));
	}

	/**
	 * Mode 1 uses selection mode 2 and mode 3 uses selection mode 0. Any other value becomes mode
	 * 0, which uses selection mode 1 and reselects the first selected row across all columns. A
	 * row of -1 makes selectRange clear the selection.
	 */
	private void setMode(int newmode) {
		switch (newmode) {
			case 1:
				mode=1;
				table.setSelectionMode(2);
				table.setSelectionDirection(0);
				break;
			case 3:
				mode=3;
				table.setSelectionMode(0);
				table.setSelectionDirection(0);
				break;
			default:
				mode=0;
				table.setSelectionMode(1);
				table.setSelectionDirection(0);
				selectRange(table.getFirstSelectedRow(),0,1,table.getModel().getColumnCount());
				break;
		}
	}

	/**
	 * Runs with busy set. Mode 3 selects the single cell (row, col) and ignores the counts. Other
	 * modes select rows row to row+rowCount-1 and put the cursor in column 0. For example, a row
	 * of 2 with a count of 3 selects rows 2 to 4. colCount is never read.
	 */
	private void selectRange(int row,int col,int rowCount,int colCount) {
		boolean tmp=busy;
		try {
			busy=true;
			if (row==-1)
				table.clearSelection();
			else
				switch (mode) {
					case 3:
						table.selectCell(row,col);
						break;
					default:
						table.selectRange(row,row+rowCount-1);
						table.selectCell(row,0);
						break;
				}
		} finally {
			busy=tmp;
		}
	}

	private void setSortable(boolean val) {
		// The "sort" attribute only toggles the table's auto-size setting.
		table.setAutoSize(val);
	}

	private void showSort(int col,boolean up,int dir,boolean extend) {
		table.setSortColumns(col,up,dir,extend);
	}

	/**
	 * Counts "t_update 0" calls that are still open. Painting is turned off on the first one and
	 * turned back on when matching "1" calls bring the count back to zero. For example, 0, 0, 1, 1
	 * turns painting off at the first call and repaints at the last.
	 */
	public int updateDepth;
	private void setUpdating(boolean val) {
		if (val) {
			updateDepth--;
			if (updateDepth==0) {
				table.setPaintingEnabled(true);
				table.repaint(DropletApp.getPollInterval());
				try {
					// The scroll bar repaint is skipped for "APPLET_NETSCAPE", and any exception
					// here is ignored.
					if (getContext().getAppContext().getAppletType()!="APPLET_NETSCAPE") {
						table.scrollBar.repaint(DropletApp.getPollInterval());
					}
				} catch (Throwable T){
				}
			}
		}
		else {
			if (updateDepth==0) table.setPaintingEnabled(false);
			updateDepth++;
		}
	}

	public void requestRange(String aname,int top,int height,int left,int width) {
		// Sends "t_req" with a comma list of name, top, height, left and width.
		getDispatcher().addAction(getKey(),"t_req",aname+","+top+","+height+","+left+","+width,isEncrypted());
	}

	 public void sendPortRow(int row,int col,int rowCount,int colCount) {
		// Uses the same "row,col,rowCount,colCount" layout as the "t_port" attribute.
		getDispatcher().addChoice(getKey(),"t_port",row+","+col+","+rowCount+","+colCount,isEncrypted());
	}

	public void sendSort(int col,boolean up,int dir,boolean extend) {
		// Booleans are sent as 1 or 0. For example, (2, true, 0, false) becomes "2,1,0,0".
		getDispatcher().addAction(getKey(),"t_sort",col+","+(up?"1":"0")+","+dir+","+(extend?"1":"0"),isEncrypted());
	}

	public void sendKey(int code) {
		if (!wantKeys) return;
		getDispatcher().addAction(getKey(),"key",Integer.toString(code),isEncrypted());
	}

	public void sendDelta(String name,String text) {
		getDispatcher().addAction(getKey(),"dx",name+","+text,isEncrypted());
	}

	/**
	 * Mode 3 reports the cursor cell as "r,c,1,1", or "-1,-1,1,1" when there is none. Other modes
	 * report "start,0,count,columns". For example, rows 4 to 6 in a 5-column table give "4,0,3,5",
	 * and a negative start gives a count of 0.
	 */
	private void sendSelection() {
		if (mode==3) {
			int r=-1,c=-1;
			GridCell pos=(GridCell)table.getCursorCell();
			if (pos!=null) {
				r=pos.getRowIndex();
				c=pos.getIndex();
			}
			String tmp=Integer.toString(r)+","+Integer.toString(c)+",1,1";
			getDispatcher().addChoice(getKey(),"t_sel",tmp,isEncrypted());
		} else {
			int startrow=table.getFirstSelectedRow();
			int numrows=(startrow>=0)?(table.getLastSelectedRow()-startrow)+1:0;
			getDispatcher().addChoice(getKey(),"t_sel",Integer.toString(startrow)+",0,"+Integer.toString(numrows)+","+table.getModel().getColumnCount(),isEncrypted());
		}
	}

	public Color getNamedColor(String id) {
		return(Color)namedColors.get(id);
	}

	 public Vector getNamedVector(String id) {
		return(Vector)namedVectors.get(id);
	}

	public void putNamedVector(String id,Vector obj) {
		namedVectors.put(id,obj);
	}

	public boolean onMousePress(DragHandler handler) {
		// A drag is accepted only for root parts whose key was registered through "addad".
		return addedKeys.containsKey(handler.getRootPart().getKey());
	}

	public void onMouseDrag(DragHandler handler,int x,int y) {
		// Tracks the column under the pointer and schedules a repaint within the poll interval.
		table.updateHoverColumn(x,y);
		table.repaint(DropletApp.getPollInterval());
	}


	public void onMouseRelease() {
		// Passing (-1, -1) clears the hover column.
		table.updateHoverColumn(-1,-1);
		table.repaint(DropletApp.getPollInterval());
	}

	public void onMouseMove(DragHandler handler,int x,int y) {
		// Each move sends a "Drop" action holding the dragged root key, a tab and the column index
		// at (x, y).
		int col=table.getColumnIndexAt(x,y);
		getDispatcher().addAction(getKey(),"Drop",handler.getRootPart().getKey()+'\t'+col,isEncrypted());
	}

	 private void setRowHeight(int val) {
		rowHeight=val;
		table.setHeaderHeight(rowHeaderVisible?rowHeight:0);
	}

	/**
	 * Derives the bold font from the same family and size, then recomputes the header and row
	 * heights. The fonts are pushed into the model if one exists. The component listener is
	 * removed so a later component event cannot replace this font with the parent's.
	 */
	private void setFont(Font font) {
		baseFont=font;
		boldFont=FontFactory.getFont(font.getFamily(),font.getStyle()|Font.BOLD,font.getSize());

		FontMetrics metrics = panel.getFontMetrics(baseFont);
		setRowHeight(metrics.getHeight()+2);

		table.setDefaultRowHeight(metrics.getHeight());
		table.setHeaderFont(baseFont);
		GridModel model=(GridModel)table.getModel();
		if (model!=null)
			model.setFonts(baseFont,boldFont);
		if (table!=null)
			table.repaint(10L);
		if (!fontApplied) {
			fontApplied=true;
			panel.removeComponentListener(this);
		}
	}

	 /**
	  * Starts at Dialog plain 8 and grows by 2 points until ascent plus descent reaches 10 pixels.
	  * For example, if 8pt measures 9 pixels, 10pt is tried next. The bold font uses the final
	  * size.
	  */
	 public ChoiceFonts createFonts() {
		ChoiceFonts cf=new ChoiceFonts();
		FontMetrics metrics;
		cf.primaryFont=FontFactory.getFont("Dialog",Font.PLAIN,8);
		// grow the plain font until its text height reaches 10 pixels
		while (true) {
			metrics = panel.getFontMetrics(cf.primaryFont);
			if (metrics.getAscent() + metrics.getDescent() < 10)
				cf.primaryFont = FontFactory.getFont("Dialog", Font.PLAIN, cf.primaryFont.getSize() + 2);
		else
			break;
		}
		cf.secondaryFont = FontFactory.getFont("Dialog",Font.BOLD,cf.primaryFont.getSize());
		return cf;
	}

	/** ComponentListener methods **/
	 public void componentResized(ComponentEvent evt) {
		// All four component events go to updateFont, so whichever comes first may apply the font.
		updateFont();
	}

	 public void componentMoved(ComponentEvent evt) {
		updateFont();
	}

	 public void componentShown(ComponentEvent evt) {
		updateFont();
	}

	 public void componentHidden(ComponentEvent evt) {
		updateFont();
	}

	/**
	 * The first event that finds a parent copies the parent's font onto the panel only, leaving
	 * baseFont and boldFont unchanged, and then stops listening. With no parent yet, the listener
	 * stays. Once a font has been applied, any event removes the listener.
	 */
	private void updateFont() {
		if (!fontApplied) {
			Component parent=panel.getParent();
			if (parent!=null) {
				panel.setFont(parent.getFont());
				fontApplied=true;
				panel.removeComponentListener(this);
			}
		} else
			panel.removeComponentListener(this);
	}

	public void dispatch(Component comp,Widget widget,Object arg) {
		// Hands registration to the host.
		host.registerTarget(comp,widget,arg);
	}

	 /**
	  * A static way to reach the private setFont.
	  */
	 static public void applyFont(TableControl tableControl,Font font) {
		tableControl.setFont(font);
	}

}
