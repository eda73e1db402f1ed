/*
 * Binds a list of Item records to RecyclerView rows, showing each title, short text, read shading
 * and a new label. The list is held by reference, so addAll must be used to grow it, because that
 * is what tells the view about new rows. Row clicks go from each ItemViewHolder to the single
 * OnItemClickListener set through SetOnItemClickListener, along with the row's position.
 */
package com.zalvezo.freeapps.kahani.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.model.Item;

import java.util.List;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ItemViewHolder> {
    /**
     * Null until SetOnItemClickListener is called, and clicks before then are ignored.
     */
    OnItemClickListener clickListener;
    Activity context;
    List<Item> itemModels;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SimpleRecyclerAdapter(Activity context, List<Item> itemModels) {
        this.context = context;
        this.itemModels = itemModels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        Item s = this.itemModels.get(position);
        String text = s.getItemShortText();
        itemViewHolder.textTitle.setText(s.getItemTitle());
        // Html.fromHtml drops raw line breaks, so CRLF and LF are turned into <br /> first to keep
        // the paragraphs.
        itemViewHolder.textShortMessage.setText(Html.fromHtml(text.replaceAll("(\r\n|\n)", "<br />")));
        // Both branches set a color because holders are reused, and the grey of a read row would
        // otherwise carry over onto an unread one.
        if (s.isReaded()) {
            itemViewHolder.root.setBackgroundColor(Color.parseColor("#E3E3E3"));
        } else {
            itemViewHolder.root.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // INVISIBLE keeps the label's space. Any isnew value other than 0 or 1 leaves whatever
        // visibility the recycled row last had.
        if (s.getIsnew() == 0) {
            itemViewHolder.txtNewLabel.setVisibility(View.INVISIBLE);
        } else if (s.getIsnew() == 1) {
            itemViewHolder.txtNewLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is guarded here, though getItem and addAll expect one to be present.
        return this.itemModels == null ? 0 : this.itemModels.size();
    }

    public Item getItem(int position) {
        return this.itemModels.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeTag;
        public TextView textShortMessage;
        public TextView textTitle;
        LinearLayout root;
        public TextView txtNewLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.textShortMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            this.textTitle = (TextView) itemView.findViewById(R.id.txtTilte);
            this.root = (LinearLayout) itemView.findViewById(R.id.rootItem);
            this.txtNewLabel = (TextView) itemView.findViewById(R.id.txtNewLabel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (SimpleRecyclerAdapter.this.clickListener != null) {
                // Passes the holder's position so the listener can look the row up with getItem.
                SimpleRecyclerAdapter.this.clickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void SetOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<Item> getAllItem() {
        return this.itemModels;
    }

    public void addAll(List<Item> temp) {
        // The old size marks where new rows start: with 10 rows and 5 added, positions 10 to 14
        // are reported as inserted.
        int start = this.itemModels.size();
        this.itemModels.addAll(temp);
        notifyItemRangeInserted(start, temp.size());
    }
}
