/*
 * An event payload that carries a single boolean flag.
 */
package app.event;

public class FlagMessage {


  public boolean flag;

    public FlagMessage(boolean flag) {
        this.flag = flag;
    }
}
