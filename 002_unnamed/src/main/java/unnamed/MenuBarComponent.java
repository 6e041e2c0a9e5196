/*
 * Builds an AWT menu bar from a newline-separated description and reports selections to the
 * dispatcher as "S" actions carrying the item's command. Every menu and item built is indexed by
 * its command in itemsByCommand, so m_ attributes can later check, uncheck, enable or relabel it.
 * A daemon thread started in the constructor calls updateEnabled on each registered
 * EnableRefresher about every 500 ms. It stops when running is cleared or when the application's
 * main instance changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MenuBarComponent extends Widget implements ActionListener, ItemListener, Runnable {
   
   public MenuBar menuBar = new MenuBar();
   /**
    * Maps each action command to the Menu or item built for it; a later entry with the same
    * command replaces the earlier one.
    */
   public Hashtable itemsByCommand = new Hashtable();
   public Thread refreshThread;
   public DropletApp app;
   public Object refreshLock = new Object();
   public boolean running;
   /**
    * The refresh thread reads size() again on each pass, so entries added in the meantime are
    * picked up.
    */
   public Vector refreshers = new Vector();
   
   public MenuBarComponent(GlobalRegistry context, String name, String menuData, CommandSink sink) {
      super(context, sink, "MenuBar", name);
      app = context.getAppMain();
      buildMenuBar(menuData);
      this.running = true;
      refreshThread = new Thread(this, "DcMenuBarComponent");
      refreshThread.setDaemon(true);
      refreshThread.start();
   }
   
   public void run() {
      // Runs until the application instance this menu bar was built for is replaced
      while (running && getContext().getAppMain() == app) {
         for (int i = 0; i < refreshers.size(); i++) {
            EnableRefresher e = (EnableRefresher)refreshers.elementAt(i);
            e.updateEnabled();
         }
         
         synchronized (refreshLock) {
            try {
               // The bounded wait sets the 500 ms polling period; a notify on refreshLock would
               // end it early, and any exception from the wait is ignored.
               refreshLock.wait(500L);
            } catch (Throwable _ex) {
            }
         }
      }
   }
   
   public Component getComponent2() {
      return null;
   }
   
   public String getCurrentValue() {
      return "";
   }
   
   public void setCurrentValue(String value) {
   }
   
   public void activate() {
   }
   
   public MenuBar getMenuBar() {
      return menuBar;
   }
   
   public boolean applyAttribute(String name, String value) {
      // A name such as "m_save" addresses the item whose command is "save". The first character of
      // the value picks the property and the rest is its argument: "lNew" relabels the item, "e0"
      // disables it. An unknown item, an empty value or an unknown code falls back to the
      // superclass.
      if (name.startsWith("m_") && name.length() > 2) {
         String command = name.substring(2);
         MenuItem item = (MenuItem)itemsByCommand.get(command);
         if (item != null && value.length() >= 1 
            && applyItemProperty(item, value.charAt(0), value.substring(1))) {
            return true;
         }
      }
      return super.applyAttribute(name, value);
   }
   
   public void actionPerformed(ActionEvent event) {
      deselectActive();
      String command = event.getActionCommand();
      // The command is sent as an "S" action under this menu bar's key.
      getDispatcher().addAction(getKey(), "S", command, isEncrypted());
   }
   
   public void itemStateChanged(ItemEvent event) {
      deselectActive();
      event.getItem();
      event.getItemSelectable();
      // Only events whose source is a CheckMenuItem are reported; all others are ignored.
      if (!(event.getSource() instanceof CheckMenuItem)) {
         return;
      } else {
         CheckMenuItem checkItem = (CheckMenuItem)event.getSource();
         getDispatcher().addAction(getKey(), "S", checkItem.getActionCommand(), isEncrypted());
         // For items flagged checked, which the description sets with '0' as the fifth header
         // character, the state the click just toggled is flipped back. Such a box therefore
         // changes only through the C and c codes of applyAttribute.
         if (checkItem.checked) {
            checkItem.setState(!checkItem.getState());
         }
         return;
      }
   }
   
   private void deselectActive() {
      // Before any menu action is sent, the focused widget, if there is one, is told its state
      // changed.
      Widget activeTarget = app.getFocusedTarget();
      if (activeTarget != null) {
         activeTarget.notifyStateChanged(false);
      }
   }
   
   /**
    * 'C' checks and 'c' unchecks a check item; on any other item both still count as handled. 'e'
    * enables the item unless the value is "0", and 'l' sets the label. Any other code returns
    * false.
    */
   private boolean applyItemProperty(MenuItem item, char propertyCode, String value) {
      switch (propertyCode) {
         case 'C' :
            if (item instanceof CheckMenuItem) {
               ((CheckMenuItem)item).setState(true);
            }
            return true;
         case 'c' :
            if (item instanceof CheckMenuItem) {
               ((CheckMenuItem)item).setState(false);
            }
            return true;
         case 'e' :
            item.setEnabled(!value.equals("0"));
            return true;
         case 'l' :
            item.setLabel(value);
            return true;
      }
      return false;
   }
   
   /**
    * The data is unescaped, then top-level entries are read one at a time; the bar stops at the
    * first entry that fails to parse or is not a Menu, and everything after it is dropped.
    */
   private void buildMenuBar(String data) {
      String parsed = StringUtil.unescape(data, false);
      java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(parsed, "\n", false);
      
      while (tokenizer.hasMoreTokens()) {
         MenuItem item = readMenuItem(tokenizer);
         if (item == null || !(item instanceof Menu)) {
            break;
         }
         menuBar.add((Menu)item);
      }
   }
   
   private MenuItem readMenuItem(java.util.StringTokenizer tokenizer) {
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      String token = tokenizer.nextToken();
      // Every header holds a type letter, a base-36 count of the tokens that follow it, an enabled
      // flag, then type-specific flags and the command. "N31save" is an enabled item with command
      // "save": its label comes next, and then 2 more tokens are skipped.
      if (token.length() < 3) {
         return null;
      }
      
      switch (token.charAt(0)) {
         case 'B' :
            return readButtonItem(token, tokenizer);
         case 'C' :
            return readCheckItem(token, tokenizer);
         case 'M' :
            return readMenu(token, tokenizer);
         case 'N' :
            return readItem(token, tokenizer);
      }
      skipUnknown(token, tokenizer);
      return null;
   }
   
   /**
    * Consumes tokens until count of the entry's tokens have been read, where start is how many
    * were already taken; it stops early at the end of input.
    */
   private void skipTokens(java.util.StringTokenizer tokenizer, int start, int count) {
      while (count > start && tokenizer.hasMoreTokens()) {
         tokenizer.nextToken();
         start++;
      }
   }
   
   private void skipUnknown(String token, java.util.StringTokenizer tokenizer) {
      MenuItem dummyItem = new MenuItem();
      // The count is a single base-36 digit, so an entry can declare up to 35 following tokens; a
      // non-digit throws NumberFormatException out of the constructor.
      int count = Integer.parseInt(token.substring(1, 2), 36);
      skipTokens(tokenizer, 0, count);
   }
   
   private MenuItem readItem(String token, java.util.StringTokenizer tokenizer) {
      MenuItem item = new MenuItem();
      int count = Integer.parseInt(token.substring(1, 2), 36);
      // A '0' as the third character creates the item disabled.
      if (token.charAt(2) == '0') {
         item.setEnabled(false);
      }
      item.setActionCommand(token.substring(3));
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      item.setLabel(tokenizer.nextToken());
      itemsByCommand.put(item.getActionCommand(), item);
      skipTokens(tokenizer, 1, count);
      return item;
   }
   
   /**
    * After the label, a second line names the item kind: edit-copy, edit-cut and edit-paste get
    * the matching special items, and anything else gets a plain MenuItem. The command still comes
    * from the header token.
    */
   private MenuItem readButtonItem(String token, java.util.StringTokenizer tokenizer) {
      int count = Integer.parseInt(token.substring(1, 2), 36);
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      String label = tokenizer.nextToken();
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      String command = tokenizer.nextToken();
      MenuItem item = null;
      if (command.equals("edit-copy")) {
         item = new CopyMenuItem(this);
      } else if (command.equals("edit-cut")) {
         item = new CutMenuItem(this);
      } else if (command.equals("edit-paste")) {
         item = new PasteMenuItem(this);
      } else {
         item = new MenuItem();
      }
      if (token.charAt(2) == '0') {
         item.setEnabled(false);
      }
      item.setLabel(label);
      item.setActionCommand(token.substring(3));
      itemsByCommand.put(item.getActionCommand(), item);
      skipTokens(tokenizer, 2, count);
      return item;
   }
   
   /**
    * The header needs at least 6 characters: type, count, enabled flag, initial state ('1' checks
    * the item), checked flag, and a command of at least one character. "C2111x" is enabled, starts
    * checked, is not flagged, and has command "x".
    */
   private CheckMenuItem readCheckItem(String token, java.util.StringTokenizer tokenizer) {
      CheckMenuItem item = new CheckMenuItem();
      if (token.length() < 6) {
         return null;
      }
      int count = Integer.parseInt(token.substring(1, 2), 36);
      if (token.charAt(2) == '0') {
         item.setEnabled(false);
      }
      if (token.charAt(3) == '1') {
         item.setState(true);
      }
      if (token.charAt(4) == '0') {
         item.checked = true;
      }
      item.setActionCommand(token.substring(5));
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      item.setLabel(tokenizer.nextToken());
      // When the client's event handler suppresses item listeners, none is added, so clicks on
      // this item send nothing through itemStateChanged.
      if (!app.getClient().getEventHandler().suppressesItemListeners()) {
         item.addItemListener(this);
      }
      itemsByCommand.put(item.getActionCommand(), item);
      skipTokens(tokenizer, 1, count);
      return item;
   }
   
   /**
    * After the label comes a line holding the number of children. The remaining count-2 tokens are
    * skipped, then each child is read recursively, and a child that fails discards the whole menu.
    * "M20file", "File", "1" followed by one entry gives a disabled menu File with a single child.
    */
   private Menu readMenu(String token, java.util.StringTokenizer tokenizer) {
      Menu menu = new Menu();
      int count = Integer.parseInt(token.substring(1, 2), 36);
      if (token.charAt(2) == '0') {
         menu.setEnabled(false);
      }
      menu.setActionCommand(token.substring(3));
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      menu.setLabel(tokenizer.nextToken());
      if (!tokenizer.hasMoreTokens()) {
         return null;
      }
      String countToken = tokenizer.nextToken();
      int itemCount;
      try {
         itemCount = Integer.parseInt(countToken);
      } catch (NumberFormatException _ex) {
         return null;
      }
      // A negative child count fails the menu, while 0 gives an empty menu.
      if (itemCount < 0) {
         return null;
      }
      skipTokens(tokenizer, 2, count);
      while (itemCount > 0) {
         itemCount--;
         MenuItem subItem = readMenuItem(tokenizer);
         if (subItem == null) {
            return null;
         }
         menu.add(subItem);
      }
      // Menus get this listener here; plain MenuItems made by readItem get none of their own.
      menu.addActionListener(this);
      itemsByCommand.put(menu.getActionCommand(), menu);
      return menu;
   }
}
