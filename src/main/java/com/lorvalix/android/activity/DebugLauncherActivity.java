/*
 * Opens the game screen directly for a fixed game ID. launchActivity takes a View so it can serve
 * as a click handler, and starts GameActivity with that ID under the "GameID" extra.
 * launchGameFeedTest instead loads the game base and the user's profile in the background, then
 * builds a full game intent carrying the fan's name, ID and logo.
 */
package com.lorvalix.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.GameListObject;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.api.users.Users;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.game.GameBase;

public class DebugLauncherActivity extends FanaticFragmentActivity {

    @Override
    protected void onAuthorized() {
        setContentView(R.layout.debug_launcher);
    }

    public void launchActivity(View view) {
    	// The fixed game ID passed to GameActivity.
    	int worldCupIranArg = 276219721;
    	launchGameTest(worldCupIranArg);
    }
    
    private void launchGameTest(int gameId) {
    	Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("GameID", gameId);
		startActivity(intent);
    }
    	
    /**
     * Both lookups run in one background step. The intent is built only in onSuccess, after both
     * values are set.
     */
    private void launchGameFeedTest(final int gameId) {
    	new FanaticAsyncRequest(this) {

    		private FanaticAccount mAccount;
    		private GameBase mGameBase;
    		
    		@Override
    		public void onRequest() throws Exception {
    			super.onRequest();
    			mGameBase = Games.getGameBase(gameId);
    			mAccount = Users.getAccountProfile();
    		}
    	
    		@Override
    		public void onSuccess() {
    			super.onSuccess();
    			launchGameFeedTestIntent(mGameBase, mAccount);
    		}
    	}.setProgressMessage("Getting GameBase to " + gameId).execute();		
    }
    
    private void launchGameFeedTestIntent (GameBase gamebase, FanaticAccount account) {
    	// The base intent comes from GameListObject for this game, and the fan's display name and
    	// ID are then added as extras.
    	Intent intent = GameListObject.getIntent(this, new GameListObject(gamebase), null, GameActivity.class);
    	intent.putExtra("userDataFanName", account.getName());
		intent.putExtra("authFanId", account.getId());
		// The Facebook profile image URL is used only when the user logged in through Facebook and
		// the account has a Facebook ID. Otherwise the account's base64 photo is sent.
		if (AccountUtil.isUserLoggedInViaFacebook() && !TextUtils.isEmpty(account.getFacebookId())) {
			intent.putExtra("userDataFanLogo",
					AccountUtil.getFacebookProfileImageUrl(account));
		} else {
			intent.putExtra("userDataFanLogo", account.getBase64EncodedPhoto());
		}
		
		this.startActivity(intent);
    }
}
