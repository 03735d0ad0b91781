/*
 * Shared names of the top-level Firebase database nodes, used as child path segments under the
 * root reference, plus one shared integer setting.
 */
package talrifen.tuan.listener.firebase;

public class FBCollections {
    //collection in firebase database
    public static String MESSAGES = "messages";
    public static String GROUPS = "groups";
    public static String USERGROUPS = "usergroups";
    public static String USERS = "users";
    public static String NOTIFICATIONS = "notifications";
    public static String MEMBERS = "members";
    public static String REPLIES = "replies";
    public static String THREADS = "threads";
    public static String USERTHREADS = "userthreads";
    /**
     * Not a node name but a count, kept here beside the path names.
     */
    public static int PRELOADNUM = 20;
    public static String WHITEBOARD = "whiteboards";
}
