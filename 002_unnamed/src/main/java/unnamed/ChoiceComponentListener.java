/*
 * Forwards each hide event to the KeyFilterChoice given at construction, through a public static
 * relay because the reset method there is private.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

//***********************************************************
/** 非表示になったときにすべての状態を初期化する。 */
//***********************************************************
public final class ChoiceComponentListener extends ComponentAdapter {

  // このリスナーが所属する KeyFilterChoice
  public final KeyFilterChoice owner;

  public void componentHidden(ComponentEvent e) {
    // Afterwards both key lists are empty and consumed is false, so the next unmatched key release
    // is swallowed again.
    KeyFilterChoice.callInitState(owner);
  }

  //***********************************************************
  /** コンストラクタ。 */
  //***********************************************************
  public ChoiceComponentListener(KeyFilterChoice owner) {
    this.owner = owner;
  }
}
