/*
 * Wraps one ConnectivityStatus from the ReactiveNetwork library. The status is set once in the
 * constructor, and with no setter it is only read afterwards.
 */
package talrifen.tuan.event;

import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;

public class ConnectivityEvent {

    private ConnectivityStatus status;


    public ConnectivityEvent(final ConnectivityStatus status) {
        this.status = status;
    }

    public ConnectivityStatus getStatus() {
        return status;
    }
}
