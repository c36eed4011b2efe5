/*
 * Loads chat topics from the server and lets the user pick one, handing the choice back to the
 * calling activity. Once authorization completes, the layout is set, the list is looked up and an
 * asynchronous request fetches the chat data. On success the list is filled from that data.
 * Tapping a row returns that row's intent as the result and closes the screen.
 */
package com.lorvalix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalix.android.R;
import com.lorvalix.android.adapter.GameChatAdapter;
import com.lorvalix.android.adapter.GameChatObject;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.api.games.Games;
import com.lorvalix.client.dto.response.ChatResponse;

public class TopicSelectorCommentActivity extends FanaticFragmentActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListContainer;
	private GameChatAdapter mAdapter;
	private Activity activity;
	
	@Override
	protected void onAuthorized() {
		super.onAuthorized();
		activity = this;
		setContentView(R.layout.select_topic);
		findIds();
		requestTopics();
	}
	
	/**
	 * Games.getChat runs in onRequest and its response is held in a field of the anonymous
	 * request, so onSuccess can pass it to setTopics.
	 */
	private void requestTopics(){
		new FanaticAsyncRequest(this,true){
			private ChatResponse chatResponse;
			
			@Override
			public void onRequest() throws Exception{
				super.onRequest();
				chatResponse=Games.getChat();
			}
			
			@Override
			public void onSuccess(){
				super.onSuccess();
				setTopics(chatResponse);
			}			
		}.setProgressMessage("Retrieving Chat Info...").execute();
	}
	
	private void findIds() {
		mListContainer = (ListView) findViewById(R.id.game_chat_list);
	}
	
	private void setTopics(ChatResponse chatResponse){

		// With no teams, the adapter stays null and no click listener is set, so the list stays
		// empty.
		if (chatResponse.getTeams().size() > 0) {
			mAdapter = new GameChatAdapter(this, R.layout.team_item, GameChatObject.collectionFromChatResponse(chatResponse));
			mListContainer.setOnItemClickListener(this);
			mListContainer.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that come before any adapter exists or that fall outside the adapter's
		// items.
		if (mAdapter != null && mAdapter.getCount() > position && position >= 0) {
			GameChatObject clickedObject = mAdapter.getItem(position);
			Intent intent= clickedObject.getIntent();
			setResult(9013, intent);
			finish();
		}		
	}
}
