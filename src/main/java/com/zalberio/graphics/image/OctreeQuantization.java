package com.zalberio.graphics.image;

public abstract class OctreeQuantization {
/*****************************************************************
* NAME:	OctreeQuantization	//	Class
*
* 	Octree color quantization of image data
*
******************************************************************/

	private final class OctNode{
		private int m_level; 
		private boolean m_leafFlag; 
		private boolean m_markFlag; 
		private int m_count; 
		private int m_sumRed; 
		private int m_sumGreen; 
		private int m_sumBlue; 
		private int m_index; 
		private int m_children; 
		private OctNode[] m_child = new OctNode[8]; 
		private OctNode m_next; 
		private OctNode m_prev; 

		public OctNode(int level, boolean flag){
			m_level = level;	
			m_leafFlag = flag;
			m_markFlag = false;	
		}//constructor

		public boolean isLeaf() { return m_leafFlag; } 
		public boolean isMark() { return m_markFlag; }
		public int getCount() { return m_count; }
		public int getIndex() { return m_index; }
		public int getLevel() { return m_level; }
		public int findChild(OctColor c){
			int	rd, gd, bd;

			bd = 7 - m_level;
			rd = testBit(c.getRed(), bd);
			gd = testBit(c.getGreen(), bd);
			bd = testBit(c.getBlue(), bd);
			// Packs the red, green and blue bits at depth (7 - level) into a child slot 0-7, red
			// highest. For example, at level 0 the top bits 1, 0, 1 give slot 5.
			return ((rd << 2) | (gd << 1) | bd);
		}//findChild
		private int testBit(byte a, int b){
			// Yields 1 when bit b of a is set and 0 otherwise.
			return (((a & (1 << b)) > b) ? 1 : 0);
		}//testBit
		public OctNode getChild(int i) { return m_child[i]; }
		public OctNode getNext() { return m_next; }
		public OctNode getPrev() { return m_prev; }
		public int getNumChild() { return m_children; }
		public void addColor(OctColor c){
			m_sumRed += c.getRed();
			m_sumGreen += c.getGreen();
			m_sumBlue += c.getBlue();
			m_count++;
		}//addColor
		/**
		 * Fills cp when one is given so callers can reuse a single instance. The result is the
		 * mean of every color added to this node, so m_count must be nonzero.
		 */
		public OctColor getColor(OctColor cp){
			if(cp == null)
				cp = new OctColor();
			cp.setRed( (byte) (m_sumRed/m_count));
			cp.setGreen( (byte) (m_sumGreen/m_count));
			cp.setBlue( (byte) (m_sumBlue/m_count));
			return cp;
		}//getColor
		public void decNumChild() { m_children--; }
		public void incNumChild() { m_children++; }
		public void setChild(int i, OctNode o){m_child[i] = o;}
		public void setIndex(int i){ m_index = i; }
		public void setLeaf(boolean b){ m_leafFlag = b; }
		public void setMark(boolean b){ m_markFlag = b; }
		public void setNext(OctNode o){ m_next = o; }
		public void setPrev(OctNode o){ m_prev = o; }
	}//OctNode(inner)

	protected final class OctColor {
		private byte m_red;	
		private byte m_green;	
		private byte m_blue;	

		public byte getBlue() { return m_blue; }
		public byte getRed() { return m_red; }
		public byte getGreen() { return m_green; }
		public void setBlue(byte b) { m_blue = b; }
		public void setRed(byte r) { m_red = r; }
		public void setGreen(byte b) { m_green = b; }

	}//OctColor(inner)

	private static final  int	MAX_DEPTH	= 7;	//  max octree depth, excluding root

	//  data members.
	protected int m_leafLevel;	//  lowest/deepest quantizer level
	protected int m_numLeaf;	//  number of leaf nodes in octree
	protected int m_width;		//  source image size: width
	protected int m_height;		//		       height
	protected int m_maxColors;	//  maximum colors when done
	protected OctNode m_root;	//  root of octree
	/**
	 * Each entry heads a doubly linked list, through m_next and m_prev, of the nodes at that level
	 * that have more than one child.
	 */
	protected OctNode[] m_rnl = new OctNode[MAX_DEPTH+1]; //  reducible node lists, one per level
				    
/********************* constructor **********************/
	public OctreeQuantization(int maxColors) {
		m_maxColors = maxColors;
		// Starts one past MAX_DEPTH, so nodes at level 8 become leaves. reduceTree can only lower
		// this value.
		m_leafLevel = MAX_DEPTH + 1;
	}//constructor

/********************* insertNode *****************************/
//	Insert a new color node in the octree.
//
//	Inserts should happen from the root node, down.
/*****************************************************************/

	protected void insertNode(OctNode node, OctColor color) {
	    int childno;
	    int level;

	    level = node.getLevel();	// save this number
	    node.addColor(color);

	    //  first, how deep do we go? try to find child node
	    if(!(node.isLeaf()) && (level < m_leafLevel)) {
		//  build a new level in the tree
		childno = node.findChild(color);
		OctNode childNode = node.getChild(childno);
		if(childNode == null) {
		    //  create a new node
		    childNode = makeNode(level + 1);
		    node.setChild(childno, childNode);	 //  link nodes
		    node.incNumChild();
		}//if childNode==null
		// The mark keeps a node from being linked into its level list twice once a second child
		// appears.
		if(node.getNumChild() > 1 && !(node.isMark()))
		    //  a child node has been created: node is now reducible
		    makeReducible(node);

		//  now build from this child
		insertNode(childNode, color);
	    }// if !isLeaf
	}//insertNode

/********************* makeNode****************************/
//	Create a new node, set deepest level
/***********************************************************/
	protected OctNode makeNode(int level) {

	  boolean  isLeaf;

	  //  be sure children aren't too deep
	  if(level >= m_leafLevel) {
	     isLeaf = true;
	     m_numLeaf++;
	  } else
	     isLeaf = false;

	  return(new OctNode(level, isLeaf));
	}//makeNode

/********************* getReducible *************************/
//	Get appropriate node from reducible node list.
/************************************************************/
	protected OctNode getReducible()
	{
	  int level, i;
	  OctNode nr = null;
	  OctNode onp;

	  // Searches from the deepest level that can still hold reducible nodes upward. This merges
	  // the finest color distinctions first.
	  level = m_leafLevel - 1;
	  i     = level;

	  //  find nearest
	  while(m_rnl[i] == null) 
	      i--;
	  OctNode np;
	  // Within that level, the node with the fewest pixels is chosen, so the merge changes the
	  // fewest pixels. On a tie, the node nearest the head of the list wins.
	  for(np = m_rnl[i]; np != null; np = np.getNext()) {
	      if(nr == null) {
		  nr = np;
		  continue;
	      }
	      if(np.getCount() < nr.getCount())
		  nr = np;
	  }//for

	  //  unlink reducible node
	  onp = nr.getNext();
	  np  = nr.getPrev();
	  // The node with no predecessor is the list head, so the level's head pointer moves to its
	  // successor.
	  if(np == null) {
	    m_rnl[i] = onp;
	    if(onp != null) 
		onp.setPrev(null);
	  } else {
	    np.setNext(onp);
	    if(onp != null) 
		onp.setPrev(np);
	  }//else
	  // The node is cleared and unmarked so it can be listed again later if it gains children.
	  nr.setNext(null);
	  nr.setPrev(null);
	  nr.setMark(false);
	  return(nr);
	}//getReducible

/********************* quantizeColor ************************/
//	Map current color into existing palette.
/************************************************************/
	protected int quantizeColor(OctNode np, OctColor color)
	{
	  int childno;
	  int index;

	  //  have we reached a leaf?
	  if(np.isLeaf() || (np.getLevel() == m_leafLevel)) {
	      index = np.getIndex();
	  }else{
	      childno = np.findChild(color);
	      OctNode childNode = np.getChild(childno);
	      if(childNode == null)
		  index = -1;
	      else
		  index = quantizeColor(childNode, color);
	  }//else
	  return(index);
	}//quantizeColor

/********************* deleteNode ***************************/
//	Free a node and it's children, recursively.
/************************************************************/
	protected void deleteNode(OctNode np)
	{
	  OctNode childNode;

	  if(np != null) {
	      if(np.isLeaf()){
		  // Only leaves are counted in m_numLeaf, so deleting interior nodes leaves the count
		  // unchanged.
		  m_numLeaf--;
	      } else {
		  //  continue deleting children
		  for(int i = 0; i < 8; i++){
		      childNode = np.getChild(i);
		      if(childNode != null) {
			  deleteNode(childNode);
			  np.setChild(i, null);
			  np.decNumChild();
		      }//if
		  }//for
	      }//else
	  }//if np != null
	}

/********************* deleteTree ***************************/
//	Delete an Octree when done with it, free all nodes.
/************************************************************/
	public void deleteTree()
	{
	  deleteNode(m_root);
	}//deleteTree

/********************* makeReducible **************************/
//	Set this an reducible node (can be reduced to a leaf node
/**************************************************************/
	protected void makeReducible(OctNode np){
		//  maintain reducible nodes as list at each level
		int level = np.getLevel();
		OctNode next = m_rnl[level];// save current node
		np.setNext(next);
		if(next != null) 
			next.setPrev(np);
		m_rnl[level] = np;
		np.setMark(true);
	}//makeReducible

/********************* reduceTree ***************************/
//	Reduce the Octree by one level.
/*************************************************************/
	protected void reduceTree(){
	  OctNode np;
	  OctNode childNode;

	  //
	  //  select the node to reduce
	  //
	  np = getReducible();

	  //  remove children from the node and delete them
	  for(int i = 0; i < 8; i++){
	      childNode = np.getChild(i);
	      if(childNode != null){
		  // Deleting the children lowers m_numLeaf by the number of leaves below this node. The
		  // increment after the loop then counts this node as one leaf.
		  deleteNode(childNode);
		  np.setChild(i, null);
		  np.decNumChild();
	      }//if
	  }//for

	  //  we're now a leaf
	  np.setLeaf(true);
	  m_numLeaf++;
	  // Lowers the leaf level so later inserts stop at this depth, which keeps new subtrees from
	  // growing below an already merged level.
	  if(np.getLevel() < m_leafLevel - 1)
	      m_leafLevel = np.getLevel() + 1;
	}//reduceTree

/********************* buildTree *****************************/
//	Create an Octree from the color points.
//	Uses getPixel to read the source image.
/*************************************************************/
	public void buildTree()
	{
		// create the root
		m_root = makeNode(0);

		// for each pixel
		//  push it into the tree, reduce as necessary
		OctColor color = new OctColor();
		for(int i = 0; i < m_height; i++) {
			for(int j = 0; j < m_width; j++) {
				// get next pixel R, G, B triple
				color = getPixel(j, i, color);

				//  insert it into the octree
				insertNode(m_root, color);
				// At most one reduction runs per pixel. Each reduction lowers the leaf count by at
				// least one, so after every insert the count is back to m_maxColors or below.
				if(m_numLeaf > m_maxColors)
					//  reduce octree to fewer leaf nodes
					reduceTree();
			}//for j
		}//for i
	}//buildTree

/********************* fillPalette ************************/
//	Add all leaf colors to the palette buffer (RGB triples)
//	and return the number of entries.
/***********************************************************/
	public int fillPalette(byte[] colorMap)
	{
		// colorMap needs 3 bytes for each leaf, in red, green, blue order. Leaves are numbered
		// depth-first in child-slot order.
		return fillPalette(m_root, 0, colorMap, null);
	}//fillPalette

	protected int fillPalette(OctNode np, int index, byte[] colorMap, OctColor cp){
		int color;

		if (np != null) {
			if (np.isLeaf() || (np.getLevel() == m_leafLevel)) {
				if (cp == null)
					cp = new OctColor();
				cp = np.getColor(cp);	// get average color
				//  add the color RGB to the map
				color = 3 * index;
				colorMap[color + 0] = cp.getRed();
				colorMap[color + 1] = cp.getGreen();
				colorMap[color + 2] = cp.getBlue();
				//  set index so may map color later
				np.setIndex(index++);
			} else {
			// recursively fill children
				for (int i = 0; i < 8; i++)
					index = fillPalette(np.getChild(i), index, colorMap, cp);

			}//else leaf
		}//if np != null
		return index;
	}//fillPalette

/********************* mapColors **********************************/
//	Map every image pixel into the existing palette.
/******************************************************************/
	public void mapColors()
	{
		OctColor color = new OctColor();
		int		 i, j, index;
	  
	  for(i = 0; i < m_height; i++) {
	      for(j = 0; j < m_width; j++){
		  color = getPixel(j, i, color);
		  index = quantizeColor(m_root, color);
		  setPixel(j, i, (byte) index);
	      }//for j
	  }//for i
	}//mapColors

	public byte getColorIndex(int argb) {
		OctColor color = new OctColor();
		// Only the low 24 bits are used; alpha is ignored.
		color.setRed((byte)(argb>>>16));
		color.setGreen((byte)(argb>>>8));
		color.setBlue((byte)(argb));
		
		return (byte)quantizeColor(m_root, color);
	}

	//  get color from the source image
	protected abstract OctColor getPixel(int x, int y, OctColor color);
	//  set pixel with value color
	protected abstract void setPixel(int x, int y, byte val);
	//  find nearest color in palette
	public abstract int findNearestEntry(float[] col);
}
