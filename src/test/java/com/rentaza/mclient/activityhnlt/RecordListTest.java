/*
 * Tests that ActivityList and ActivityCustomList lay out the same records from the field list and
 * record list passed in the Intent. The helpers build the input maps and read the rows back as
 * joined TextView texts and counts of star images. Each row is an image at child 0 and a table at
 * child 1, and each table row holds field cells. The checks cover hidden fields, how widths pair
 * fields into rows, text colour, rank stars and the per-record image.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.SkinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordListTest {
	/**
	 * Arguments alternate key, value, key, value. An odd count throws
	 * ArrayIndexOutOfBoundsException at keysAndValues[i + 1], and a key that is not a String
	 * throws ClassCastException.
	 */
	static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The texts of every TextView in the tree, joined by "|". */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		String all = "";
		// The ViewGroup test in the loop condition makes a view that is neither a TextView nor a
		// group give "". A TextView with empty text still gives "|", so two empty cells read "||".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	/**
	 * Counts the children of the options group whose drawable was created from the resource res.
	 * Every child must be an ImageView, or the cast throws.
	 */
	private static int stars(View options, int res) {
		int count = 0;
		for (int i = 0; i < ((ViewGroup) options).getChildCount(); i++) {
			ImageView star = (ImageView) ((ViewGroup) options).getChildAt(i);
			count += shadowOf(star.getDrawable()).getCreatedFromResId() == res ? 1 : 0;
		}
		return count;
	}

	@Test
	public void listScreensShowRecordsByTheirFields() {
		Activity login = TestSupport.startLogin();
		// The widths are given both as the String "50" and as the Integer 50, and the assertions
		// expect both to be read. "hd" "1" hides secret, and rank has t "H" with ot 5, which the
		// star checks read as five stars in all.
		ArrayList<Object> fields = new ArrayList<Object>(Arrays.asList(map("id", "title"), map("id", "secret", "hd", "1"),
				map("id", "date", "w", "50"), map("id", "author", "w", 50), map("id", "place", "w", 60), map("id", "note", "w", 40),
				map("id", "rank", "t", "H", "ot", 5)));
		// r1 carries its own title colour (fc), a pv string and every field except place and note.
		// r2 has only title and rank, gives rank as an Integer and has no pv.
		ArrayList<Object> records = new ArrayList<Object>(Arrays.asList(
				map("key", "r1", "pv", "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAYAAAD0In+KAAAADklEQVR42mP4z8DwH4QBEfcD/f6tu5kAAAAASUVORK5CYII=",
						"data", map("title", map("v", "通知", "fc", "#FF0000"), "secret", map("v", "密"), "date", map("v", "2024-01-02"),
								"author", map("v", "张三"), "rank", map("v", "3"))),
				map("key", "r2", "data", map("title", map("v", "公告"), "rank", map("v", 1)))));
		for (Class<? extends Activity> screen : Arrays.asList(ActivityList.class, ActivityCustomList.class)) {
			Intent intent = new Intent(login, screen).putExtra("title", "公文").putExtra("listFields", fields).putExtra("recordList", records);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Runs posted main-thread work so the list rows exist before getChildAt is called.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("公文", ((TextView) activity.findViewById(R.id.TitleText)).getText().toString());
			// The ListView is child 1 of record_list.
			ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.record_list)).getChildAt(1);
			assertEquals(2, list.getChildCount());

			ViewGroup first = (ViewGroup) list.getChildAt(0);
			ViewGroup table = (ViewGroup) first.getChildAt(1);
			// There are four table rows: title; date and author (50 + 50); place and note (60 +
			// 40); and rank.
			assertEquals("hidden field left out; date and author share a row, place and note the next", 4, table.getChildCount());
			assertEquals("通知|", texts(table.getChildAt(0)));
			ViewGroup shared = (ViewGroup) table.getChildAt(1);
			assertEquals("2024-01-02|张三|", texts(shared));
			// Widths are fractions of the screen width less 20 dp. For example, full = 461 gives
			// half = 230 by integer division, and the 60 cell gets (int) (461 * 0.6F) = 276.
			int full = MClientFunction.getWidthPixels() - MClientFunction.dip2px(activity, 20);
			int half = full / 2;
			assertEquals(half, shared.getChildAt(0).getLayoutParams().width);
			assertEquals(half, shared.getChildAt(1).getLayoutParams().width);
			ViewGroup next = (ViewGroup) table.getChildAt(2);
			assertEquals("a field that starts a new row keeps its width", (int) (full * 0.6F), next.getChildAt(0).getLayoutParams().width);
			assertEquals(2, next.getChildCount());
			// The TextView with id 1000 is the value text inside a field cell.
			assertEquals("record's own colour wins", Color.RED, ((TextView) table.getChildAt(0).findViewById(1000)).getCurrentTextColor());
			View options = ((ViewGroup) table.getChildAt(3)).getChildAt(0);
			// A rank value of "3" with ot 5 gives 3 stars on and 5 − 3 = 2 off.
			assertEquals(3, stars(options, R.drawable.list_star_on));
			assertEquals(2, stars(options, R.drawable.list_star_off));
			assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
			assertTrue(((ImageView) first.getChildAt(0)).getDrawable() != null);

			ViewGroup second = (ViewGroup) list.getChildAt(1);
			table = (ViewGroup) second.getChildAt(1);
			assertEquals("公告|", texts(table.getChildAt(0)));
			// With no fc in the record, the title falls back to the skin's list-head colour.
			assertEquals(SkinUtil.getAdvancedListHead(), ((TextView) table.getChildAt(0).findViewById(1000)).getCurrentTextColor());
			// r2 has no date or author value, so the shared row still exists but both cells are
			// empty.
			assertEquals("||", texts(table.getChildAt(1)));
			// A rank given as the Integer 1 still yields one lit star.
			assertEquals(1, stars(((ViewGroup) table.getChildAt(3)).getChildAt(0), R.drawable.list_star_on));
			// A record without pv hides its image with GONE rather than INVISIBLE.
			assertEquals(View.GONE, second.getChildAt(0).getVisibility());
			assertFalse(texts(list).contains("密"));
		}
	}
}
