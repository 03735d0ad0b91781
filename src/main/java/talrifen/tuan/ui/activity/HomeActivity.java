/*
 * Opens a user's home page with tabbed fragments. The user id comes from the "userId" extra, or
 * else from the signed-in account. setUserInfo fetches that user's info, and only on success
 * builds the fragment adapter, ViewPager and tab strip. The "changeName" extra is passed on to the
 * adapter to decide whether the name can be changed.
 */
package talrifen.tuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.VolleyError;

import io.karim.MaterialTabs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.adapter.HomePageFragmentAdapter;

public class HomeActivity extends BaseTrackedActivity {
  private final static Logger LOGGER = LoggerFactory.getLogger(HomeActivity.class);

  /**
   * Read from the "changeName" extra and defaults to false; it only reaches the page adapter.
   */
  private boolean changeName;
  
  private String userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_page);

    Intent intent = getIntent();
    this.userId = intent.getStringExtra("userId");
    this.changeName = intent.getBooleanExtra("changeName", false);
    // With no explicit id, the current account's own page is shown.
    if(userId == null) this.userId = AccountManager.getCurrentUser().getUserId();
    
    setUserInfo();
  }

  private void setUserInfo() {
    executeLocalRequest(new GetUserInfoRequest(userId, new GetUserInfoRequest.Listener() {
      @Override
      public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
        User user = response.data.proposeUser();
        
        // The pager and tabs are wired only here, so if the request fails they stay without an
        // adapter and the error is only logged.
        HomePageFragmentAdapter adapter = new HomePageFragmentAdapter(getSupportFragmentManager());
        adapter.setUser(user);
        adapter.setCanChangeName(changeName);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        MaterialTabs tabsStrip = (MaterialTabs) findViewById(R.id.tabs);
        tabsStrip.setViewPager(viewPager);
        tabsStrip.setIndicatorHeight(tabsStrip.getIndicatorHeight());
        tabsStrip.setUnderlineHeight(tabsStrip.getUnderlineHeight());
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        LOGGER.error(error.toString());
      }
    }));
  }

  @SuppressWarnings("unused")
  public void back(View v) {
    finish();
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
