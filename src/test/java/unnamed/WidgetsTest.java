package unnamed;

import static org.junit.Assert.*;
import static unnamed.ClientTestSupport.*;

import java.awt.Checkbox;
import java.awt.List;
import java.awt.TextArea;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Test;

public class WidgetsTest {
    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    static String window(String fields, String updates) {
        return "CreateWindowType:W\n" + fields + "END_OF_FIELDS\nCreateWindow:W:MainWindow:C,C:500,400:W\n" + updates;
    }

    @Test
    public void fieldsSendTheirValues() throws Exception {
        client.start(window(":name:E::0,0:1,0:WEST\n:name:A:sendpreview:1\n:name:A:eb:go\n:go:B:Go:1,0:0,0:CENTER\n"
            + ":chk:C:Check me:0,1:0,0:WEST\n:pick:D:Red,Green,Blue:1,1:0,0:WEST\n:lst:List:One,Two,Three:0,2:0,3:WEST\n"
            + ":lst:A:sendpreview:1\n:txt:T:20,3:1,2:1,0:WEST\n:grp:P::0,0:0,0:CENTER\n:r1:O:grp,Yes:0,3:0,0:WEST\n"
            + ":r2:O:grp,No:1,3:0,0:WEST\n", "YES:MainWindow:pick:0:Blue\n"));
        final AutoCompleteTextField name = (AutoCompleteTextField) client.widget("MainWindow", "name");
        ChoiceWidget pick = (ChoiceWidget) client.widget("MainWindow", "pick");
        client.awaitPacket("Start");
        for (int i = 0; i < 50 && !"Blue".equals(pick.getCurrentValue()); i++)
            Thread.sleep(100);
        assertEquals("Blue", pick.getCurrentValue());

        onEventThread(new Runnable() {
            public void run() {
                name.textBox.setText("ab");
            }
        });
        post(name.textBox, key(name.textBox, KeyEvent.KEY_RELEASED, KeyEvent.VK_B, 'b'));
        client.awaitPacket("AC|MainWindow|name|preview|ab");
        post(name.textBox, key(name.textBox, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n'));
        assertTrue(client.awaitPacket("A|MainWindow|go").indexOf("VC|MainWindow|name|ab") >= 0
            || client.awaitPacket("VC|MainWindow|name|ab") != null);

        Checkbox chk = (Checkbox) ((CheckBoxComponent) client.widget("MainWindow", "chk")).getComponent2();
        chk.setState(true);
        post(chk, new ItemEvent(chk, ItemEvent.ITEM_STATE_CHANGED, "Check me", ItemEvent.SELECTED));
        client.awaitPacket("VC|MainWindow|chk|1");

        pick.choice.select("Green");
        post(pick.choice, new ItemEvent(pick.choice, ItemEvent.ITEM_STATE_CHANGED, "Green", ItemEvent.SELECTED));
        client.awaitPacket("VC|MainWindow|pick|Green");

        List lst = (List) ((DcListComponent) client.widget("MainWindow", "lst")).getComponent2();
        lst.select(1);
        post(lst, new ItemEvent(lst, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(1), ItemEvent.SELECTED));
        client.awaitPacket("VC|MainWindow|lst|Two");

        TextArea txt = (TextArea) ((TextAreaItem) client.widget("MainWindow", "txt")).getComponent2();
        post(txt, new FocusEvent(txt, FocusEvent.FOCUS_GAINED));
        txt.setText("line one\nline two");
        post(txt, new FocusEvent(txt, FocusEvent.FOCUS_LOST));
        // a newline in a value travels as backslash-n
        client.awaitPacket("VC|MainWindow|txt|line one\\nline two");

        Checkbox no = (Checkbox) ((RadioItem) client.widget("MainWindow", "r2")).getComponent2();
        no.setState(true);
        post(no, new ItemEvent(no, ItemEvent.ITEM_STATE_CHANGED, "No", ItemEvent.SELECTED));
        client.awaitPacket("VC|MainWindow|grp|No");
    }

    static void press(java.awt.Component c, int x, int y, int clicks) throws Exception {
        post(c, mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, clicks));
        post(c, mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, clicks));
    }

    @Test
    public void tablePullsRowsAndReportsUse() throws Exception {
        client.start(window(":tbl:G2::0,0:1,1:CENTER\n:tbl:A:t_ms:3,2\n:tbl:A:t_cl_0:Name\n:tbl:A:t_cl_1:Qty\n"
            + ":tbl:A:t_cw_0:6000\n:tbl:A:t_cw_1:3000\n:tbl:A:t_wantkeys:1\n:tbl:A:tgl:1\n", "@on A|MainWindow|tbl|t_req|1,\n"
            + "YES:MainWindow:tbl:t_vx_1,0,0:s-Apple\nYES:MainWindow:tbl:t_:s-3\nYES:MainWindow:tbl:t_:s-Pear\n"
            + "YES:MainWindow:tbl:t_:s-5\nYES:MainWindow:tbl:t_:e-n2/s-Plum\nYES:MainWindow:tbl:t_:s-7\n"));
        TableControl table = (TableControl) client.widget("MainWindow", "tbl");
        assertEquals("A|MainWindow|tbl|t_req|1,0,0,3,2", client.awaitPacket("t_req"));
        GridModel model = (GridModel) table.table.getModel();
        for (int i = 0; i < 50 && !"7".equals(model.getCell(2, 1).value); i++)
            Thread.sleep(100);
        assertEquals("Pear", model.getCell(1, 0).value);
        assertEquals("7", model.getCell(2, 1).value);
        for (int i = 0; i < 50 && table.table.getLastVisibleRow() < 2; i++)
            Thread.sleep(100);
        // a value that comes for the last row repaints it
        assertTrue(table.table.isRowVisible(2));

        java.awt.Rectangle cell = table.table.getCellRectangle(1, 0);
        press(table.table, cell.x + 5, cell.y + 5, 1);
        client.awaitPacket("AC|MainWindow|tbl|t_sel|1,0,1,2");
        client.awaitLine("A|MainWindow|tbl");
        press(table.table, cell.x + 5, cell.y + 5, 2);
        client.awaitPacket("A|MainWindow|tbl|DoubleClick");
        post(table.table, key(table.table, KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
        client.awaitPacket("A|MainWindow|tbl|key|97");
        // keys without a character go by their negative key code, F2 to the cell editor
        post(table.table, key(table.table, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        client.awaitPacket("A|MainWindow|tbl|key|-40");
        post(table.table, key(table.table, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
        assertNotNull(table.table.activeEditor);
    }

    @Test
    public void cursorMovesIntoAColumnWiderThanTheTable() throws Exception {
        client.start(window(":tbl:G2::0,0:1,1:CENTER\n:tbl:A:t_ms:1,2\n:tbl:A:t_cw_0:30000\n:tbl:A:t_cw_1:30000\n",
            "@on A|MainWindow|tbl|t_req|1,\nYES:MainWindow:tbl:t_vx_1,0,0:s-a\nYES:MainWindow:tbl:t_:s-b\n"));
        TableControl table = (TableControl) client.widget("MainWindow", "tbl");
        client.awaitPacket("t_req");
        java.awt.Rectangle cell = table.table.getCellRectangle(0, 0);
        press(table.table, cell.x + 5, cell.y + 5, 1);
        client.awaitPacket("t_sel");
        post(table.table, key(table.table, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        assertEquals(1, table.table.cursorCol);
        assertEquals(1, table.table.firstVisibleCol);
    }

    @Test
    public void treeReportsSelectionExpansionAndChecks() throws Exception {
        client.start(window(":tree:TR::0,0:1,1:CENTER\n:tree:A:na-0:Fruit\n:tree:A:na-0,0:Apple\n:tree:A:na-0,1:Pear\n"
            + ":tree:A:tr_exp-0:1\n:tree:A:tr_cvis-0,0:1\n", ""));
        TreeControl tree = (TreeControl) client.widget("MainWindow", "tree");
        client.awaitPacket("Start");
        TreeCanvas canvas = tree.treeComponent.treeCanvas;
        TreeNode fruit = tree.hiddenRoot.getChild(0);
        TreeNode apple = fruit.getChild(0);
        TreeNode pear = fruit.getChild(1);
        for (int i = 0; i < 50 && pear.w == 0; i++)
            Thread.sleep(100);
        // a click on a label hits it: nodes have the size they are drawn with
        press(canvas, pear.x + pear.w / 2, pear.y + pear.h / 2, 1);
        client.awaitPacket("A|MainWindow|tree|Click|0,1");
        client.awaitPacket("A|MainWindow|tree|tr_sel|0,1");
        press(canvas, pear.x + pear.w / 2, pear.y + pear.h / 2, 2);
        client.awaitPacket("A|MainWindow|tree|DoubleClick|0,1");
        press(canvas, fruit.x + 5, fruit.y + 5, 1);
        client.awaitPacket("A|MainWindow|tree|tr_usel|0,1");
        press(canvas, fruit.x - 10, fruit.y + fruit.h / 2, 1);
        client.awaitPacket("A|MainWindow|tree|tr_wcol|0");
        press(canvas, fruit.x - 10, fruit.y + fruit.h / 2, 1);
        client.awaitPacket("A|MainWindow|tree|tr_wexp|0");
        press(canvas, apple.x + 3, apple.y + apple.h / 2, 1);
        client.awaitPacket("AC|MainWindow|tree|tr_cval|1-0,0");
    }

    @Test
    public void containersPagesAndGrid() throws Exception {
        client.start(window(":im:IM:map:0,0:1,1:CENTER\n:gw:Grid:2,2,3,3:0,1:1,1:CENTER\n:c:L:Cell:0,0:0,0:WEST\n::GridEnd\n:gw:A:Selectable:1\n"
            + ":pages:N::0,2:1,1:CENTER\n:pages:A:p:page2\n:grp:G::0,3:1,1:CENTER\n:in:E::0,0:1,0:WEST\n",
            "CreateWindowType:P1\n:pl:L:Page one:0,0:0,0:WEST\nEND_OF_FIELDS\nCreatePage:MainWindow:pages:P1:page1\n"
            + "CreatePage:MainWindow:pages:P1:page2\nYES:page1:pl:=:Page one updated\n"
            + "@on AC|MainWindow|gw|SelectedCell|1,0\nDestroyWindow:page1\nDestroyWindow:page2\n"));
        GridPanel map = (GridPanel) client.widget("MainWindow", "im");
        GridWidget grid = (GridWidget) client.widget("MainWindow", "gw");
        GridPanel group = (GridPanel) client.widget("MainWindow", "grp");
        Widget in = client.widget("MainWindow", "in");
        assertSame(group, in.getParentWidget());
        LabelItem onPage = (LabelItem) client.widget("page1", "pl");
        for (int i = 0; i < 50 && !"Page one updated".equals(onPage.text2); i++)
            Thread.sleep(100);
        assertEquals("Page one updated", onPage.text2);
        // the page chosen before it was added is the one shown
        PagedComponent pages = (PagedComponent) client.widget("MainWindow", "pages");
        assertSame(pages.pages.get("page2"), pages.activePage);

        post(map.getComponent2(), mouse(map.getComponent2(), java.awt.event.MouseEvent.MOUSE_CLICKED, 7, 9, 1));
        client.awaitLine("A|MainWindow|im|Click|7,9");

        GridCell2 cell = (GridCell2) ((ComponentHolder) ClientTestSupport.find((java.awt.Container) grid.getComponent2(), GridCellView.class)).getComponentBase();
        press(cell.getComponent2(), 2, 2, 1);
        client.awaitLine("AC|MainWindow|gw|SelectedCell|0,0");
        press(cell.getComponent2(), 2, 2, 2);
        client.awaitLine("A|MainWindow|" + cell.getKey() + "|DoubleClick");
        post(grid.getComponent2(), key(grid.getComponent2(), KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        client.awaitLine("AC|MainWindow|gw|SelectedCell|1,0");

        for (int i = 0; i < 50 && pages.pages.size() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, pages.pages.size());
    }

    @Test
    public void splitPaneSendsRatioWhenDividerIsDragged() throws Exception {
        client.start(window(":split:SpP::0,0:1,1:CENTER\n:top:G:split:0,0:1,1:CENTER\n:a:L:Top:0,0:0,0:WEST\n"
            + ":bottom:G:split:0,0:1,1:CENTER\n:b:L:Bottom:0,0:0,0:WEST\n", ""));
        SplitPane split = (SplitPane) client.widget("MainWindow", "split");
        client.awaitPacket("Start");
        Divider divider = (Divider) client.await(Divider.class);
        int topHeight = split.firstComponent.getHeight();
        assertTrue(Math.abs(topHeight - split.secondComponent.getHeight()) <= 1);
        post(divider, mouse(divider, java.awt.event.MouseEvent.MOUSE_DRAGGED, 5, -topHeight / 2, 0));
        post(divider, mouse(divider, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, -topHeight / 2, 1));
        String ratio = client.awaitPacket("AC|MainWindow|split|ratio|");
        double r = Double.parseDouble(ratio.substring(ratio.lastIndexOf('|') + 1));
        assertTrue(ratio, r > 0.2 && r < 0.5);
        assertTrue(split.firstComponent.getHeight() < topHeight);
    }

    @Test
    public void menusSendTheirCommands() throws Exception {
        client.start(window(":mn:M:Actions,Run,Stop\n:mb:U:M21file\\nFile\\n2\\nN11open\\nOpen\\nN11quit\\nQuit:0,0:0,0:WEST\n", ""));
        MenuItemGroup group = (MenuItemGroup) client.widget("MainWindow", "mn");
        MenuBarComponent bar = (MenuBarComponent) client.widget("MainWindow", "mb");
        client.awaitPacket("Start");
        java.awt.MenuItem run = group.getMenu().getItem(0);
        assertEquals("Run", run.getLabel());
        for (java.awt.event.ActionListener l : run.getActionListeners())
            l.actionPerformed(new java.awt.event.ActionEvent(run, java.awt.event.ActionEvent.ACTION_PERFORMED, run.getActionCommand()));
        client.awaitLine("A|MainWindow|mn|Run");
        java.awt.Menu file = bar.getMenuBar().getMenu(0);
        assertEquals("File", file.getLabel());
        java.awt.MenuItem quit = file.getItem(1);
        for (java.awt.event.ActionListener l : file.getActionListeners())
            l.actionPerformed(new java.awt.event.ActionEvent(quit, java.awt.event.ActionEvent.ACTION_PERFORMED, quit.getActionCommand()));
        client.awaitLine("A|MainWindow|mb|S|quit");
    }

    @Test
    public void secondWindowIsAFrameAndReportsItsClosing() throws Exception {
        client.start(window(":lbl:L:Main:0,0:0,0:WEST\n:wc:WC\n", "CreateWindow:W:Fsecond:10,10:200,100:Second\n"
            + "CreateWindow:W:Dthird:20,20:200,100:Third\nYES:Fsecond:wc:t:Renamed\n"));
        client.widget("Fsecond", "lbl");
        client.widget("Dthird", "lbl");
        java.awt.Window second = ((DropletWindow) client.app().windows.get("Fsecond")).getWindow();
        assertTrue(second instanceof java.awt.Frame);
        assertTrue(((DropletWindow) client.app().windows.get("Dthird")).getWindow() instanceof java.awt.Dialog);
        for (int i = 0; i < 50 && !"Renamed".equals(((java.awt.Frame) second).getTitle()); i++)
            Thread.sleep(100);
        assertEquals("Renamed", ((java.awt.Frame) second).getTitle());
        post(second, new java.awt.event.WindowEvent(second, java.awt.event.WindowEvent.WINDOW_CLOSING));
        client.awaitLine("DW|Fsecond");
    }

    @Test
    public void tabAndArrowsFollowTheLayoutOrder() throws Exception {
        client.start(window(":c:E::0,1:1,0:WEST\n:a:E::0,0:1,0:WEST\n:b:E::1,0:1,0:WEST\n", ""));
        Widget a = client.widget("MainWindow", "a"), b = client.widget("MainWindow", "b"), c = client.widget("MainWindow", "c");
        client.awaitPacket("Start");
        MainPanel form = a.getForm();
        assertSame(a, form.findNext(null, false, false));
        assertSame(b, tab(form, a, false));
        assertSame(c, tab(form, b, false));
        assertSame(a, tab(form, c, false));
        assertSame(c, tab(form, a, true));
        post(b.getComponent2(), key(b.getComponent2(), KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertSame(c, form.getCurrentComponent());
    }

    static Widget tab(MainPanel form, Widget from, boolean back) throws Exception {
        KeyEvent e = new KeyEvent(from.getComponent2(), KeyEvent.KEY_PRESSED, 0, back ? KeyEvent.SHIFT_DOWN_MASK : 0,
                                  KeyEvent.VK_TAB, '\t');
        post(from.getComponent2(), e);
        return form.getCurrentComponent();
    }

    @Test
    public void labelDroppedOnATargetThatTakesIt() throws Exception {
        client.start(window(":src:L:Drag me:0,0:0,0:WEST\n:dst:L:Drop here:0,1:0,0:WEST\n:dst:A:addad:src\n"
            + ":other:L:Not here:0,2:0,0:WEST\n", ""));
        LabelItem src = (LabelItem) client.widget("MainWindow", "src");
        LabelItem dst = (LabelItem) client.widget("MainWindow", "dst");
        client.awaitPacket("Start");
        java.awt.Component from = src.getComponent2();
        java.awt.Point target = dst.getComponent2().getLocationOnScreen();
        java.awt.Point origin = from.getLocationOnScreen();
        int x = target.x - origin.x + 3, y = target.y - origin.y + 3;
        post(from, mouse(from, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 2, 1));
        post(from, mouse(from, java.awt.event.MouseEvent.MOUSE_DRAGGED, 2, 4, 0));
        post(from, mouse(from, java.awt.event.MouseEvent.MOUSE_DRAGGED, x, y, 0));
        post(from, mouse(from, java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, 1));
        client.awaitLine("A|MainWindow|dst|Drop|src");
    }

    @Test
    public void imagesAndLinks() throws Exception {
        String imagedir = client.web();
        client.gif("images/button.gif", 30, 20);
        client.gif("images/banner.gif", 60, 15);
        client.gif("images/link.gif", 40, 10);
        String base = "http://127.0.0.1:" + client.httpPort;
        client.write("ad.txt", base + "/images/banner.gif\nhttp://ads.example/go\nAn ad\n");
        String redirector = ":" + client.httpPort + "/DropletSupport/DropletRedirector.dll?URL=";
        client.start(window(":ib:I:button:0,0:0,0:CENTER\n:il:IL::0,1:0,0:CENTER\n:il:A:imageredirectorurl:" + redirector
            + "\n:il:A:imageurl:" + base + "/images/link.gif\n:il:A:linktourl:http://www.example.org/page\n"
            + ":ab:AB::0,2:0,0:CENTER\n:ab:A:imageredirectorurl:" + redirector + "\n:ab:A:adcgiurl:" + base + "/ad.txt\n"
            + ":rt:RT::0,3:1,1:CENTER\n", "YES:MainWindow:rt:append:Visit www.example.org today\n"), imagedir);
        ImageButton button = (ImageButton) client.widget("MainWindow", "ib");
        LinkImageItem link = (LinkImageItem) client.widget("MainWindow", "il");
        AdBannerComponent ad = (AdBannerComponent) client.widget("MainWindow", "ab");
        RichTextItem rt = (RichTextItem) client.widget("MainWindow", "rt");
        for (int i = 0; i < 100 && (button.normalImage == null || button.normalImage.getWidth(null) < 0 || link.image == null
                                    || link.image.getWidth(null) < 0 || ad.image == null || ad.linkUrl == null); i++)
            Thread.sleep(100);
        assertEquals(30, button.normalImage.getWidth(null));
        assertEquals(40, link.image.getWidth(null));
        assertEquals("http://ads.example/go", ad.linkUrl);
        assertNotNull(ad.image);

        press(button.getComponent2(), 3, 3, 1);
        client.awaitLine("A|MainWindow|ib");
        press(link.getComponent2(), 3, 3, 1);
        assertTrue(client.host.shown.contains("_blank http://www.example.org/page"));

        HyperlinkTextView view = rt.textArea;
        TextRun run = (TextRun) view.lines.elementAt(1);
        assertTrue(run instanceof Hyperlink);
        assertEquals("http://www.example.org", ((Hyperlink) run).getUrl());
        int x = 0;
        while (x < view.getWidth() && (view.getPositionAt(x, 5) == null || view.getPositionAt(x, 5).getRun() != run))
            x++;
        post(view, mouse(view, java.awt.event.MouseEvent.MOUSE_CLICKED, x + 2, 5, 1));
        assertTrue(client.host.shown.toString(), client.host.shown.contains("_blank http://www.example.org"));
        post(view, new KeyEvent(view, KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, '\u0001'));
        post(view, new KeyEvent(view, KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, '\u0003'));
        assertEquals("Visit www.example.org today", client.app().getClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
    }
}
