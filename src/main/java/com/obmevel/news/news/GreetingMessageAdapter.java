/*
 * Shows greeting messages in a RecyclerView with ad rows mixed in, choosing each row's type from
 * the item's ad flag. Message rows get copy and share buttons that act on the text shown in the
 * row, through copyText and shareText. Ad rows are inflated from a banner layout, and binding only
 * records their positions.
 */
package com.obmevel.news.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mexeco.news.R;

import java.util.ArrayList;

public class GreetingMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private ArrayList<GreetingItem> items;
    /**
     * Positions of ad rows that have been bound, each stored once.
     */
    private ArrayList<Integer> adPositions = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GreetingMessageAdapter(Context context, ArrayList<GreetingItem> items, String categorykey, String categoryname) {
        // The caller's list is kept as it is, so rows follow changes made to it once the adapter
        // is notified.
        this.items = items;
        this.context = context;
    }

    public void copyText(String text) {
        // Puts the text on the system clipboard as plain text, replacing the current clip, then
        // shows a short confirmation toast.
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Birthday wish text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "" + context.getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 for ad items and 0 for messages; onCreateViewHolder and onBindViewHolder
        // both branch on these values.
        if(items.get(position).isAd()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0)
            return new GreetingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_greetingmessage, parent, false));
        else
            return new AdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_bannerad, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        GreetingItem item = items.get(position);
        if(getItemViewType(position) == 0) {
            final GreetingViewHolder holder = (GreetingViewHolder) holderBase;
            // Concatenating with an empty string turns a null text into the word null in the view.
            holder.messageView.setText(""+item.getText());

            holder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy and share read the text from the view, so they send exactly what the
                    // row shows.
                    copyText(holder.messageView.getText().toString());
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareText(holder.messageView.getText().toString());
                }
            });
        } else {
            // Ad rows get no content here. Binding only records the position, and the contains
            // check keeps each position once.
            if(!adPositions.contains(position)) {
                adPositions.add(position);
            }
        }
    }

    public void shareText(String text) {
        // Sends the text through an ACTION_SEND intent of type text/plain, started directly from
        // the stored context.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GreetingViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public ImageView shareButton, copyButton;

        public GreetingViewHolder(View itemView) {
            super(itemView);

            messageView = itemView.findViewById(R.id.message_content);

            shareButton = itemView.findViewById(R.id.iv_share);

            copyButton = itemView.findViewById(R.id.iv_copy);
        }
    }
}
