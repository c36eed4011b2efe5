/*
 * Feeds a team list in which conference header rows separate team rows. addItem records the
 * position of each header in mHeaderSet, getItemViewType looks positions up there, and getView
 * inflates and binds either a header row or a team row, reusing recycled rows through view
 * holders. The order of the incoming items decides the grouping; this adapter inserts no headers
 * itself.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;

import java.util.Collection;
import java.util.TreeSet;

public class TeamsListAdapter extends FanaticAdapter<TeamsListObject> {

    private TreeSet<Integer> mHeaderSet;

    public TeamsListAdapter(Context context, int resId, Collection<TeamsListObject> objects) {
        super(context, resId, objects);
        // mHeaderSet has no initializer, so it is not reassigned after the superclass constructor
        // returns; if that constructor adds items through addItem, the set created there keeps
        // their header positions, and this check only creates the set when it is still null.
        if (mHeaderSet == null) {
            mHeaderSet = new TreeSet<Integer>();
        }
    }

    @Override
    public void addItem(TeamsListObject object) {
        if (object.type == TeamsListObject.HEADER_TYPE) {
            // headers
            int count = mData.size();
            if (mHeaderSet == null) {
                mHeaderSet = new TreeSet<Integer>();
            }
            // Recorded before super.addItem, so it is the index the header takes when appended: 0
            // for the first header, 4 after a header and three teams.
            mHeaderSet.add(count); // index of conference header
        }
        super.addItem(object);
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderSet.contains(position) ? TeamsListObject.HEADER_TYPE : TeamsListObject.ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return TeamsListObject.TYPE_COUNT_MAX;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        TeamsListObject entry = getItem(position);
        int type = getItemViewType(position);

        // A recycled row arrives only for the same view type, so the tag cast below matches the
        // holder built for that layout.
        if (type == TeamsListObject.HEADER_TYPE) {
            HeaderViewHolder headerViewHolder;
            if (row == null) {
                row = mInflater.inflate(R.layout.team_conference_list, parent, false);

                headerViewHolder = new HeaderViewHolder();
                if (row != null) {
                    headerViewHolder.txtConference = (TextView) row.findViewById(R.id.conference_name);
                    row.setTag(headerViewHolder);
                }
            } else {
                headerViewHolder = (HeaderViewHolder) row.getTag();
            }
            // Rebound on every call because a recycled header row still shows its previous
            // conference.
            headerViewHolder.txtConference.setText(entry.name);
        } else if (type == TeamsListObject.ITEM_TYPE) {
            ItemViewHolder itemViewHolder;
            if (row == null) {
                row = mInflater.inflate(mResourceId, parent, false);

                itemViewHolder = new ItemViewHolder();
                if (row != null) {
                    itemViewHolder.txtTeamName = (TextView) row.findViewById(R.id.teamName);
                    itemViewHolder.picTeamLogo = (PicassoImageView) row.findViewById(R.id.teamLogo);
                    row.setTag(itemViewHolder);
                }
            } else {
                itemViewHolder = (ItemViewHolder) row.getTag();
            }

            // Header entries carry only a name; team entries also carry the logo URI that is bound
            // here.
            itemViewHolder.txtTeamName.setText(entry.name);
            Utils.asyncSetImageViewFromUrl(itemViewHolder.picTeamLogo, entry.logo);
        }
        return row;
    }

    static class HeaderViewHolder {
        TextView txtConference;
    }

    static class ItemViewHolder {
        TextView txtTeamName;
        PicassoImageView picTeamLogo;
    }
}
