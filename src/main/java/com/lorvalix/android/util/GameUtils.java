/*
 * Fills game views with team abbreviations, scores, game time or status, and team logos.
 * gameInformationLayout drives the view path: it formats the date, passes the time view to
 * setGameTimeAndTeamNames, then starts asynchronous logo loads. getGameBaseTeamSpannables builds
 * the same score-over-abbreviation text without touching any views.
 */
package com.lorvalix.android.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.teams.Team;

import java.util.List;

public class GameUtils {

    /**
     * Expects v to contain the homeTeamName and awayTeamName TextViews. gameTimeString is shown
     * only when the game has no away score.
     */
    private static void setGameTimeAndTeamNames(GameBase game, View v, TextView gameTimeView, String gameTimeString){

        TextView homeTeamTextView = (TextView) v.findViewById(R.id.homeTeamName);
        TextView awayTeamNameTextView = (TextView) v.findViewById(R.id.awayTeamName);
        SpannableStringBuilder ssBHome = new SpannableStringBuilder();
        SpannableStringBuilder ssBAway = new SpannableStringBuilder();

        SpannableString awayNameSS = new SpannableString(game.getAwayTeam().getTeamAbbrv());
        awayNameSS.setSpan(new StyleSpan(Typeface.NORMAL), 0, awayNameSS.length(), 0);
        SpannableString homeNameSS = new SpannableString(game.getHomeTeam().getTeamAbbrv());
        homeNameSS.setSpan(new StyleSpan(Typeface.NORMAL), 0, homeNameSS.length(), 0);
        // An away score marks a game with scores. Each side shows its bold score above its
        // abbreviation, e.g. "3\nNYY", and gameTimeView shows the status instead of the start time.
        if (game.getAwayTeamScore() != null) {
            SpannableString ss = new SpannableString(game.getAwayTeamScore().toString());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ssBAway.append(ss);
            ssBAway.append("\n");
            ssBAway.append(awayNameSS);
            awayTeamNameTextView.setText(ssBAway, TextView.BufferType.SPANNABLE);

            // This branch reads the home score without a null check, so a game with an away score
            // must also have a home score.
            ss =  new SpannableString(game.getHomeTeamScore().toString());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ssBHome.append(ss);
            ssBHome.append("\n");

            ssBHome.append(homeNameSS);
            homeTeamTextView.setText(ssBHome, TextView.BufferType.SPANNABLE);

            gameTimeView.setText(game.getStatus());
        } else {
            // Without scores, only the abbreviations show and gameTimeView shows the formatted game time.
            ssBAway.append(awayNameSS);
            ssBHome.append(homeNameSS);
            awayTeamNameTextView.setText(ssBAway, TextView.BufferType.SPANNABLE);
            homeTeamTextView.setText(ssBHome, TextView.BufferType.SPANNABLE);
            Log.d("Utils", "gameTime = " + gameTimeString);
            Log.d("Utils", "gameTimeView = " + gameTimeView);
            gameTimeView.setText(gameTimeString);
        }

    }

    public static void gameInformationLayout(GameBase game, View v) {

        // The date is formatted before knowing whether it will be shown; when the game has scores,
        // the status text replaces it.
        String gameTimeString = Utils.getFormattedDate(game.getDate(), false);
        TextView gameTimeView = (TextView)v.findViewById(R.id.gameTime);

        setGameTimeAndTeamNames(game, v, gameTimeView, gameTimeString);

        RelativeLayout homeLogoFrame = (RelativeLayout)v.findViewById(R.id.homeTeamLogo);
        // Both logo frames contain a child with the same teamLogo id, so each lookup is scoped to
        // its own frame. Searching from v would return the first match for both.
        PicassoImageView homeImage = (PicassoImageView) homeLogoFrame.findViewById(R.id.teamLogo);
        // The logo loads asynchronously, so the image may appear after this method returns.
        Utils.asyncSetImageViewFromUrl(homeImage, game.getHomeTeam().getImageUri());

        RelativeLayout awayLogoFrame = (RelativeLayout)v.findViewById(R.id.awayTeamLogo);
        PicassoImageView awayImage = (PicassoImageView) awayLogoFrame.findViewById(R.id.teamLogo);
        Utils.asyncSetImageViewFromUrl(awayImage, game.getAwayTeam().getImageUri());
    }

    public static SpannableStringBuilder[] getGameBaseTeamSpannables(GameBase gameBase) {
        // Index 0 holds the home text and index 1 the away text, the reverse of the away-then-home
        // order used when building them.
        SpannableStringBuilder[] stringBuilders = {new SpannableStringBuilder(), new SpannableStringBuilder()};
        SpannableStringBuilder ssBHome = stringBuilders[0];
        SpannableStringBuilder ssBAway = stringBuilders[1];

        // Away team
        SpannableString awayNameSS = new SpannableString(gameBase.getAwayTeam().getTeamAbbrv());
        awayNameSS.setSpan(new StyleSpan(Typeface.NORMAL), 0, awayNameSS.length(), 0);

        // Home team
        SpannableString homeNameSS = new SpannableString(gameBase.getHomeTeam().getTeamAbbrv());
        homeNameSS.setSpan(new StyleSpan(Typeface.NORMAL), 0, homeNameSS.length(), 0);

        // Has Score?
        if (gameBase.getAwayTeamScore() != null) {

            // Away score
            SpannableString ss = new SpannableString(gameBase.getAwayTeamScore().toString());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ssBAway.append(ss);
            ssBAway.append("\n");
            ssBAway.append(awayNameSS);

            // Home score
            ss =  new SpannableString(gameBase.getHomeTeamScore().toString());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ssBHome.append(ss);
            ssBHome.append("\n");
            ssBHome.append(homeNameSS);
        } else {
            // Away and home team without scores
            ssBAway.append(awayNameSS);
            ssBHome.append(homeNameSS);
        }
        return stringBuilders;
    }

    /**
     * Matches by id value through Integer.equals, not by reference; comparing the boxed ids with
     * == would fail for equal ids outside the small cached range, such as 200 and 200. An empty
     * list gives false.
     */
    public static boolean doesTeamListContainTeam(List<Team> teamList, Team teamToFind) {
        for (Team team : teamList) {
            Integer teamId = team.getId();
            Integer teamToFindId = teamToFind.getId();
            if (teamId.equals(teamToFindId)) {
                return true;
            }
        }
        return false;
    }
}
