/*
 * Binds two ID cards into a sized ListView and checks a row's name, labelled number, right-panel
 * width, and that its delete and edit panels report their row.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.mcd.vo.person.IDCardVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IDCardListAdapterTest
{
	@Test
	public void rowsShowCardsAndReportTheirPanelTaps() {
		Context context = RuntimeEnvironment.getApplication();
		// Gson accepts the unquoted names and single-quoted strings.
		ArrayList<IDCardVo> cards = new Gson().fromJson("[{idName:'张三',idCard:'110101199001011234'},{idName:'李四',idCard:'310101198502023456'}]",
				new TypeToken<ArrayList<IDCardVo>>() {
				}.getType());
		// The third argument is the right panel's width, checked as 200 below.
		IDCardListAdapter adapter = new IDCardListAdapter(context, cards, 200);
		// Index 0 records the first listener's position, index 1 the second's; -1 means not
		// called.
		int[] taps = { -1, -1 };
		adapter.setOnRightItemClickListener((v, position) -> taps[0] = position);
		adapter.setOnRightItem2ClickListener((v, position) -> taps[1] = position);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		// A ListView creates its rows only during layout, so getChildAt needs measure and layout
		// first.
		listView.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);

		assertEquals(2, listView.getChildCount());
		View row = listView.getChildAt(1);
		assertEquals("李四", ((TextView) row.findViewById(R.id.idcard_item_tv_name)).getText().toString());
		assertEquals("身份证:310101198502023456", ((TextView) row.findViewById(R.id.idcard_item_tv_number)).getText().toString());
		assertEquals(200, row.findViewById(R.id.item_right).getLayoutParams().width);
		// Delete on row 1 and edit on row 0 must report 1 and 0, so each panel passes its own row.
		row.findViewById(R.id.item_right_delete).performClick();
		listView.getChildAt(0).findViewById(R.id.item_right_edit).performClick();
		assertEquals(1, taps[0]);
		assertEquals(0, taps[1]);
	}
}
