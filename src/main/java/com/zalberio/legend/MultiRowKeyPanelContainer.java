package com.zalberio.legend;

import com.zalberio.graphics.Rendition;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Legend rows are split across MultiRowKeyPanel chunks of at most 500 rows each, stacked in a
 * single grid column.
 */
public class MultiRowKeyPanelContainer extends JPanel {
		  
	
	/**
	 * The first panel must exist before setGeometryType runs, because the getters read settings
	 * from component 0.
	 */
	protected MultiRowKeyPanelContainer(int geomType){
		super(new GridBagLayout());
				
		//add the first multi-panel
		initMultiRowKeyPanel();
		
		//set the geometry type for this container (and all multi-panels)
		setGeometryType(geomType);
	}

	protected MultiRowKeyPanelContainer(){
		super(new GridBagLayout());
		initMultiRowKeyPanel();
	}

	
	/**
	 * Gets the geometry type of the panel
	 */
	protected int getGeometryType(){
		// Component 0 always exists, since both constructors add a panel. It is the source for
		// shared settings.
		return ((MultiRowKeyPanel)this.getComponent(0)).getGeometryType();
	}
	
	/**
	 * Sets the geometry type of the panel
	 */
	protected void setGeometryType(int g){
		Component[] comps = this.getComponents();
		for(int i = 0; i < comps.length; i++){
			((MultiRowKeyPanel)comps[i]).setGeometryType(g);		
		}
	}
	
	/**
	 * returns the row order of the first panel in the set
	 */
	protected boolean isRowOrderTopToBottom(){
		return ((MultiRowKeyPanel)this.getComponent(0)).isRowOrderTopToBottom();
	}
	
	/**
	 * sets all panels orderings
	 */
	protected void setRowOrderTopToBottom(boolean b){
		Component[] comps = this.getComponents();
		for(int i = 0; i < comps.length; i++){
			((MultiRowKeyPanel)comps[i]).setRowOrderTopToBottom(b);		
		}
	}
	
	/**
	 * returns the descriptions font of the first panel in the set
	 */
	protected Font getDescriptionsFont(){
		return ((MultiRowKeyPanel)this.getComponent(0)).getDescriptionsFont();
	}
	
	/**
	 * sets all panels descriptions fonts
	 */
	protected void setDescriptionsFont(Font f){
		Component[] comps = this.getComponents();
		for(int i = 0; i < comps.length; i++){
			((MultiRowKeyPanel)comps[i]).setDescriptionsFont(f);		
		}
	}

	/**
	 * Rows go into the current chunk, and a new chunk is started once the current one reaches 500
	 * rows.
	 */
	protected void addRow(Rendition rend, String label){
		//get the appropriate multikey chunk... i.e. each chunk has at most 500 rows
		MultiRowKeyPanel mrkp = (MultiRowKeyPanel)getComponent(getIndex());

		//if there are 500 or more rows...
		if(mrkp.getRowCount()>=500){
			//get a new multi key panel
			mrkp = createMultiKeyPanel();
		}


			mrkp.addRow(rend,label);

	}
	
	/**
	 * Row i is found by walking the chunks in the order they are shown and subtracting each
	 * chunk's row count, so a chunk may hold fewer than 500 rows.
	 */
	protected void removeRow(int rowIndex){
		int[] p = locate(rowIndex);
		((MultiRowKeyPanel)getComponent(p[0])).removeRow(p[1]);
	}

	protected int getRowCount(){
		int ctr = 0;
		Component[] comps = this.getComponents();
		for(int i=0; i<comps.length; i++){
			ctr += ((MultiRowKeyPanel)comps[i]).getRowCount();
		}
		return ctr;
	}	
	
	protected Rendition getRenditionAt(int i){
		int[] p = locate(i);
		return ((MultiRowKeyPanel)getComponent(p[0])).getRenditionAt(p[1]);
	}

  protected void setRenditionAt(Rendition r, int i)
	{
		int[] p = locate(i);
		((MultiRowKeyPanel)getComponent(p[0])).setRenditionAt(r, p[1]);
	}
	
	protected String getDescriptionAt(int i){
		int[] p = locate(i);
		return ((MultiRowKeyPanel)getComponent(p[0])).getDescriptionAt(p[1]);
	}
	
	protected void setDescriptionAt(String text, int i){
		int[] p = locate(i);
		((MultiRowKeyPanel)getComponent(p[0])).setDescriptionAt(text,p[1]);
	}
	
	/**
	 * Adds a new row to the container.
	 * @param rend The rendition to be appended.
	 * @param label The text label to accompany the sample of the rendition.
	 * @throws IllegalArgumentException if the rendition is not of the declared <code>geomType</code>
	 */
	protected void addRow(Rendition rend, String label, int geomType) throws IllegalArgumentException{
			//get the appropriate multikey chunk... i.e. each chunk has at most 500 rows
		MultiRowKeyPanel mrkp = (MultiRowKeyPanel)getComponent(getIndex());

		//if there are 500 or more rows...
		if(mrkp.getRowCount()>=500){
			//get a new multi key panel
			mrkp = createMultiKeyPanel();
		}


			mrkp.addRow(rend,label, geomType);

		// The new type is pushed to every chunk, so all panels stay on one geometry type.
		setGeometryType(geomType);
	}

	/**
	 * Creates a new MultiRowKeyPanel and adds it to the container.
	 * @return A new MultiRowKeyPanel which is ready to be added to.
	 */
	private  MultiRowKeyPanel createMultiKeyPanel(){
		//add a new multi key panel
		MultiRowKeyPanel temp = new MultiRowKeyPanel();
		//make sure geometry type matches this containers geometry type
		temp.setGeometryType(getGeometryType());
		//make sure font matches this container
		temp.setDescriptionsFont(getDescriptionsFont());
		//make sure order matches this container
		temp.setRowOrderTopToBottom(isRowOrderTopToBottom());
		//add constraints for this panel
		GridBagConstraints g = new GridBagConstraints();
		// Column 0 with the default row placement stacks chunks vertically. Bottom-to-top
		// containers insert each new chunk at index 0.
		g.gridx = 0;
		//add the panel to appropriate order 
		this.add(temp,g,(isRowOrderTopToBottom())?getComponents().length:0);

		// Transparent so the container's background shows behind each chunk.
		temp.setOpaque(false);

		temp.setBorder(new EmptyBorder(new Insets(3, 5, 5, 5)));

		return temp;
	}

	/**
	 * Creates the first multi-key panel
	 */
	private  MultiRowKeyPanel initMultiRowKeyPanel(){
		MultiRowKeyPanel temp = new MultiRowKeyPanel();
		//add constraints for this panel
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		this.add(temp,g);

		temp.setOpaque(false);

		temp.setBorder(new EmptyBorder(new Insets(3, 5, 5, 5)));

		return temp;
	}

	/**
	 * The chunk receiving rows is the last component in top-to-bottom order. Otherwise it is
	 * component 0, because new chunks are inserted first there.
	 */
	private int getIndex(){
		int i = this.getComponents().length;
		if(i>0){			
			i=(isRowOrderTopToBottom())?i-1:0;			
		}
		return i;
	}

	/**
	 * Returns the component index of the chunk holding row i and the row's position in it,
	 * walking chunks in the order they are shown, as each chunk numbers its own rows.
	 */
	private int[] locate(int i){
		int n = this.getComponentCount();
		for(int c = 0; c < n; c++){
			int rows = ((MultiRowKeyPanel)getComponent(c)).getRowCount();
			if(i < rows || c == n-1){
				return new int[]{c, i};
			}
			i -= rows;
		}
		return new int[]{0, i};
	}


}
