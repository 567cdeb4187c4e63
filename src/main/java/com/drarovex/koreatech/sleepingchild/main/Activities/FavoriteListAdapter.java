/*
 * Binds saved mixes to rows showing their names, with a delete button and a tappable row for each.
 * The lists are the activity's own objects, held by reference: a delete removes index i from both
 * and then notifies the DeleteItemListener, which persists the change. The base ArrayAdapter is
 * built with no items, so getCount and getView read these lists directly. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.drarovex.koreatech.sleepingchild.main.Activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.drarovex.koreatech.sleepingchild.R;

import java.util.ArrayList;

public class FavoriteListAdapter extends ArrayAdapter<String> {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Context context;

    ArrayList<ArrayList<LinkedTreeMap>> favorites;
    ArrayList<String> favoriteNames;

    /**
     * Only the row layout goes to the base class; the list size comes from the getCount override.
     */
    public FavoriteListAdapter(Context context, ArrayList<ArrayList<LinkedTreeMap>> favorites, ArrayList<String> names) {
        super(context, R.layout.flist_adapter);
        this.context = context;
        this.favorites = favorites;
        this.favoriteNames = names;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.flist_adapter, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nameText = convertView.findViewById(R.id.tvMixName);
            viewHolder.deleteButton = convertView.findViewById(R.id.btnDelete);
            viewHolder.itemView = convertView.findViewById(R.id.itemView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(favoriteNames.get(position));
        viewHolder.nameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "BlackChancery.ttf"));
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both lists lose the same index before notifying, keeping names and mixes
                // aligned; the listener is called last, once the lists hold their final state.
                favorites.remove(position);
                favoriteNames.remove(position);
                notifyDataSetChanged();
                mDeleteItemListener.OnDeleteItem(position);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners must be set before rows are tapped, as the adapter calls them
                // without a null check.
                mClickItemListener.OnClickItem(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        ImageButton deleteButton;
        View itemView;
    }

    private DeleteItemListener mDeleteItemListener;
    private ClickItemListener mClickItemListener;
    public interface DeleteItemListener {
        void OnDeleteItem(int position);
    }
    public interface ClickItemListener {
        void OnClickItem(int position);
    }

    public void setOnDeleteItemListener(DeleteItemListener listener) {
        this.mDeleteItemListener = listener;
    }
    public void setOnClickItemListener(ClickItemListener listener) {
        this.mClickItemListener = listener;
    }
}
