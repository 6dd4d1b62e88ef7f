/*
 * Builds and styles the Android views used across the client's screens, taking colors, backgrounds
 * and text colors from SkinUtil. Static factory methods either create widgets in code or look them
 * up in an activity and restyle them, and the setters restyle views that already exist. Two static
 * listeners are shared by every button they are attached to. Each button's Integer tag picks its
 * idle text color, and setButtonInitColor makes the same choice once at creation, so the tag has
 * to be set before that call. setTitleView also wires the back button's navigation and, on the
 * settings screen, repeats a PIN login through CCITUtil. Many methods take -1 to mean "not set"
 * for a color, size or row count and then fall back to a skin or default value.
 */
package com.rentaza.mclient.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccit.phone.CCITPSM;
import com.rentaza.mclient.activityhnlt.ActivityGridMenu;
import com.rentaza.mclient.activityhnlt.ActivityLogin;
import com.rentaza.mclient.activityhnlt.ActivityMenu;
import com.rentaza.mclient.activityhnlt.ActivitySetting;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.activityhnlt.adapter.MClientShortcutBarAdapter;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;
import com.rentaza.mclient.model.QueryField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The five flags below are stored as Integer view tags and pick which skin text color a button
 * returns to when it is neither focused nor pressed. A tag must be null or an Integer, because the
 * listeners and setButtonInitColor cast it without checking.
 */
public class UICreator {
	private static final int RIGHT_BUTTON_FLAG = 1;
	private static final int LEFT_BUTTON_FLAG = 2;
	private static final int LOGIN_BUTTON_FLAG = 3;
	private static final int PAGE_TURING_BUTTON_FLAG = 4;
	private static final int LIST_PAGE_BUTTON_FLAG = 5;
	/**
	 * One instance is shared by every button it is attached to, so it keeps no per-button state
	 * and reads the tag again on each focus change. It casts v to Button, so it must only be
	 * attached to Buttons.
	 */
	private static final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A focused button gets the highlight color whatever its tag is. The tag only matters
			// when focus is lost.
			if (v.isFocused()) {
				((Button) v).setTextColor(SkinUtil.getBtnTxtOver());
			} else {
				// An untagged button falls back to the generic skin text color, and the early
				// return keeps the Integer casts below from running on a null tag.
				if (v.getTag() == null) {
					((Button) v).setTextColor(SkinUtil.getBtnTxt());
					return;
				}
				// Example: the title's right button carries tag 1, so on losing focus it goes back
				// to SkinUtil.getRightBtnTxt(). A tag of 6, or any other unlisted Integer, gets
				// the generic color from the final else.
				if (RIGHT_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getRightBtnTxt());
				else if (LEFT_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getLeftBtnTxt());
				else if (LOGIN_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getLoginBtnTxt());
				else if (PAGE_TURING_BUTTON_FLAG == ((Integer) v.getTag()).intValue()) {
					((Button) v).setTextColor(SkinUtil.getPageTuringBtnTxt());
				} else if (LIST_PAGE_BUTTON_FLAG == ((Integer) v.getTag()).intValue()) {
					((Button) v).setTextColor(SkinUtil.getListPageBtnTxt());
				} else {
					((Button) v).setTextColor(SkinUtil.getBtnTxt());
				}
			}
		}
	};

	/**
	 * Companion to the focus listener: the button is highlighted on press and gets its tag-based
	 * color back on release. Only ACTION_DOWN and ACTION_UP change the color. Other actions leave
	 * whatever color the last of those two set.
	 */
	private static final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((Button) v).setTextColor(SkinUtil.getBtnTxtOver());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The null-tag check comes before the casts for the same reason as in the focus
				// listener.
				if (v.getTag() == null) {
					((Button) v).setTextColor(SkinUtil.getBtnTxt());
					return false;
				}
				if (RIGHT_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getRightBtnTxt());
				else if (LEFT_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getLeftBtnTxt());
				else if (LOGIN_BUTTON_FLAG == ((Integer) v.getTag()).intValue())
					((Button) v).setTextColor(SkinUtil.getLoginBtnTxt());
				else if (PAGE_TURING_BUTTON_FLAG == ((Integer) v.getTag()).intValue()) {
					((Button) v).setTextColor(SkinUtil.getPageTuringBtnTxt());
				} else if (LIST_PAGE_BUTTON_FLAG == ((Integer) v.getTag()).intValue()) {
					((Button) v).setTextColor(SkinUtil.getListPageBtnTxt());
				} else {
					((Button) v).setTextColor(SkinUtil.getBtnTxt());
				}
			}
			// Returning false never consumes the touch, so the button's own touch handling still
			// runs and its click listener still fires.
			return false;
		}

	};

	/**
	 * 设置导航标题栏信息
	 * 
	 * @param activity
	 *            当前Activity
	 * @param title
	 *            导航文本
	 * @param hasBackButton
	 *            是否有返回按钮
	 * @param rightButtonText
	 *            右侧按钮文本
	 * @param onClickListener
	 *            自应义右侧按钮操作监听器
	 */
	public static void setTitleView(final Activity activity, final String title, boolean hasBackButton, String rightButtonText,
			final android.view.View.OnClickListener onClickListener) {

		// The title layout must be installed before the lookups below, because LeftButton,
		// RightButton, TitleText and title_background are looked up in the window after this call.
		// A screen with the custom-title feature gets it here; one without holds it in its content.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// All four views must exist in the activity's window, because the calls below use them
		// directly.
		Button leftButton = (Button) activity.findViewById(R.id.LeftButton);
		Button rightButton = (Button) activity.findViewById(R.id.RightButton);
		TextView titleText = (TextView) activity.findViewById(R.id.TitleText);
		View titleback = activity.findViewById(R.id.title_background);

		// Both button backgrounds, the bar background and the title color are read from SkinUtil
		// on every call rather than cached here.
		leftButton.setBackgroundResource(SkinUtil.getTitleLeftBtnBg());

		rightButton.setBackgroundResource(SkinUtil.getTitleRightBtnBg());

		titleback.setBackgroundResource(SkinUtil.getTitleBg());

		titleText.setTextColor(SkinUtil.getTitleTxt());

		// INVISIBLE rather than GONE keeps the button's space. The title width below reserves room
		// for both side buttons either way.
		if (!hasBackButton) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			// A new listener is built on each call so that it captures this activity and title. On
			// click it either returns to the main menu or finishes the current screen.
			View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs before any logout or navigation, whichever branch follows.
					MClientFunction.notifyClicked(activity);
					// This branch runs only on the settings screen. It calls CCITPSM.CMW_Logout,
					// and when the digital-certificate setting is "1" it initializes CCITUtil with
					// the package name and logs in again with the stored user PIN.
					if (activity instanceof ActivitySetting) {
						CCITPSM.CMW_Logout();
						/****************************************************
						 * 判断有没有USBKey插号，如果有,则用密码登录USBKey获得句柄
						 ****************************************************/

						String isDigitalCert = MServerSettingInfoDAO.getInstance().getDigitalCert();
						// Any value other than "1" skips the certificate re-login, and nothing is
						// written back.
						if (isDigitalCert.equals("1")) {
							String pin = MServerSettingInfoDAO.getInstance().getUserPIN(activity);
							boolean isInitialize = CCITUtil.Initialize(activity.getPackageName());
							// The result is written through setInitInfo. The ninth argument is "1"
							// only when both initialization and PIN login succeed, and "0" when
							// either of them fails. Every other argument is passed as null.
							if (isInitialize) {
								if (CCITUtil.Login(pin)) {
									MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, "1", null, null,
											null);
								} else {
									MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, "0", null, null,
											null);
								}
							} else {
								MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, "0", null, null, null);
							}
						}
					}
					// For these three fixed titles the back button opens the main menu instead of
					// finishing. Any other title simply finishes the current activity.
					if (title.equalsIgnoreCase("个人办公") || title.equalsIgnoreCase("待阅事宜") || title.equalsIgnoreCase("收件箱")) {
						Intent in = null;
						String isGridMenu;
						// A missing isGridMenu entry counts as "1", so the grid menu is the
						// default. Only a different stored value selects ActivityMenu.
						if (MServerSettingInfoDAO.settingInfoTmp.get("isGridMenu") == null) {
							isGridMenu = "1";
						} else {
							isGridMenu = MServerSettingInfoDAO.settingInfoTmp.get("isGridMenu");
						}

						if (isGridMenu.equals("1")) {
							in = new Intent(activity, ActivityGridMenu.class);
						} else {
							in = new Intent(activity, ActivityMenu.class);
						}
						// CLEAR_TOP together with SINGLE_TOP reuses an existing menu instance and
						// removes the activities above it, instead of stacking a new menu on top
						// of the back stack.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(in);
					} else {
						activity.finish();
					}
				}
			};

			// The tag is set before setButtonInitColor so that the left-button skin color is
			// chosen.
			leftButton.setTag(LEFT_BUTTON_FLAG);
			leftButton.setOnClickListener(backButtonOnClickListener);
			leftButton.setOnTouchListener(touchListener);
			leftButton.setOnFocusChangeListener(focusChangeListener);

			setButtonInitColor(leftButton);
		}

		// Only a null text hides the right button; an empty string still shows it. The
		// onClickListener argument is used only when the text is non-null.
		if (rightButtonText == null) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			if (rightButton.hasFocus()) {
				rightButton.setTextColor(SkinUtil.getBtnTxtOver());
			} else {
				rightButton.setTextColor(SkinUtil.getBtnTxt());
			}
			// Tag 1 makes both shared listeners and setButtonInitColor use the right-button skin
			// color when the button is idle.
			rightButton.setTag(RIGHT_BUTTON_FLAG);
			rightButton.setText(rightButtonText);
			rightButton.setOnClickListener(onClickListener);
			rightButton.setOnTouchListener(touchListener);
			rightButton.setOnFocusChangeListener(focusChangeListener);
			setButtonInitColor(rightButton);
		}
		titleText.setText(title);
		// The title is always 20sp bold, whatever the skin.
		titleText.setTextSize(20);
		titleText.setTypeface(null, Typeface.BOLD);
		titleText.setPadding(0, 0, 0, 0);
		// The width is the screen width minus 140 dp for the two side buttons. Example: on a 720
		// px screen where dip2px(activity, 140) returns 280, the title gets 440 px.
		titleText.setWidth(MClientFunction.getWidthPixels() - MClientFunction.dip2px(activity, 140));
	}

	/*
	 * 整合表单按钮的排序
	 */
	public static List<Map<String, Object>> collateMenuButtons(List<Map<String, Object>> configButtons, List<Map<String, Object>> dataButtons) {

		// The result follows the order of configButtons. For each config entry, the first data
		// button with the same non-empty id and a non-null url is enriched with lbl, cfmi, cfm,
		// pck, sid and style from the config and then added. Data buttons that no config entry
		// matches are dropped.
		List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
		// A null config list yields an empty list, even when data buttons exist.
		if (configButtons == null) {
			return buttons;
		}
		if (dataButtons == null) {
			dataButtons = new ArrayList<Map<String, Object>>();
		}
		// With no data buttons the config list object itself is returned, not a copy.
		if (dataButtons.size() == 0) {
			buttons = configButtons;
		} else {
			int count = 0;
			// Example: config [A id "2", B id "1"] and data [x id "1" with url, y id "2" with url]
			// give [y, x], which is config order rather than data order.
			for (int i = 0; i < configButtons.size(); i++) {
				Map<String, Object> configButton = configButtons.get(i);

				for (int j = 0; j < dataButtons.size(); j++) {
					Map<String, Object> formButton = dataButtons.get(j);
					// Ids are compared with equals, so the String "5" and the Integer 5 do not
					// match. Both ids must be non-null and unequal to the empty string.
					if (formButton.get("id") != null && configButton.get("id") != null && !formButton.get("id").equals("") && !configButton.get("id").equals("")
							&& formButton.get("id").equals(configButton.get("id"))) {
						// A matching data button without a url is skipped, and the search goes on
						// to later data buttons with the same id.
						if (formButton.get("url") != null) {
							// These puts write into the caller's data button maps. A key missing
							// from the config overwrites the data value with null.
							formButton.put("lbl", configButton.get("lbl"));
							formButton.put("cfmi", configButton.get("cfmi"));
							formButton.put("cfm", configButton.get("cfm"));
							formButton.put("pck", configButton.get("pck"));
							formButton.put("sid", configButton.get("sid"));
							formButton.put("style", configButton.get("style"));

							buttons.add(formButton);
							count++;
							// break stops at the first usable match, so one config entry adds at
							// most one button. A data button is still added twice if two config
							// entries share its id.
							break;
						}
					}
				}
			}
		}
		return buttons;
	}

	/*
	 * 创建 “上一页”、“下一页”翻页按钮
	 */
	public static Button createPageTurningButton(Context context, int buttonId, String buttonText) {
		Button button = new Button(context);
		button.setId(buttonId);
		button.setBackgroundResource(SkinUtil.getPageTuringBtnBg());
		// Shared listeners, so the button goes back to the page-turning skin color through its tag
		// after press or focus loss.
		button.setOnTouchListener(touchListener);
		button.setOnFocusChangeListener(focusChangeListener);
		button.setText(buttonText);
		button.setTextSize(14);
		// The tag must be set before setButtonInitColor, which chooses the color from it.
		button.setTag(PAGE_TURING_BUTTON_FLAG);
		setButtonInitColor(button);
		return button;
	}

	/**
	 * 创建“共 X 页”文本框
	 */
	public static TextView createTotalPageText(Context context, int viewId) {
		TextView textView = new TextView(context);
		textView.setId(viewId);
		// The text is left empty, for the caller to fill in.
		textView.setTextColor(SkinUtil.getTotalPageTxt());
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return textView;
	}

	/**
	 * 创建“当前页码”输入框
	 */
	public static EditText createCurrentPageText(Context context) {
		EditText editText = new EditText(context);
		// A fixed id of 1005 lets callers find this field by id. Two such fields in one hierarchy
		// would share it.
		editText.setId(1005);
		editText.setSingleLine(true);
		// Focusing selects the current page number, so typing replaces it instead of appending to
		// it.
		editText.setSelectAllOnFocus(true);
		return editText;
	}

	/**
	 * 创建表单栏目标题TextView
	 */
	public static TextView createFormSectionText(Context context, String label) {
		TextView sectionView = new TextView(context);
		sectionView.setText(label);
		sectionView.setGravity(Gravity.CENTER);
		sectionView.setTextSize(16);
		sectionView.setTypeface(null, Typeface.BOLD);
		sectionView.setTextColor(SkinUtil.getFormSectionTxt());
		sectionView.setBackgroundResource(SkinUtil.getFormSectionBg());
		sectionView.setSingleLine(true);
		// Section headers span the full screen width and have a fixed 40 dp height.
		sectionView.setWidth(MClientFunction.getWidthPixels());
		sectionView.setHeight(MClientFunction.dip2px(context, 40));
		return sectionView;
	}

	/**
	 * 创建栏目标题分隔线View
	 */
	public static View createSectionLineView(Context context) {
		View labelLineView = createHorizontalBaseLineView(context);
		// The shared 1 px base line, with only the skin background changed, as in
		// createItemLineView.
		labelLineView.setBackgroundResource(SkinUtil.getFormSectionLineBg());
		return labelLineView;
	}

	/**
	 * 创建分类项的分隔线
	 */
	public static View createItemLineView(Context context) {
		View tableLineView = createHorizontalBaseLineView(context);
		tableLineView.setBackgroundResource(SkinUtil.getFormItemLineBg());
		return tableLineView;
	}

	/*
	 * 创建水平基线View
	 */
	private static View createHorizontalBaseLineView(Context context) {
		View baseLineView = new View(context);
		// The height is 1 raw pixel, not dp, and the width fills the parent.
		baseLineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		return baseLineView;
	}

	/**
	 * 创建列表头的列分隔线
	 */
	public static View createColumnsLineView(Context context) {
		// Unlike the horizontal lines it gets no layout params, so its size depends entirely on
		// how the caller adds it.
		View view = new View(context);
		view.setBackgroundResource(SkinUtil.getListColumnsLineBg());
		return view;
	}

	/**
	 * 创建列表头的列TextView
	 */
	public static TextView createListHeadColumnsText(Context context, String columnText, int columnIndex, int columnWidth) {
		// columnIndex becomes the view id through createHeadText, so each header column can be
		// looked up by its index.
		TextView textView = createHeadText(context, columnIndex, columnText);
		textView.setGravity(Gravity.CENTER);
		textView.setWidth(columnWidth);
		return textView;
	}

	/**
	 * 创建文件路径的列TextView
	 */
	public static TextView createFilePathHeadText(Context context, int id, String text) {
		TextView textView = createHeadText(context, id, text);
		// Long paths are cut at the end with an ellipsis, because createHeadText already made the
		// view single-line.
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setPadding(10, 0, 0, 0);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setTextSize(16);

		return textView;
	}

	/**
	 * 创建“选择”TextView
	 */
	public static TextView createCheckText(Context context, int id, String text) {
		TextView textView = createHeadText(context, id, text);
		textView.setGravity(Gravity.CENTER);
		// A fixed 50 dp width for the selection column, whatever the text.
		textView.setWidth(MClientFunction.dip2px(context, 50));
		return textView;
	}

	/*
	 * 创建表头的列TextView
	 */
	private static TextView createHeadText(Context context, int id, String text) {
		// Common header styling. Callers then set only gravity, width and padding.
		TextView textView = new TextView(context);
		textView.setTextColor(SkinUtil.getListColumnsHeadTxt());
		textView.setTypeface(null, Typeface.BOLD);
		textView.setBackgroundResource(SkinUtil.getListColumnsHeadBg());
		textView.setSingleLine(true);
		textView.setText(text);
		textView.setId(id);
		return textView;
	}

	/**
	 * 创建公文列表列值的TextView
	 */
	public static TextView createAdListValue(Context context, int columnIndex, float fontSize, String fontStyleStr, int fontColor, int row) {
		// -1 means unset. Column index 1 gets 20sp and every other column 16sp. Example:
		// createAdListValue(ctx, 2, -1, null, -1, -1) gives 16sp, the skin body color and a single
		// line.
		if (fontSize == -1) {
			if (columnIndex == 1) {
				fontSize = 20.0f;
			} else {
				fontSize = 16.0f;
			}
		}
		// Same first-column rule for color: column 1 uses the skin head color, and other columns
		// use the body color.
		if (fontColor == -1) {
			if (columnIndex == 1) {
				fontColor = SkinUtil.getAdvancedListHead();
			} else {
				fontColor = SkinUtil.getAdvancedListBody();
			}
		}

		TextView valueText = new TextView(context);
		valueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		valueText.setEllipsize(TextUtils.TruncateAt.END);
		// Every value text gets the same id, 1000.
		valueText.setId(1000);
		valueText.setTextColor(fontColor);
		valueText.setTextSize(fontSize);
		if (fontStyleStr != null) {
			if ("B".equalsIgnoreCase(fontStyleStr)) {
				valueText.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(fontStyleStr)) {
				valueText.setTypeface(null, Typeface.ITALIC);
			}
			if ("U".equalsIgnoreCase(fontStyleStr)) {
				// setPaintFlags replaces all paint flags with underline plus anti-alias rather
				// than adding to the existing ones. The two flags are separate bits, so the + acts
				// as a bitwise or.
				valueText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
		}

		// A row of -1 (unset) or 1 gives a single line. Any other value, such as 3, fixes the
		// view's height at exactly that many lines.
		if (row == -1 || row == 1) {
			valueText.setSingleLine(true);
		} else {
			valueText.setSingleLine(false);
			valueText.setLines(row);
		}

		return valueText;
	}

	/**
	 * 创建查看表单Tab项
	 */
	public static RadioButton createViewFormTab(Context context, int width, int id, final String label, boolean isChecked) {

		// Declared final so that the checked-change listener below can recolor this same button.
		final RadioButton radioButton = new RadioButton(context);

		radioButton.setBackgroundResource(SkinUtil.getFormTabBg());
		radioButton.setButtonDrawable(SkinUtil.getFormTabBtn());

		radioButton.setTextSize(14);
		// The checked state is set before the color is chosen so that the starting color matches
		// it. From then on the listener keeps the two in step.
		radioButton.setChecked(isChecked);

		if (radioButton.isChecked()) {
			radioButton.setTextColor(SkinUtil.getFormTabTxtOver());
		} else {
			radioButton.setTextColor(SkinUtil.getFormTabTxt());
		}

		radioButton.setTypeface(null, Typeface.BOLD);
		radioButton.setPadding(0, 0, 0, 0);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setLines(2);
		// A fixed width from the caller, full parent height, and two text lines, so longer labels
		// wrap once.
		radioButton.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.FILL_PARENT));

		radioButton.setText(label);
		radioButton.setId(id);

		// The listener only recolors the text. It runs on every checked change, including an
		// uncheck caused by a sibling tab being checked.
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButton.setTextColor(SkinUtil.getFormTabTxtOver());
				} else {
					radioButton.setTextColor(SkinUtil.getFormTabTxt());
				}
			}
		});
		return radioButton;
	}

	/**
	 * 创建验证码弹出框布局
	 */
	public static LinearLayout createAuthCodeDialogView(Context context, Bitmap bm) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(15, 10, 5, 10);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(layoutParams);

		EditText editText = new EditText(context);
		editText.setHint("请输入验证码");
		editText.setSingleLine();
		// Callers read the typed code back through id 1000. The image below gets id 1001.
		editText.setId(1000);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(MClientFunction.dip2px(context, 120), LayoutParams.WRAP_CONTENT);
		linearLayout.addView(editText, layoutParams1);

		ImageView imageView = new ImageView(context);
		imageView.setId(1001);
		imageView.setImageBitmap(bm);
		// The code image is fixed at 80 by 45 dp, next to a 120 dp input field.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MClientFunction.dip2px(context, 80), MClientFunction.dip2px(context, 45));
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		layoutParams2.leftMargin = 15;
		linearLayout.addView(imageView, layoutParams2);
		return linearLayout;
	}

	/**
	 * 创建listview的加载提示
	 */
	
	public static LinearLayout createListFooterView(Context context) {
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(context);
		// Right padding of 15 px keeps the spinner apart from the text beside it.
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);

		TextView loadText = new TextView(context);
		loadText.setText("加载中...");
		loadText.setTextColor(Color.BLACK);
		loadText.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(loadText, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		// The outer layout wraps the spinner-and-text pair so that its CENTER gravity centers the
		// pair as a whole.
		LinearLayout loadingLayout = new LinearLayout(context);
		loadingLayout.addView(layout, mLayoutParams);

		loadingLayout.setGravity(Gravity.CENTER);

		return loadingLayout;

	}

	/**
	 * 创建手机盾输入用户PIN码布局
	 */
	public static LinearLayout createUserPinDialogView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(layoutParams);

		EditText editText = new EditText(context);
		editText.setHint("请输入用户PIN码");
		editText.setSingleLine();
		editText.setId(1000);
		// Digits only. Callers read the PIN back through id 1000.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(5, 5, 5, 5);
		linearLayout.addView(editText, layoutParams1);
		return linearLayout;
	}

	/**
	 * 创建手机盾修PIN码布局
	 */
	public static LinearLayout createChangePinDialogView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(5, 5, 5, 5);
		EditText oldPinExt = new EditText(context);
		oldPinExt.setHint("请输入旧用户PIN码");
		oldPinExt.setSingleLine();
		// The old PIN is read through id 1000 and the new one through 1001, in this vertical
		// order.
		oldPinExt.setId(1000);
		oldPinExt.setInputType(InputType.TYPE_CLASS_NUMBER);
		linearLayout.addView(oldPinExt, layoutParams1);
		EditText newPinExt = new EditText(context);
		newPinExt.setHint("请输入新用户PIN码");
		newPinExt.setSingleLine();
		newPinExt.setId(1001);
		newPinExt.setInputType(InputType.TYPE_CLASS_NUMBER);

		linearLayout.addView(newPinExt, layoutParams1);

		return linearLayout;

	}

	/**
	 * 创建当前流量提示布局
	 */
	public static LinearLayout createCurrentStreamView(Context context, int req, int res, int currentReq, int currentRes) {

		// Five centered rows, each 30 dp high: total sent, total received, sent this time,
		// received this time and a fixed note. Byte counts are formatted by
		// MClientFunction.convertByte2String.
		int textColor = SkinUtil.getDialogViewTxt();
		LinearLayout linealayoutStream = new LinearLayout(context);
		linealayoutStream.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParamsStream = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MClientFunction.dip2px(context, 30));

		TextView reqTotalText = new TextView(context);
		reqTotalText.setTextSize(18);
		reqTotalText.setTextColor(textColor);
		reqTotalText.setGravity(Gravity.CENTER);
		reqTotalText.setText("发送流量总计：" + MClientFunction.convertByte2String(req));
		linealayoutStream.addView(reqTotalText, layoutParamsStream);

		TextView resTotalText = new TextView(context);
		resTotalText.setTextSize(18);
		resTotalText.setTextColor(textColor);
		resTotalText.setGravity(Gravity.CENTER);
		resTotalText.setText("接收流量总计：" + MClientFunction.convertByte2String(res));
		linealayoutStream.addView(resTotalText, layoutParamsStream);

		TextView reqCurrentText = new TextView(context);
		reqCurrentText.setTextSize(18);
		reqCurrentText.setTextColor(textColor);
		reqCurrentText.setGravity(Gravity.CENTER);
		reqCurrentText.setText("本次发送流量：" + MClientFunction.convertByte2String(currentReq));
		linealayoutStream.addView(reqCurrentText, layoutParamsStream);

		TextView resCurrentText = new TextView(context);
		resCurrentText.setTextSize(18);
		resCurrentText.setTextColor(textColor);
		resCurrentText.setGravity(Gravity.CENTER);
		resCurrentText.setText("本次接收流量：" + MClientFunction.convertByte2String(currentRes));
		linealayoutStream.addView(resCurrentText, layoutParamsStream);

		TextView infoText = new TextView(context);
		infoText.setTextSize(18);
		infoText.setTextColor(textColor);
		infoText.setGravity(Gravity.CENTER);
		infoText.setText("以上提供数据仅供参考");
		linealayoutStream.addView(infoText, layoutParamsStream);

		return linealayoutStream;
	}

	/**
	 * 创建移动办公精灵布局
	 */
	public static LinearLayout createAboutInfoView(Context context) {
		// All three lines come from string resources and share the dialog text color from the
		// skin.
		int textColor = SkinUtil.getDialogViewTxt();
		LinearLayout linearlayoutAbout = new LinearLayout(context);
		linearlayoutAbout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MClientFunction.dip2px(context, 30));

		TextView versionText = new TextView(context);
		versionText.setTextSize(18);
		versionText.setTextColor(textColor);
		versionText.setGravity(Gravity.CENTER);
		versionText.setText(R.string.version);
		linearlayoutAbout.addView(versionText, layoutParams);

		TextView developTimeText = new TextView(context);
		developTimeText.setTextSize(18);
		developTimeText.setTextColor(textColor);
		developTimeText.setGravity(Gravity.CENTER);
		developTimeText.setText(R.string.developTime);
		linearlayoutAbout.addView(developTimeText, layoutParams);

		TextView copyrightText = new TextView(context);
		copyrightText.setTextSize(18);
		copyrightText.setTextColor(textColor);
		copyrightText.setGravity(Gravity.CENTER);
		copyrightText.setText(R.string.copyright);
		linearlayoutAbout.addView(copyrightText, layoutParams);
		return linearlayoutAbout;
	}

	/**
	 * 创建手机信息布局
	 */
	public static LinearLayout createTelInfoView(Context context, String imei, String imsi) {
		// Two 30 dp rows that show the given IMEI and IMSI values as passed, including a null,
		// which string concatenation prints as "null".
		int textColor = SkinUtil.getDialogViewTxt();
		LinearLayout linealayoutTel = new LinearLayout(context);
		linealayoutTel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParamsTel = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MClientFunction.dip2px(context, 30));
		TextView imeiText = new TextView(context);
		imeiText.setTextSize(18);
		imeiText.setTextColor(textColor);
		imeiText.setText("   IMEI: " + imei);
		linealayoutTel.addView(imeiText, layoutParamsTel);
		TextView imsiText = new TextView(context);
		imsiText.setTextSize(18);
		imsiText.setTextColor(textColor);
		imsiText.setText("   IMSI: " + imsi);
		linealayoutTel.addView(imsiText, layoutParamsTel);

		return linealayoutTel;

	}

	/**
	 * 创建登录按钮
	 */
	public static Button createLoginButton(Activity activity, boolean isSMS) {
		// The button is looked up in the activity's layout, not created. isSMS picks the
		// dynamic-login button instead of the normal one, and whichever is chosen must exist.
		Button button;
		if (!isSMS) {
			button = (Button) activity.findViewById(R.id.loginButton);
		} else {
			button = (Button) activity.findViewById(R.id.dynamicLoginButton);
		}

		button.setBackgroundResource(SkinUtil.getLoginBtnBg());
		button.setOnFocusChangeListener(focusChangeListener);

		button.setOnTouchListener(touchListener);
		// Tag 3 gives the login skin color when idle. It is set before setButtonInitColor, which
		// reads it.
		button.setTag(LOGIN_BUTTON_FLAG);

		setButtonInitColor(button);

		return button;
	}

	/*
	 * 创建列表项 “上一页”、“下一页”按钮
	 */
	public static Button createListPageButton(Activity activity, Map<String, Object> btnField, String label, int id) {

		Button button = new Button(activity);
		button.setId(id);
		// Color and size of -1 mean "not set": the skin's initial color is used, and the theme's
		// default size is kept.
		button.setTag(LIST_PAGE_BUTTON_FLAG);
		button.setText(label);
		button.setGravity(Gravity.CENTER);
		button.setPadding(3, 0, 3, 0);
		button.setBackgroundResource(SkinUtil.getListPageBtnBg());

		float fontSize = FieldUtil.getPageBtnFontSize(btnField);
		int fontColor = FieldUtil.getPageBtnFontColor(btnField);

		// An explicit color bypasses the skin. No touch or focus listener is attached here, so
		// that color stays while the button is pressed.
		if (fontColor != -1) {
			button.setTextColor(fontColor);
		} else {
			setButtonInitColor(button);
		}

		if (fontSize != -1f) {
			button.setTextSize(fontSize);
		}

		return button;
	}

	public static LinearLayout createListPageBtnView(Activity activity) {
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		// Starts GONE, so it takes no space until the caller makes it visible.
		linearLayout.setVisibility(View.GONE);

		return linearLayout;

	}

	public static RelativeLayout createMenuItem(Context context, LayoutInflater inflater) {
		// Inflating with a null root means the root's XML layout_ attributes are not applied to
		// any parent, so the caller's addView params decide the size.
		RelativeLayout menuItemView = (RelativeLayout) inflater.inflate(R.layout.menu, null);
		
		menuItemView.setBackgroundResource(SkinUtil.getMenuItemBg());
		return menuItemView;
	}

	/**
	 * 创建表单字段标签
	 */
	public static TextView createFormFieldLabel(Context context, String label, int width, int labelColor, float labelSize, String labelStyle) {
		TextView labelView = new TextView(context);
		// -1 means unset and picks the skin label color. A size of -1 leaves the default text
		// size.
		if (labelColor == -1) {
			labelColor = SkinUtil.getFormFieldLabelTxt();
		}

		if (labelSize != -1f) {
			labelView.setTextSize(labelSize);
		}
		if (labelStyle != null) {
			if ("U".equalsIgnoreCase(labelStyle)) {
				labelView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
			if ("B".equalsIgnoreCase(labelStyle)) {
				labelView.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(labelStyle)) {
				labelView.setTypeface(null, Typeface.ITALIC);
			}
		}

		// The label is parsed as HTML, so markup in it, such as <b>, is rendered instead of shown
		// as text.
		labelView.setText(Html.fromHtml(label));
		labelView.setWidth(width);
		labelView.setTextColor(labelColor);
		labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		labelView.setSingleLine(true);
		labelView.setHeight(MClientFunction.dip2px(context, 40));
		// Long labels are cut at the end, inside a fixed 40 dp single-line row.
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setPadding(5, 0, 5, 0);
		return labelView;
	}

	/**
	 * 为了查询需要而建立的字段文本标签，采取加粗字型
	 * 
	 * @param context
	 * @param queryField
	 * @return TextView 回复查询字段中文名
	 * */
	public static TextView createQueryFormFieldLabel(Context context, QueryField queryField) {
		TextView labelView = new TextView(context);
		// Query mode "4" leaves the label empty but keeps its 80 dp width.
		if (!queryField.getQueryMode().equals("4")) {
			labelView.setText(FieldUtil.getFieldLabel(queryField.getItem()));
		}
		labelView.setTypeface(null, Typeface.BOLD);
		setFormFieldLabelTextColor(labelView);
		labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		labelView.setSingleLine(true);
		labelView.setWidth(MClientFunction.dip2px(context, 80));
		labelView.setHeight(MClientFunction.dip2px(context, 40));
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setPadding(5, 0, 2, 0);
		return labelView;
	}

	/**
	 * 为了查询需要而建立的字段文本对应模式的说明
	 * */
	public static TextView createQueryFormMode(Context context, QueryField queryField) {
		TextView modeView = new TextView(context);
		// A narrow 25 dp gray column, right-aligned, shows the query mode text next to the field.
		modeView.setWidth(MClientFunction.dip2px(context, 25));
		modeView.setTextSize(12);
		modeView.setHeight(MClientFunction.dip2px(context, 40));
		modeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		modeView.setTextColor(Color.GRAY);
		modeView.setText(queryField.getModeText());
		return modeView;
	}

	/**
	 * 创建字段的必填框
	 * 
	 * @param context
	 * @param isRequired
	 *            ,true表格必填，false为非必填
	 * @return TextView 回复标签视图
	 */
	public static TextView createRequiredLineView(Context context, boolean isRequired) {
		TextView requiredView = new TextView(context);
		requiredView.setWidth(MClientFunction.dip2px(context, 2));
		requiredView.setHeight(MClientFunction.dip2px(context, 40));
		requiredView.setGravity(Gravity.CENTER_VERTICAL);
		requiredView.setPadding(0, 0, 0, 0);
		// The strip is always 2 dp wide. A non-required field gets a transparent strip of the same
		// width, so required and optional rows line up.
		if (isRequired) {
			requiredView.setBackgroundColor(Color.RED);
		} else {
			requiredView.setBackgroundColor(Color.TRANSPARENT);
		}
		return requiredView;
	}

	/**
	 * 创建表单字段值Text
	 */
	public static TextView createFormFiledTextValue(Context context, int fieldWidth, boolean isSingleLine) {
		TextView valueView = new TextView(context);
		valueView.setWidth(fieldWidth);
		// The caller decides single or multi-line. The text is left empty for the caller to fill.
		valueView.setSingleLine(isSingleLine);
		valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return valueView;
	}

	/**
	 * 创建表单字段值WebView
	 */
	public static WebView createFormFiledWebViewValue(Context context) {
		WebView valueView = new WebView(context);
		return valueView;
	}

	/**
	 * 创建表单字段值Edit
	 */
	public static EditText createFormFiledEditValue(Context context, int fieldWidth, boolean isSingleLine) {
		EditText valueView = new EditText(context);
		valueView.setWidth(fieldWidth);
		valueView.setSingleLine(isSingleLine);
		valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return valueView;
	}

	/**
	 * 创建可编辑表单字段值EditText
	 * 
	 * @param context
	 * @param width
	 *            控件宽度
	 * @param isSingleLine
	 *            是否为单行
	 * @param isRead
	 *            是否只读（ture只读，false可读）
	 * @return
	 */
	public static EditText createFormFieldEditValue(Context context, int width, boolean isSingleLine, boolean isRead) {
		EditText valueView = new EditText(context);
		// A read-only field is made non-focusable, non-clickable and disabled together.
		valueView.setFocusable(!isRead);
		valueView.setClickable(!isRead);
		valueView.setEnabled(!isRead);

		valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		valueView.setWidth(width);
		// When isSingleLine is false the EditText keeps its default line behavior rather than
		// being set multi-line.
		if (isSingleLine)
			valueView.setSingleLine(true);
		return valueView;
	}

	/**
	 * 创建表单字段选择器
	 */
	public static ImageButton createFormFieldSelector(Context context, View valueView, int resid, android.view.View.OnClickListener onClickListener) {
		ImageButton imageButton = new ImageButton(context);
		imageButton.setImageResource(resid);
		imageButton.setAdjustViewBounds(true);
		imageButton.setMaxHeight(MClientFunction.dip2px(context, 50));
		imageButton.setMaxWidth(MClientFunction.dip2px(context, 50));
		// The value view is stored as the tag so that the click listener receives it through
		// v.getTag().
		imageButton.setTag(valueView);
		imageButton.setOnClickListener(onClickListener);
		return imageButton;
	}

	/**
	 * 创建列表
	 */
	public static ListView createListView(Context context, BaseAdapter adapter, android.widget.AdapterView.OnItemClickListener itemClickListener) {
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setHorizontalScrollBarEnabled(true);
		listView.setHorizontalFadingEdgeEnabled(true);
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setItemsCanFocus(true);
		listView.setClickable(true);
		// A cache color hint of 0 is transparent, so the list keeps its background while
		// scrolling.
		listView.setCacheColorHint(0);
		// The divider is taken from the skin, with its height fixed at 1 px just below.
		listView.setDivider(context.getResources().getDrawable(SkinUtil.getListItemDividerBg()));
		listView.setDividerHeight(1);
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
		return listView;
	}

	/*
	 * 创建公文列表
	 */
	public static ListView createAdListView(Context context, BaseAdapter adapter, android.widget.AdapterView.OnItemClickListener itemClickListener,
			View footerView) {
		ListView listView = new ListView(context);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.setting_corner);
		listView.setItemsCanFocus(true);
		listView.setClickable(true);
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0xFFCCCCCC));
		listView.setDividerHeight(1);
		if (footerView != null) {
			// The footer is added before setAdapter. The false argument makes the footer row not
			// selectable, so item clicks are not sent for it.
			listView.addFooterView(footerView, null, false);
		}
		listView.setAdapter(adapter);
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
		return listView;
	}

	/**
	 * 创建快捷工具栏
	 */
	public static GridView createShortcutBar(Context context, int id, boolean hasShortcutBar, boolean hasMoreShortcutItem,
			List<Map<String, Object>> shortcutField, android.widget.AdapterView.OnItemClickListener clickListener) {
		GridView toolbar = new GridView(context);
		toolbar.setId(id);

		// The bar is hidden only when there is neither a bar flag nor a field list. Otherwise
		// shortcutField sets the column count and feeds the adapter.
		if ((!hasShortcutBar) && (shortcutField == null)) {
			toolbar.setVisibility(View.GONE);
		} else {

			// At most four columns: 2 fields give 2 columns, and 7 fields give 4.
			toolbar.setNumColumns(shortcutField.size() <= 4 ? shortcutField.size() : 4);
			toolbar.setColumnWidth(MClientFunction.dip2px(context, 70));
			toolbar.setHorizontalSpacing(MClientFunction.dip2px(context, 10));
			toolbar.setGravity(Gravity.CENTER);
			toolbar.setCacheColorHint(0);
			toolbar.setVerticalScrollBarEnabled(false);
			toolbar.setHorizontalScrollBarEnabled(true);
			toolbar.setPadding(2, 4, 2, 1);
			toolbar.setBackgroundResource(R.drawable.default_footer_bg);
			MClientShortcutBarAdapter adapter = new MClientShortcutBarAdapter(context, shortcutField, hasMoreShortcutItem);
			toolbar.setAdapter(adapter);
			toolbar.setOnItemClickListener(clickListener);

			// The skin background is applied last and replaces default_footer_bg set above.
			setShortcutBarBackground(toolbar);
		}
		return toolbar;
	}

	/**
	 * 创建更多按钮点击弹出框
	 */
	public static PopupWindow createShortcutPop(Context context, List<Map<String, Object>> shortcutField,
			android.widget.AdapterView.OnItemClickListener onItemClickListener) {

		List<Map<String, Object>> moreItemList = new ArrayList<Map<String, Object>>();
		// Only items from index 3 onward go into the popup. With seven fields, indexes 3 to 6
		// (four items) are shown, and three or fewer fields leave the grid empty.
		for (int i = 3; i < shortcutField.size(); i++) {
			moreItemList.add(shortcutField.get(i));
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.shortcut_dialog, null);
		relativeLayout.setBackgroundResource(SkinUtil.getShortcutDialogBg());
		// The last argument makes the popup focusable, so it takes input focus while it is shown.
		final PopupWindow popupWindow = new PopupWindow(relativeLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

		GridView gridView = (GridView) relativeLayout.findViewById(R.id.shortcutBar);
		MClientShortcutBarAdapter adapter = new MClientShortcutBarAdapter(context, moreItemList, false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);

		ImageButton button = (ImageButton) relativeLayout.findViewById(R.id.shortcut_cancle);
		button.setBackgroundResource(R.drawable.close);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button dismisses the same popup that this method returns.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setClippingEnabled(true);
		// Touches outside the popup may also dismiss it.
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	/*
	 * 设置表单EditText字体属性
	 */
	public static void setFormFontAttr(EditText editText, int fontColor, float fontSize, String fontStyle, boolean isRead) {

		// An explicit color wins. -1 with isRead uses the read-only skin color, and -1 on an
		// editable field keeps the EditText's current color.
		if (fontColor != -1) {
			editText.setTextColor(fontColor);
		} else {
			if (isRead) {
				editText.setTextColor(SkinUtil.getFormFieldValueEdit());
			}
		}

		if (fontSize != -1f) {
			editText.setTextSize(fontSize);
		}
		if (fontStyle != null) {
			if ("U".equalsIgnoreCase(fontStyle)) {
				editText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
			if ("B".equalsIgnoreCase(fontStyle)) {
				editText.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(fontStyle)) {
				editText.setTypeface(null, Typeface.ITALIC);
			}
		}

	}

	public static void setFormFontAttr(EditText editText, int fontColor, float fontSize, String fontStyle, int align, boolean isRead) {
		// The caller's horizontal alignment is combined with vertical centering. Example:
		// Gravity.RIGHT gives RIGHT | CENTER_VERTICAL.
		editText.setGravity(align | Gravity.CENTER_VERTICAL);
		if (fontColor != -1) {
			editText.setTextColor(fontColor);
		} else {
			if (isRead) {
				editText.setTextColor(SkinUtil.getFormFieldValueEdit());
			}
		}
		if (fontSize != -1f) {
			editText.setTextSize(fontSize);
		}
		if (fontStyle != null) {
			if ("U".equalsIgnoreCase(fontStyle)) {
				editText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
			if ("B".equalsIgnoreCase(fontStyle)) {
				editText.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(fontStyle)) {
				editText.setTypeface(null, Typeface.ITALIC);
			}
		}
	}

	/*
	 * 设置表单TextView(查看表单)字体属性
	 */
	public static void setFormFontAttr(TextView textView, int fontColor, float fontSize, String fontStyle, int align) {
		// Unlike the EditText versions, this always sets a color: -1 falls back to the skin value
		// color.
		textView.setGravity(align | Gravity.CENTER_VERTICAL);
		if (fontColor != -1) {
			textView.setTextColor(fontColor);
		} else {
			textView.setTextColor(SkinUtil.getFormFieldValueTxt());
		}
		if (fontSize != -1f) {
			textView.setTextSize(fontSize);
		}
		if (fontStyle != null) {
			if ("U".equalsIgnoreCase(fontStyle)) {
				textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
			if ("B".equalsIgnoreCase(fontStyle)) {
				textView.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(fontStyle)) {
				textView.setTypeface(null, Typeface.ITALIC);
			}
		}
	}

	public static void setFormFontAttr(TextView textView, int fontColor, float fontSize, String fontStyle) {
		if (fontColor != -1) {
			textView.setTextColor(fontColor);
		} else {
			textView.setTextColor(SkinUtil.getFormFieldValueTxt());
		}

		// Comparing the float with the int -1 behaves the same as comparing with -1f in the other
		// overloads.
		if (fontSize != -1) {
			textView.setTextSize(fontSize);
		}
		if (fontStyle != null) {
			if ("U".equalsIgnoreCase(fontStyle)) {
				textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
			}
			if ("B".equalsIgnoreCase(fontStyle)) {
				textView.setTypeface(null, Typeface.BOLD);
			}
			if ("I".equalsIgnoreCase(fontStyle)) {
				textView.setTypeface(null, Typeface.ITALIC);
			}
		}
	}

	public static void setFormFontAttr(EditText editText, boolean isRead) {
		// A read-only field is disabled and given TYPE_NULL input. An editable field is only
		// enabled, and its input type is left as it was.
		editText.setEnabled(!isRead);
		if (isRead)
			editText.setInputType(InputType.TYPE_NULL);
	}

	public static void setLoginLineBackground(ActivityLogin activity) {
		// All three separator views must exist in the login layout, because each gets the same
		// skin background.
		View line1 = activity.findViewById(R.id.login_line1);
		View line2 = activity.findViewById(R.id.login_line2);
		View line3 = activity.findViewById(R.id.login_line3);

		line1.setBackgroundResource(SkinUtil.getLoginLineBg());
		line2.setBackgroundResource(SkinUtil.getLoginLineBg());
		line3.setBackgroundResource(SkinUtil.getLoginLineBg());
	}


	public static void setListItemBackground(View view, int position) {
		// Positions 1, 3, 5 use getListItemEvenBg and positions 0, 2, 4 use getListItemOddBg,
		// which matches one-based row numbers where position 1 is row 2.
		if (position % 2 == 1) {
			view.setBackgroundResource(SkinUtil.getListItemEvenBg());
		} else {
			view.setBackgroundResource(SkinUtil.getListItemOddBg());
		}
	}

	public static void setFormFieldLabelTextColor(TextView textView) {
		textView.setTextColor(SkinUtil.getFormFieldLabelTxt());
	}

	public static void setMenuTextColor(TextView textView) {
		textView.setTextColor(SkinUtil.getMenuTitleTxt());
	}

	public static void setListItemTextColor(TextView textView, int fontColor) {
		// -1 means unset and takes the skin list item color.
		if (fontColor != -1) {
			textView.setTextColor(fontColor);
		} else {
			textView.setTextColor(SkinUtil.getListItemTxt());
		}
	}

	public static void setLoginTableBackground(Activity activity) {
		// The view with id TableLayout01 must exist in the activity's layout.
		View tabView = activity.findViewById(R.id.TableLayout01);
		tabView.setBackgroundResource(SkinUtil.getLoginTabBg());
	}

	public static void setLoginBodybackground(Activity activity) {
		View backView = activity.findViewById(R.id.login_bg);
		backView.setBackgroundResource(SkinUtil.getLoginBodyBg());
	}

	public static void setShortcutBarBackground(GridView gridView) {
		gridView.setBackgroundResource(SkinUtil.getShortcutBarBg());
	}

	public static void setShortcutBarTextColor(TextView textView) {
		textView.setTextColor(SkinUtil.getShortcutBarTxt());
	}

	/**
	 * The same color choice as the listeners' idle branch, applied once when the button is set up.
	 * A tag outside 1 to 5 leaves the button's current text color unchanged.
	 */
	private static void setButtonInitColor(Button button) {
		// A button that already has focus starts with the highlight color, as the focus listener
		// would give it.
		if (button.isFocused()) {
			button.setTextColor(SkinUtil.getBtnTxtOver());
		} else {
			if (button.getTag() == null) {
				button.setTextColor(SkinUtil.getBtnTxt());
				return;
			}
			if (PAGE_TURING_BUTTON_FLAG == ((Integer) button.getTag()).intValue())
				button.setTextColor(SkinUtil.getPageTuringBtnTxt());
			else if (RIGHT_BUTTON_FLAG == ((Integer) button.getTag()).intValue())
				button.setTextColor(SkinUtil.getRightBtnTxt());
			else if (LEFT_BUTTON_FLAG == ((Integer) button.getTag()).intValue())
				button.setTextColor(SkinUtil.getLeftBtnTxt());
			else if (LOGIN_BUTTON_FLAG == ((Integer) button.getTag()).intValue())
				button.setTextColor(SkinUtil.getLoginBtnTxt());
			else if (LIST_PAGE_BUTTON_FLAG == ((Integer) button.getTag()).intValue())
				button.setTextColor(SkinUtil.getListPageBtnTxt());
		}
	}

}
