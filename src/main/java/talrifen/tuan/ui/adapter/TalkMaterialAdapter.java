/*
 * Lists one talk's attachment files as cards, each showing a type icon, the file name and a
 * readable size. bindView picks the icon from the material's view type. It also sets a click
 * handler that logs a click event tagged with the talk, then opens the viewer activity for that
 * type. The handler passes the attachment source and, for office viewers, an icon resource as the
 * "type" extra. TRVH adjusts the card's padding on platforms older than Lollipop.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.activity.ImageFileActivity;
import talrifen.tuan.ui.activity.OfficeFileActivity;
import talrifen.tuan.ui.activity.PdfFileActivity;
import talrifen.tuan.util.StringUtils;

public class TalkMaterialAdapter extends ABSRecyclerAdapter<Data.TalkMaterial, TalkMaterialAdapter.TRVH> {

    /**
     * The talk is read only on click, to build the tracking category.
     */
    private Group talk;

    public TalkMaterialAdapter(Context context, Group talkIn) {
        super(context);
        talk = talkIn;
    }

    @Override
    protected TRVH newViewHolder(ViewGroup parent, int viewType) {
        return new TRVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.page_talk_material, parent, false));
    }

    @Override
    protected void bindView(TRVH holder, final Data.TalkMaterial model, int position) {
        // A view type matching none of these cases leaves the image as it was.
        switch (model.getViewType()) {
            case Data.TalkMaterial.TYPE_WORD: // word
                holder.image.setImageResource(R.drawable.file_word);
                break;
            case Data.TalkMaterial.TYPE_PDF: // pdf
                holder.image.setImageResource(R.drawable.file_pdf);
                break;
            case Data.TalkMaterial.TYPE_EXCEL: // excel
                holder.image.setImageResource(R.drawable.file_excel);
                break;
            case Data.TalkMaterial.TYPE_IMG: // image
                holder.image.setImageResource(R.drawable.file_image);
                break;
            case Data.TalkMaterial.TYPE_OTHER: // unknown
                holder.image.setImageResource(R.drawable.file_others);
                break;
        }
        holder.description.setText(model.attributes.attachmentFileName);
        holder.size.setText(StringUtils.humanReadableByteCount(model.attributes.attachmentFileSize, false));

        // Each bind sets a new listener that captures this row's model, so a recycled row opens
        // its current file.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event label is the attachment source prefixed with "material_url:".
                TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.CLICK_ON_MATERIAL, TrackManager.proposeCategory(talk), "material_url:" + model.attributes.attachmentSrc);

                Intent jumpIntent;
                // Word, Excel and all other types open OfficeFileActivity and are told apart only
                // by the icon resource in "type"; PDF and image open their own activities with no
                // "type" extra.
                switch (model.getViewType()) {
                    case Data.TalkMaterial.TYPE_WORD: // word
                        jumpIntent = new Intent(getContext(), OfficeFileActivity.class);
                        jumpIntent.putExtra("type", R.drawable.file_word);
                        break;
                    case Data.TalkMaterial.TYPE_PDF: // pdf
                        jumpIntent = new Intent(getContext(), PdfFileActivity.class);
                        break;
                    case Data.TalkMaterial.TYPE_EXCEL: // excel
                        jumpIntent = new Intent(getContext(), OfficeFileActivity.class);
                        jumpIntent.putExtra("type", R.drawable.file_excel);
                        break;
                    case Data.TalkMaterial.TYPE_IMG: // image
                        jumpIntent = new Intent(getContext(), ImageFileActivity.class);
                        break;
                    default:
                        jumpIntent = new Intent(getContext(), OfficeFileActivity.class);
                        jumpIntent.putExtra("type", R.drawable.file_others);
                        break;
                }
                // Every viewer gets the attachment source under the "attachment" key.
                jumpIntent.putExtra("attachment", model.attributes.attachmentSrc);
                getContext().startActivity(jumpIntent);
            }
        });
    }

    public class TRVH extends BaseRecyclerViewHolder {
        @Bind(R.id.material_card_holder)
        CardView cardHolder;
        @Bind(R.id.material_image)
        ImageView image;
        @Bind(R.id.material_description)
        TextView description;
        @Bind(R.id.material_size)
        TextView size;

        public TRVH(View rootView) {
            super(rootView);
        }

        @Override
        protected void afterInjected() {
            super.afterInjected();
            // in 5-, we fix cardHolder ourselves
            cardHolder.setPreventCornerOverlap(false);
            // With corner-overlap prevention off, the support CardView below Lollipop still pads
            // its content for the shadow. A negative content padding of 4dp on all four sides
            // pulls the content back out by that amount.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // applyDimension converts 4dp to pixels for this screen; at a density of 2.0 that
                // gives 8, so each side gets a padding of -8.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
                cardHolder.setContentPadding(-px, -px, -px, -px);
            }
        }
    }
}
