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
            + ":tbl:A:t_cw_0:6000\n:tbl:A:t_cw_1:3000\n:tbl:A:t_wantkeys:1\n", "@on A|MainWindow|tbl|t_req|1,\n"
            + "YES:MainWindow:tbl:t_vx_1,0,0:s-Apple\nYES:MainWindow:tbl:t_:s-3\nYES:MainWindow:tbl:t_:s-Pear\n"
            + "YES:MainWindow:tbl:t_:s-5\nYES:MainWindow:tbl:t_:s-Plum\nYES:MainWindow:tbl:t_:s-7\n"));
        TableControl table = (TableControl) client.widget("MainWindow", "tbl");
        assertEquals("A|MainWindow|tbl|t_req|1,0,0,3,2", client.awaitPacket("t_req"));
        GridModel model = (GridModel) table.table.getModel();
        for (int i = 0; i < 50 && !"7".equals(model.getCell(2, 1).value); i++)
            Thread.sleep(100);
        assertEquals("Pear", model.getCell(1, 0).value);
        assertEquals("7", model.getCell(2, 1).value);

        java.awt.Rectangle cell = table.table.getCellRectangle(1, 0);
        press(table.table, cell.x + 5, cell.y + 5, 1);
        client.awaitPacket("AC|MainWindow|tbl|t_sel|1,0,1,2");
        client.awaitLine("A|MainWindow|tbl");
        press(table.table, cell.x + 5, cell.y + 5, 2);
        client.awaitPacket("A|MainWindow|tbl|DoubleClick");
        post(table.table, key(table.table, KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
        client.awaitPacket("A|MainWindow|tbl|key|97");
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
}
