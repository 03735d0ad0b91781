/*
 * Generic response holder whose data member can take any payload shape.
 */
package talrifen.tuan.network.response;

public class BaseResponseBody {
    public Object data;
}
