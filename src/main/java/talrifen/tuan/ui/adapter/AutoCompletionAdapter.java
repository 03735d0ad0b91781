/*
 * List adapter for auto-completion suggestions: each row shows an AutoCompletionItem's text, and
 * tapping a row passes that text to the ItemClickListener given at construction.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import talrifen.tuan.R;
import talrifen.tuan.model.BaseModel;

public class AutoCompletionAdapter extends ABSBaseListAdapter<AutoCompletionAdapter.AutoCompletionItem,AutoCompletionAdapter.CViewHolder> {

    private ItemClickListener itemClickListener;

    public AutoCompletionAdapter(Context context, ItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected CViewHolder newViewHolder(int i, ViewGroup viewGroup) {
        return new CViewHolder(viewGroup);
    }

    @Override
    protected void bindView(CViewHolder holder, final AutoCompletionItem model, int position) {
        // The click listener is set on every bind because a recycled row may now show a different
        // item, and the old listener would report the old text.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(model.text);
            }
        });
        holder.text.setText(model.text);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter instance.
     */
    public class CViewHolder extends BaseViewHolder {

        @Bind(R.id.search_auto_completion_text)
        TextView text;

        public CViewHolder(ViewGroup container) {
            super(R.layout.auto_completion_item, container);
        }
    }


    public static class AutoCompletionItem extends BaseModel{
        public String text;

        public AutoCompletionItem(String text){
            this.text=text;
        }
    }

    public interface ItemClickListener{
        void onClick(String name);
    }
}
