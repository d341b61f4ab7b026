/*
 * Shows a grid of nine tiles built from three parallel arrays. Tapping tile 0 stores the site id
 * on the application object and opens SpotAttractionListActivity. Tapping any other tile opens
 * SpotOtherActivity with the site id and the tags entry at the same position. SetData must be
 * called before any tap, since onItemClick reads data.
 */
package com.braritor.android.attractions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

/***
 * 子节点父节点的 跳转表；
 */
public class Fragment_Spot_Detail extends Fragment implements AdapterView.OnItemClickListener{
	private GridView gridView;
	private SpotData data;
	
	/**
	 * Indexed by grid position and sent as the name extra. Entry 0 is never read, because position
	 * 0 takes the other branch.
	 */
	String[] tags = {" ","特色介绍","主要交通","娱乐活动","购物休闲","行程推荐","酒店住宿","美食特产","注意事项"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spot_detail, container, false);
       init(view);
        return view;
    }

	private void init(View view) {
		// images, names and descs must stay the same length, because getCount uses images.length
		// and getView indexes all three by position.
		final int[] images = new int[]{R.drawable.jq_jdimg,R.drawable.jq_jsimg,R.drawable.jq_jtimg,R.drawable.jq_ylimg,R.drawable.jq_gwimg,R.drawable.jq_tjimg,R.drawable.jq_zsimg,R.drawable.jq_msimg,R.drawable.jq_tjimg};
		final String[] names = new String[]{"景点","介绍","交通","娱乐","购物","推荐","住宿","美食","贴士"};
		final String[] descs = new String[]{"Sightseeting","Introduce","Traffic","Leisure","Shopping","Recommend","Hotel","Eating out","Tips"};
		gridView = (GridView) view.findViewById(R.id.spot_grid_gridview);
		gridView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// A recycled item view is reused, and only its image and texts are reset.
				if(convertView == null) {
					convertView = View.inflate(getActivity(), R.layout.spot_gridview_item, null);
				}
				
				convertView.findViewById(R.id.detail_img).setBackgroundResource(images[pos]);
				((TextView)convertView.findViewById(R.id.detail_name)).setText(names[pos]);
				((TextView)convertView.findViewById(R.id.detail_desc)).setText(descs[pos]);
				
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return images.length;
			}
		});

		gridView.setOnItemClickListener(this);
	}

	public void SetData(SpotData data){
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View v, int pos,long id) {
		Intent it = new Intent();
		switch (pos) {
		case 0:
			ARoadTourismApp app = (ARoadTourismApp) getActivity().getApplicationContext();
			// The site id is stored on the application object before the list activity starts.
			app.setSiteid(data.getId());
			it.putExtra("cityName", data.getName());
			it.setClass(getActivity(), SpotAttractionListActivity.class);
			startActivity(it);
			break;

		default:
			it.putExtra("siteid", data.getId());
			// For example, tapping position 3 sends tags[3] together with the site id.
			it.putExtra("name", tags[pos]);
			it.setClass(getActivity(), SpotOtherActivity.class);
			startActivity(it);

			break;
		}
		
	}
	
	
	@Override
    public void onPause() {
        // Records the page end for analytics under a fixed page name.
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }
    
	
}
