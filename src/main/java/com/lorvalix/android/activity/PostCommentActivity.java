/*
 * Gathers a comment's text, photo, topic and sharing credentials and returns them in a result
 * Intent instead of sending them. onAuthorized wires the views and either shows the caller's game
 * logos or opens the topic list at once. onActivityResult routes the answers of the topic list,
 * the photo picker and the Facebook session, and postComment checks the text and packs the extras.
 * gameId, teamId, hasTopic and encodedImage carry the state between these steps.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.lorvalix.android.BundleTokens;
import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.adapter.GameChatObject;
import com.lorvalix.android.fragment.dialog.ImageChoiceDialog;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.util.ViewUtil;
import com.lorvalix.android.view.PicassoImageButton;
import com.lorvalix.android.view.PicassoImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes a comment, with an optional photo and Facebook/Twitter sharing, and hands it back to the
 * caller with result 9009; the caller posts it. The game screen passes its two team logos and
 * posts to its game; from Home the topic (a team or a game) is picked first in
 * TopicSelectorCommentActivity and goes back as "GameID" or the team id.
 */
public class PostCommentActivity extends FanaticFragmentActivity {

    /**
     * Request code for the topic list; onActivityResult tells its answer from the photo requests
     * by this value.
     */
    private static final int TOPIC_REQUEST = 9010;
    /**
     * Result code the topic list must return for a pick; any other code, RESULT_CANCELED included,
     * counts as no choice.
     */
    private static final int TOPIC_RESULT = 9013;
    /**
     * Result code the caller checks to know that a comment came back; it is used instead of
     * RESULT_OK.
     */
    private static final int POST_COMMENT_RESULT = 9009;

    private EditText mCommentText;
    private TextView mTopicText;
    private PicassoImageButton mAddPhotoButton;
    private ImageView mPhotoPreview;
    /**
     * Base64 photo from ImageChoiceDialog; it stays null, and is sent as null, when no photo was
     * picked.
     */
    private String encodedImage;
    /**
     * True once a topic is known, from the game screen's extras or from a pick; it decides whether
     * backing out of the topic list closes this screen.
     */
    private boolean hasTopic;
    /**
     * The chosen topic: a game or a team; the other one stays -1.
     */
    private int gameId = -1;
    private int teamId = -1;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        setContentView(R.layout.post_comment);

        mCommentText = (EditText) findViewById(R.id.post_comment_text);
        mTopicText = (TextView) findViewById(R.id.post_comment_topic);
        mAddPhotoButton = (PicassoImageButton) findViewById(R.id.add_photo_view);
        mPhotoPreview = (ImageView) findViewById(R.id.photo_preview);

        mAddPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageChoiceDialog.startPhotoDialog(PostCommentActivity.this);
            }
        });
        ViewUtil.getShareSocial(this);
        findViewById(R.id.post_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        Intent intent = getIntent();
        // Only the home logo extra picks the mode; gameId and teamId stay -1 in this branch, and
        // the caller ties the comment to its own game.
        if (intent.hasExtra(BundleTokens.HOME_TEAM_LOGO)) {
            // From the game screen: the comment is about that game.
            hasTopic = true;
            findViewById(R.id.post_comment_game).setVisibility(View.VISIBLE);
            setTeamLogo(R.id.awayTeamLogo, intent.getStringExtra(BundleTokens.AWAY_TEAM_LOGO));
            setTeamLogo(R.id.homeTeamLogo, intent.getStringExtra(BundleTokens.HOME_TEAM_LOGO));
        } else {
            mTopicText.setVisibility(View.VISIBLE);
            mTopicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTopicSelector();
                }
            });
            // The list opens at once, so a topic is picked before typing; backing out now closes
            // the screen because hasTopic is still false.
            startTopicSelector();
        }
    }

    private void setTeamLogo(int logoLayoutId, String url) {
        RelativeLayout logoLayout = (RelativeLayout) findViewById(logoLayoutId);
        Utils.asyncSetImageViewFromUrl((PicassoImageView) logoLayout.findViewById(R.id.teamLogo), url);
    }

    private void startTopicSelector() {
        startActivityForResult(new Intent(this, TopicSelectorCommentActivity.class), TOPIC_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook sign-in that the Facebook toggle may start answers here.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }

        if (requestCode == TOPIC_REQUEST) {
            onTopicResult(resultCode, data);
        } else if ((requestCode == ImageChoiceDialog.IMAGE_CAPTURE_ACTIVITY_RESULT
                || requestCode == ImageChoiceDialog.IMAGE_CHOOSE_ACTIVITY_RESULT) && resultCode == RESULT_OK) {
            // A newer photo replaces the earlier one; the returned string is what postComment
            // sends.
            encodedImage = ImageChoiceDialog.handleImageResponse(requestCode, data, mAddPhotoButton, mPhotoPreview, this);
        }
    }

    /**
     * A team or a game becomes the topic. The "Matchups" header row is no topic, so the list opens
     * again; backing out of the list before any topic was chosen closes this screen too.
     */
    private void onTopicResult(int resultCode, Intent data) {
        // Any code other than TOPIC_RESULT is a back-out; when a topic was already chosen it
        // stays.
        if (resultCode != TOPIC_RESULT) {
            if (!hasTopic) {
                finish();
            }
            return;
        }
        // A missing type defaults to HEADER_TYPE, which falls to the last branch and reopens the
        // list.
        int type = data.getIntExtra(BundleTokens.GAME_CHAT_TYPE, GameChatObject.HEADER_TYPE);
        int id = data.getIntExtra(BundleTokens.GAME_CHAT_ID, -1);
        if (type == GameChatObject.GAME_TYPE) {
            // The other id is reset so that only one of the two is set: picking game 42 after team
            // 7 gives gameId 42 and teamId -1.
            gameId = id;
            teamId = -1;
        } else if (type == GameChatObject.TEAM_TYPE) {
            gameId = -1;
            teamId = id;
        } else {
            startTopicSelector();
            return;
        }
        hasTopic = true;
        mTopicText.setText(data.getStringExtra(BundleTokens.GAME_CHAT_NAME));
    }

    /**
     * A blank comment is not posted. Facebook and Twitter credentials go along only when their
     * toggle is on.
     */
    private void postComment() {
        // Trimming first makes whitespace-only text count as blank.
        String comment = mCommentText.getText().toString().trim();
        if (StringUtils.isEmpty(comment)) {
            Toast.makeText(this, R.string.post_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();
        data.putExtra(BundleTokens.GAME_COMMENT, comment);
        data.putExtra(BundleTokens.GAME_IMAGE, encodedImage);
        data.putExtra(BundleTokens.GAME_ID, gameId);
        data.putExtra(BundleTokens.TEAM_ID, teamId);
        if (((ToggleButton) findViewById(R.id.post_to_facebook_button)).isChecked()) {
            // The readers take the Facebook token from this key.
            data.putExtra(BundleTokens.PREFERENCES_AUTH, AccountUtil.getAccessToken());
        }
        // Token and secret come from the getters paired with the store calls in
        // PrepareRequestTokenActivity.
        if (((ToggleButton) findViewById(R.id.post_to_twitter_button)).isChecked()) {
            data.putExtra(BundleTokens.PREFERENCES_AUTH_TWITTER_TOKEN, SharedPreferencesProvider.getTwitterToken(this));
            data.putExtra(BundleTokens.PREFERENCES_AUTH_TWITTER_SECRET, SharedPreferencesProvider.getTwitterSecret(this));
        }
        // finish right after setResult hands the data to the caller's onActivityResult.
        setResult(POST_COMMENT_RESULT, data);
        finish();
    }
}
