package talrifen.tuan;

import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.functions.Action1;

import talrifen.tuan.event.ConnectivityEvent;

/**
 * Watches the network for the whole app and posts a ConnectivityEvent for each status that
 * ReactiveNetwork reports, on the main thread where its broadcast receiver runs.
 */
public class ConnectivityMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectivityMonitor.class);

    private Subscription subscription;

    public void start() {
        subscription = new ReactiveNetwork().observeConnectivity(TuanApplication.getAppContext())
                .subscribe(new Action1<ConnectivityStatus>() {
                    @Override
                    public void call(ConnectivityStatus status) {
                        LOGGER.debug("connectivity: " + status);
                        EventBus.getDefault().post(new ConnectivityEvent(status));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LOGGER.error(throwable.toString());
                    }
                });
    }
}
