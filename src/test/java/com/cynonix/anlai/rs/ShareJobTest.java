/*
 * Opens the share screen from the me tab and checks the invite page it loads and the share sheet.
 * The sheet's tiles put the logged-in customer's invitation link into the Facebook screen or onto
 * the clipboard. tile() uses grid() to find the sheet's GridView inside the dialog in front, then
 * clicks a tile by its label.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share with friends, from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.position(22.2819, 114.158);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Taps the tile with that label on the share sheet in front. */
	static void tile(String label) {
		// Searched from the dialog's decor view, since the grid may sit at any depth of the
		// window's hierarchy.
		GridView sheet = grid(Host.dialog().getWindow().getDecorView());
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (label.equals(((TextView) sheet.getChildAt(i).findViewById(R.id.txt_share_label)).getText().toString())) {
				// Only children laid out on screen are checked, so the tile must be visible; a
				// missing label fails with the AssertionError below.
				sheet.performItemClick(sheet.getChildAt(i), i, i);
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/**
	 * Depth-first over child views; the first GridView found wins, and null means there is none.
	 */
	static GridView grid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	@Test
	public void sheetCarriesTheUsersLink() throws Exception {
		long id = TestUser.login("13800000211");
		Activity me = MeTabJobTest.meTab();
		PreferencesHelper prefs = new PreferencesHelper(Host.app(), "userInfo");
		// Set after the me tab opens but before sharing, so the invite page asks with cityId 1000.
		prefs.setString("SelectCity", "香港");
		prefs.setInt("SelectCityId", 1000);
		Host.tap(me, R.id.ll_share);
		Activity share = Host.top();
		WebView page = share.findViewById(R.id.page_webview);
		assertEquals(GlobalVariable.SvrIpPort + "page/invite?cityId=1000", shadowOf(page).getLastLoadedUrl());
		// The link ends with the customer's invitation code as the server reports it.
		String link = "http://www.demoshop.example/special/140501/index.php?v=2.4&c="
				+ HttpPostJson.GetUserInfo(Host.app(), GlobalVariable.GetInfo, String.valueOf(id)).get(0).getInvitationCode();

		Host.tap(share, R.id.btn_share);
		assertTrue(Host.text().contains("Wechat\n"));
		GridView sheet = grid(Host.dialog().getWindow().getDecorView());
		for (int i = 0; i < sheet.getChildCount(); i++) {// every tile shows its picture
			assertNotNull(((ImageView) sheet.getChildAt(i).findViewById(R.id.img_share_logo)).getDrawable());
		}
		tile("Facebook");
		assertTrue(Host.top() instanceof ShareFBActivcty);
		assertTrue(Host.text().contains(link + "\n"));
		Host.back();

		// the page's own share link opens the sheet too
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "51wm://share");
		// Settling lets the sheet opened by the link appear before tile() looks for it.
		Host.settle();
		tile("Copy link");
		ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text holds the link followed by a space.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(link + " "));
	}
}
