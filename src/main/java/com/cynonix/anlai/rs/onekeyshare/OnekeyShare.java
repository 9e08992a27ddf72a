/*
 * Collects share content through setters into a string-keyed map. It then either shares that
 * content straight to one named platform or shows a grid of tiles for the user to pick from. show
 * must run first: it stores the Context that later result callbacks need for their notification,
 * and it builds the tile list from ShareSDK's platforms followed by the custom tiles. Picking a
 * platform tile closes the sheet and calls share, which copies every known key into ShareSDK share
 * parameters and registers this object as the platform's listener. The platform then calls
 * onComplete, onError or onCancel, and each of these becomes one notification unless silent is
 * set.
 */
package com.cynonix.anlai.rs.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cynonix.anlai.rs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Share sheet: lists ShareSDK's platforms and the custom tiles. A platform tile shares the content
 * set here to that platform; a custom tile runs its listener.
 */
public class OnekeyShare implements PlatformActionListener {

	/**
	 * Content keyed by name. Each setter overwrites its one key, and share reads the same thirteen
	 * keys, so a key that was never set reaches ShareSDK as null.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();
	/**
	 * Custom tiles in the order they were added. They appear after all platform tiles, and adding
	 * the same label twice gives two tiles.
	 */
	private List<CustomerLogo> customers = new ArrayList<CustomerLogo>();
	/**
	 * Null until show runs; notifyResult returns early while it is null.
	 */
	private Context context;
	/**
	 * Null until the sheet is built, so finish has to check it.
	 */
	private AlertDialog dialog;
	private int notifyIcon;
	private String notifyTitle;
	private boolean dialogMode = false;
	private boolean silent = false;
	/**
	 * When this is not null, show skips the sheet and shares at once.
	 */
	private String platform;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	/** Shows the sheet as a centred dialog instead of a panel at the bottom. */
	public void setDialogMode() {
		dialogMode = true;
	}

	/** Silent: no notification of the share result. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** Shares straight to this platform, without the sheet. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Each call appends one tile. Its listener receives the clicked tile view, and the sheet stays
	 * open.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		CustomerLogo cl = new CustomerLogo();
		cl.logo = logo;
		cl.label = label;
		cl.listener = listener;
		customers.add(cl);
	}

	public void show(Context context) {
		this.context = context;
		// Direct share: no sheet is built, so the dialog stays null and finish has nothing to
		// close. share ignores a null platform from ShareSDK.
		if (platform != null) {
			share(ShareSDK.getPlatform(platform));
			return;
		}
		// Platforms come first, in ShareSDK's order, then the custom tiles. The adapter and the
		// click handler index this same list, so a position means the same tile in both.
		final List<Object> tiles = new ArrayList<Object>();
		for (Platform p : ShareSDK.getPlatformList()) {
			tiles.add(p);
		}
		tiles.addAll(customers);
		final LayoutInflater inflater = LayoutInflater.from(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return tiles.size();
			}

			public Object getItem(int position) {
				return tiles.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled tile view when the grid passes one, and only rebinds its logo
				// and label.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_share_tile, parent, false);
				}
				Object tile = tiles.get(position);
				ImageView logo = (ImageView) convertView.findViewById(R.id.img_share_logo);
				TextView label = (TextView) convertView.findViewById(R.id.txt_share_label);
				if (tile instanceof CustomerLogo) {
					logo.setImageBitmap(((CustomerLogo) tile).logo);
					label.setText(((CustomerLogo) tile).label);
				} else {
					// a placeholder named after the platform, logo_wechat for Wechat
					logo.setImageResource(context.getResources().getIdentifier("logo_" + ((Platform) tile).getName().toLowerCase(), "drawable", context.getPackageName()));
					label.setText(((Platform) tile).getName());
				}
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tile = tiles.get(position);
				// Custom tiles leave the sheet open; the listener decides whether to call finish.
				if (tile instanceof CustomerLogo) {
					((CustomerLogo) tile).listener.onClick(view);
				} else {
					// The sheet closes first, then the share starts; its result arrives later
					// through the listener callbacks.
					finish();
					share((Platform) tile);
				}
			}
		});
		// The title comes from resources, and the grid is the dialog's whole content, four tiles
		// per row.
		dialog = new AlertDialog.Builder(context).setTitle(R.string.own2_share_to).setView(grid).create();
		dialog.show();
		// Default layout: a full-width panel pinned to the bottom of the screen, with its height
		// wrapping the grid.
		if (!dialogMode) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void finish() {
		// Does nothing when no sheet was built or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void share(Platform p) {
		// Reached with null when a direct share names a platform that ShareSDK does not return.
		if (p == null) {
			return;
		}
		// Every key is copied whether or not it was set. The casts rely on the setters being the
		// only writers of the map, and each of them stores a String.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle((String) params.get("title"));
		sp.setTitleUrl((String) params.get("titleUrl"));
		sp.setText((String) params.get("text"));
		sp.setImagePath((String) params.get("imagePath"));
		sp.setImageUrl((String) params.get("imageUrl"));
		sp.setUrl((String) params.get("url"));
		sp.setComment((String) params.get("comment"));
		sp.setSite((String) params.get("site"));
		sp.setSiteUrl((String) params.get("siteUrl"));
		sp.setAddress((String) params.get("address"));
		sp.setFilePath((String) params.get("filePath"));
		sp.setVenueName((String) params.get("venueName"));
		sp.setVenueDescription((String) params.get("venueDescription"));
		// Registered on each share, so the result callbacks below come back to this object.
		p.setPlatformActionListener(this);
		p.share(sp);
	}

	/**
	 * Each of the three outcomes maps to one message string; the action code and the result data
	 * are not used.
	 */
	public void onComplete(Platform p, int action, HashMap<String, Object> res) {
		notifyResult(R.string.own2_share_completed);
	}

	public void onError(Platform p, int action, Throwable t) {
		notifyResult(R.string.own2_share_failed);
	}

	public void onCancel(Platform p, int action) {
		notifyResult(R.string.own2_share_canceled);
	}

	/** Result of a share in the notification bar (callbacks may come on any thread). */
	private void notifyResult(int textId) {
		// Silent mode, or no Context yet, drops the result.
		if (silent || context == null) {
			return;
		}
		// Uses the icon and title from setNotification. Every result is posted under the same id,
		// so a newer result replaces the older notification, and tapping it clears it.
		Notification n = new Notification.Builder(context).setSmallIcon(notifyIcon)
				.setContentTitle(notifyTitle).setContentText(context.getString(textId))
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, n);
	}
}
