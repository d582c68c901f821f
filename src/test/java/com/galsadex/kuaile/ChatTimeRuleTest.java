/*
 * Builds four chat messages at 10:00:00, 10:00:40, 10:01:40 and 10:03:00 and checks, row by row,
 * whether the message adapter shows each row's date label and what minute-precision text it puts
 * in it.
 */
package com.galsadex.kuaile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galsadex.kuaile.adapter.Instance_Message_Detail_Adapter;
import com.galsadex.kuaile.bean.InstanceMessageBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A chat row shows its time only when it came more than a minute after the row above it. */
public class ChatTimeRuleTest extends AppTestBase {

	@Test
	public void dateShownOnlyAfterAMinute() {
		String[] times = { "2024-05-01 10:00:00.000", "2024-05-01 10:00:40.000", "2024-05-01 10:01:40.000",
				"2024-05-01 10:03:00.000" };
		ArrayList<InstanceMessageBean> list = new ArrayList<InstanceMessageBean>();
		for (String t : times) {
			InstanceMessageBean m = new InstanceMessageBean();
			m.setCreateTime(t);
			m.setMessageContent("hi");
			list.add(m);
		}
		Instance_Message_Detail_Adapter adapter = new Instance_Message_Detail_Adapter(RuntimeEnvironment.getApplication(), list,
				new ArrayList<String>());
		// Row 0 has no row above and shows its label; row 1 is 40 s after row 0 and row 2 is 60 s
		// after row 1, so both hide theirs; row 3 is 80 s after row 2 and shows its label.
		int[] expected = { View.VISIBLE, View.GONE, View.GONE, View.VISIBLE }; // exactly 60 s apart is not "more"
		for (int i = 0; i < times.length; i++) {
			TextView date = (TextView) adapter.getView(i, null, null).findViewById(R.id.sendDateTextView);
			assertEquals("row " + i, expected[i], date.getVisibility());
			// The label holds the time cut to minutes even when hidden; the ternary gives minute
			// digits 0, 0, 1, 3 for rows 0 to 3.
			assertEquals("2024-05-01 10:0" + (i < 2 ? 0 : i == 2 ? 1 : 3), date.getText().toString());
		}
	}
}
