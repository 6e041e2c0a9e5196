/*
 * AWT list that records its owning list widget so getComponentBase can map the list back to it.
 */
package unnamed;

import java.awt.List;

public class ListView extends List
  implements ComponentHolder
{
  public DcListComponent owner;

  public ListView(DcListComponent owner, int lines, boolean multipleMode)
  {
    super(lines, multipleMode);
    this.owner = owner;
    this.owner = owner;
  }

  public Widget getComponentBase()
  {
    return this.owner;
  }
}
