/*
 * Handles Firebase Cloud Messaging pushes. onMessageReceived saves the raw payload to preferences
 * and passes the message to showNotification when it carries a "link", notifications are enabled
 * in preferences and POST_NOTIFICATIONS is granted. showNotification reads title, body, link, id
 * and display flags from the payload and builds a tap intent to SplashScreen. It posts either a
 * plain notification with the launcher icon or, once Glide has downloaded the payload's image, a
 * big-picture notification. Most steps catch and print their own exceptions, so one bad field does
 * not stop the rest.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import dance.lessons.children.learning.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Written by the Glide callback; it lives on the service instance, so later messages overwrite
	 * it.
	 */
	Bitmap bitmap=null;


	/**
	 * On every path where a notification is posted, it carries the same title, body, channel, id
	 * and tap intent. Only the large icon and big-picture style differ.
	 */
	private void showNotification(RemoteMessage remoteMessage) {
		String title = "", body = "";
		String deeplink = "";
		int id = 0;
		// Default channel; it becomes "BeautyTips" further down when the link contains "article".
		String channelID = "Others";


		boolean displaytitle = false;
		try {

			Map<String, String> data = remoteMessage.getData();
			try {
				Log.e("datanotify", data + " ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the message has a notification part, only its title is used and body stays
			// empty. Otherwise title and body come from the data map, and a missing key throws on
			// toString, is caught and leaves the value "".
			if (remoteMessage.getNotification() != null) {
				title = remoteMessage.getNotification().getTitle();
			} else {
				try {
					title = data.get("title").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					body = data.get("body").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				deeplink = data.get("link").toString();
				// Undoes URL encoding, so "a%2Fb" becomes "a/b" and "+" becomes a space.
				deeplink = URLDecoder.decode(deeplink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (data.containsKey("id")) {
					// A non-numeric id throws NumberFormatException, which is caught, leaving id
					// at 0 so the next step generates one.
					id = Integer.parseInt(data.get("id").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Zero and negative ids, parsed or defaulted, are both replaced by a time-based id.
			if (id <= 0) {
				try {
					id = generateNotificationId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				displaytitle = false;
				if (data.get("displaytitle") != null) {
					String val = data.get("displaytitle").toString();
					// Only the exact string "1" turns the flag on; "true" or "yes" leave it off.
					if (val.equals("1"))
						displaytitle = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (deeplink.contains("article"))
					channelID = "BeautyTips";
			} catch (Exception e) {
				e.printStackTrace();
			}

			RemoteViews bigRemoteViews;
			RemoteViews[] smallRemoteViews;

			Intent intent = new Intent(this, SplashScreen.class);
			intent.putExtra("link", deeplink);
			intent.putExtra("notifyID", id);
			// NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses
			// an existing SplashScreen instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code is the current time masked to 28 bits, which keeps it non-negative.
			// Notifications posted at different milliseconds therefore get separate
			// PendingIntents, and UPDATE_CURRENT does not overwrite the extras of earlier ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// A one-element array lets the anonymous Glide callback assign the builder, since
			// captured locals must be effectively final.
			NotificationCompat.Builder[] notificationBuilder = new NotificationCompat.Builder[1];
			NotificationManager manager;
			bigRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_large);
			if (displaytitle) {
				bigRemoteViews.setTextViewText(R.id.notification_message, title);
				bigRemoteViews.setViewVisibility(R.id.notification_message, View.VISIBLE);
			}
			smallRemoteViews = new RemoteViews[]{new RemoteViews(getPackageName(), R.layout.notification_small_new)};
			smallRemoteViews[0].setTextViewText(R.id.content_title, title);
			if (!body.equals("")) {
				smallRemoteViews[0].setTextViewText(R.id.content_text, body);
			}

			try {
				String imageUrl = "";
				// Without an image key the notification is posted at once, with the launcher
				// drawable as large icon.
				if (data.get("image") == null) {
					Log.d("datanotify", "5");
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);

					notificationBuilder[0] = new NotificationCompat.Builder(this, channelID)
							.setSmallIcon(R.drawable.notifications_icon)
							.setContentTitle(title)
							.setContentText(body)
							.setLargeIcon(bitmap)
							.setAutoCancel(true)
							.setSound(defaultSoundUri)
							.setContentIntent(pendingIntent);

					manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(id, notificationBuilder[0].build());
				} else {
					imageUrl = data.get("image").toString();
					// Drops the query string before loading, so "img.jpg?w=200" becomes "img.jpg".
					if (imageUrl.contains("?")) {
						String[] parts = imageUrl.split("\\?");
						if (parts.length > 0 && parts[0] != null) {
							imageUrl = parts[0];
						}
					}

					Log.e("datanotify", imageUrl + " ");
					// A value like "?v=2" strips to "", which falls back to the plain
					// notification.
					if (imageUrl == null || imageUrl.equals("")) {
						Log.d("datanotify", "4");
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
						notificationBuilder[0] = new NotificationCompat.Builder(this, channelID)
								.setSmallIcon(R.drawable.notifications_icon)
								.setContentTitle(title)
								.setContentText(body)
								.setLargeIcon(bitmap)
								.setAutoCancel(true)
								.setSound(defaultSoundUri)
								.setContentIntent(pendingIntent);
						manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.notify(id, notificationBuilder[0].build());
					} else {
						// Final copies so the anonymous callback can capture values that were
						// reassigned above.
						final String finalTitle = title;
						final String finalBody = body;
						final String finalChannelID = channelID;
						final int finalId = id;
						// The load is asynchronous, so showNotification returns and logs its
						// analytics event before this notification is posted. The application
						// context is used so the load is not bound to a UI lifecycle.
						Glide.with(getApplicationContext())
								.asBitmap()
								.load(imageUrl)
								.into(new CustomTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										try {
											Log.e("datanotify", "onResourceReady ");
											bitmap = resource;

											try {
												Log.e("datanotify", "after loading ");
												if (bitmap != null) {
													bigRemoteViews.setImageViewBitmap(R.id.notification_img, bitmap);
												} else {
													bigRemoteViews.setViewVisibility(R.id.notification_img, View.GONE);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												bitmap.copy(bitmap.getConfig(), true);
												if (bitmap != null) {
													smallRemoteViews[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
													smallRemoteViews[0].setTextViewText(R.id.content_title, finalTitle);
													if (!finalBody.equals("")) {
														smallRemoteViews[0].setTextViewText(R.id.content_text, finalBody);
														smallRemoteViews[0].setViewVisibility(R.id.content_text, View.VISIBLE);
													}
												} else {
													Log.d("datanotify", "getCircleBitmap is null");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (bitmap == null) {
												Log.d("datanotify", "3");
												Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
												notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
														.setSmallIcon(R.drawable.notifications_icon)
														.setContentTitle(finalTitle)
														.setContentText(finalBody)
														.setLargeIcon(bitmap)
														.setAutoCancel(true)
														.setSound(defaultSoundUri)
														.setContentIntent(pendingIntent);
												NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												manager.notify(finalId, notificationBuilder[0].build());
											} else {
												try {
													Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
													notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
															.setSmallIcon(R.drawable.notifications_icon)
															.setContentTitle(finalTitle)
															.setContentText(finalBody)
															.setLargeIcon(bitmap)
															.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
															.setAutoCancel(true)
															.setSound(defaultSoundUri)
															.setContentIntent(pendingIntent);
													NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
													manager.notify(finalId, notificationBuilder[0].build());
												} catch (Exception e) {
													// If building or posting with the large icon failed,
													// the same notification is retried without one.
													Log.d("datanotify", "2: " + e.getMessage());
													notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
															.setSmallIcon(R.drawable.notifications_icon)
															.setContentTitle(finalTitle)
															.setContentText(finalBody)
															.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
															.setAutoCancel(true)
															.setSound(defaultSoundUri)
															.setContentIntent(pendingIntent);
													NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
													manager.notify(finalId, notificationBuilder[0].build());
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadFailed(Drawable error) {
										try {
											Log.d("datanotify", "on load failed normal notifiation");
											Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
											notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
													.setSmallIcon(R.drawable.notifications_icon)
													.setContentTitle(finalTitle)
													.setContentText(finalBody)
													.setLargeIcon(bitmap)
													.setAutoCancel(true)
													.setSound(defaultSoundUri)
													.setContentIntent(pendingIntent);
											NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
											manager.notify(finalId, notificationBuilder[0].build());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadCleared(Drawable placeholder) {
									}
								});
					}
				}
			} catch (Exception e) {
				// Any exception while choosing or loading the image ends in one attempt at the
				// plain notification.
				try {
					Log.d("datanotify", "6");
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
					notificationBuilder[0] = new NotificationCompat.Builder(this, channelID)
							.setSmallIcon(R.drawable.notifications_icon)
							.setContentTitle(title)
							.setContentText(body)
							.setLargeIcon(bitmap)
							.setAutoCancel(true)
							.setSound(defaultSoundUri)
							.setContentIntent(pendingIntent);
					manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(id, notificationBuilder[0].build());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			}
			// Logs a "notificationShown" event tagged with the stored "languageset" value, or "en"
			// when none is stored. It runs whether or not a notification was actually posted.
			try {
				Bundle params = new Bundle();
				SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
				params.putString("language", sharedPreferences.getString("languageset", "en"));
				FirebaseAnalytics.getInstance(this).logEvent("notificationShown", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendRegistrationToServer(String token) {
		// Add custom implementation, as needed.

	}

	/**
	 * Nothing is shown for a message without a "link" key, even if it has a title.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			Map<String, String> data = remoteMessage.getData();
			boolean shownotify = true;
			try {
				SharedPreferences preferences = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
				// Notifications default to on when the preference has never been written.
				shownotify = preferences.getBoolean("notification", true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The whole data map is stored as text under "notifyreceive" for every message,
				// including ones that are not displayed.
				this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (data.containsKey("link") && shownotify && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);

				if (sp.getBoolean("notification", true)) {
					showNotification(remoteMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the refresh without the token value and forwards the token to sendRegistrationToServer.
	 */
	@Override
	public void onNewToken(String token) {
		try {
			Log.d("MyFirebaseMsgService", "Refreshed token received");
			sendRegistrationToServer(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the current time as day-of-month, hour, minute and second. Day 7 at 09:05:03 gives
	 * "07090503", parsed as 7090503, and the largest possible value, 31235959, fits in an int. Two
	 * messages in the same second get the same id, so the second replaces the first. The value is
	 * 0 if formatting fails.
	 */
	public int generateNotificationId() {
		int id = 0;
		try {
			Date now = new Date();
			DateFormat formatter = new SimpleDateFormat("ddHHmmss", Locale.US);
			id = Integer.parseInt(formatter.format(now));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

}
