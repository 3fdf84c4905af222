/*
 * Lists member names to choose a user from, drawing each row from the LMemberInfo list given
 * through setlMemberInfos and picking the row background from the row's place in the list. Until a
 * list is set, getCount reports 0, so no rows are drawn.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;

import java.util.List;

public class UsersAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    List<LMemberInfo> lMemberInfos;

    public UsersAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lMemberInfos == null ? 0 : lMemberInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return lMemberInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.choose_user_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example with three members: position 0 gets menu_bg1, position 1 gets menu_bg2 and
        // position 2 gets menu_bg3. A single member fails the first two tests, since both need
        // more than one item, and gets the edit background with its padding cleared.
        if (position == 0 && getCount() > 1) {
            convertView.setBackgroundResource(R.drawable.menu_bg1_selector);
        } else if (this.getCount() > 1 && position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.menu_bg3_selector);
        } else if (this.getCount() == 1) {
            convertView.setPadding(0,0,0,0);
            convertView.setBackgroundResource(R.drawable.lifesense_edit_bg_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.menu_bg2_selector);
        }
        viewHolder.user_TV.setText(lMemberInfos.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView user_TV;
        ImageView image_IV;

        public ViewHolder(View convertView) {
            image_IV = (ImageView) convertView.findViewById(R.id.image_IV);
            user_TV = (TextView) convertView.findViewById(R.id.user_TV);
        }
    }

    public List<LMemberInfo> getlMemberInfos() {
        return lMemberInfos;
    }

    /**
     * Only the reference is replaced and no change notification is sent here, so the list shows
     * the new data after notifyDataSetChanged or another refresh.
     */
    public void setlMemberInfos(List<LMemberInfo> lMemberInfos) {
        this.lMemberInfos = lMemberInfos;
    }

}
