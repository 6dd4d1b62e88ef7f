/*
 * Lists stored login users for selection, and each map's flag decides the row type. "url" rows
 * show the server address as a header. "data" rows show the party id and user id with a check box
 * image. Tapping the check box flips the entry's selected value in the list and writes the whole
 * list back to settingDir through MServerSettingInfoDAO, so each tap is saved at once.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.util.List;
import java.util.Map;

/*
 * description 登录用户列表的adapter
 */
public class MClientUserInfoListAdapter extends BaseAdapter {
	private List<Map<String, Object>> userInfoList;
	/**
	 * Directory passed to writeUserInfo every time a check box changes.
	 */
	private File settingDir;

	public List<Map<String, Object>> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(List<Map<String, Object>> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public MClientUserInfoListAdapter(Context context, List<Map<String, Object>> userInfoList, File settingDir) {
		this.userInfoList = userInfoList;
		this.settingDir = settingDir;
	}

	@Override
	public int getCount() {
		return userInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> userInfo = userInfoList.get(position);
		RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
				
		// Rows whose flag is neither "url" nor "data" come back as an empty layout.
		if (userInfo.get("flag").equals("url")) {
			TextView urlTextView = UICreator.createFilePathHeadText(parent.getContext(), 1, "服务器地址 : " + userInfo.get("url"));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
					MClientFunction.dip2px(parent.getContext(), 45));
			layoutParams.leftMargin = 1;
			layoutParams.rightMargin = 1;
			relativeLayout.addView(urlTextView, layoutParams);
		} else if (userInfo.get("flag").equals("data")) {
			TextView partyIdTextView = new TextView(parent.getContext());
			partyIdTextView.setId(1);
			String partyId = (String)userInfo.get("partyId");
			// Names longer than 8 characters are cut to the first 8 plus "..", so "abcdefghij"
			// shows as "abcdefgh..". The 140dp width with one line and end ellipsis can still trim
			// shorter names that do not fit.
			if(partyId.length() > 8){
				partyIdTextView.setText("会员名 : " + partyId.substring(0, 8) + "..");
			}
			else{
			partyIdTextView.setText("会员名 : " + partyId);
			}
			partyIdTextView.setMaxLines(1);//如果设置宽度，多余文字截断换行，maxLine指定行数
			UICreator.setListItemTextColor(partyIdTextView, -1);
			partyIdTextView.setPadding(10, 0, 0, 0);
			partyIdTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			partyIdTextView.setEllipsize(TextUtils.TruncateAt.END);
			partyIdTextView.setTypeface(null, Typeface.NORMAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					MClientFunction.dip2px(parent.getContext(), 140), MClientFunction.dip2px(parent.getContext(), 40));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeLayout.addView(partyIdTextView, layoutParams);
			
			TextView userIdTextView = new TextView(parent.getContext());
			userIdTextView.setId(2);
			
			// The user id follows the same 8-character cut and is laid out to the right of the
			// party id text, which has id 1.
			String userId = (String)userInfo.get("userId");
			if(userId.length() > 8){			
				userIdTextView.setText("用户名 : " + userId.substring(0, 8) + "..");
			}
			else{
				userIdTextView.setText("用户名 : " + userId);
			}
			userIdTextView.setMaxLines(1);//如果设置宽度，多余文字截断换行，maxLine指定行数
			UICreator.setListItemTextColor(userIdTextView, -1);
			userIdTextView.setPadding(8, 0, 0, 0);
			userIdTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			userIdTextView.setEllipsize(TextUtils.TruncateAt.END);
			userIdTextView.setTypeface(null, Typeface.NORMAL);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					MClientFunction.dip2px(parent.getContext(), 140), MClientFunction.dip2px(parent.getContext(), 40));
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, 1);
			relativeLayout.addView(userIdTextView, layoutParams1);
			
			final ImageView imageView = new ImageView(parent.getContext());
			// Every data entry must hold a Boolean under selected, since it is unboxed here and
			// again on each tap.
			if ((Boolean)userInfo.get("selected")) {
				imageView.setImageResource(R.drawable.menu_item_checked);
			} else {
				imageView.setImageResource(R.drawable.menu_item_unchecked);
			}
			
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is looked up by position in the list current at click time, not
					// taken from the row's captured map, so a list swapped in through
					// setUserInfoList is the one that changes.
					Map<String, Object> userInfo = MClientUserInfoListAdapter.this.getUserInfoList().get(position);
					userInfo.put("selected", !(Boolean)userInfo.get("selected"));
					if ((Boolean)userInfo.get("selected")) {
						imageView.setImageResource(R.drawable.menu_item_checked);
					} else {
						imageView.setImageResource(R.drawable.menu_item_unchecked);
					}
					
					// The full list, url rows included, is written after every toggle, so the
					// stored file always matches what the rows show.
					MServerSettingInfoDAO.getInstance().writeUserInfo(settingDir, MClientUserInfoListAdapter.this.userInfoList);
				}
			};
			imageView.setOnClickListener(onClickListener);
			
			imageView.setId(3);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					MClientFunction.dip2px(parent.getContext(), 40));
			// The check box sits at the right edge with 20px right padding, clear of the two 140dp
			// text columns on the left.
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageView.setPadding(0, 0, 20, 0);
			relativeLayout.addView(imageView, layoutParams2);
			UICreator.setListItemBackground(relativeLayout, 2);
		}
		
		return relativeLayout;
	}
}
