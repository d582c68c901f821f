/*
 * Callback through which the polling service reports the new-message flag.
 */
package com.galsadex.kuaile.model.e_instance;

public interface Instance_Message_UpdateUI_Interface {
	void UpdateUI(boolean isRefresh);
}
