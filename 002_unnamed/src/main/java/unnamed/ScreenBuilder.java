/*
 * Builds a screen from a ComponentList of ComponentSpec entries. It puts a MainPanel root into the
 * given Panel, then walks the specs in order and dispatches on each label to create a widget, lay
 * it into the current container and register it with the root for key lookup. Fields shared across
 * steps (currentContainer, the grid state, mouseTarget, namedPanels, menuBar) make spec order
 * significant: graph panels and radio groups must come before the items that refer to them, and
 * specs between a grid start and "GridEnd" are collected rather than built. Skins are read from
 * app params under keys derived from widget text, widget type and a style key.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Panel;
import java.util.Hashtable;

public class ScreenBuilder {

  public DropletApp app;
  public DcDropletClient client;
  public WindowHolder resources;
  public CommandSink handler;
  /**
   * Maps a spec name to its RadioGroupItem; filled by addPanelReference and read by
   * addOptionButton for the life of the builder.
   */
  public Hashtable namedPanels = new Hashtable();
  /**
   * Shared by every addMenu call, so each menu is appended to the same bar.
   */
  public MenuBar menuBar = new MenuBar();
  public MainPanel root;
  /**
   * Target of addLaidOutComponent; it is null while a grid is collecting specs.
   */
  public GridPanel currentContainer;

  /**
   * Holds the container to restore when endGrid closes the open grid.
   */
  public GridPanel savedContainer;

  //null if not in grid
  public GridWidget currentGrid;
  /**
   * Non-null only between beginGrid and endGrid; while set, buildElements collects specs here
   * instead of building them.
   */
  public ComponentList gridRows;
  /**
   * Set while building into a GridCell2; link labels created then forward their mouse events to
   * it.
   */
  public GridPanel mouseTarget;

  //lays a single component into a grid cell: apply skins, add component
  //and attach key/focus listeners
  private void addLaidOutComponent(Component c, int cellWidth, int cellHeight, int w, int h, String justification) {
    // Skins are applied before the component is added, and only when the component maps back to a
    // Widget.
    Widget dc = Widget.findWidget(c);
    if(dc != null)
      applyAllSkins(dc);

    currentContainer.addComponent(c, cellWidth, cellHeight, w, h, justification);

    //add keybindings to component; Tab reaches them rather than the AWT focus traversal
    c.setFocusTraversalKeysEnabled(false);
    c.addKeyListener(root);
    c.addFocusListener(root);

  }

  private void addCustomControl(ComponentSpec e) {
    // Without resources nothing is created; the control is only registered, not laid out in the
    // current container.
    if(resources != null) {
      WindowComponent c = new WindowComponent(app.getHostHandle(), e.getName(), handler, resources, client.getEventHandler());
      registerComponent(c);
    }
  }

  private void addChoiceControl(ComponentSpec e) {
    String option = e.getOptionString();
    // The option must contain a comma and is split at the first one: "Title,field.x" gives caption
    // "Title" and data name "field.x".
    int i = option.indexOf(",");
    String debugCaption = option.substring(0, i);
    String dataName = option.substring(i + 1);
    
    CustomControlComponent c = new CustomControlComponent(app.getHostHandle(), e.getName(), debugCaption, dataName, handler);

    // The control is laid out and registered only when it produced an AWT component.
    if(c.getComponent2() != null) {
      addLaidOutComponent(c.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

      registerComponent(c);
    }
  }

  private void addDynamicControl(ComponentSpec e) {
    ChoiceWidget b = new ChoiceWidget(app.getHostHandle(), e.getName(), e.getOptions(), handler, app.getEventLog().getDefaults());

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addEditField(ComponentSpec e, boolean fRestoring) {

    AutoCompleteTextField b = new AutoCompleteTextField(app.getHostHandle(), 10, e.getName(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);

    if(fRestoring)
      b.focus();
  }

  private void addButton(ComponentSpec e) {

    ButtonComponent b = new ButtonComponent(app.getHostHandle(), e.getOptionString(), e.getName(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addArrayItem(ComponentSpec e) {
    // The option is "graphKey\tvalue"; "sales\t3" attaches to graph "sales" with value "3", and a
    // missing second field falls back to "1". If the key does not name a GraphPanel, the spec is
    // dropped silently.
    String options[] = StringUtil.split(e.getOptionString(), '\t');
    Widget labelName = root.getComponentByKey(options[0]);

    if(labelName instanceof GraphPanel) {
      GraphPanel b = (GraphPanel) labelName;

      String message = "1"; //(defaults to 1)
      if(options.length >= 2)
        message = options[1];

      registerComponent(new AnnotationPanel(app.getHostHandle(), e.getName(), message, handler, b));
    }
  }

  private void addBackgroundImage(ComponentSpec e) {
    // Like addArrayItem, this attaches to an existing GraphPanel and adds nothing to the layout;
    // unknown keys are ignored.
    Widget labelName = root.getComponentByKey(e.getOptionString());

    if(labelName instanceof GraphPanel) {
      GraphPanel b = (GraphPanel) labelName;
      registerComponent(new BarGraphComponent(app.getHostHandle(), e.getName(), handler, b));
    }

  }

  private void addListControl(ComponentSpec e) {
    Widget labelName = root.getComponentByKey(e.getOptionString());

    if(labelName instanceof GraphPanel) {
      GraphPanel b = (GraphPanel) labelName;
      registerComponent(new DcLineGraph(app.getHostHandle(), e.getName(), handler, b));
    }

  }

  private void addGridPanel(ComponentSpec e) {
    GraphPanel b = new GraphPanel(app.getHostHandle(), e.getName(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

private void addRadioTab(ComponentSpec e) {
    RichTextItem b = new RichTextItem(app.getHostHandle(), e.getName(), client, handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addImageButton(ComponentSpec e) {

    Object img = null;
    GridPanel b = new GridPanel(app.getHostHandle(), e.getName(), app, handler);
    b.setLogClicks(true);

    String labelName = e.getOptionString();
    if(img != null)
      labelName = String.valueOf(img) + labelName;

    //add with button border, without skins or key listeners
    currentContainer.addComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);

  }

  private void addInputField(ComponentSpec e) {
    ImageButton b = new ImageButton(app.getHostHandle(), e.getName(), e.getOptionString(), client, handler);

    addLaidOutComponent(new BorderWrapper(b).getComponent2(),
      e.getCellWidth(), e.getCellHeight(),
      e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addLinkLabel(ComponentSpec e) {
    String url = e.getOptionString();
    LabelItem b = new LabelItem(app.getHostHandle(), e.getName(), url, e.getAnchorOrCenter(), handler);

    addLaidOutComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);

    // Labels built inside a GridCell2 report their mouse events to that cell.
    if(mouseTarget != null) {
      if(mouseTarget instanceof GridCell2)
        b.getComponent2().addMouseListener((GridCell2) mouseTarget);
    }

  }

  private void addTextField(ComponentSpec e, boolean fRestoring) {
    TextAreaItem b = new TextAreaItem(app.getHostHandle(), e.getName(), e.getY(), e.getX(), e.getScrollbars(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);

    if(fRestoring)
      b.focus();
  }

  private void addScrollPane(ComponentSpec e) {
    DcListComponent b = new DcListComponent(app.getHostHandle(), e.getName(), e.getPrefHeight(), e.getOptions(), handler, app.getEventLog().getDefaults());

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addCheckbox(ComponentSpec e) {
    CheckBoxComponent b = new CheckBoxComponent(app.getHostHandle(), e.getName(), e.getOptionString(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addPanelReference(ComponentSpec e) {
    RadioGroupItem b = new RadioGroupItem(app.getHostHandle(), e.getName(), handler);

    // The group is only stored and registered, not laid out; its radio items carry the visible
    // components.
    namedPanels.put(e.getName(), b);

    registerComponent(b);
  }

  private void addOptionButton(ComponentSpec e) {
    String option = e.getOptionString();
    // The option is "group,caption"; "colors,Red" adds a radio captioned "Red" to group "colors".
    // A group that was not declared earlier causes the spec to be skipped.
    String suboptions[] = StringUtil.split(option, ',');
    RadioGroupItem p = (RadioGroupItem) namedPanels.get(suboptions[0]);
    if(p != null) {
      RadioItem b = new RadioItem(app.getHostHandle(), e.getName(), suboptions[1], p, handler);
      p.addRadio(b);


      addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

      registerComponent(b);
    }
  }

  private void addImageLink(ComponentSpec e) {
    LinkImageItem b = new LinkImageItem(app.getHostHandle(), e.getName(), e.getOptionString(), client, handler);

    addLaidOutComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());
    registerComponent(b);
  }

  private void addAnimatedBox(ComponentSpec e) {
    AdBannerComponent b = new AdBannerComponent(app.getHostHandle(), e.getName(), e.getOptionString(), client, handler);

    addLaidOutComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());
    registerComponent(b);
  }

  private GridPanel findPanel(String name) {
    return root.getPanelByKey(name);
  }

  private void addGroup(ComponentSpec e, String labelName) {

    GridPanel b = new GridPanel(app.getHostHandle(), e.getName(), app, handler);

    String key = e.getOptionString();
    // The key is prefixed with the name passed to buildInto, so prefix "dlg" and option "Main"
    // look up "dlgMain". The parent panel must already exist.
    if(labelName != null)
      key = labelName + key;

    GridPanel p = findPanel(key);

    p.addComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    // Later specs go into the new group until another group replaces it or buildInto restores its
    // caller's container.
    currentContainer = b;

    registerComponent(b);
  }

  private void addNestedPanel(ComponentSpec e, String labelName) {
    PagedComponent b = new PagedComponent(app.getHostHandle(), e.getName(), client, handler);

    // Uses the same prefixed lookup as addGroup but leaves currentContainer unchanged.
    String key = e.getOptionString();
    if(labelName != null)
      key = labelName + key;
    GridPanel p = findPanel(key);

    p.addComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());
    registerComponent(b);
  }

  private void addSubPanel(ComponentSpec e) {
    SplitPane b = new SplitPane(app.getHostHandle(), e.getName(), client, handler);

    // Unlike addGroup and addNestedPanel, the panel key is used without the name prefix.
    GridPanel p = findPanel(e.getOptionString());

    p.addComponent(new BorderWrapper(b).getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    registerComponent(b);
  }

  private void addGraphicButton(ComponentSpec e) {
    TableControl b = new TableControl(app.getHostHandle(), e.getName(), app, handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());
    registerComponent(b);
  }

  private void addTreeView(ComponentSpec e) {
    TreeControl b = new TreeControl(app.getHostHandle(), e.getName(), e.getOptionString(), app, app.getFrame(), handler);

    addLaidOutComponent(b.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());
    registerComponent(b);
  }

  ///STYLE

  private String resolveSkinName(Widget dc, String stylekey) {
    //keyed to widget style properties
    String darkname = null;
    // Tries three keys in order and takes the first whose param is non-empty, then falls back to a
    // generic key. With text "ok" and style "fc" it tries "Skinok_fc". For type
    // "a.b.ButtonComponent" it next tries "SkinButtonComponent_fc" ("SkinGrid_ButtonComponent_fc"
    // inside a grid). Otherwise it uses "Skin_fc".
    String key = dc.getText2();
    if(!key.equals("")) {
      String mykey = "Skin" + key + "_" + stylekey;
      String extra = app.getParam(mykey);
      if(extra != null && !extra.equals(""))
        darkname = mykey;
    }
    //keyed to widget type
    if(darkname == null) {
      String[] parts = StringUtil.split(dc.getTypeName(), '.');
      String base = parts[parts.length - 1];
      String title;

      if(currentGrid != null)
        title = "SkinGrid_" + base + "_" + stylekey;
      else
        title = "Skin" + base + "_" + stylekey;

      String cstext = app.getParam(title);
      if(cstext != null && !cstext.equals(""))
        darkname = title;
    }

    //last chance
    if(darkname == null)
      darkname = "Skin_" + stylekey;

    return darkname;
  }

  private void applySkin(Widget dc, String options) {
    //resolve skin to set
    String labelName = resolveSkinName(dc, options);

    //apply
    String results = lookupSkin(labelName);
    // A missing or empty param leaves the attribute unchanged.
    if(!results.equals(""))
      ComponentAttributes.applyAttribute(dc, options, results);
  }

  private void applyAllSkins(Widget dc) {
    // Applies ten style keys in a fixed order, each resolved through resolveSkinName.
    applySkin(dc, "fn");
    applySkin(dc, "bc");
    applySkin(dc, "fc");
    applySkin(dc, "b");
    applySkin(dc, "upb");
    applySkin(dc, "dnb");
    applySkin(dc, "visible");
    applySkin(dc, "w");

    applySkin(dc, "clicksave");
    applySkin(dc, "resize");
  }

  private String lookupSkin(String titlekey) {
    String result = app.getParam(titlekey);
    if(result == null)
      result = "";
    return result;
  }

  ///Attribute 


  private void setAttribute(ComponentSpec e) {
    Widget dc = root.getComponentByKey(e.getName());
    // A name with no registered component is logged and the spec is skipped.
    if(dc == null) {
      System.out.println("ERROR: Didn't find component in DcBuilder.SetAttribute(): " + e.getName());
      return;
    }
    //a value of the form $skin$value names its skin directly

    String options = e.getValues();
    String value = e.getRest();
    String cstext = "";

    // A value starting with '$' is split on '$': the second field, prefixed with "Skin", becomes
    // the skin key and the third field the fallback value.
    if(!value.equals("") && value.charAt(0) == '$') {
      String[] parts = StringUtil.split(value, '$');
      String key = "Skin" + parts[1];
      value = parts[2];
      cstext = key;

    } else {
      cstext = resolveSkinName(dc, options);
    }

    String opcstext = lookupSkin(cstext);
    // A non-empty skin param overrides the value written in the spec.
    if(!opcstext.equals(""))
      value = opcstext;
    ComponentAttributes.applyAttribute(dc, options, value);

    // For the "$n" option, all skins are reapplied after the attribute is set.
    if(options.equals("$n"))
      applyAllSkins(dc);
  }

  //Menubars

  public static Frame findFrame(Component c) {
    // Walks up the parent chain and returns the nearest Frame, or null when the component is not
    // inside one.
    for(Component p2 = c; p2 != null; p2 = p2.getParent()) {
      if(p2 instanceof Frame)
        return (Frame) p2;
    }
    return null;
  }

  private void addMenu(ComponentSpec e) {
    Frame frame = findFrame(root.getComponent2());
    // Menus are skipped while the root has no enclosing Frame.
    if(frame != null) {

      MenuItemGroup mig = new MenuItemGroup(app.getHostHandle(), e.getName(), e.getOptions(), handler);

      menuBar.add(mig.getMenu());
      setFrameMenuBar(frame, menuBar);

      registerComponent(mig);
    }
  }

  private void addMenuItem(ComponentSpec e) {
    Frame frame = findFrame(root.getComponent2());
    if(frame != null) {
      MenuBarComponent m = new MenuBarComponent(app.getHostHandle(), e.getName(), e.getOptionString(), handler);
      // Installs the component's own bar, which replaces the shared menuBar on the frame.
      setFrameMenuBar(frame, m.getMenuBar());

      registerComponent(m);
    }
  }

  private void setFrameMenuBar(Frame frame, MenuBar mb) {
    boolean workaround = false;
    if(client.getAppletType() == "APPLET_NETSCAPE")
      if(client.getEventHandler().getOsName() != "OS_SOLARIS")
        workaround = true;

    if(workaround) {
      //resize workaround         
      Dimension d = frame.getSize();
      MenuBar existing = frame.getMenuBar();

      //set new bar
      frame.setMenuBar(mb);

      // Only when the frame had no bar before, its height is grown by one pixel and then restored,
      // forcing a relayout that accounts for the new bar.
      if(existing == null) {
        frame.setSize(d.width, d.height + 1);
        frame.invalidate();
        frame.validate();
        frame.setSize(d);
      }
    } else
      //no workaround, just set
      frame.setMenuBar(mb);
  }

  //Grids
  private void beginGrid(ComponentSpec e, boolean fRestoring) {
    // A second begin while a grid is open is logged and ignored.
    if(currentGrid != null) {
      System.out.println("ERROR: Nested grids not allowed.");
      return;
    }

    GridWidget g = new GridWidget(app.getHostHandle(), e.getName(), e.getOriginX(), e.getOriginY(), e.getWidth(), e.getHeight(), handler, app);

    addLaidOutComponent(g.getComponent2(), e.getCellWidth(), e.getCellHeight(), e.getPrefWidth(), e.getPrefHeight(), e.getAnchor());

    savedContainer = currentContainer;
    // Cleared so nothing is laid out directly while the grid collects its rows.
    currentContainer = null;

    //Contain subsequent elements
    currentGrid = g;
    gridRows = new ComponentList();

    registerComponent(g);

    if(fRestoring)
      g.focus();
  }

  private void endGrid() {
    if(currentGrid == null) {
      System.out.println("ERROR: Ending grid without having begun one.");
      return;
    }

    ComponentList rows = gridRows;

    // Cleared before buildCells, so any build this builder does during buildCells lays components
    // out instead of collecting them again.
    gridRows = null;

    //pass saved elements to grid    
    currentGrid.buildCells(this, rows);

    currentGrid = null;
    currentContainer = savedContainer;
    savedContainer = null;

  }
  //main build function
 
  private void buildElements(ComponentList list, String name) {
    //element loop
    for(int i = 0; i < list.getCount(); i++) {
      ComponentSpec e = list.getComponent(i);
      String labelType = e.getLabel();

      // "GridEnd" is checked before collecting, so it closes the open grid; outside a grid it only
      // logs an error.
      if(labelType.equals("GridEnd")) {
        endGrid();
      }

      else {
        if(gridRows != null)
          gridRows.add(e);
        else {

          // Only specs built immediately receive the prefix here; specs collected for a grid are
          // not prefixed at this step.
          e.setPrefix(name);
          // An empty label throws here. Exact labels are tested before first-letter matches, so
          // "List" makes a scroll pane despite its 'L', "Grid" opens a grid despite its 'G', and
          // "GA", "GrP", "G2", "BG", "CC", "IM", "IL", "LG", "RT", "TR" and "SpP" never reach
          // their letter's branch. "ExplicitPanel" and any label starting with 'X' produce
          // nothing.
          char ch = labelType.charAt(0);

          // Process all singleton instructions
          if(labelType.equals("A"))
            setAttribute(e);
          else if(labelType.equals("BG"))
            addBackgroundImage(e);
          else if(labelType.equals("GA"))
            addArrayItem(e);
          else if(labelType.equals("LG"))
            addListControl(e);
          else if(labelType.equals("GrP"))
            addGridPanel(e);
          else if(labelType.equals("CC"))
            addChoiceControl(e);
          else if(labelType.equals("SpP"))
            addSubPanel(e);
          else if(ch == 'D')
            addDynamicControl(e);
          else if(labelType.equals("RT"))
            addRadioTab(e);
          else if(labelType.equals("G2"))
            addGraphicButton(e);
          else if(labelType.equals("TR"))
            addTreeView(e);
          else if(labelType.equals("IM"))
            addImageButton(e);
          else if(labelType.equals("IL"))
            addImageLink(e);
          else if(labelType.equals("AB"))
            addAnimatedBox(e);
          else if(labelType.equals("ExplicitPanel"))
            ;
          else if(ch == 'X') {
              // do nothing
          } else if(ch == 'E')
            addEditField(e, false);
          else if(ch == 'B')
            addButton(e);
          else if(ch == 'I')
            addInputField(e);
          else if(labelType.equals("List") || ch == 'S')
            addScrollPane(e);
          else if(ch == 'L')
            addLinkLabel(e);
          else if(ch == 'T')
            addTextField(e, false);
          else if(ch == 'C')
            addCheckbox(e);
          else if(labelType.equals("Grid") || ch == 'R')
            beginGrid(e, false);

          // Process all container instructions
          else if(ch == 'G')
            addGroup(e, name);
          else if(ch == 'N')
            addNestedPanel(e, name);

          // Process menus and menuitems
          else if(ch == 'M')
            addMenu(e);
          else if(ch == 'U')
            addMenuItem(e);

          // Process window components
          else if(ch == 'P')
            addPanelReference(e);
          else if(ch == 'O')
            addOptionButton(e);
          else if(labelType.equals("WC"))
            addCustomControl(e);
          else
            System.out.println("Warning: Unknown type \"" + labelType + "\"");

        }
      }
    }

  }

  //registers component with main panel lookups
  private void registerComponent(Widget c) {
    // Makes the widget findable through the root's key lookups used by later specs.
    root.addComponent(c);
  }

  public GridPanel buildInto(GridPanel p, String name, ComponentList list) {
    // The target panel is registered, then container and mouse target are swapped in and restored
    // in finally, even when building throws.
    registerComponent(p);

    GridPanel oldContainer = currentContainer;
    GridPanel oldmouseTarget = mouseTarget;

    currentContainer = p;
    // Only a GridCell2 becomes the mouse target; other panels inherit the caller's target.
    if(p instanceof GridCell2)
      mouseTarget = p;

    try {
      buildElements(list, name);
    } finally {
      currentContainer = oldContainer;
      mouseTarget = oldmouseTarget;
    }

    return p;
  }

  /**
   * Private, so screens are built only through createScreen.
   */
  private ScreenBuilder(DropletApp app, DcDropletClient client, WindowHolder resources, Panel cp, CommandSink handler, boolean fRestoring, ComponentList list) {
    this.app = app;
    this.client = client;
    this.resources = resources;

    root = new MainPanel(this.app.getHostHandle(), handler, this.client);

    //Explicit visibility
    if(fRestoring)
      root.getComponent2().setVisible(false);

    // The border wrapper's component is what goes into the content panel; the root itself stays
    // currentContainer.
    BorderWrapper b = new BorderWrapper(root);

    currentContainer = root;
    this.handler = handler;
    registerComponent(root);

    // The content panel is emptied and given a GridBagLayout with one cell that fills both axes
    // with 2-pixel insets, so the root takes all available space.
    cp.removeAll();

    GridBagLayout gb = new GridBagLayout();
    cp.setLayout(gb);

    // Insert master panel into content panel    
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 100.0;
    c.weighty = 100.0;
    c.insets = new Insets(2, 2, 2, 2);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    gb.setConstraints(b.getComponent2(), c);
    cp.add(b.getComponent2());

    //create all components in listed order  
    buildElements(list, null);
    // Marks the root's layout stale so the next validation places everything just added.
    root.getComponent2().invalidate();

    // When restoring, the root stays hidden and the first component is not focused.
    if(!fRestoring)
      root.focusFirstComponent();

  }

  /**
   * Timestamps are logged around construction; the builder is discarded and only its root is
   * returned.
   */
  public static MainPanel createScreen(DcDropletClient client, DropletApp app, WindowHolder resources, Panel cp, CommandSink handler, boolean fRestoring, ComponentList list) {

    DropletApp.logTimestamp("Start BuildScreen...");
    ScreenBuilder b = new ScreenBuilder(app, client, resources, cp, handler, fRestoring, list);
    DropletApp.logTimestamp("End BuildScreen...");

    return b.root;
  }

}
