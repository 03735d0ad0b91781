/*
 * Empty event class with no fields or behaviour.
 */
package talrifen.tuan.service.ppt;

public class PPTStatusCheckEvent {

}
