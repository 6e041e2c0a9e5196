package unnamed;

/**
 * A callback interface for people who wants to be notified of changes
 * happening to tree nodes. This is a call interface whose methods are invoked back when tree nodes change.
 */

public interface NodeListener
{

	/**
	 * The hints value is passed through to listeners.
	 */
	public void nodeInserted(TreeNode child, int hints);

	public void nodeRemoved(TreeNode parent);

	public void nodeExpanded(TreeNode node);

	public void nodeCollapsed(TreeNode node);
	
	public void nodeSelected(TreeNode node);
	
	public void nodeDeselected(TreeNode node);

	public void nodeChanged(TreeNode node);

	public void nodeMoved(TreeNode node);

	/**
	 * Called with the node's new state plus the parent it had before the move.
	 */
	public void nodeReparented(TreeNode node, TreeNode previousParent);

	public void nodeLoaded(TreeNode node);

	public void nodeUnloaded(TreeNode node);

	/**
	 * Called with the node's new state plus the name it had before the rename.
	 */
	public void nodeRenamed(TreeNode node, String previousName);
}
