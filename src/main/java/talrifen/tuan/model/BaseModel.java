/*
 * Serializable base for models, with a default view type of 0 that subclasses may override.
 */
package talrifen.tuan.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    public int getViewType() {

        return 0;
    }
}
