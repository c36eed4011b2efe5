/*
 * Lists chat choices of three kinds, team rows, game rows and section headers, each drawn with its
 * own layout. addItem notes the position of each header and game as it is appended, and
 * getItemViewType answers from those two position sets, treating every other position as a team
 * row. getView instead branches on the item's own type field, inflates the matching layout on
 * first use and keeps its child views in a holder stored as the row's tag, so recycled rows skip
 * the lookups. Images are loaded through Utils.asyncSetImageViewFromUrl.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Adapter for Chat Screen ListViews
 */
public class GameChatAdapter extends FanaticAdapter<GameChatObject> {

    /**
     * Positions in mData of header items and, below, of game items, each taken when the item was
     * added.
     */
    private TreeSet<Integer> mHeaderSet;
    private TreeSet<Integer> mGameSet;

    public GameChatAdapter(Context context, int resource, Collection<GameChatObject> objects) {
        super(context, resource, objects);
        // If the base constructor calls the overridden addItem, that runs before this body and
        // creates the sets itself; since these fields have no initializer, those sets survive, and
        // the null checks here keep what was recorded instead of replacing it.
        if (mHeaderSet == null) {
            mHeaderSet = new TreeSet<Integer>();
        }
        if (mGameSet == null) {
            mGameSet = new TreeSet<Integer>();
        }
    }

    @Override
    public void addItem(GameChatObject item) {
        if (item.type == GameChatObject.HEADER_TYPE) {
            if (mHeaderSet == null) {
                mHeaderSet = new TreeSet<Integer>();
            }
            // mData.size() read before super.addItem is the index the item takes when appended; a
            // header added to an empty adapter is recorded at 0, and the next item at 1.
            mHeaderSet.add(mData.size());
        } else if (item.type == GameChatObject.GAME_TYPE) {
            if (mGameSet == null) {
                mGameSet = new TreeSet<Integer>();
            }
            mGameSet.add(mData.size());
        }
        super.addItem(item);
    }

    @Override
    public int getItemViewType(int position) {
        int returnData;
        // The list uses this value to hand back for recycling only rows built for the same kind of
        // item.
        if (mHeaderSet.contains(position)) {
            returnData = GameChatObject.HEADER_TYPE;
        } else if (mGameSet.contains(position)) {
          returnData = GameChatObject.GAME_TYPE;
        } else {
            returnData = GameChatObject.TEAM_TYPE;
        }
        return returnData;
    }

    @Override
    public int getViewTypeCount() {
        // Three kinds of rows, so the type values 0, 1 and 2 all fall below this count, as the
        // list requires of every value from getItemViewType.
        return GameChatObject.TYPE_COUNT_MAX;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        GameChatObject entry = getItem(position);
        int type = entry.type;
        // The branch follows entry.type, and each holder cast from getTag below assumes the
        // recycled row was inflated for this same type.
        if (type == GameChatObject.HEADER_TYPE) {
            HeaderViewHolder holder;
            // First use of a row: inflate it and keep its child views in a holder stored as the
            // tag, so later binds reuse them through getTag instead of searching again.
            if (row == null) {
                int headerLayout = R.layout.team_conference_list;
                row = mInflater.inflate(headerLayout, parent, false);
                holder = new HeaderViewHolder();
                if (row != null) {
                    holder.txtConference = (TextView) row.findViewById(R.id.conference_name);
                    row.setTag(holder);
                }
            } else {
                holder = (HeaderViewHolder) row.getTag();
            }
            holder.txtConference.setText(entry.name);
        } else if (type == GameChatObject.TEAM_TYPE) {
            ItemViewHolder holder;
            if (row == null) {
                row = mInflater.inflate(mResourceId, parent, false);
                holder = new ItemViewHolder();
                if (row != null) {
                    holder.txtTeamName = (TextView) row.findViewById(R.id.teamName);
                    holder.picTeamLogo = (PicassoImageView) row.findViewById(R.id.teamLogo);
                    row.setTag(holder);
                }
            } else {
                holder = (ItemViewHolder) row.getTag();
            }
            holder.txtTeamName.setText(entry.name);
            Utils.asyncSetImageViewFromUrl(holder.picTeamLogo, entry.logo);
        } else if (type == GameChatObject.GAME_TYPE) {
            GameItemViewHolder holder;
            if (row == null) {
                int gameLayout = R.layout.game_only_list;
                row = mInflater.inflate(gameLayout, parent, false);
                holder = new GameItemViewHolder();
                if (row != null) {
                    holder.awayTeamName = (TextView) row.findViewById(R.id.awayTeamName);
                    holder.awayTeamLogoLayout = (RelativeLayout) row.findViewById(R.id.awayTeamLogo);
                    holder.homeTeamName = (TextView) row.findViewById(R.id.homeTeamName);
                    holder.homeTeamLogoLayout = (RelativeLayout) row.findViewById(R.id.homeTeamLogo);

                    row.setTag(holder);
                }
            } else {
                holder = (GameItemViewHolder) row.getTag();
            }
            // Both logos share the id teamLogo, so each is looked up inside its own side's layout
            // to get the right one; this search runs on every bind, not only at inflate.
            PicassoImageView homeTeamLogo = (PicassoImageView) holder.homeTeamLogoLayout.findViewById(R.id.teamLogo);
            Utils.asyncSetImageViewFromUrl(homeTeamLogo, entry.homeTeamLogo);
            holder.homeTeamName.setText(entry.homeTeamName);
            PicassoImageView awayTeamLogo = (PicassoImageView) holder.awayTeamLogoLayout.findViewById(R.id.teamLogo);
            Utils.asyncSetImageViewFromUrl(awayTeamLogo, entry.awayTeamLogo);
            holder.awayTeamName.setText(entry.awayTeamName);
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

    static class GameItemViewHolder {
        TextView awayTeamName;
        RelativeLayout awayTeamLogoLayout;
        TextView homeTeamName;
        RelativeLayout homeTeamLogoLayout;
    }


}
