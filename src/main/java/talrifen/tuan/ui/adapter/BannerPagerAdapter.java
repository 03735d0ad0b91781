/*
 * Pager adapter for banner pages, each showing one Group's banner image. Binding starts an
 * asynchronous image load with a default placeholder. It also sets a click handler that opens the
 * talk screen for a permitted group, or otherwise shows a PermissionDialog for it.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.TalkUtil;

public class BannerPagerAdapter extends ABSViewPagerAdapter<Group,BannerPagerAdapter.BViewHolder>{
    public BannerPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(BViewHolder viewHolder, final Group model, int position) {
        ImageUtil.asyncLoadImage(getContext(), viewHolder.contentImage, model.getBannerImgUrls, R.drawable.default_image);
        // The handler is reset on each bind because ABSViewPagerAdapter reuses idle holders for
        // other groups.
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked when the page is tapped, not when it is bound.
                if(model.isPermitted()){
                    TalkUtil.startTalkActivity(BannerPagerAdapter.this.getContext(),model);
                }else{
                    new PermissionDialog(BannerPagerAdapter.this.getContext(),model).show();
                }
            }
        });
    }

    @Override
    public BViewHolder newViewHolder(int i, ViewGroup viewGroup) {
        return new BViewHolder(viewGroup);
    }


    public static class BViewHolder extends BaseViewHolder {


        @Bind(R.id.discover_item_img_banner)
        public ImageView contentImage;



        public BViewHolder(ViewGroup container) {
            super(R.layout.discover_banner_page, container);

        }
    }
}
