package talrifen.tuan.model;

import java.io.Serializable;

/**
 * Base class MessageBody which supports serialization mechanism.
 * 
 */
public abstract class MessageBody implements Serializable {
    @Override
    public String toString() {
        // Subclasses override this; the base form is always an empty string.
        return "";
    }

    public abstract String toDB();

}
