/*
 * Shows a fixed series of tutorial images one at a time, advancing on each tap and moving to the
 * home activity after the last image.
 */
package com.lorvalix.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageView;

import java.util.ArrayList;
import java.util.List;

public class Tutorial extends FragmentActivity{
	private List<Integer> imageIds;
	/**
	 * Index in imageIds of the image on screen; it starts at 0, matching the first image set in
	 * onCreate.
	 */
	private int currentImage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		
		imageIds = getImageIds();
		
		final PicassoImageView pager = (PicassoImageView)findViewById(R.id.viewpager);
		pager.setImageResource(imageIds.get(0));
		pager.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				currentImage++;
				// With five images, a tap on index 4 makes currentImage 5, which equals the list
				// size, so the home activity starts instead of reading past the end.
				if (currentImage >= imageIds.size()) {
					Utils.startNewActivity(Tutorial.this, HomeActivity.class, true);
				}
				else {
					((ImageView)v).setImageResource(imageIds.get(currentImage));
				}
			}
		});
	}
	
	private List<Integer> getImageIds(){
		List<Integer> fList = new ArrayList<Integer>();

		fList.add(R.drawable.tutorial_01);
		
		fList.add(R.drawable.tutorial_02);
		
		fList.add(R.drawable.tutorial_03);
		
		fList.add(R.drawable.tutorial_04);

		fList.add(R.drawable.tutorial_05);
		
		return fList;
      }
}
