/*
 * Writes the current user's presence flags for a group into the Firebase members node. Each method
 * writes one boolean at members/{groupId}/{userId}/{flag} and also registers a server-side
 * onDisconnect write of false, so the flag drops back to false if this client's connection is
 * lost. Each one does nothing when the group or the signed-in user is null.
 */
package talrifen.tuan.listener.firebase;

import com.firebase.client.Firebase;

import talrifen.tuan.AccountManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;

public class FireBaseUtil {
    public static void updateIsOnline(Group talk, boolean isOnline) {
        if (talk == null || AccountManager.getCurrentUser() == null)
            return;
        // Builds the path members/{groupId}/{userId}/isOnline from the application's root
        // reference.
        Firebase currentUserRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.MEMBERS).child(talk.getId())
                .child(AccountManager.getCurrentUser().getUserId()).child("isOnline");
        currentUserRef.setValue(isOnline);
        // Registered after the live write so the server resets the flag to false on connection
        // loss; the same pattern repeats for shouldHear and isHearing.
        currentUserRef.onDisconnect().setValue(false);
    }

    public static void updateShouldHear(Group talk, boolean shouldHear) {
        if (talk == null || AccountManager.getCurrentUser() == null)
            return;
        Firebase currentUserRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.MEMBERS).child(talk.getId())
                .child(AccountManager.getCurrentUser().getUserId()).child("shouldHear");
        currentUserRef.setValue(shouldHear);
        currentUserRef.onDisconnect().setValue(false);
    }

    public static void updateIsHearing(Group talk, boolean isHearing) {
        if (talk == null || AccountManager.getCurrentUser() == null)
            return;
        Firebase currentUserRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.MEMBERS).child(talk.getId())
                .child(AccountManager.getCurrentUser().getUserId()).child("isHearing");
        currentUserRef.setValue(isHearing);
        currentUserRef.onDisconnect().setValue(false);
    }
}
