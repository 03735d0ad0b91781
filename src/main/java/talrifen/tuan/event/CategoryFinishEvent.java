/*
 * Field-less marker event; receivers act only on its type.
 */
package talrifen.tuan.event;

public class CategoryFinishEvent {

    public CategoryFinishEvent() {
    }

}
