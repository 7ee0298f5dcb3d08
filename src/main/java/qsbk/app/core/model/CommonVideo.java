package qsbk.app.core.model;

import java.io.Serializable;

/** A live room the server recommends. */
public class CommonVideo implements Serializable {
    public long id;
}
