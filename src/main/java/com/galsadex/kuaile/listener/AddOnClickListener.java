/*
 * Handles a tap on an add button. A signed-in user picks from a two-item dialog whether to add a
 * spot or a restaurant, and the matching map screen opens. Both screens get the same isAtCity and
 * cityId values from the constructor.
 */
package com.galsadex.kuaile.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.model.a_near.Near6_AddRestaurantMapActivity;
import com.galsadex.kuaile.model.a_near.Near6_AddSpotsMapActivity;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

public class AddOnClickListener implements View.OnClickListener {

	Context context;
	boolean isAtCity;
	long cityId;

	public AddOnClickListener(Context context, boolean isAtCity, long cityId) {
		this.context = context;
		this.isAtCity = isAtCity;
		this.cityId = cityId;
	}

	@Override
	public void onClick(View v) {
		// A userId of 0 is treated as not signed in, so the choice dialog only appears for a
		// nonzero id.
		if (MyApp.userId != 0) {
			new AlertDialog.Builder(context)
					.setItems(R.array.addSpotOrRestaurants,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the index into the addSpotOrRestaurants array: 0
									// opens the spot map and 1 the restaurant map. Any other index
									// starts nothing.
									switch (which) {
									case 0:
										Intent intent1 = new Intent();
										intent1.setClass(context,
												Near6_AddSpotsMapActivity.class);
										// Both extras are copied from the constructor unchanged,
										// so one listener always targets the same city.
										intent1.putExtra("isAtCity", isAtCity);
										intent1.putExtra("cityId", cityId);
										context.startActivity(intent1);
										break;
									case 1:
										Intent intent2 = new Intent();
										intent2.setClass(context,
												Near6_AddRestaurantMapActivity.class);
										intent2.putExtra("isAtCity", isAtCity);
										intent2.putExtra("cityId", cityId);
										context.startActivity(intent2);
										break;
									default:
										break;
									}
								}
							}).create().show();
		} else {
			// Not signed in: the login/register screen opens instead of either add screen.
			Intent intent = new Intent();
			intent.setClass(context, More1_LoginRegisterActivity.class);
			context.startActivity(intent);
		}
	}
}
