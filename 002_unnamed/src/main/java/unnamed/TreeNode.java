/*
 * Models a tree of labeled AWT nodes, with one class playing three roles chosen by constructor: a
 * node with children and drawing bounds, a manager holding the root and a strip of icon tiles, and
 * an event source holding listeners and the manager it acts on. Each constructor fills only the
 * fields of its own role. A node's path records its child positions from the root, and
 * insertChild, removeChild2 and updatePath keep it matching the children vectors. Most fire
 * methods change the node or call the manager first, then notify each listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Vector;

public class TreeNode implements ImageObserver {
  public String								label;
  public Vector								children;
  public boolean								highlighted,
                      						expanded,
												checkable,
                      						checked;
  /**
   * Drawing bounds; indent is the icon width reserved before the label and imgHeight the icon
   * height, both set by applyImage.
   */
  public int									x, y,
												w, h,
												indent,
												imgIndex,
												imgHeight;
  public Image								image;
  /**
   * Dot-separated child indexes from the root, which keeps ""; the root's child at index 2 gets
   * ".2". toString returns it.
   */
  public String            path;

public boolean isCheckable()
 {
   return checkable;
  }

public boolean isChecked()
 {
   return checked;
  }

public void setChecked(boolean a)
 {
   checked = a;
  }

public void setCheckable(boolean a)
 {
   checkable = a;
  }

public void drawCheckBox(Graphics g, Color bg, int x, int y, boolean checked)
 {
   UtilityEvent.drawCheckbox(g, bg, x, y, checked, false);
  }



  /**
   * Builds a plain node; i is the tile index that applyImage later resolves, so no image is
   * attached yet.
   */
  public TreeNode(String lbl, int i)
  {
    path = new String("");
    label = lbl;
    children = new Vector(3);
    highlighted = false;
    expanded = false;
    x = 0;
    y = 0;
    w = 0;
    h = 0;
    imgIndex = i;
    image = null;
    indent = 0;
    imgHeight = 0;
  }

  public void paint(Graphics g, Color bg, Color fg, Color bgHi, Color fgHi)
  {
	int     xPos = x;

    if (checkable)
     {
       // Centers the 14-pixel check box vertically, e.g. with h of 20 it starts 3 pixels below y;
       // icon and label then shift 14 pixels right.
       int       yPos = y + ((h-14)/2);

       drawCheckBox(g, bg, x, yPos, checked);
       xPos += 14;
      }

    if (image!=null)
      g.drawImage(image, xPos, y+1, null);

    // The label box starts past the icon at xPos+indent; text sits 3 pixels in, with its baseline
    // 4 pixels above the bottom.
    if (highlighted)
    {
      g.setColor(bgHi);
      g.fillRect(xPos+indent, y, w, h);
      g.setColor(fgHi);
      g.drawString(label, 3+xPos+indent, y+h-4);
    }
    else
    {
      g.setColor(bg);
      g.fillRect(xPos+indent, y, w, h);
      g.setColor(fg);
      g.drawString(label, 3+xPos+indent, y+h-4);
    }
  }

  public boolean contains(int xp, int yp)
  {
    if (xp < x || xp > x+w+indent)
      return false;

    if (yp < y || yp > y+h)
      return false;

    return true;
  }

  public String toString()
  {
    return path;
  }

  public int getChildCount()
  {
    return children.size();
  }

  public TreeNode getChild(int index)
  {
    return (TreeNode) children.elementAt(index);
  }

  public int indexOfChild(TreeNode child)
  {
    return children.indexOf(child);
  }

  public boolean isLeaf()
  {
    return children.isEmpty();
  }

  public boolean isExpanded()
  {
    return expanded;
  }

  public void highlight()
  {
    highlighted = true;
  }

  public void unhighlight()
  {
    highlighted = false;
  }

  public void expand()
  {
    expanded = true;
  }

  public void collapse()
  {
    expanded = false;
  }

  /**
   * An index past the end is clamped, e.g. 9 among 3 children becomes 3; a negative index makes
   * insertElementAt throw.
   */
  public void insertChild(TreeNode child, int index)
  {
    int     count = children.size();
    if (index > count)
      index = count;
    // The path uses the insertion index, and later siblings are renumbered to their new positions.
    child.path = new StringBuffer(path + ("."+index)).toString();
    children.insertElementAt(child,index);

    // Passing the parent's path length makes updatePath rewrite only the segment at this depth.
    for (int z=index+1; z < getChildCount(); ++z)
      getChild(z).updatePath(path.length(), z);
  }

  /**
   * Replaces the segment starting at offset index with n and keeps deeper segments: with index 2,
   * path ".1.3.0" and n 4, probe is ".1", end is 4 and the result is ".1.4.0". Descendants receive
   * the same index and n, since they share that segment.
   */
  public void updatePath(int index, int n)
  {
	String probe = path.substring(0,index);
    String prefix = String.valueOf(n);
    String newPath = null;
    int end = path.indexOf('.', index+1);

	if (end >= 0)
      newPath = prefix.concat(path.substring(end,path.length()));
    else
      newPath = prefix;

    path = new StringBuffer(probe+("."+newPath)).toString();

    // go through children and update paths

    for (int i=0; i < getChildCount(); ++i)
    {
      TreeNode child = getChild(i);
      child.updatePath(index, n);
    }
  }

  /**
   * Clears depth-first, so every descendant's vector is emptied as well as this one.
   */
  public void removeAllChildren()
  {
    for (int i=0; i < getChildCount(); ++i)
    {
      TreeNode  child = getChild(i);

      if (child.isLeaf()==false)
        child.removeAllChildren();
    }

    children.removeAllElements();
  }

  /**
   * Returns false with a message when node is not a direct child; otherwise empties its subtree,
   * removes it and renumbers the siblings that moved down, e.g. removing index 1 of 4 turns the
   * old 2 and 3 into 1 and 2.
   */
  public boolean removeChild2(TreeNode node)
  {
    TreeNode	parent=null;
    int         i = children.indexOf(node);

    if (i<0)
    {
      System.out.println("CllObjects::removeChild() Error - not a child");
      return false;
    }
    else
    {
      parent = node;
      parent.removeAllChildren();
    }

    children.removeElementAt(i);
    System.gc();

    int         index = path.length();

    // go through children, fix their paths

    for (int z=i; z < getChildCount(); ++z)
     {
       TreeNode child = getChild(z);
       child.updatePath(index, z);
      }

    return true;
  }

  public boolean hasChild(TreeNode child)
   {
     return children.contains(child);
    }

  public void setLabel(String a)
   {
     label = a;
    }

  public String getLabel()
   {
     return label;
    }

  public int    getImageIndex()
   {
     return imgIndex;
    }

// CllObjects stuff

  public Frame         parentFrame;
  public TreeNode        treeRoot;

  /**
   * Manager state: w2 and h2 are the bank's size, h3 the tile count, width one tile's width and
   * height the bank height that every tile shares.
   */
  public int           w2,h2,h3,
                        width,height;
  public Image         bank;
  public Image[]       images;
  /**
   * Monitor that createTile waits on and imageUpdate notifies.
   */
  public Object        o = new Object();

  public TreeNode(Frame parent, TreeNode root, Image img, int width)
{
    init(parent, root, img, width);
  }

/**
 * The fourth argument is the tile width: a 64-pixel bank with width 16 yields 4 tiles. An
 * exception, such as the division by a zero width, is caught and leaves bank null, so applyImage
 * then gives every node no image.
 */
private void init(Frame parent,TreeNode root, Image img, int maxImages)
{
    // set local variables
    treeRoot = root;
    parentFrame = parent;
    width = maxImages;
    height = 0;

    // create bank
    if (img!=null)
    {
      try
        {
          bank = img;
          w2 = bank.getWidth(parentFrame);
          h2 = bank.getHeight(parentFrame);
          height = h2;
          h3 = w2/width;
          images = new Image[h3];

          // create images

          for (int i=0; i < h3; ++i)
            images[i] = createTile(i);
        }
      catch (Exception e)
        {
          bank = null;
          e.printStackTrace();
        }
    }

    // apply the image to the root node

    applyImage(treeRoot, treeRoot.imgIndex);
  }

  /**
   * Depth-first preorder search using equals, which TreeNode does not override, so it compares
   * identity; the loop stops at the first match and null means t is absent.
   */
  public TreeNode findNode(TreeNode a, TreeNode t)
  {
    TreeNode  newTreeNode = null;

    if (a.equals(t)) return a;
    else if (a.isLeaf()) return null;

    for (int i=0,n=a.getChildCount(); newTreeNode==null && i < n; ++i)
    {
      TreeNode  child = a.getChild(i);
      newTreeNode = findNode(child, t);
    }

    return newTreeNode;
  }

  /**
   * Returns the node whose children hold t; null when t is the start node itself or is absent.
   */
  public TreeNode findParentNode(TreeNode a, TreeNode t)
  {
    TreeNode  newTreeNode = null;

    if (a.equals(t)) return null;
    else if (a.isLeaf()) return null;
    else if (a.hasChild(t)) return a;

    for (int i=0,n=a.getChildCount(); newTreeNode==null && i < n; ++i)
    {
      TreeNode  child = a.getChild(i);
      newTreeNode = findParentNode(child, t);
    }

    return newTreeNode;
  }

  /**
   * The icon is applied before insertion so indent and image are ready for painting; an unknown
   * parent only prints a message.
   */
  public void addNode2(TreeNode node, TreeNode newTreeNode, int index)
  {
    TreeNode	node2 = findNode(treeRoot, node);

    if (node2==null)
    {
      System.out.println("CllObjects::addNode() Error - node not found");
      return;
    }

    applyImage(newTreeNode, newTreeNode.imgIndex);
    node2.insertChild(newTreeNode, index);
  }

  /**
   * Once loading completes, aborts or fails, wakes createTile and returns false to stop updates;
   * otherwise true keeps them coming.
   */
  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
  {
    if ((flags & ABORT)!=0 || ((flags & ERROR)!=0) || ((flags & ALLBITS)!=0))
    {
      synchronized(o)
      {
        o.notify();
      }
      return false;
    }

    return true;
  }

  /**
   * Crops tile i starting at x = width*i, e.g. tile 2 of 16-pixel tiles starts at 32, and blocks
   * until imageUpdate signals the load has ended.
   */
  private Image createTile(int i)
  {
    CropImageFilter   filter = new CropImageFilter(width*i,0,width,height);
    FilteredImageSource src = new FilteredImageSource(bank.getSource(),filter);
    Image             textImg = parentFrame.createImage(src);

    try
    {
      synchronized(o)
      {
        Toolkit t = Toolkit.getDefaultToolkit();
        t.prepareImage(textImg, -1, -1, this);
        o.wait();
      }
    }
    catch (InterruptedException e) {}

    return textImg;
  }

  /**
   * The node is looked up from treeRoot first; a node outside the tree only prints a message.
   */
  public void changeNodeName2(TreeNode node, String name)
   {
     TreeNode	node2 = findNode(treeRoot, node);

     if (node2==null)
      {
        System.out.println("CllObjects::changeNodeName() Error - node not found");
        return;
       }

     node2.setLabel(name);
    }

  /**
   * With no bank or an index outside the tiles, the node gets index -1, no image and zero indent,
   * so paint draws its label right at xPos; otherwise indent becomes the tile width.
   */
  public void applyImage(TreeNode node, int imgId)
    {
      if (bank==null || images==null)
       {
         node.imgIndex = -1;
         node.image = null;
         node.indent = 0;
         node.imgHeight = 0;
         return;
        }

      if (imgId<=-1 || imgId >= images.length)
       {
         node.imgIndex = -1;
         node.image = null;
         node.indent = 0;
         node.imgHeight = 0;
         return;
        }

      node.imgIndex = imgId;
      node.image = images[imgId];
      node.indent = width;
      node.imgHeight = height;
     }

  public void changeNodeImage(TreeNode node, int imgIndex)
   {
     TreeNode	node2 = findNode(treeRoot, node);

     if (node2==null)
      {
        System.out.println("CllObjects::changeTreeNodeImage() Error - node not found");
        return;
       }

     applyImage(node2, imgIndex);
    }

  /**
   * Removing the root only empties its children; a node whose parent is not found is ignored.
   */
  public void removeNode(TreeNode node)
   {
     if (treeRoot.equals(node))
      {
        treeRoot.removeAllChildren();
        return;
       }

     TreeNode	parent = findParentNode(treeRoot, node);

     if (parent==null) return;

     parent.removeChild2(node);
    }

// CllObjects

// listener support

public TreeNode        parentTree;
public Vector          listeners;

/**
 * Event-source role: edits go to theTree, and listeners are called in the order added.
 */
public TreeNode(TreeNode theTree)
{
  parentTree = theTree;
  listeners = new Vector(3);
}

public void addListener(NodeListener l)
{
  listeners.addElement(l);
}

public void fireNodeChanged(TreeNode node)
 {
   Enumeration e = listeners.elements();
   while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeChanged(node);
  }

public void fireNodeRemoved(TreeNode node)
{
  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeLoaded(node);
}

/**
 * The node's state is set before notifying, so listeners read the new value.
 */
public void fireCheckedChanged(TreeNode node, boolean checked)
{
  node.setChecked(checked);

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeSelected(node);
}

public void fireCheckableChanged(TreeNode node, boolean checkable)
{
  node.setCheckable(checkable);

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeUnloaded(node);
}

public void fireHighlighted(TreeNode node)
{
  node.highlight();

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeDeselected(node);
}

public void fireUnhighlighted(TreeNode node)
{
  node.unhighlight();

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeMoved(node);
}

public void fireExpanded(TreeNode node)
{
  node.expand();

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeRemoved(node);
}

public void fireCollapsed(TreeNode node)
{
  node.collapse();

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeExpanded(node);
}

/**
 * Adds through the manager first; listeners are notified even when addNode2 could not find the
 * parent.
 */
public void fireNodeAdded(TreeNode node, TreeNode newTreeNode, int index)
{
  parentTree.addNode2(node, newTreeNode, index);

  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeReparented(node, newTreeNode);
}

/**
 * An unchanged label returns early with no rename and no notification; a null old label always
 * counts as changed.
 */
public void fireLabelChanged(TreeNode node, String name)
 {
   String	probe = node.getLabel();

   if (probe!=null && probe.equals(name)) return;

   parentTree.changeNodeName2(node, name);

   Enumeration e = listeners.elements();
   while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeRenamed(node, name);
  }

public void fireImageChanged(TreeNode node, int index)
 {
   if (node.getImageIndex()==index) return;

   parentTree.changeNodeImage(node, index);

   Enumeration e = listeners.elements();
   while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeInserted(node, index);
  }

public void fireNodeUpdated(TreeNode node)
{
  Enumeration e = listeners.elements();
  while (e.hasMoreElements()) ((NodeListener) e.nextElement()).nodeCollapsed(node);
}

/**
 * Removes through the manager, then reports through fireNodeUpdated.
 */
public void fireNodeRemovedFrom(TreeNode node)
{
  parentTree.removeNode(node);
  fireNodeUpdated(node);
}
}
