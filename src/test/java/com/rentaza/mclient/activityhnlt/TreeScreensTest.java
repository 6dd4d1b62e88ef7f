/*
 * Tests the tree and lookup screens. ActivityTree loads nodes from the server, expands and
 * collapses them, and ends with result 103 when there is no session. ActivityTreeLookup selects in
 * multi-select and single-select modes, ActivityTree2Lookup filters by pinyin initials, and
 * ActivityMultiLookup returns checked records. GBAlpha's initials are checked against a fixed
 * string. The helpers start screens with an Intent, find views by type or by row label, and read
 * back the idList and labelList results.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaza.mclient.common.GBAlpha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TreeScreensTest {
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();

	@Test
	public void treeFetchesChildrenOnceThenExpandsLocallyAndCollapsesAll() throws Exception {
		// Logs in first, so the tree's node calls carry a session cookie.
		LoginTest.logIn(TestSupport.startLogin(), "zhangsan");
		ListView list = child(start(ActivityTree.class, new Intent().putExtra("nid", "dept")), ListView.class);
		// Nodes arrive on another thread, so waitFor keeps running the main looper until the count
		// changes. Each expand here adds two rows.
		TestSupport.waitFor(() -> list.getCount() == 3);
		label(list, "总部").performClick();
		TestSupport.waitFor(() -> list.getCount() == 5);
		label(list, "财务部").performClick();
		TestSupport.waitFor(() -> list.getCount() == 7);
		// 会计科 and 出纳科 sit under 财务部, which sits under 总部, so the list is in depth-first order.
		assertEquals("[总部, 办公室, 财务部, 会计科, 出纳科, 分公司, 档案室]", labels(list));
		// Collapsing 总部 removes its whole subtree at once, including the children of 财务部, with no
		// server call.
		label(list, "总部").performClick();
		assertEquals("[总部, 分公司, 档案室]", labels(list));
		// no server now: children already fetched, and inline ones, show at once
		stand.server.stop();
		// Re-expanding 总部 shows only its direct children, and 财务部 comes back collapsed.
		label(list, "总部").performClick();
		label(list, "分公司").performClick();
		assertEquals("[总部, 办公室, 财务部, 分公司, 北京分公司, 上海分公司, 档案室]", labels(list));
	}

	@Test
	public void treeWithoutSessionShowsMessageAndClosesWith103() throws Exception {
		// There is no logIn here, so the server answers the node call with code "3".
		TestSupport.startLogin();
		ActivityTree tree = start(ActivityTree.class, new Intent().putExtra("nid", "dept"));
		// A ProgressDialog is an AlertDialog too, so it is excluded; otherwise the loading dialog
		// could end the wait early.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("会话已失效，请重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button must set result 103 and finish the tree.
		assertEquals(103, shadowOf(tree).getResultCode());
		assertTrue(tree.isFinishing());
	}

	@Test
	public void treeLookupSelectsByBoxOrLabelAndSingleSelectReplaces() throws Exception {
		TestSupport.startLogin();
		ActivityTreeLookup multi = start(ActivityTreeLookup.class, new Intent().putExtra("nodes", nodes()).putExtra("isMultiSelect", true)
				.putStringArrayListExtra("idList", new ArrayList<String>(List.of("3"))).putStringArrayListExtra("labelList", new ArrayList<String>(List.of("档案室"))));
		ListView list = child(multi, ListView.class);
		// Every nested node is listed from the start, with 办公室 and 财务部 taken from the "ns" of 总部.
		assertEquals("[总部, 办公室, 财务部, 档案室]", labels(list));
		assertTrue(box(list, "档案室").isChecked());
		// Clicking a box and clicking a label both toggle a row. Clicking 档案室 unchecks the preset
		// id 3, leaving ids 11 and 12 in list order.
		box(list, "办公室").performClick();
		label(list, "财务部").performClick();
		label(list, "档案室").performClick();
		assertEquals("[11, 12] [办公室, 财务部]", confirm(multi));

		// Without isMultiSelect, selecting 财务部 unchecks 办公室, so only the last choice is returned.
		ActivityTreeLookup single = start(ActivityTreeLookup.class, new Intent().putExtra("nodes", nodes()));
		list = child(single, ListView.class);
		label(list, "办公室").performClick();
		label(list, "财务部").performClick();
		assertFalse(box(list, "办公室").isChecked());
		assertTrue(box(list, "财务部").isChecked());
		assertEquals("[12] [财务部]", confirm(single));
	}

	@Test
	public void pinyinLookupFiltersByInitialsAndReturnsTappedNode() throws Exception {
		TestSupport.startLogin();
		ActivityTree2Lookup lookup = start(ActivityTree2Lookup.class, new Intent().putExtra("nodes", new ArrayList<Object>(List.of(node("21", "北京分公司"), node("22", "上海分公司")))));
		ListView list = child(lookup, ListView.class);
		EditText search = child(lookup, EditText.class);
		// "bj" and "SH" both match, so the filter compares initials without regard to case. An
		// empty text lists every node again.
		search.setText("bj");
		assertEquals("[北京分公司]", labels(list));
		search.setText("");
		assertEquals("[北京分公司, 上海分公司]", labels(list));
		search.setText("SH");
		assertEquals("[上海分公司]", labels(list));
		// After the "SH" filter, position 0 is 上海分公司, so the result is id 22, not the first node
		// given.
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(lookup).getResultCode());
		assertEquals("22 上海分公司", shadowOf(lookup).getResultIntent().getStringExtra("id") + " " + shadowOf(lookup).getResultIntent().getStringExtra("label"));
	}

	@Test
	public void multiLookupReturnsCheckedRecords() throws Exception {
		TestSupport.startLogin();
		ArrayList<Object> records = new ArrayList<Object>();
		// Each record has a key, a desc and empty data. The returned labels come from desc.
		for (String[] r : new String[][] { { "k1", "请假单" }, { "k2", "报销单" }, { "k3", "出差单" } }) {
			records.add(new HashMap<String, Object>(Map.of("key", r[0], "desc", r[1], "data", new HashMap<String, Object>())));
		}
		ActivityMultiLookup lookup = start(ActivityMultiLookup.class, new Intent().putExtra("recordList", records)
				.putExtra("listFields", new ArrayList<Object>(List.of(new HashMap<String, Object>(Map.of("name", "title"))))));
		ListView list = child(lookup, ListView.class);
		// Idles so the rows exist before getChildAt is called.
		shadowOf(Looper.getMainLooper()).idle();
		// The view with id 1001 in each row toggles its check. Row 1 is tapped twice and ends
		// unchecked, which leaves k1 and k3.
		for (int i : new int[] { 0, 1, 2, 1 }) {
			list.getChildAt(i).findViewById(1001).performClick();
		}
		assertEquals("[k1, k3] [请假单, 出差单]", confirm(lookup));
	}

	@Test
	public void pinyinInitialsFollowGb2312Boundaries() {
		// Each letter is tested with two characters, so each letter appears twice. I, U and V have
		// no pair. 亍, x and 1 come back unchanged.
		assertEquals("AABBCCDDEEFFGGHHJJKKLLMMNNOOPPQQRRSSTTWWXXYYZZ亍x1",
				new GBAlpha().StringAlpha("啊澳芭怖擦错搭堕蛾贰发咐噶过哈祸击骏喀阔垃络妈穆拿诺哦沤啪瀑期群然弱撒所塌唾挖误昔迅压孕匝座亍x1"));
	}

	/**
	 * "es" is always true, and "hc" is true only when children are passed; the children are kept
	 * under "ns".
	 */
	private static HashMap<String, Object> node(String id, String lbl, Object... ns) {
		HashMap<String, Object> node = new HashMap<String, Object>(Map.of("id", id, "lbl", lbl, "es", true, "hc", ns.length > 0));
		if (ns.length > 0) {
			node.put("ns", new ArrayList<Object>(List.of(ns)));
		}
		return node;
	}

	private static ArrayList<Object> nodes() {
		return new ArrayList<Object>(List.of(node("1", "总部", node("11", "办公室"), node("12", "财务部")), node("3", "档案室")));
	}

	/**
	 * Confirms with RightButton, expects RESULT_OK and returns "[ids] [labels]" from the result
	 * Intent.
	 */
	private static String confirm(Activity activity) {
		activity.findViewById(R.id.RightButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		return data.getStringArrayListExtra("idList") + " " + data.getStringArrayListExtra("labelList");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Sets the component so the Intent opens type, whatever the caller built.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <V extends View> V child(Activity activity, Class<V> type) {
		// Searches only the direct children of the layout root under android.R.id.content, and the
		// loop has no upper bound, so a child of that type must exist.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0;; i++) {
			if (type.isInstance(root.getChildAt(i))) {
				return type.cast(root.getChildAt(i));
			}
		}
	}

	private static String labels(ListView list) {
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			// Reads "lbl" from the adapter items, so rows that are not laid out are included.
			// Every item must be a Map.
			labels.add(((Map<?, ?>) list.getItemAtPosition(i)).get("lbl"));
		}
		return labels.toString();
	}

	/** The label (id 2) of the shown row with that text, after the list has been laid out. */
	private static TextView label(ListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0;; i++) {
			// Only rows that are laid out are searched, and the label has id 2. A text that is not
			// shown runs past the last child and throws NullPointerException.
			TextView label = (TextView) list.getChildAt(i).findViewById(2);
			if (text.equals(label.getText().toString())) {
				return label;
			}
		}
	}

	private static CheckBox box(ListView list, String text) {
		// The CheckBox with id 3 is a sibling of the label under the same row parent.
		return (CheckBox) ((View) label(list, text).getParent()).findViewById(3);
	}
}
