package unnamed;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Base of the client's own dialogs: the application they belong to, its dialog font, grid-bag
 * helpers for rows and button bars, and placement over the owner frame. Buttons report to onAction;
 * closing the window calls close().
 */
public class BaseDialog extends ModalDialog implements ActionListener
{
  public DropletApp context;

  public BaseDialog(Frame owner, DropletApp context, String title)
  {
    super(context.getLaunchSettings(), owner, title);
    this.context = context;
    // Closing the window goes through close(), so an override of close() also sees it.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
  }

  public BaseDialog(DropletApp context, String title)
  {
    // The dialog is owned by the application's frame.
    this(context.getFrame(), context, title);
  }

  public DropletApp getClientContext()
  {
    return context;
  }

  public DropletApp getContext()
  {
    return context;
  }

  public Font getDialogFont()
  {
    // The font is looked up on every call, from the host's look and feel.
    return context.getHostHandle().getLookAndFeel().resolveBodyFont();
  }

  public Label createLabel(String text)
  {
    Label label = new Label(text);
    label.setFont(getDialogFont());
    return label;
  }

  public TextField createTextField()
  {
    TextField field = new TextField(20);
    field.setFont(getDialogFont());
    return field;
  }

  public TextArea createTextArea()
  {
    TextArea area = new TextArea();
    area.setFont(getDialogFont());
    return area;
  }

  public void addGridItem(Container container, Component c, int x, int y, int anchor, int fill, double weightx, double weighty)
  {
    // The item spans one cell and has no insets.
    addGridItem(container, c, x, y, 1, 1, anchor, fill, weightx, weighty, 0, 0, 0, 0);
  }

  public void addGridItem(Container container, Component c, int x, int y, int width, int height, int anchor, int fill,
                          double weightx, double weighty, int top, int left, int bottom, int right)
  {
    // On first use the container switches to GridBagLayout, and any other layout it had is
    // replaced.
    if (!(container.getLayout() instanceof GridBagLayout))
      container.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.anchor = anchor;
    gbc.fill = fill;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.insets = new Insets(top, left, bottom, right);
    container.add(c, gbc);
  }

  public Panel buttonPanel(Button[] buttons)
  {
    return buttonPanel(buttons, true, 1);
  }

  /**
   * Equal-sized buttons sit in a grid of the given number of rows; otherwise they flow in a line.
   */
  public Panel buttonPanel(Button[] buttons, boolean equalSize, int rows)
  {
    // GridLayout(rows, 0): the column count follows the number of buttons. rows must be above
    // zero, as GridLayout rejects zero rows together with zero columns.
    Panel panel = new Panel(equalSize ? (java.awt.LayoutManager) new GridLayout(rows, 0, 5, 5)
                                      : new FlowLayout(FlowLayout.CENTER, 5, 0));
    for (int i = 0; i < buttons.length; i++)
    {
      // No action listener is added here. Callers register this dialog on each button for onAction
      // to see it.
      buttons[i].setFont(getDialogFont());
      panel.add(buttons[i]);
    }
    return panel;
  }

  /**
   * The content above the button bar, which is centred or right-aligned.
   */
  public void layoutPanels(Panel content, Panel buttons, boolean centerButtons)
  {
    // The content takes all spare space and gets 7 px on top and at the sides. There is no bottom
    // inset, because the button bar adds 4 px above itself.
    addGridItem(this, content, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 100, 100, 7, 7, 0, 7);
    addGridItem(this, buttons, 0, 1, 1, 1, centerButtons ? GridBagConstraints.CENTER : GridBagConstraints.EAST,
                GridBagConstraints.NONE, 0, 0, 4, 7, 7, 7);
  }

  public void addRow(Panel panel, int row, Component c)
  {
    addRow(panel, row, c, 0, 0, 0, true);
  }

  /**
   * A row of its own starting at the given column, indented from the left and set below the row
   * above, stretched across the panel when fill is set.
   */
  public void addRow(Panel panel, int row, Component c, int column, int indent, int gap, boolean fill)
  {
    // REMAINDER makes the component end its row, and weightx 100 gives it the spare width. It gets
    // 2 + gap px above, indent px on the left and 2 px below.
    addGridItem(panel, c, column, row, GridBagConstraints.REMAINDER, 1, GridBagConstraints.WEST,
                fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 100, 0, 2 + gap, indent, 2, 0);
  }

  public void addLabeledRow(Panel panel, int row, String label, Component c)
  {
    // The label stays at its natural width with 4 px before column 1. The component in column 1
    // takes the spare width.
    addGridItem(panel, createLabel(label), 0, row, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 2, 0, 2, 4);
    addGridItem(panel, c, 1, row, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 100, 0, 2, 0, 2, 0);
  }

  /**
   * Centres the dialog over its owner, or the screen; false keeps it where it is.
   */
  public void positionWindow(boolean center)
  {
    UtilityEvent.centerDialog(this, getOwner(), -1, -1, center, false);
  }

  public void setMinSize(int width, int height)
  {
    Dimension size = getSize();
    // The size only ever grows, starting from the current size, so call this after the dialog has
    // been sized.
    setSize(Math.max(size.width, width), Math.max(size.height, height));
  }

  /**
   * Shows a modal dialog from a thread of its own, so the caller goes on.
   */
  public void showNonBlocking()
  {
    // show() on a modal dialog blocks until the dialog closes. Run on its own thread, it leaves
    // the caller free.
    new Thread(new Runnable()
    {
      public void run()
      {
        show();
      }
    }, "DcDialog").start();
  }

  public void close()
  {
    hide();
    dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
    onAction(e.getSource());
  }

  /**
   * By default the event is ignored; subclasses override this.
   */
  public void onAction(Object source)
  {
  }
}
