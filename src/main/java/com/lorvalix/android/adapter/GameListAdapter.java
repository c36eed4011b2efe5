/*
 * Feeds a list of games grouped under date headers, inserting a header row whenever an added
 * game's date label differs from the last header's. Adding a game first drops it if an entry with
 * the same id is already present, then may add a header object through the same method, which
 * records the header's position in mHeaderSet. getItemViewType reads that set, and getView uses
 * the type to inflate and bind either a header row or a game row, reusing recycled rows through
 * view holders. clear has to reset the header positions and the last label along with the data.
 */
package com.lorvalix.android.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.util.GameUtils;
import com.lorvalix.android.view.PicassoImageView;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class GameListAdapter extends FanaticAdapter<GameListObject> {

    /**
     * Positions in mData that hold date header rows; getItemViewType looks positions up here, so
     * the set must stay in step with mData.
     */
    private TreeSet<Integer> mHeaderSet = new TreeSet<Integer>();

    /**
     * Date label of the most recently added header; a game with a different label triggers a new
     * header.
     */
    private String mLastDate;

    /**
     * Two row layouts, header and game; the type values 1 and 0 returned by getItemViewType both
     * stay below this count.
     */
    private static final int TYPE_COUNT_MAX = 2;

    /**
     * @param context Current context
     * @param resource res layout
     * @param objects Game list
     */
    public GameListAdapter(Context context, int resource, Collection<GameListObject> objects) {
        super(context, resource, objects);
    }

    /**
     * Overrides super to reset
     * transient fields.
     */
    @Override
    public void clear() {
        // Without this reset, stale header positions would mark rows of the refilled list as
        // headers, and a first game whose label matched the old last label would get no header.
        mHeaderSet.clear();
        mLastDate = null;
        super.clear();
    }

    /**
     * Cache images.
     *
     * @param game     The game.
     * @param cacheImages    Whether or not the images for the game
     *                       should be cached. We don't always want
     *                       to as it may be performed by code elsewhere
     */
    public void addItem(GameListObject game, boolean cacheImages) {
        // Picasso fetch only warms its cache without binding to a view; an empty image URI is
        // skipped for each team.
        if (cacheImages) {
            String homeTeamUri = game.getHomeTeam().getImageUri();
            if (StringUtils.isNotEmpty(homeTeamUri)) {
                Picasso.with(mContext).load(homeTeamUri).fetch();
            }
            String awayTeamUri = game.getAwayTeam().getImageUri();
            if (StringUtils.isNotEmpty(awayTeamUri)) {
                Picasso.with(mContext).load(awayTeamUri).fetch();
            }
        }
        addItem(game);
    }

    @Override
    public void addAll(Collection<GameListObject> collection) {
        if (collection != null) {
            for (GameListObject object : collection) {
                // Bulk adds skip image prefetching and go through the same duplicate and header
                // logic one item at a time.
                addItem(object, false);
            }
        }
    }

    @Override
    public void addItem(GameListObject game) {
        // Game items are checked for duplicates before any header is added, so a repeated id adds
        // neither a row nor a header.
        if (game.getType() == GameListObject.ITEM_TYPE) {
            // items
            for (GameListObject existingGameListObject : mData) {
                // Entries with a null id never match, so a game whose id is null is never treated
                // as a duplicate.
                if (existingGameListObject != null && existingGameListObject.getId() != null && existingGameListObject.getId().equals(game.getId())) {
                    return;
                }
            }
            // Games must arrive grouped by date: labels A, B, A give the third game a second A
            // header, because only the last label is remembered.
            if ((mLastDate == null) || !mLastDate.equals(game.getDateLabel())) {
                GameListObject g = new GameListObject(game.getDateLabel());
                // The header goes through the else branch, which records its position before the
                // game itself is appended right after it.
                addItem(g);
            }
            super.addItem(game);
        } else {
            if (game.getType() == GameListObject.HEADER_TYPE) {
                // headers
                int count = mData.size();
                // Taken before super.addItem, so with 5 entries the header is recorded at position
                // 5, where it lands when appended.
                mHeaderSet.add(count); // index of date header
                mLastDate = game.getDateLabel();
            }
            super.addItem(game);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions in the header set give HEADER_TYPE (1); all other positions are game rows
        // (ITEM_TYPE, 0).
        return mHeaderSet.contains(position) ? GameListObject.HEADER_TYPE : GameListObject.ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT_MAX;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GameListObject entry = mData.get(position);

        // The list hands back a recycled row only of the same view type, so the tag cast below
        // matches the layout that was inflated for it.
        int type = getItemViewType(position);
        if (type == GameListObject.HEADER_TYPE) {
            DateViewHolder dateViewHolder;
            if (row == null) {
                row = mInflater.inflate(R.layout.date_game_list, parent, false);

                dateViewHolder = new DateViewHolder();
                if (row != null) {
                    dateViewHolder.txtHeader = (TextView) row.findViewById(R.id.headerTextView);
                    row.setTag(dateViewHolder);
                }
            } else {
                dateViewHolder = (DateViewHolder) row.getTag();
            }
            // The label is rebound on every call because a recycled header row still shows its
            // previous date.
            dateViewHolder.txtHeader.setText(entry.getDateLabel());
        } else if (type == GameListObject.ITEM_TYPE) {
            ViewHolder viewHolder;

            if (row == null) {
                row = mInflater.inflate(mResourceId, parent, false);

                viewHolder = new ViewHolder();
                if (row != null) {
                    viewHolder.txtGameTime = (TextView) row.findViewById(R.id.gameTime);
                    viewHolder.layoutHomeTeamLogo = (RelativeLayout) row.findViewById(R.id.homeTeamLogo);
                    // Both logo layouts contain a view with the same teamLogo id, so each image is
                    // looked up inside its own layout rather than from the whole row.
                    viewHolder.picHomeTeamLogo = (PicassoImageView) viewHolder.layoutHomeTeamLogo.findViewById(R.id.teamLogo);
                    viewHolder.layoutAwayTeamLogo = (RelativeLayout) row.findViewById(R.id.awayTeamLogo);
                    viewHolder.picAwayTeamLogo = (PicassoImageView) viewHolder.layoutAwayTeamLogo.findViewById(R.id.teamLogo);
                    viewHolder.txtHomeTeamName = (TextView) row.findViewById(R.id.homeTeamName);
                    viewHolder.txtAwayTeamName = (TextView) row.findViewById(R.id.awayTeamName);
                    viewHolder.layoutCheckIn = (LinearLayout) row.findViewById(R.id.checkin_status);
                    viewHolder.layoutPlan = (LinearLayout) row.findViewById(R.id.plans_status);

                    row.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }


            // A game with an away score shows its status text; one without shows its formatted
            // scheduled date.
            if (entry.getAwayTeamScore() != null) {
                viewHolder.txtGameTime.setText(entry.getStatus());
            } else {
                viewHolder.txtGameTime.setText(Utils.getFormattedDate(entry.getDate(), false));
            }

            Utils.asyncSetImageViewFromUrl(viewHolder.picHomeTeamLogo, entry.getHomeTeam().getImageUri());

            Utils.asyncSetImageViewFromUrl(viewHolder.picAwayTeamLogo, entry.getAwayTeam().getImageUri());

            // plans
            if (entry.getPlanId() != null && !entry.getCheckedIn()) {
                // The plan indicator shows only for a game with a plan that is not checked in, so
                // check-in takes its place; the else branch hides it again on a recycled row.
                if (viewHolder.layoutPlan.getVisibility() != View.VISIBLE) {
                    viewHolder.layoutPlan.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHolder.layoutPlan.getVisibility() == View.VISIBLE) {
                    viewHolder.layoutPlan.setVisibility(View.GONE);
                }
            }

            // checkin
            if (entry.getCheckedIn()) {
                if (viewHolder.layoutCheckIn.getVisibility() != View.VISIBLE) {
                    viewHolder.layoutCheckIn.setVisibility(View.VISIBLE);
                }
            } else {
                // reset, since the row may be recycled
                if (viewHolder.layoutCheckIn.getVisibility() == View.VISIBLE) {
                    viewHolder.layoutCheckIn.setVisibility(View.GONE);
                }
            }

            // The returned array holds the home team's name at index 0 and the away team's at
            // index 1.
            SpannableStringBuilder[] teamNames = GameUtils.getGameBaseTeamSpannables(entry);
            viewHolder.txtHomeTeamName.setText(teamNames[0], TextView.BufferType.SPANNABLE);
            viewHolder.txtAwayTeamName.setText(teamNames[1], TextView.BufferType.SPANNABLE);
        }
        return row;
    }

    /**
     * Caches the child views of a game row so a recycled row is bound without repeating
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView txtGameTime;
        TextView txtHomeTeamName;
        TextView txtAwayTeamName;
        PicassoImageView picHomeTeamLogo;
        PicassoImageView picAwayTeamLogo;
        LinearLayout layoutCheckIn;
        LinearLayout layoutPlan;
        RelativeLayout layoutHomeTeamLogo;
        RelativeLayout layoutAwayTeamLogo;
    }

    /**
     * Holds the label view of a date header row.
     */
    static class DateViewHolder {
        TextView txtHeader;
    }
}
