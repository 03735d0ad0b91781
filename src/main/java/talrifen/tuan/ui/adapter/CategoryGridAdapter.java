/*
 * Grid adapter for search categories: each cell shows the category name of a Data.GroupFilter, and
 * tapping it passes that name to the CategoryItemClickListener supplied at construction.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import talrifen.tuan.R;
import talrifen.tuan.network.Data;

public class CategoryGridAdapter extends ABSBaseListAdapter<Data.GroupFilter ,CategoryGridAdapter.CViewHolder> {

    private CategoryItemClickListener categoryItemClickListener;

    public CategoryGridAdapter(Context context, CategoryItemClickListener categoryItemClickListener) {
        super(context);
        this.categoryItemClickListener = categoryItemClickListener;
    }

    @Override
    protected CViewHolder newViewHolder(int i, ViewGroup viewGroup) {
        return new CViewHolder(viewGroup);
    }

    @Override
    protected void bindView(CViewHolder holder, final Data.GroupFilter model, int position) {
        // The listener is set on every bind because a recycled cell may now hold a different
        // filter.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name at tap time from the model bound here; attributes and category
                // must be non-null, as the label line below also expects.
                categoryItemClickListener.onClick(model.attributes.category.name);
            }
        });
        holder.text.setText(model.attributes.category.name);
    }

    public class CViewHolder extends BaseViewHolder {

        @Bind(R.id.search_category_grid_text)
        TextView text;

        public CViewHolder(ViewGroup container) {
            super(R.layout.category_grid_item, container);
        }
    }


    public interface CategoryItemClickListener{
        void onClick(String name);
    }
}
