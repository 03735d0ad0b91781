package talrifen.tuan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A list row that the list uses again for another item while the server is still asked about an author. */
public final class RecycledRows {

    private RecycledRows() {
    }

    /**
     * With only the signed-in user in the database (as right after a log-in), binds one row to the item at
     * {@code mine} (the user's own), then to {@code other} (whose author the server is asked about), and back to
     * {@code mine} before that answer: the row's name never shows another item's author. Returns the row.
     */
    public static View showOnlyTheirOwnAuthor(ListView list, int mine, int other, String otherAuthor, int nameId)
            throws InterruptedException {
        DBManager db = TuanApplication.getAppContext().getDBManager();
        db.getUserDao().deleteAll();
        db.insertUser(AccountManager.getCurrentUser());
        String myName = AccountManager.getCurrentUser().getNickName();
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(mine, null, list);
        TextView name = row.findViewById(nameId);
        assertEquals(myName, name.getText().toString());

        adapter.getView(other, row, list);
        assertEquals("no earlier author while the server is asked", "", name.getText().toString());
        adapter.getView(mine, row, list);
        MainLooper.idleUntil("the answer about " + otherAuthor, () -> db.getUserById(otherAuthor) != null);
        long settled = System.currentTimeMillis() + 300;
        MainLooper.idleUntil("its delivery", () -> System.currentTimeMillis() > settled);
        assertEquals("the late answer goes to no other row", myName, name.getText().toString());
        return row;
    }
}
