/*
 * Robolectric tests that call UICreator's view builders and two list adapters the way a screen
 * would, after TestSupport.startLogin has brought up a login screen that serves as the Context.
 * Each test builds views from maps made with RecordListTest.map and checks text, colour, size,
 * drawable resource id or visibility against SkinUtil's values or fixed numbers. View text is
 * compared through RecordListTest.texts as strings ending in "|". CustomTitleScreen is a separate
 * activity that checks setTitleView under a custom title window.
 */
package com.rentaza.mclient.activityhnlt;

import static com.rentaza.mclient.activityhnlt.RecordListTest.map;
import static com.rentaza.mclient.activityhnlt.RecordListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.adapter.MClientRarAttachListAdapter;
import com.rentaza.mclient.activityhnlt.adapter.MClientSpinnerAdapter;
import com.rentaza.mclient.common.SkinUtil;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.model.QueryField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UICreator's builders and the adapters, called as a screen calls them, with the program started. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
	/**
	 * Created anew before each test, so no view state is carried from one case to the next.
	 */
	private ActivityLogin screen;

	@Before
	public void start() {
		screen = TestSupport.startLogin();
	}

	/** A screen of an app that asks for the custom title instead of holding the title layout. */
	public static class CustomTitleScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate, and the custom title feature is requested
			// before setContentView, the order Android requires for window features.
			setTheme(android.R.style.Theme_Light);
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(new LinearLayout(this));
			// The test below expects these arguments to put 公文 into TitleText and leave LeftButton
			// invisible.
			UICreator.setTitleView(this, "公文", false, null, null);
		}
	}

	@Test
	public void titleViewInstalledAsCustomTitle() {
		Activity titled = Robolectric.buildActivity(CustomTitleScreen.class).setup().get();
		assertEquals("公文", ((TextView) titled.findViewById(R.id.TitleText)).getText().toString());
		assertEquals(View.INVISIBLE, titled.findViewById(R.id.LeftButton).getVisibility());
	}

	private int resId(ImageView view) {
		// Reads the resource id the drawable was created from, so icons can be compared by id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void formFieldLabelValueAndFontAttributes() {
		// The markup is expected to be stripped to 名称; colour -1 keeps the skin colour, "I" gives
		// italic, and 100 becomes the maximum width.
		TextView label = UICreator.createFormFieldLabel(screen, "<b>名称</b>", 100, -1, 18f, "I");
		assertEquals("名称", label.getText().toString());
		assertEquals(SkinUtil.getFormFieldLabelTxt(), label.getCurrentTextColor());
		assertEquals(18f, label.getTextSize(), 0.01);
		assertEquals(Typeface.ITALIC, label.getTypeface().getStyle());
		assertEquals(100, label.getMaxWidth());

		// A read-only edit value must be neither enabled, focusable nor clickable.
		EditText readOnly = UICreator.createFormFieldEditValue(screen, 120, true, true);
		assertFalse(readOnly.isEnabled() || readOnly.isFocusable() || readOnly.isClickable());
		// "U" is expected to set the underline paint flag while the colour stays at the skin's
		// edit-value colour.
		UICreator.setFormFontAttr(readOnly, -1, -1f, "U", true);
		assertEquals(SkinUtil.getFormFieldValueEdit(), readOnly.getCurrentTextColor());
		assertTrue((readOnly.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

		TextView value = UICreator.createFormFiledTextValue(screen, 120, true);
		// Gravity.RIGHT is expected to come back combined with vertical centring, and "B" gives
		// bold.
		UICreator.setFormFontAttr(value, -1, 15f, "B", Gravity.RIGHT);
		assertEquals(SkinUtil.getFormFieldValueTxt(), value.getCurrentTextColor());
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, value.getGravity());
		assertEquals(Typeface.BOLD, value.getTypeface().getStyle());
		// This three-argument form with blue and size -1 must change only the colour, leaving the
		// earlier 15.
		UICreator.setFormFontAttr(value, Color.BLUE, -1f, null);
		assertEquals(Color.BLUE, value.getCurrentTextColor());
		assertEquals("size -1 keeps the size", 15f, value.getTextSize(), 0.01);
	}

	@Test
	public void queryLabelIsEmptyForMode4() {
		Map<String, Object> item = map("id", "dt", "lbl", "日期");
		// A mode "4" row shows no label, while its "3" partner shows 日期; the mode cells show 从 and
		// 至.
		assertEquals("", UICreator.createQueryFormFieldLabel(screen, new QueryField(item, "4")).getText().toString());
		assertEquals("日期", UICreator.createQueryFormFieldLabel(screen, new QueryField(item, "3")).getText().toString());
		assertEquals("从|", texts(UICreator.createQueryFormMode(screen, new QueryField(item, "3"))));
		assertEquals("至|", texts(UICreator.createQueryFormMode(screen, new QueryField(item, "4"))));
	}

	@Test
	public void listPageAndPageTurningButtons() {
		// fs 18 and fc "#00FF00" set the size and colour, #00FF00 being Color.GREEN, and the id
		// argument becomes the view id.
		Button set = UICreator.createListPageButton(screen, map("fs", 18, "fc", "#00FF00"), "下一页", 7);
		assertEquals(7, set.getId());
		assertEquals("下一页", set.getText().toString());
		assertEquals(Color.GREEN, set.getCurrentTextColor());
		assertEquals(18f, set.getTextSize(), 0.01);
		// An empty map must fall back to the skin text colour and background and to a plain
		// Button's default text size.
		Button plain = UICreator.createListPageButton(screen, map(), "上一页", 8);
		assertEquals(SkinUtil.getListPageBtnTxt(), plain.getCurrentTextColor());
		assertEquals(new Button(screen).getTextSize(), plain.getTextSize(), 0.01);
		assertEquals(SkinUtil.getListPageBtnBg(), shadowOf(plain.getBackground()).getCreatedFromResId());

		// Page-turning buttons are expected at a fixed size of 14 with the skin's own colour and
		// background.
		Button turning = UICreator.createPageTurningButton(screen, 9, "上一页");
		assertEquals(SkinUtil.getPageTuringBtnTxt(), turning.getCurrentTextColor());
		assertEquals(14f, turning.getTextSize(), 0.01);
		assertEquals(SkinUtil.getPageTuringBtnBg(), shadowOf(turning.getBackground()).getCreatedFromResId());
	}

	@Test
	public void collateMenuButtonsFollowsConfigAndSkips() {
		// Config order is A, B, empty, C, and data holds C, A, two B entries and an empty id, so
		// that ordering, skipping and duplicates are all covered.
		List<Map<String, Object>> config = new ArrayList<Map<String, Object>>(Arrays.asList(map("id", "A", "lbl", "甲"), map("id", "B", "lbl", "乙"),
				map("id", "", "lbl", "空"), map("id", "C", "lbl", "丙")));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(Arrays.asList(map("id", "C", "url", "c"), map("id", "A", "url", "a"),
				map("id", "B"), map("id", "B", "url", "b2"), map("id", "", "url", "e")));
		List<Map<String, Object>> buttons = UICreator.collateMenuButtons(config, data);
		// The result follows config order and drops the empty id; for B the entry kept is the one
		// with url b2, and it carries the config label 乙.
		assertEquals(3, buttons.size());
		assertEquals(Arrays.asList("a", "b2", "c"), Arrays.asList(buttons.get(0).get("url"), buttons.get(1).get("url"), buttons.get(2).get("url")));
		assertEquals("乙", buttons.get(1).get("lbl"));
		// A null config gives an empty list, while null data returns the very same config object.
		assertTrue(UICreator.collateMenuButtons(null, data).isEmpty());
		assertSame(config, UICreator.collateMenuButtons(config, null));
	}

	@Test
	public void shortcutBarColumnsAndPopupItems() {
		List<Map<String, Object>> six = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 6; i++) {
			six.add(map("label", "s" + i));
		}
		// With six shortcuts the bar is expected to use four columns, showing s0 in the first cell
		// and 更多... in the fourth.
		GridView bar = UICreator.createShortcutBar(screen, 5, true, true, six, null);
		// The grid is measured at an exact width of 480 so its column count is computed before it
		// is read.
		bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(4, bar.getNumColumns());
		assertEquals("s0|", texts(bar.getAdapter().getView(0, null, bar)));
		assertEquals("更多...|", texts(bar.getAdapter().getView(3, null, bar)));
		// With two shortcuts the grid has only two columns; with the visibility flag false and no
		// list the bar is GONE.
		GridView two = UICreator.createShortcutBar(screen, 5, true, false, six.subList(0, 2), null);
		two.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(2, two.getNumColumns());
		assertEquals(View.GONE, UICreator.createShortcutBar(screen, 5, false, false, null, null).getVisibility());

		// The popup must hold exactly the shortcuts not shown on the bar, s3 to s5, in order.
		PopupWindow pop = UICreator.createShortcutPop(screen, six, null);
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.shortcutBar);
		String items = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items += texts(grid.getAdapter().getView(i, null, grid));
		}
		assertEquals("s3|s4|s5|", items);
	}

	@Test
	public void spinnerMarksSelectedItems() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(Arrays.asList(map("t", "甲", "v", "1"), map("t", "乙", "v", "2")));
		// Building the adapter must set selected to true on each item whose v is in the list and
		// leave the other items without the key.
		BaseAdapter adapter = new MClientSpinnerAdapter(screen, items, Arrays.asList("2"), true);
		assertNull(items.get(0).get("selected"));
		assertEquals(true, items.get(1).get("selected"));
		ListView parent = new ListView(screen);
		// View id 1 in a row is the check image: unchecked for 甲 here and checked for 乙 below.
		View row = adapter.getView(0, null, parent);
		assertEquals("甲|", texts(row));
		assertEquals(R.drawable.menu_item_unchecked, resId((ImageView) row.findViewById(1)));
		// Passing the first row back as convertView checks that a recycled row is refilled with
		// the second item's text and icon.
		row = adapter.getView(1, row, parent);
		assertEquals("乙|", texts(row));
		assertEquals(R.drawable.menu_item_checked, resId((ImageView) row.findViewById(1)));
	}

	@Test
	public void rarAttachRowsShowTypeIconNameAndSize() {
		BaseAdapter adapter = new MClientRarAttachListAdapter(screen, new ArrayList<Map<String, Object>>(
				Arrays.asList(map("fname", "Report.PDF", "size", "12KB"), map("fname", "README", "size", "1B"))));
		ListView parent = new ListView(screen);
		ViewGroup pdf = (ViewGroup) adapter.getView(0, null, parent);
		assertEquals(R.drawable.file_pdf, resId((ImageView) pdf.findViewById(1)));
		assertEquals("Report.PDF|12KB|", texts(pdf));
		ViewGroup other = (ViewGroup) adapter.getView(1, null, parent);
		assertEquals(R.drawable.file_other, resId((ImageView) other.findViewById(1)));
		assertEquals("README|1B|", texts(other));
	}
}
