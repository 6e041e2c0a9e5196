/*
 * Turns every selection change of its KeyFilterChoice into a relay call that may dispatch a
 * synthetic Enter press to that choice.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//*********************************************************
/** KeyFilterChoice用のItemListener。 */
//*********************************************************
public final class ChoiceItemListener implements ItemListener {

  // このリスナが所属するKeyFilterChoice
  public final KeyFilterChoice owner;

  public void itemStateChanged(ItemEvent e) {

    // 選択が変わった時は、処理中でなければ決定キーを投げる。
    KeyFilterChoice.callSendEnterIfIdle(owner);
  }

  //********************************************************
  /** コンストラクタ。 */
  //********************************************************
  public ChoiceItemListener(KeyFilterChoice owner) {
    this.owner = owner;
  }
}
