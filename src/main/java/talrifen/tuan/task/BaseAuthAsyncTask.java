/*
 * Adds the two request headers every authenticated server call here needs: a fixed key header and
 * a bearer token read from AccountManager.ServerFields.SERVER_TOKEN at call time.
 */
package talrifen.tuan.task;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;

import talrifen.tuan.AccountManager;

public abstract class BaseAuthAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected void pkgHeader(HttpRequest request){
        request.header("x-smartchat-key", "YOUR_SMARTCHAT_KEY");
        request.header("Authorization", "Bearer " + AccountManager.ServerFields.SERVER_TOKEN);
    }

}
