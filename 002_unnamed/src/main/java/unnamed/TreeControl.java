package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

/** Manages a tree display. */

public class TreeControl extends Widget implements NodeListener
{
    public TreeNode        treeModel;      // model for the tree components
    public TreeView        treeComponent;  // view for the tree
    public DropletApp app;        // application that owns this component

    public TreeNode        rootNode;       // node built for the frame
    public TreeNode        hiddenRoot;     // hidden root node
    public Image           image;          // node image
    public int             imageIndex;     // image index
    public int[]           pathCache;
    public TreeNode        selectedNode;

    public boolean updatingSelection = false;  // avoid receursive selection
    public boolean updatingValue = false;  // avoid receursive check
    public boolean updatingExpansion = false;

    public TreeControl(GlobalRegistry context, String key, String image, DropletApp anApp, Frame frame, CommandSink dispatcher)
    {
        super(context,dispatcher,"Tree",key);
        pathCache = new int[1];
        pathCache[0] = 0;

        // Keep the owning application
        if (anApp != null)
        {
            this.setFocusable(true);
            this.app = anApp;
        }

        if (frame != null)
        {
            // Process the image component of the tree
            setImage(image);

            // Build the tree model and associate it with the tree component
            hiddenRoot = new TreeNode("", -1);
            rootNode = new TreeNode(frame, hiddenRoot, this.image, this.imageIndex);
            treeModel = new TreeNode(rootNode);
            treeModel.fireExpanded(hiddenRoot);
            treeComponent = new TreeView(this, treeModel);
            treeModel.addListener(this);
            selectedNode = null;
        }
    }
    
    public Component getComponent2()
    {
        return treeComponent;
    }
    
    public String getCurrentValue()
    {
        return "";
    }
    
    public void setCurrentValue(String value)
    {
    }
    
    public void activate()
    {
    }

   /**
    * Get the TreeNode found at the firstIndex items of the given path.
    * @param path The path of indices to locate the node.
    * @param firstIndex The index of items to evaluate.
    * @return The node found at the given path.
    */
    public TreeNode getNodeAt(int[] path, int firstIndex)
    {
        // A path of length zero names no node, so both getNode on an empty path and getParentNode
        // on a one-element path return null.
        if (firstIndex == 0)
        {
            return null;
        }
        else if (firstIndex == 1)
        {
            // Only index 0 is valid at the top level; it always resolves to hiddenRoot, so every
            // valid path starts with 0.
            if (path[0] == 0)
            {
                return hiddenRoot;
            }
            else
            {
                return null;
            }
        }
        else if (firstIndex > 1)
        {
            // Resolves the prefix recursively, one level per path element; a path of n elements
            // recurses n-1 times.
            TreeNode parentFolder = getNodeAt(path, firstIndex-1);
            int targetIndex = path[firstIndex-1];
            // A negative or too-large index at any level yields null rather than an exception, so
            // callers only need a null check.
            if (parentFolder != null &&
                targetIndex >= 0 &&
                parentFolder.getChildCount() > targetIndex)
            {
                return parentFolder.getChild(targetIndex);
            }
            else
            {
                return null;
            }
        }
        else return null;
    }

   /**
    * Get the TreeNode found at the location indicated by the given path.
    * @param path The path to follow from the top of the tree to the target
    * node.
    * @return The node found at the end of the path.
    */
    public TreeNode getNode(int[] path)
    {
        // Example: {0} gives hiddenRoot, {0,0} gives its first child, {0,0,2} gives the third
        // child of that child.
        return getNodeAt(path,path.length);
    }

   /**
    * Get the TreeNode found at the location indicated by the given path. If the
    * given path does not lead to a valid location, return null. If the location
    * is valid, return the TreeNode of the parent folder.
    * @param path The path to follow from the top of the tree to the target
    * node.
    * @return The parent folder of the node at the end of the path.
    */
    public TreeNode getParentNode(int[] path)
    {
        // Throws for an empty array, since path.length-1 is then -1 and falls to the final null
        // branch only after the length is read; callers pass parsed paths of length 1 or more.
        return getNodeAt(path,path.length-1);
    }

   /**
    * Build the path string reflecting the position of the target node within the
    * tree. A node's path is the list of array indexes required to locate the node.
    * The hiddenRoot node is location using the path ""; its sole child is located
    * using "0", etc.
    * @param treeModel The node being searched.
    * @param target The target node to be located.
    * @return The path to the target node (if found) starting from the location
    * of the treeModel node. If the target node is not found beneath treeModel,
    * null is returned.
    */
    public StringBuffer findPath(TreeNode treeModel, TreeNode target)
    {
        // Direct children are checked before descending, so the result is the shallowest match in
        // a breadth-first sense at each level, depth-first across subtrees.
        int index = treeModel.indexOfChild(target);
        if (index != -1)
        {
            return new StringBuffer(Integer.toString(index));
        }
        else
        {
            for (int i = 0; i < treeModel.getChildCount(); i++)
            {
                StringBuffer childPath = findPath(treeModel.getChild(i), target);
                if (childPath != null)
                {
                    // Each level prepends its own child index, so a target two levels below yields
                    // a string such as "1,3".
                    StringBuffer path = new StringBuffer(Integer.toString(i));
                    path.append(",");
                    path.append(childPath);
                    return path;
                }
            }
            return null;
        }
    }

   /**
    * Wrapper method intended to be the user entry point for invoking findPath.
    * @param target The target node to be located.
    * @return The path to the target node (if found) starting from the root of
    * the tree. If the target node is not found beneath treeModel,
    * null is returned.
    */
    public String getPathString(TreeNode target)
    {
        if (target == hiddenRoot)
        {
            // The empty string stands for hiddenRoot itself; null means the node is not in the
            // tree.
            return new String();
        }

        // The returned string omits the leading 0 that parsePath adds back, so "1,3" parses to the
        // path {0,1,3}.
        StringBuffer path = findPath(hiddenRoot, target);
        if (path != null)
        {
            return path.toString();
        }
        else
        {
            return null;
        }
    }

   /**
    * Build an array of integers representing the path beginning at the top of
    * the tree. The first index must be 0 to represent the hiddenRoot node. Each
    * integer after the first describes the index of the child of the current
    * node to be used to reach the node. The path ends at the last child of
    * the hiddenRoot.
    * @param pathString The comma separated path string.
    * @return The path to the target node starting from the top of the tree.
    */
    public int[] parsePath(String pathString)
    {
        int[] treePath = null;
        int commaNdx;
        // The path follows the first '-' in the attribute name; text before it is the attribute
        // prefix, for example "tr_sel-1,3".
        if ((commaNdx = pathString.indexOf('-')) != -1)
        {
            // A name ending in '-' addresses hiddenRoot alone, as the one-element path {0}.
            if (commaNdx == pathString.length() - 1)
            {
                treePath = new int[1];
                treePath[0] = 0;
            }
            else
            {
                // Tabulate the number of commas in the index string. Each comma
                // will become a delimiter within the path string.
                int nodeCount = 2;
                for (int i = commaNdx+1; i < pathString.length(); i++)
                {
                    if (pathString.charAt(i) == ',')
                    {
                        nodeCount++;
                    }
                }

                // Parse the comma separated integers into path array inices.
                treePath = new int[nodeCount];
                treePath[0] = 0;
                int commaPtr1 = commaNdx+1;
                int nodeCounter = 1;
                for (int i = commaNdx+1; i < pathString.length(); i++)
                {
                    if (pathString.charAt(i) == ',')
                    {
                        treePath[nodeCounter] =
                        Integer.parseInt(pathString.substring(commaPtr1, i));
                        nodeCounter++;
                        commaPtr1 = i+1;
                    }
                }
                // The last index next to the comma is an int. Parse it, too.
                treePath[nodeCounter] =
                Integer.parseInt(pathString.substring(commaPtr1));
            }
        }
        else
        {
            // Without a '-' the previous parsed path is reused, so a name with no path acts on the
            // last node addressed.
            treePath = pathCache;
        }
        // Every successful parse is remembered for later names that carry no path.
        pathCache = treePath;
        return treePath;
    }

   /**
    * Adds a node to the tree at the location described by the given path.
    * @param path The path at which the node should be added.
    * @param nodeName The node label.
    * @return True if the node was added; false otherwise.
    */
    public boolean addNode(int[] path, String nodeName)
    {
        // A one-element path names hiddenRoot, which has no parent and cannot be added or removed.
        if (path.length == 1)
        {
            return false;
        }
        TreeNode parentFolder = getParentNode(path);
        if (parentFolder != null)
        {
            // The last path element is the insertion index within the parent; it is passed through
            // unchecked.
            treeModel.fireNodeAdded(parentFolder,
                                    new TreeNode(nodeName, -1),
                                    path[path.length-1]);
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Removes a node at the location described by the given path.
    * @param path The path of the node to be removed.
    * @return True if the node was removed; false otherwise.
    */
    public boolean removeNode(int[] path)
    {
        if (path.length == 1)
        {
            return false;
        }
        // The parent is checked, but the node itself may still be null when the last index is out
        // of range.
        TreeNode node = getParentNode(path);
        if (node != null)
        {
            treeModel.fireNodeRemovedFrom( getNode(path) );
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setPathText(int[] path, String nodetext)
    {
        TreeNode node = getNode(path);
        if (node != null)
        {
            treeModel.fireLabelChanged(node, nodetext);
        }
    }

    /**
     * Set the selection background using rgb
     */
    public void setSelBackground(String rgbColor)
    {
        // The two other string arguments are passed through to ComponentAttributes as given.
        Color c = ComponentAttributes.parseColor(null,"tsbrgb",rgbColor,"tsb");
        treeComponent.setSelectionColor( c );
    }

    /**
     * Set the selection foreground using rgb
     */
    public void setSelForeground(String rgbColor)
    {
        Color c = ComponentAttributes.parseColor(null,"tsfrgb",rgbColor,"tsf");
        treeComponent.setTreeBackground( c );
    }

   /**
    * Set the value of the node image.
    * @param value The name of the image to load. The format is:
    * "index.imagename" where index is the image index.
    */
    public void setImage(String value)
    {
        // Reset first so every early return leaves the tree with no image and index 0.
        imageIndex = 0;
        image = null;
        if (value == null || value.equals(""))
            return;

        String imageName  = "";
        int periodPos;
        if ((periodPos = value.indexOf(".")) < 0)
        {
            return;
        }
        else
        {
            try
            {
                // Example: "3.folder" gives index 3 and image name "folder"; a non-numeric prefix
                // falls back to index 0.
                imageIndex = Integer.parseInt(value.substring(0, periodPos), 10);
                imageName = value.substring(periodPos+1);
            }
            catch (Exception e)
            {
                imageIndex = 0;
                imageName = "";
            }

            // Index 0 means no image, so nothing is loaded.
            if (imageIndex == 0)
            {
                image = null;
                imageIndex = 0;
                return;
            }
            else
            {
                // Needs app; when the constructor got a null application this call fails with a
                // NullPointerException.
                image = app.loadImage(imageName);
                // The image must finish loading synchronously, otherwise it is dropped so nodes
                // never show a partial image.
                if (image == null || !SyncImageLoader.loadSync(image))
                {
                    image = null;
                    imageIndex = 0;
                }
            }
        }
    }

   /**
    * Set the image index to the node at the given path.
    * @param targetPath The path to the target node.
    * @param sindex A string representation of the image index to be set.
    */
    public void setPathInt(int[] targetPath, String sindex)
    {
        // An unparsable index string is sent to the node as -1.
        int index = -1;  // default starting value
        try
        {
            index = Integer.parseInt(sindex, 10);
        }
        catch (NumberFormatException e)
        {
        }
        TreeNode node = getNode(targetPath);
        if (node != null)
        {
            treeModel.fireImageChanged(node, index);
        }
    }

   /**
    * Select the desired node. Any currently selected node will be first
    * deselected. The selection process does not trigger a dispatch request.
    * @param targetPath The path to the target node.
    */
    public boolean selectNode(int[] targetPath)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            // The previous flag is restored, not cleared, so nested calls keep suppressing
            // dispatch until the outermost returns.
            boolean oldUpdatingSelection = updatingSelection;
            updatingSelection = true;
            try
            {
                // Deselect any previous selected node
                if (selectedNode != null && selectedNode != target)
                {
                    treeModel.fireUnhighlighted(selectedNode);
                }
                treeModel.fireHighlighted(target);
            }
            finally
            {
                updatingSelection = oldUpdatingSelection;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Unselect the desired node. Any previous selected node is not affected.
    * The selection process does not trigger a dispatch request.
    * @param targetPath The path to the target node.
    */
    public boolean unselectNode(int[] targetPath)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            boolean oldUpdatingSelection = updatingSelection;
            updatingSelection = true;
            try
            {
                treeModel.fireUnhighlighted(target);
            }
            finally
            {
                updatingSelection = oldUpdatingSelection;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Set the check value of the desired node.
    * @param targetPath The path to the target node.
    * @param value The flag indicating the node's check state.
    */
    public boolean setCheckValue(int[] targetPath, boolean value)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            // Set so the listener callbacks raised by this change send nothing back to the
            // dispatcher; unlike the other flags it is reset to false, not restored.
            updatingValue = true;
            try
            {
                treeModel.fireCheckedChanged(target, value);
            }
            finally
            {
                updatingValue = false;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Set the check visiblity desired node.
    * @param targetPath The path to the target node.
    * @param visible The flag indicating the node's check visibility.
    */
    public boolean setCheckVisible(int[] targetPath, boolean visible)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            treeModel.fireCheckableChanged(target, visible);
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Expand the desired node.
    * @param targetPath The path to the target node.
    */
    public boolean expandNode(int[] targetPath)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            // Suppresses the expand and collapse notifications raised by this call, so a
            // server-driven change is not echoed back.
            boolean oldUpdatingExpansion = updatingExpansion;
            updatingExpansion = true;
            try
            {
                treeModel.fireExpanded(target);
            }
            finally
            {
                updatingExpansion = oldUpdatingExpansion;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

   /**
    * Collapse the desired node.
    * @param targetPath The path to the target node.
    */
    public boolean collapseNode(int[] targetPath)
    {
        // Check for valid target
        TreeNode target = getNode(targetPath);
        if (target != null)
        {
            boolean oldUpdatingExpansion = updatingExpansion;
            updatingExpansion = true;
            try
            {
                treeModel.fireCollapsed(target);
            }
            finally
            {
                updatingExpansion = oldUpdatingExpansion;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean applyAttribute(String name, String value)
    {
        // The "na", "nr" and "nn" prefixes are checked before the longer "tr_" names, so order
        // matters only among prefixes that could overlap.
        if (name.startsWith("na"))
        {
            // Add a node
            int[] treePath = parsePath(name);
            addNode(treePath, value);
            // Every tree change asks for a repaint within the application's poll interval.
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("nr"))
        {
            // Delete a node
            int[] treePath = parsePath(name);
            removeNode(treePath);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("nn"))
        {
            // Change the text label of a node
            int[] treePath = parsePath(name);
            setPathText(treePath, value);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.equals("tsbrgb"))
        {
            // Set the selection background color
            setSelBackground(value);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.equals("tsfrgb"))
        {
            // Set the selection foreground color
            setSelForeground(value);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_sel"))
        {
            // Select the indicated node
            int[] treePath = parsePath(name);
            selectNode(treePath);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_usel"))
        {
            // Unselect the indicated node
            int[] treePath = parsePath(name);
            unselectNode(treePath);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_cval"))
        {
            // Set the check value of the indicated node
            int[] treePath = parsePath(name);
            setCheckValue(treePath, value.equals("1"));
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_cvis"))
        {
            // Set the check visible state of the indicated node
            int[] treePath = parsePath(name);
            setCheckVisible(treePath, value.equals("1"));
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_exp"))
        {
            // Expand the identified node
            int[] treePath = parsePath(name);
            expandNode(treePath);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_col"))
        {
            // Collapse the identified node
            int[] treePath = parsePath(name);
            collapseNode(treePath);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.startsWith("tr_in"))
        {
            // Set the image index of the indicated node
            int[] treePath = parsePath(name);
            setPathInt(treePath, value);
            treeComponent.repaint( DropletApp.getPollInterval() );
            return true;
        }
        else if (name.equals("sdm"))
        {
            // Set the drag mode of the tree
            treeComponent.setDragMode( value.equals("2") );
            return true;
        }
        else
            return super.applyAttribute(name, value);
    }

    public void nodeChanged(TreeNode node)
    {
        getDispatcher().click(getKey(), getPathString(node), isEncrypted());
    }

    public void nodeLoaded(TreeNode node)
    {
        getDispatcher().doubleClick(getKey(), getPathString(node), isEncrypted());
    }

    public void nodeUnloaded(TreeNode node)
    {
    }

    public void nodeSelected(TreeNode node)
    {
        // Skips reporting check changes made through setCheckValue.
        if (updatingValue)
        {
            return;
        }
        String stringBool;
        if (node.isChecked())
        {
            // The check state is sent before the path, as "1-" or "0-" followed by the path
            // string.
            stringBool = "1-";
        }
        else
        {
            stringBool = "0-";
        }
        getDispatcher().addChoice(getKey(), "tr_cval",
        stringBool+getPathString(node), isEncrypted());
    }

    public void nodeDeselected(TreeNode node)
    {
        // Recorded before the early return so the tracked selection stays current even for changes
        // made here.
        selectedNode = node;
        if (updatingSelection)
        {
            return;
        }
        getDispatcher().addAction(getKey(), "tr_sel", getPathString(node), isEncrypted());
    }

    public void nodeMoved(TreeNode node)
    {
        // Clears the tracked selection only when it is the node reported here.
        if (selectedNode == node)
        {
            selectedNode = null;
        }
        if (updatingSelection)
        {
            return;
        }
        getDispatcher().addAction(getKey(), "tr_usel", getPathString(node), isEncrypted());
    }

    public void nodeReparented(TreeNode node, TreeNode aNode)
    {
    }

    public void nodeRemoved(TreeNode node)
    {
        // Skips reports caused by expandNode or collapseNode.
        if (updatingExpansion)
        {
            return;
        }
        getDispatcher().addAction(getKey(), "tr_wexp", getPathString(node), isEncrypted());
    }

    public void nodeInserted(TreeNode node, int towardIndex)
    {
    }

    public void nodeRenamed(TreeNode node, String newName)
    {
    }

    public void nodeExpanded(TreeNode node)
    {
        if (updatingExpansion)
        {
            return;
        }
        getDispatcher().addAction(getKey(), "tr_wcol", getPathString(node), isEncrypted());
    }

    public void nodeCollapsed(TreeNode node)
    {
    }
}
