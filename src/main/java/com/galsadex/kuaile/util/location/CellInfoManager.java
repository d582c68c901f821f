package com.galsadex.kuaile.util.location;

import android.content.Context;

/**
 * 基站信息（只保存上下文）
 */
public class CellInfoManager {

	private Context context;

	public CellInfoManager(Context context) {
		this.context = context;
	}
}
