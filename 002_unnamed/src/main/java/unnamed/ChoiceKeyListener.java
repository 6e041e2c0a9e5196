/*
 * Feeds presses, typed keys and releases of its KeyFilterChoice into private methods there, each
 * through a public static relay.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//**************************************************************
/** KeyFilterChoice用のKeyListener。 */
//**************************************************************
public final class ChoiceKeyListener extends KeyAdapter {

  // このリスナが所属するKeyFilterChoice
  public final KeyFilterChoice owner;

  public void keyPressed(KeyEvent e) {
    // Each press that reaches here adds one entry, even for a key already recorded.
    KeyFilterChoice.callAddPressedKey(owner, e);
  }

  public void keyReleased(KeyEvent e) {
    // Only releases that pass KeyFilterChoice.processKeyEvent arrive here; the first unmatched
    // release after a reset is swallowed there and never reaches this method.
    KeyFilterChoice.callHandleKeyRelease(owner, e);
  }

  public void keyTyped(KeyEvent e) {
    KeyFilterChoice.callAddTypedKey(owner, e);
  }

  //***************************************************************
  /** コンストラクタ。 */
  //***************************************************************
  public ChoiceKeyListener(KeyFilterChoice owner) {
    this.owner = owner;
  }
}
