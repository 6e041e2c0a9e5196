/*
 * A java.awt.Choice that records which keys are held and drops the first key release that has no
 * matching recorded press, keeping it from its key listeners. Listener objects in separate classes
 * feed presses, typed keys, releases, selection changes, focus gains and hide events back in
 * through public static relays. Presses and typed keys are kept as KeyEvent lists; a release
 * removes matching entries and, for Enter or Escape, dispatches a fresh press of the same key.
 * Hiding the component clears both lists and the consumed flag, rearming the filter.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/***********************************************************
 * 鍵フィルター付きチョイス
 * 後処理が終わるまで反応しないようにフィルター
 ***********************************************************/
public class KeyFilterChoice extends Choice {

  // 現在押されているキー
  public Vector pressedKeys;
  // 入力されたキー
  public Vector typedKeys;
  /**
   * Set once the single unmatched release has been swallowed; while true, later unmatched releases
   * pass through. Only initState sets it back to false.
   */
  public boolean consumed;

  // コンストラクタ
  public KeyFilterChoice() {
    // -1L sets every bit of the event mask, so all event types reach processEvent even without a
    // listener for them.
    enableEvents(-1L);
    addComponentListener(new ChoiceComponentListener(this));
    addFocusListener(new ChoiceFocusListener(this));
    addItemListener(new ChoiceItemListener(this));
    addKeyListener(new ChoiceKeyListener(this));
    // The fields have no initializers, so without this call pressedKeys would be null when the
    // first key or item event arrives.
    initState();
  }

  /** 全てのイベントを受け取る。 */
  public void processEvent(AWTEvent e) {
    super.processEvent(e);
  }

  //**********************************************************
  /** インデックスが0の時、消費済みにする。 */
  //**********************************************************
  public void onSelectionChanged(int index) {
    if(index == 0) {
      consumed = true;
    }
  }

  //**********************************************************
  /** 状態を初期化 */
  //**********************************************************
  private void initState() {

    // 現在押されているキー
    pressedKeys = new Vector();
    // Runs at construction and again whenever the component is hidden.
    typedKeys = new Vector();

    // キーを消費したか
    consumed = false;
  }

  //**********************************************************
  /** Alt+↓を投げる。 */
  //**********************************************************
  private void sendBackspace() {
      // Dispatches a press and then a release of Down with ALT_MASK, time 0 and char '\0'; the
      // release is filtered by processKeyEvent like any other.
      dispatchEvent(new KeyEvent(this,
                                 KeyEvent.KEY_PRESSED,
                                 0L,
                                 InputEvent.ALT_MASK,
                                 KeyEvent.VK_DOWN,
                                 '\0'));
      dispatchEvent(new KeyEvent(this,
                                 KeyEvent.KEY_RELEASED,
                                 0L,
                                 InputEvent.ALT_MASK,
                                 KeyEvent.VK_DOWN,
                                 '\0'));
    }

  //************************************************************
  /** 何も処理中でなければ、Enterを投げる。そうじゃなければ何もしない。*/
  //************************************************************
  private void sendEnterIfIdle() {
    // An empty pressedKeys means no key is recorded as held; only then is an Enter press
    // dispatched.
    if(pressedKeys.size() == 0) {
      dispatchEvent(new KeyEvent(this,
                                 KeyEvent.KEY_PRESSED,
                                 0L,
                                 0,
                                 KeyEvent.VK_ENTER,
                                 '\n'));
    }
  }

  //***************************************************************
  /** 押されたキーを保持する。 */
  //***************************************************************
  private void addPressedKey(KeyEvent e) {

    // 押されたキーを追加する
    pressedKeys.addElement(e);
  }

  //***************************************************************
  /** キーが離された時の処理。 */
  //***************************************************************
  private void handleKeyRelease(KeyEvent e) {

    // 押されたキーを外す
    removePressedKey(e);
    // removeTypedKey matches on char only, while removePressedKey needs char and code to match;
    // each removes at most the first match.
    removeTypedKey(e);

    // 決定キーの時
    if(e.getKeyChar() == '\n' &&
       e.getKeyCode() == KeyEvent.VK_ENTER) {

      // Enterキーを投げなおす。
      dispatchEvent(new KeyEvent(this,
                                 KeyEvent.KEY_PRESSED,
                                 0L,
                                 0,
                                 KeyEvent.VK_ENTER,
                                 '\n'));

      // ESCキーの時
    } else if(e.getKeyChar() == (char)27 &&
              e.getKeyCode() == KeyEvent.VK_ESCAPE) {

      // As with Enter, both char 27 and VK_ESCAPE must match before a fresh Escape press is
      // dispatched; any other released key only updates the lists.
      dispatchEvent(new KeyEvent(this,
                                 KeyEvent.KEY_PRESSED,
                                 0L,
                                 0,
                                 KeyEvent.VK_ESCAPE,
                                 (char)27));
    }
  }

  //************************************************************
  /** 入力されたキーを保持する。 */
  //************************************************************
  private void addTypedKey(KeyEvent e) {
    typedKeys.addElement(e);
  }

  //*************************************************************
  /** 対応するキーが押されていない状態でキーが離されたら
      最初の1回だけそのイベントを無視する。 */
  //*************************************************************
  public void processKeyEvent(KeyEvent e) {

    // Only releases are filtered; presses and typed events always go to super and so to the
    // listeners.
    if(e.getID() == KeyEvent.KEY_RELEASED) {

      if(!isPressed(e)) {
        // Example: after initState, a stray Enter release with no recorded press is consumed and
        // sets consumed; a second stray release then passes to the listeners and handleKeyRelease.
        if(!consumed) {
          e.consume();
          consumed = true;
          // Returning before super keeps the event from the key listeners, so handleKeyRelease
          // does not run for it.
          return;
        }
      }
    }

    super.processKeyEvent(e);
  }

  //***********************************************************
  /** 押されたキーのリスト内に存在するか。 */
  //***********************************************************
  private boolean isPressed(KeyEvent e) {

    int size = pressedKeys.size();

    for(int ret = 0; ret < size; ret++) {

      KeyEvent element = (KeyEvent)pressedKeys.elementAt(ret);

      // A press matches only when both char and code are equal; with an empty list the loop does
      // not run and false is returned.
      if(e.getKeyChar() == element.getKeyChar() &&
         e.getKeyCode() == element.getKeyCode()) {

        return true;
      }
    }

    return false;
  }

  //***********************************************************
  /** 渡されたキーを押されたキーリストから外す。 */
  //***********************************************************
  private void removePressedKey(KeyEvent e) {

    int size = pressedKeys.size();

    for(int ret = 0; ret < size; ret++) {

      KeyEvent element = (KeyEvent)pressedKeys.elementAt(ret);

      if(e.getKeyChar() == element.getKeyChar() &&
         e.getKeyCode() == element.getKeyCode()) {

        pressedKeys.removeElementAt(ret);
        // The break is required: size was read before the loop, so continuing after a removal
        // would shift indexes and elementAt could run past the end.
        break;
      }
    }
  }

  //************************************************************
  /** 渡されたキーを入力されたキーリストから外す。 */
  //************************************************************
  private void removeTypedKey(KeyEvent e) {

    // リストサイズ
    int size = typedKeys.size();

    for(int ret = 0; ret < size; ret++) {

      // 要素
      KeyEvent element = (KeyEvent)typedKeys.elementAt(ret);

      // 同じキーか判断
      if(e.getKeyChar() == element.getKeyChar()) {
        typedKeys.removeElementAt(ret);
        break;
      }
    }
  }

  //************************************************************
  /** リスナーから呼ぶための中継メソッド。 */
  //************************************************************
  public static void callInitState(KeyFilterChoice choice) {
    // These static relays let the listener classes reach the private methods; each forwards its
    // arguments to the given choice, which must not be null.
    choice.initState();
  }

  public static void callSendBackspace(KeyFilterChoice choice) {
    choice.sendBackspace();
  }

  public static void callSendEnterIfIdle(KeyFilterChoice choice) {
    choice.sendEnterIfIdle();
  }

  public static void callAddPressedKey(KeyFilterChoice choice, KeyEvent e) {
    choice.addPressedKey(e);
  }

  public static void callHandleKeyRelease(KeyFilterChoice choice, KeyEvent e) {
    choice.handleKeyRelease(e);
  }

  public static void callAddTypedKey(KeyFilterChoice choice, KeyEvent e) {
    choice.addTypedKey(e);
  }
}
