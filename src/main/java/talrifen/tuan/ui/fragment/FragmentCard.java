package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talrifen.tuan.R;

/**
 * The cards tab, shown when the cards tab is turned on. It has no content of its own yet.
 */
public class FragmentCard extends BaseTrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.card_tab_empty);
        return emptyView;
    }
}
