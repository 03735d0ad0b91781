/*
 * Shows a list of group filters as one button each, labelled with the filter's category name. Each
 * holder inflates category_item into the parent, and bindView puts the row model's text on that
 * holder's button.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;

import talrifen.tuan.R;
import talrifen.tuan.network.Data;

public class ClassCategoryAdapter extends ABSBaseListAdapter<Data.GroupFilter, ClassCategoryAdapter.CategoryViewHolder> {

    public ClassCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected CategoryViewHolder newViewHolder(int position, ViewGroup parent) {
        return new CategoryViewHolder(parent);
    }

    @Override
    protected void bindView(CategoryViewHolder holder, Data.GroupFilter model, int position) {
        // Dereferences attributes and category without a null check, so each filter must carry
        // both.
        holder.button.setText(model.attributes.category.name);
    }

    protected class CategoryViewHolder extends BaseViewHolder {

        @Bind(R.id.category_item_btn)
        Button button;

        public CategoryViewHolder(ViewGroup container) {
            super(R.layout.category_item, container);
        }


    }
}
