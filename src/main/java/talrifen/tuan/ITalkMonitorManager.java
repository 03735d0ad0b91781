/*
 * Starts and stops monitoring of a talk identified by its id.
 */
package talrifen.tuan;

public interface ITalkMonitorManager {

    void registerTalkMonitor(final String talk_id);

    void unregisterTalkMonitor(final String talk_id);
}
