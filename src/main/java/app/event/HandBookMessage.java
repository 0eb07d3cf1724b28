/*
 * An event payload that carries a single CreateHandBook instance, as given.
 */
package app.event;

import com.valmevik.module_main.bean.CreateHandBook;

public class HandBookMessage {

  public CreateHandBook handBook;

    public HandBookMessage(CreateHandBook handBook) {
        this.handBook = handBook;
    }
}
