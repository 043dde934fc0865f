/*
 * Adapts a list of menu models into list rows with two kinds of layout, headers and items. Items
 * are added from backend menu data, from string resources, or as ready-made models. Headers get
 * their own view type and are disabled, and getView reuses recycled rows through a holder stored
 * in the view's tag.
 */
package com.melbelio.android.ui.frontpage.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.dto.MenuItemMobile;

public class ListViewAdapter extends ArrayAdapter<MainMenuItemModel> {
    public ListViewAdapter(Context context) {
        // The resource id is 0 because getView inflates its own layouts rather than using
        // ArrayAdapter's default row.
        super(context, 0);
    }

    /**
     * Backend items always get the same fixed icon and are never headers.
     */
    public void addMobileMenuItem(MenuItemMobile pItem) {
        add(new BackEndMenuItemModel(pItem.getTitle(), pItem.getSubTitle(), R.drawable.icn_menu_justrun, false, pItem.getUrl()));
    }

    /**
     * The title resource id doubles as the item's id, and both strings are resolved from the
     * context right away.
     */
    public void addItem(int pTitleRes, int pSubTitleRes, int pIconRes) {
        add(new MainMenuItemModel(pTitleRes, getContext().getString(pTitleRes), getContext().getString(pSubTitleRes), pIconRes, false));
    }

    public void addItem(MainMenuItemModel item){
        add(item);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Giving headers a separate type (0 for headers, 1 for items) means a recycled convertView
     * always comes from the same layout as the row being filled.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they can't be selected or clicked.
        return !getItem(position).isHeader;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // reference to the item instance from the adapter's dataset.
        MainMenuItemModel item = getItem(position);

        View view = convertView;
        if (view == null) {
            int layout = R.layout.menu_item;
            if(item.isHeader) layout = R.layout.menu_header;
            // Both layouts need menu_sub_title and menu_image, because the holder fills them below
            // without a null check; only the title is optional.
            view = LayoutInflater.from(getContext()).inflate(layout, null);

            TextView title = (TextView) view.findViewById(R.id.menu_title);
            TextView subTitle = (TextView) view.findViewById(R.id.menu_sub_title);
            ImageView icon = (ImageView) view.findViewById(R.id.menu_image);
            holder = new ViewHolder(title, subTitle, icon);

            view.setTag(holder);
        } else {
            // A recycled view already has its holder in the tag.
            holder = (ViewHolder) view.getTag();
        }

        // if there is a view and viewHolder -> fill it with content
        if (item != null && holder != null) {
            if (holder.textHolder != null) {
                holder.textHolder.setText(item.title);
            }
            holder.imageHolder.setImageResource(item.iconRes);
            holder.subTitle.setText(item.subTitle);
        }
        return view;
    }

    public static class ViewHolder
    {
        public final TextView textHolder;
        public final TextView subTitle;
        public final ImageView imageHolder;

        public ViewHolder(TextView text,TextView subText, ImageView image)
        {
            this.textHolder = text;
            this.subTitle = subText;
            this.imageHolder = image;
        }
    }



}
