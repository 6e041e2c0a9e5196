/*
 * Forwards each focus gain to its KeyFilterChoice, which then dispatches a synthetic Down press
 * and release with the Alt modifier to itself.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//********************************************************
/** KeyFilterChoice用のFocusListener。 */
//********************************************************
public final class ChoiceFocusListener extends FocusAdapter {

  // このリスナーが所属するKeyFilterChoice
  public final KeyFilterChoice owner;

  /**
   * Only focus gain is handled; focus loss keeps the empty default from FocusAdapter.
   */
  public void focusGained(FocusEvent e) {

    // フォーカスを取得したときはAlt+↓を投げる。
    KeyFilterChoice.callSendBackspace(owner);
  }

  //**********************************************************
  /** コンストラクタ。 */
  //**********************************************************
  public ChoiceFocusListener(KeyFilterChoice owner) {
    this.owner = owner;
  }
}
