/*
 * Shows the details of one attraction from an AttractionPtd given by setData: an introduction that
 * expands, a row leading to a child list, and an mp3 player stepped by a three-state counter.
 * setData must come before the view is created, since init reads ptd and from. Without a ptd no
 * fields are filled, no listeners are set and the audio bar is hidden. Every click goes through
 * one onClick switch. onDestroy stops the Player and resets the counter.
 */
package com.braritor.android.attractions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braritor.main.guilin.R;
import com.braritor.util.Player;
import com.umeng.analytics.MobclickAgent;

public class Fragment_Child_Detail extends Fragment implements View.OnClickListener{
	private TextView jianjie,jianjieDetail,Address,TicktsPrice,TourType,HotSeason,OpenTime;
	/**
	 * Set only through setData; init decides from it what to fill and wire up.
	 */
	AttractionPtd ptd ;
	private ImageButton image;
	private RelativeLayout ywlayout;
	/**
	 * Compared against "parent" in init to choose whether the child-list row is shown.
	 */
	private String from;
	private RelativeLayout progress_layout,jq_content_layout ;
	private ImageButton playaudio ;//播放按钮
	private Player player;
	private SeekBar audio_progress;
	private int playState = 0;//0:未开始播放，1：播放中， 2：暂停

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_detail, container, false);
       init(view);
        return view;
    }

    

	/**
	 * Looks up the views, fills the labelled text fields and sets the listeners, all from ptd.
	 */
	private void init(View view) {
		jq_content_layout = (RelativeLayout) view.findViewById(R.id.jq_content_layout);
		jianjie = (TextView) view.findViewById(R.id.jianjie);
		jianjieDetail = (TextView) view.findViewById(R.id.jianjieDetail);
		TicktsPrice = (TextView) view.findViewById(R.id.TicktsPrice);
		TourType = (TextView) view.findViewById(R.id.TourType);
		HotSeason = (TextView) view.findViewById(R.id.HotSeason);
		OpenTime = (TextView) view.findViewById(R.id.OpenTime);
		Address = (TextView) view.findViewById(R.id.Address);
		jianjieDetail = (TextView) view.findViewById(R.id.jianjieDetail);
		
		progress_layout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		
		if(ptd != null){
			if(!TextUtils.isEmpty(ptd.getIntroduction())){
				jianjie.setText(ptd.getIntroduction());
				jianjieDetail.setText(ptd.getIntroduction());
			}
			
			// Each field is filled only when its value is non-empty, so a missing value keeps the
			// layout's own text.
			if(!TextUtils.isEmpty(ptd.getTicketsPrice())){
				TicktsPrice.setText("门票：" + ptd.getTicketsPrice());
			}
			
			if(!TextUtils.isEmpty(ptd.getTourType())){
				TourType.setText("类型：" + ptd.getTourType());
			}
			
			if(!TextUtils.isEmpty(ptd.getHotSeason())){
				HotSeason.setText("游玩旺季：" + ptd.getHotSeason());
			}
			
			
			if(!TextUtils.isEmpty(ptd.getOpenTime())){
				OpenTime.setText("开放时间：" + ptd.getOpenTime());
			}
			
			if(!TextUtils.isEmpty(ptd.getAddress())){
				Address.setText("地址：" + ptd.getAddress());
			}
			
			
			
			ywlayout = (RelativeLayout) view.findViewById(R.id.ywlayout);
			// from must be non-null whenever ptd is set, because equals is called on it here.
			if(from.equals("parent")){//只有父节点才有分页
				ywlayout.setVisibility(View.VISIBLE);
			}else{
				ywlayout.setVisibility(View.GONE);
			}
			
			// The listener is set even when the row is hidden; it only fires while the row is
			// visible.
			ywlayout.setOnClickListener(this);
			
			
			image = (ImageButton) view.findViewById(R.id.image);
			playaudio = (ImageButton) view.findViewById(R.id.playaudio);
			
			audio_progress = (SeekBar) view.findViewById(R.id.audio_progress);
			
			// The Player is given the SeekBar, which lets it show progress on the bar.
			player = new Player(audio_progress);
			
			
			// String.valueOf writes a null URL as the text "null" rather than throwing.
			Log.d("debug", String.valueOf(ptd.getNewMp3Url()));
			// The audio bar is shown only when there is a URL to play.
			if(TextUtils.isEmpty(ptd.getNewMp3Url())){
				progress_layout.setVisibility(View.GONE);
			}else{
				progress_layout.setVisibility(View.VISIBLE);
			}
			
			
			jq_content_layout.setOnClickListener(this);
			playaudio.setOnClickListener(this);
		}else{
			progress_layout.setVisibility(View.GONE);
		}
		
		
	}

	public void setData(AttractionPtd ptd,String from) {
		this.ptd = ptd;
		this.from = from;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ywlayout://跳转到子节点
			//暂停正在播放的声音；
			pauseMusic();
			Intent it = new Intent(getActivity(),AttractionChildListActivity.class);
			getActivity().startActivity(it);
			
			break;
		case R.id.playaudio:
			
			//播放mp3文件
			if(playState == 0){//开始播放
				
				// playUrl runs on a separate thread, away from the UI thread. The state and icon
				// switch to playing at once, without waiting for playback to begin.
				new Thread(new Runnable() {

					@Override
					public void run() {
						player.playUrl(ptd.getNewMp3Url());					
					}
				}).start();
				
				
				
				playState = 1; 
				playaudio.setImageResource(R.drawable.jdsy_paly);
			}else if(playState == 1){//播放中，暂停
				// A second tap pauses the player, and the state moves to 2.
				player.pause();
				playState = 2; 
				playaudio.setImageResource(R.drawable.jdsy_stop);
				
			}else if(playState == 2){
				// A third tap resumes the same Player without loading the URL again, and the state
				// goes back to 1.
				player.play();
				playState = 1; 
				playaudio.setImageResource(R.drawable.jdsy_paly);

			}
			break;
			
		case R.id.jq_content_layout:

			// Tapping the intro row swaps the short and full text and turns the arrow to match.
			if(jianjie.getVisibility() == View.VISIBLE){
				jianjie.setVisibility(View.GONE);
				jianjieDetail.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.arrow_bottom);
			}else{
				jianjie.setVisibility(View.VISIBLE);
				jianjieDetail.setVisibility(View.GONE);
				image.setImageResource(R.drawable.arrow_right);
			}
			
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		// player is null when ptd was absent, so there is nothing to stop then.
		if(player != null){
			player.stop();
			player = null;
			playState = 0;
		}
		super.onDestroy();
	}

	/**
	 * Acts only while playing (state 1), so a player that was never started or is already paused
	 * is left as it is.
	 */
	public void pauseMusic() {	
		if(player != null){
			if(playState == 1){
				player.pause();
				playState = 2; 
				playaudio.setImageResource(R.drawable.jdsy_stop);
			}
		}
	}
	/**
	 * Records the page end for analytics under a fixed page name.
	 */
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }
    
}
