/*
 * Shows a list of tag strings with a bullet that marks the selected one, and lets the list be
 * narrowed by a text filter. tagList holds the rows currently shown, and originalValues holds the
 * full set that ArrayFilter searches. When isContainsID is set, each string is "id|title" and only
 * the title is displayed, while selection is still compared on the full string. A row tap updates
 * selectedTag, redraws the old and new rows, and calls OnTagClickListener.onTagClicked.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> implements Filterable {
    /**
     * tagList is what the adapter displays and changes with each filter. originalValues keeps the
     * full set given to the constructor.
     */
    private ArrayList<String> tagList, originalValues;
    private boolean isContainsID;
    /**
     * Both positions start at -1, meaning no row has been clicked yet.
     */
    private int selectedPos = -1;
    private int oldSelectedPos = -1;
    private ArrayFilter arrayFilter;
    /**
     * This holds the full stored string, including any "id|" part, and onBindViewHolder compares
     * rows against it with equals.
     */
    String selectedTag = "";
    private OnTagClickListener onTagClickListener;
    private int brandcolor;

   public interface OnTagClickListener{
        void onTagClicked();
    }


    /**
     * The tags are copied into two separate lists, so filtering tagList never changes
     * originalValues.
     */
    public TagsAdapter(List<String> tags, boolean isContainsID, String selectedTag, int brandcolor, OnTagClickListener onTagClickListener) {
        this.brandcolor=brandcolor;
        this.originalValues=new ArrayList<String>(tags);
        this.tagList = new ArrayList<>();
        this.tagList.addAll(tags);
        this.selectedTag = selectedTag;
        this.isContainsID = isContainsID;
        this.onTagClickListener=onTagClickListener;
    }

    public String getSelectedTag(){
        return selectedTag;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_list, parent, false));

    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        String str = tagList.get(position);
        String title = str;
        // Tags with an ID are stored as "id|title"
        if (isContainsID) {
            // For example, "12|Sports" displays "Sports". A string without "|" is shown whole.
            String[] array = str.split("\\|");
            if (array.length > 1)
                title = array[1];
        }
        holder.txt_title_dir.setText(title);
        // Each bind of the row matching selectedTag calls onTagClicked and draws the bullet tinted
        // with brandcolor. Any other row gets the plain bullet.
        if (str.equals(selectedTag)) {
            onTagClickListener.onTagClicked();
            holder.img_dir_bullet.setImageDrawable(GetDrawable(holder.img_dir_bullet.getContext(), R.drawable.ic_bullet_set, brandcolor).mutate());
        }
        else {
            holder.img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }

        // The adapter position is stored in the row's tag so the click handler can read which row
        // was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedPosition=(int)view.getTag();
                // The previous row is refreshed to clear its bullet. If the selected tag is not
                // in the shown list, every row is refreshed instead.
                oldSelectedPos=tagList.indexOf(selectedTag);
                selectedPos = selectedPosition;
                // The new selection is taken from the filtered tagList, so it is the full stored
                // string of the tapped row.
                selectedTag=getItem(selectedPos);
                notifyItemChanged(selectedPos);
                onTagClickListener.onTagClicked();
                if(oldSelectedPos!=-1)
                    notifyItemChanged(oldSelectedPos);
                else
                    notifyDataSetChanged();
            }
        });
    }

    public String getItem(int id) {
        return tagList.get(id);
    }


    @Override
    public int getItemCount() {
        return tagList.size();
    }

    @Override
    public Filter getFilter() {
        // One ArrayFilter is created on first use and reused for later queries.
        if (arrayFilter == null) {
            arrayFilter = new ArrayFilter();
        }
        return arrayFilter;
    }

    class ArrayFilter extends Filter {
        private Object lock = null;

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalValues == null) {
                synchronized (this) {
                    originalValues = new ArrayList<String>(tagList);
                }
            }

            /**
             * If no prefix is sent to any performFiltering method, then the
             * original values are returned.
             */
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                synchronized (this) {
                    list = new ArrayList<String>(originalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // For example, "ORT" becomes "ort" and matches "12|Sports", because the "id|" part
                // is searched as well.
                String prefixString = prefix.toString().toLowerCase();
                // Every query searches originalValues and not the current tagList, so a new query
                // is never narrowed by the previous one.
                ArrayList<String> values = originalValues;
                int count = values.size();
                ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    String value = values.get(i);
                    String valueText = value.toLowerCase();
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The filtered list becomes the shown list. If there are no results, the shown list is
            // an empty one and the adapter is refreshed.
            if (results.values != null) {
                tagList = (ArrayList<String>) results.values;// has the
                // filtered
                // values
            } else {
                tagList = new ArrayList<String>();
            }

            if (results.count > 0) {
                // Let the adapter know about the updated list
                notifyDataSetChanged();
            } else {
                // Invalidate the list
                notifyDataSetChanged();
            }
        }

    }


    class TagHolder extends RecyclerView.ViewHolder {
        TextViewPlus txt_title_dir;
        ImageView img_dir_bullet;

        public TagHolder(View itemView) {
            super(itemView);
            txt_title_dir = (TextViewPlus) itemView.findViewById(R.id.txt_title_dir);
            img_dir_bullet = (ImageView) itemView.findViewById(R.id.img_dir_bullet);
        }
    }

    /**
     * The drawable is mutated before the color filter is applied, so the tint does not change
     * other drawables loaded from the same resource.
     */
    public Drawable GetDrawable(Context c, int Recource, int brandcolor)
    {
        Drawable d1 = GetDrawable(c, Recource).mutate();
        d1.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return d1;
    }

    public Drawable GetDrawable(Context c, int Recource)
    {
        return AppCompatResources.getDrawable(c,Recource);
    }
    public interface OnTagSelectListner {
        public void onTagSelected(String TAG);

        public void onDismiss();
    }
}
