/*
 * Lists greeting categories in a RecyclerView, each row showing a category name and an image. The
 * names and keys come from two string-array resources read once in the constructor. The images
 * come from the caller's list of drawable IDs, and all three are indexed by the same adapter
 * position. Tapping a name opens GreetingsMessageActivity with that position's key, name and image
 * ID as extras.
 */
package com.obmevel.news.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mexeco.news.R;
import kotlin.jvm.internal.Intrinsics;
import com.obmevel.news.quotes.GreetingsMessageActivity;

import java.util.ArrayList;

public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Drawable resource IDs by position. The list needs at least as many entries as the names
     * array, or binding a later row throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> cardsIDs;

    public CategoryListAdapter(Context context, ArrayList<String> arrayList, ArrayList<Integer> cardsIDs) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(arrayList, "arrayList");
        Intrinsics.checkParameterIsNotNull(cardsIDs, "cardsIDs");
        this.cardsIDs = new ArrayList<>();
        this.context = context;
        // Names and keys are paired by index. The keys array needs at least as many entries as the
        // names array, or a tap on a later row throws while building the intent.
        String[] arr = this.context.getResources().getStringArray(R.array.greeting_categories);
        Intrinsics.checkExpressionValueIsNotNull(arr, "context.resources.getStr…rray.greeting_categories)");
        this.categoryNames = arr;
        String[] arr2 = this.context.getResources().getStringArray(R.array.greeting_categories_keys);
        Intrinsics.checkExpressionValueIsNotNull(arr2, "context.resources.getStr…greeting_categories_keys)");
        this.categoryKeys = arr2;
        // The caller's list object itself is kept, so later changes to it show in rows bound
        // afterwards.
        this.cardsIDs = cardsIDs;
    }

    private final String[] categoryNames;
    private final String[] categoryKeys;

    @Override
    public int getItemCount() {
        // The row count follows the names resource, not cardsIDs or the keys.
        return this.categoryNames.length;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so a row's ID changes if rows shift.
        return (long)position;
    }

    @Override
    public void onBindViewHolder(CategoryListAdapter.CategoryViewHolder myViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(myViewHolder, "myViewHolder");
        myViewHolder.getName().setText((CharSequence)this.categoryNames[i]);
        ImageView image = myViewHolder.getImage();
        Integer cardID = this.cardsIDs.get(i);
        Intrinsics.checkExpressionValueIsNotNull(cardID, "cardsIDs[i]");
        int i2 = cardID.intValue();
        image.setImageResource(i2);
        // Only the name text responds to taps; the image has no listener. The listener captures
        // position i from this bind, and each rebind of a reused holder replaces it.
        myViewHolder.getName().setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(getContext(), GreetingsMessageActivity.class);
                intent.putExtra("categorykey", categoryKeys[i]);
                intent.putExtra("categoryname", categoryNames[i]);
                Integer cardId = getCardsIDs().get(i);
                Intrinsics.checkExpressionValueIsNotNull(cardId, "this@CategoryListViewAdapter.cardsIDs[i]");
                // The image ID is passed as an int extra under the cards key.
                intent.putExtra("cards", cardId.intValue());
                getContext().startActivity(intent);
            }
        }));
    }

    @Override
    public CategoryListAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Every row uses this one layout; the view type argument is not consulted.
        int layoutId = R.layout.list_row_greetingcategory;
        android.view.View itemView = inflater.inflate(layoutId, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        return new CategoryListAdapter.CategoryViewHolder(itemView);
    }

    public final ArrayList<Integer> getCardsIDs() {
        return this.cardsIDs;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Looks up the name and image views once per holder, so binding does not search the row again.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ImageView catImage;

        public final TextView getName() {
            return this.categoryName;
        }

        public final ImageView getImage() {
            return this.catImage;
        }

        public CategoryViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.category_name);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.category_name)");
            this.categoryName = (TextView)view;
            view = itemView.findViewById(R.id.cat_img);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.cat_img)");
            this.catImage = (ImageView)view;
        }
    }
}
