/*
 * Category menu fragment in which each of seven rows in the inflated layout opens SearchActivity
 * with a fixed category label as the "category" extra. Butter Knife injects the views into
 * package-private fields, and the click listeners are attached once the binding is done.
 */
package talrifen.tuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.SearchActivity;

public class FragmentCategoryClass extends BaseTrackedFragment {
    private View rootView;
    /**
     * Bound fields stay non-private because the binder assigns them directly from the same
     * package.
     */
    @Bind(R.id.item_english_study)
    RelativeLayout english_study;
    @Bind(R.id.item_promote_background)
    RelativeLayout promote_background;
    @Bind(R.id.item_apply_methods)
    RelativeLayout apply_methods;
    @Bind(R.id.item_apply_experience)
    RelativeLayout apply_experience;
    @Bind(R.id.item_chicken_soup)
    RelativeLayout chicken_soup;
    @Bind(R.id.item_career)
    RelativeLayout career;
    @Bind(R.id.item_reveal_major)
    RelativeLayout reveal_major;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike FragmentAbout and FragmentChat, this fragment inflates a new view on every
        // onCreateView and binds it again, so the listeners are set each time.
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // Binding must come before initView, which dereferences every bound field.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // Each row sends its own fixed label, and that label string is exactly what SearchActivity
        // receives.
        english_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("英语考试");
            }
        });
        promote_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("背景提升");
            }
        });
        apply_methods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("申请方法论");
            }
        });
        apply_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("申请经验");
            }
        });
        chicken_soup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("励志心理");
            }
        });
        career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("职业发展");
            }
        });
        reveal_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity("专业揭秘");
            }
        });
    }

    /**
     * Public so it can be called with any label; the category is passed unchanged, with no check
     * for an empty or null value.
     */
    public void toSearchActivity(String category) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
