/*
 * Shows the signed-in user's profile screen: name, username and avatar taken from shared
 * preferences, plus counts of online, flagged, offline and draft responses. The first time the
 * fragment becomes visible, a background task builds the controllers; then, on the UI thread, it
 * wires the click handlers, loads the profile, fetches counts from the server and starts a
 * bandwidth measurement. onResume and later visibility changes refresh the counts. Changing the
 * avatar runs a callback chain: pick or capture an image, write a rotated copy, upload it, read
 * back its metadata, store its URL on the user record, and finally dismiss the shared progress
 * dialog. The sync button hands stored offline responses to a background service.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.api.client.json.GenericJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.kinvey.android.AsyncCustomEndpoints;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.MediaHttpUploader;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.model.FileMetaData;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.AnswerFileController;
import com.evrilix.collect.controller.MediaController;
import com.evrilix.collect.controller.UserController;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.helper.UserHelper;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.service.SyncServiceBackground;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.DraftResponseActivity;
import com.evrilix.collect.view.activity.FlagActivity;
import com.evrilix.collect.view.activity.OfflineActivity;
import com.evrilix.collect.view.activity.OnlineActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileFrag extends Fragment {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * camera result from a gallery result.
	 */
	private static final int PICK_FROM_CAMERA = 1;

	private static final int PICK_FROM_FILE = 2;

	/**
	 * Milliseconds onResume waits before it refreshes the counts on the main thread.
	 */
	private static final int DELAY = 150;

	public static final String TAG = "Profile Frag";

	/**
	 * Decoded avatar bitmap. It is passed to ImageUtil.setBitmapOptions as the first argument and
	 * replaced by that call's result on each pick.
	 */
	public Bitmap bitmap = null;

	/**
	 * File path of the last chosen or captured image, set in onActivityResult before the image is
	 * decoded.
	 */
	public String path = null;

	@InjectView(R.id.imageView_profile_image)
	ImageView image;
	@InjectView(R.id.offline_count)
	TextView offlineCount;

	@InjectView(R.id.sync)
	TextView sync;

	@InjectView(R.id.draft_count)
	TextView draftCount;

	@InjectView(R.id.draft_responses)
	TextView draftResponse;

	@InjectView(R.id.offline_response)
	TextView offline;

	@InjectView(R.id.online_response)
	TextView online;

	@InjectView(R.id.flag_response)
	TextView flagged;

	@InjectView(R.id.online_count)
	TextView onlineCount;

	@InjectView(R.id.name)
	TextView name;

	@InjectView(R.id.username)
	TextView username;

	@InjectView(R.id.flag_count)
	TextView flagCount;

	@InjectView(R.id.scroll_view)
	ScrollView scrollLayout;

	@InjectView(R.id.sync_notify)
	LinearLayout syncNotifyLayout;

	@InjectView(R.id.sync_cancel)
	TextView syncCancel;

	@InjectView(R.id.sync_count)
	TextView syncCount;

	@InjectView(R.id.sync_response)
	TextView syncResponse;

	@InjectView(R.id.speed)
	TextView speed;

	/**
	 * Shown once per avatar upload. Each failure callback in the upload chain dismisses it, and
	 * userUpdatedCallback dismisses it on success, so it must be showing before sendPicture runs.
	 */
	private ProgressDialog loading;

	private Context context;

	private Client kinveyClient;

	private AlertDialog mDialog;

	/**
	 * File URI the camera writes to. startCamera sets it, and onActivityResult reads the image
	 * back from it.
	 */
	private Uri mImageCaptureUri;

	/**
	 * The three controllers are created in LoadProfile.doInBackground, so they stay null until
	 * that task has run; sendPicture builds its own MediaController if needed.
	 */
	private MediaController mediaController;

	private AnswerFileController answerFileController;

	private UserController userController;

	private Handler handler;

	/**
	 * Set the first time the fragment becomes visible, so LoadProfile runs only once per fragment
	 * instance.
	 */
	private boolean fragVisible = false;

	/**
	 * Registered in onResume and removed in onPause, so speed updates reach the view only while
	 * the fragment is resumed.
	 */
	private ConnectionChangedListener mListener;
	private ConnectionClassManager mConnectionClassManager;

	private DeviceBandwidthSampler mDeviceBandwidthSampler;

	/**
	 * Download used only to sample bandwidth. It can be overridden through the system property
	 * collect.speed.url.
	 */
	private String mURL = System.getProperty("collect.speed.url", "http://connectionclass.parseapp.com/m100_hubble_4060.jpg");
	/**
	 * Latest quality pushed by ConnectionChangedListener. DownloadImage keeps retrying while it is
	 * still UNKNOWN.
	 */
	private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;

	/*
	 * Inflate view Binding with butterknife
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.frag_profile, container,
				false);

		init(rootView);

		return rootView;
	}

	/*
	 * initialise view
	 */
	private void init(View rootView) {

		// Must run first so every injected view is bound before any setup code touches it.
		ButterKnife.inject(this, rootView);

		context = getActivity();

		handler = new Handler();

		kinveyClient = BootstrapApplication.getInstance().getKinveyService();

		mConnectionClassManager = ConnectionClassManager.getInstance();
		mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
		mListener = new ConnectionChangedListener();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint can be called before onCreateView, when getView is still null, so
		// counts are refreshed only once the views exist.
		if (isVisibleToUser && getView() != null) {
			// fragment visible and its views bound
			count();

		}

		// Runs on the thread-pool executor so the setup task does not wait behind other AsyncTasks
		// in the default serial queue.
		if (isVisibleToUser && !fragVisible) {
			fragVisible = true;

			new LoadProfile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/*
	 * work to be done aynsychronusly
	 */
	private class LoadProfile extends AsyncTask {

		/**
		 * Only builds and initialises the controllers off the UI thread. The fields it fills are
		 * read by onPostExecute and by the upload and profile callbacks later.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			// set app info
			userController = new UserController(context);
			userController.initializeUserController();

			// media intialization
			mediaController = new MediaController(context);

			// initialisation
			mediaController.initialiseController();

			answerFileController = new AnswerFileController(context,
					getActivity());

			answerFileController.initializeController();

			return null;
		}

		/*
		 * set information
		 */
		@Override
		protected void onPostExecute(Object o) {
			// Runs on the UI thread after the controllers exist, which setProfile needs because it
			// calls userController.
			super.onPostExecute(o);

			// get answer count from server
			setTotal();

			setResponseView();

			setProfile();

			// Builds mDialog. Until this runs, taps on the avatar do nothing.
			setUpChangeDP();

			setTypeFace();

			count();

			// Each tap starts a sampling download. If the manager already has a known quality, it
			// is shown at once; later changes arrive through ConnectionChangedListener.
			speed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (Utils.hasConnection()) {
						getCurrentSpeed();

						if (!mConnectionClassManager
								.getCurrentBandwidthQuality().toString()
								.equalsIgnoreCase("unknown")) {
							Utils.logDebugMessage(
									TAG,
									mConnectionClassManager
											.getCurrentBandwidthQuality()
											.toString());

							String quality = "Quality: "
									+ mConnectionClassManager
											.getCurrentBandwidthQuality()
											.toString();

							speed.setText(quality);
						}

					} else {
						Utils.showCenteredToast(getActivity(),
								context.getString(R.string.internet_error));
					}

				}
			});

			// Triggers the first measurement without waiting for the user.
			speed.performClick();

		}
	}

	private void setResponseView() {

		draftResponse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The draft screen opens only once surveys are loaded; otherwise a toast asks the
				// user to wait.
				if (SurveyHelper.getSurveys() != null
						&& SurveyHelper.getSurveys().size() > 0) {
					Utils.startActivity(getActivity(),
							DraftResponseActivity.class);
				} else {

					Utils.showCenteredToast2(
							context,
							getString(R.string.surveys_load));
				}

			}
		});

		online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), OnlineActivity.class);
				startActivity(intent);

			}
		});

		offline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), OfflineActivity.class);
				startActivity(intent);

			}
		});

		flagged.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), FlagActivity.class);
				startActivity(intent);

			}
		});
	}

	/*
	 * read stored offline responses and set their count
	 */
	private void setCount() {

		// Offline responses are stored per user under the name "offline" plus the user id, the
		// same name syncOnline reads.
		String offlineresponse = ResponseHelper
				.readResponseFromOfflineFolder("offline"
						+ kinveyClient.user().getId());
		Gson gson = new Gson();

		// A missing or empty file leaves the offline count as it was.
		if (offlineresponse != null && !offlineresponse.isEmpty()) {
			ArrayList<OfflineResponse> offline = new ArrayList<OfflineResponse>();

			Type type = new TypeToken<ArrayList<OfflineResponse>>() {
			}.getType();

			// The lenient reader tolerates loosely formed JSON. If parsing throws, offline keeps
			// the empty list created above, so the count is computed from that empty list.
			try {
				JsonReader reader = new JsonReader(new StringReader(
						offlineresponse));
				reader.setLenient(true);
				offline = gson.fromJson(reader, type);
			} catch (Exception ex) {
				Utils.logErrorMessage(TAG, "error: " + ex.toString());
			}

			String offlineTotal = ResponseHelper.getCount(offline);
			setOfflineCount(offlineTotal);
		}
	}

	/*
	 * set type face
	 */
	private void setTypeFace() {
		try {
			// Utils.getTypeface(context, 3) returns a list. Index 0 goes to the username and index
			// 1 to every other label. Any exception is swallowed, so the labels keep their default
			// typeface.
			name.setTypeface(Utils.getTypeface(context, 3).get(1));
			username.setTypeface(Utils.getTypeface(context, 3).get(0));
			sync.setTypeface(Utils.getTypeface(context, 3).get(1));
			draftResponse.setTypeface(Utils.getTypeface(context, 3)
					.get(1));
			online.setTypeface(Utils.getTypeface(context, 3).get(1));
			offline.setTypeface(Utils.getTypeface(context, 3).get(1));
			flagged.setTypeface(Utils.getTypeface(context, 3).get(1));
		} catch (Exception ex) {
		}
	}

	/*
	 * set profile information
	 */
	private void setProfile() {

		// Both branches draw cached values right away. Online, the user is also fetched again, and
		// the callback redraws from preferences on both success and failure.
		if (getActivity() != null) {
			if (Utils.hasConnection()) {

				setProfileValues();

				userController.retrieveUser(kinveyUserCallback());

			} else {

				setProfileValues();

				if (getActivity() != null) {

					Utils.showCenteredToast(getActivity(),
							getString(R.string.internet_error));
				}

			}
		}
	}

	private KinveyUserCallback kinveyUserCallback() {
		return new KinveyUserCallback() {
			@Override
			public void onSuccess(User user) {
				// Stores the fetched user into preferences, which setProfileValues then reads
				// back.
				UserHelper.setUserValues(context, user);

				setProfileValues();

			}

			@Override
			public void onFailure(Throwable throwable) {
				setProfileValues();
			}
		};
	}

	private void setProfileValues() {

		// Every value is read from shared preferences, not from the User object.
		String imageUrl = Utils.getSharedPreferences(context, "iU");
		String firstName = Utils.getSharedPreferences(context, "first_name");
		String lastName = Utils.getSharedPreferences(context, "last_name");
		String mobile = Utils.getSharedPreferences(context, "mobNumber");
		String userName = Utils.getSharedPreferences(context, "username");

		// The avatar is loaded only when online. Otherwise the ImageView keeps whatever it already
		// shows.
		if (Utils.hasConnection() && imageUrl != null && !imageUrl.isEmpty()
				&& getActivity() != null) {

			Picasso.with(getActivity()).load(imageUrl)
					.placeholder(R.drawable.ic_action_dp).into(image);

		}

		String fullName;

		// The name is set only when both parts are present. For example, a first name with a null
		// last name leaves the previous text in place.
		if (firstName != null && lastName != null) {
			fullName = firstName + " " + lastName;
			name.setText(fullName);
		}

		if (userName != null) {
			username.setText(userName);
		}
	}

	/*
	 * set total count
	 */
	private void setTotal() {

		// The cached total is shown first so the count is not blank while the request is in
		// flight.
		if (Utils.getSharedPreferences(context, "totalCount") != null) {
			setOnlineCount(Utils.getSharedPreferences(context,
					"totalCount"));
		}

		if (Utils.hasConnection()) {
			GenericJson genericJson = new GenericJson();
			// Sends the current user's id under the key "uI" to the custom endpoint.
			genericJson.put("uI", kinveyClient.user().getId());

			AsyncCustomEndpoints endPoints = kinveyClient.customEndpoints();

			endPoints.callEndpoint("getAnswerCountByAuditor", genericJson,
					new KinveyClientCallback<GenericJson>() {
						@Override
						public void onSuccess(GenericJson o) {
							if (o != null) {

								String count;
								try {
									// The response is parsed from its string form and must contain
									// "count". A missing key throws, is logged, and the cached
									// value stays on screen.
									count = new JSONObject(o.toString())
											.getString("count");
									// Caches the value so later screens and offline starts can
									// show it.
									Utils.setSharedPreferences(context,
											"totalCount", count);
									setOnlineCount(count);
								} catch (Exception ex) {

									Utils.logErrorMessage(
											TAG,
											"error in count fetch: "
													+ ex.toString());

								}

							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Utils.logErrorMessage(TAG,
									"set total: " + throwable.toString());
						}
					});

		}
	}

	/*
	 * set flag count
	 */
	private void setFlagCount() {

		// Same pattern as setTotal: the cached flag count is shown first, then replaced by the
		// server value when online.
		if (Utils.getSharedPreferences(context, "flagCount") != null) {
			setFlaggedCount(Utils.getSharedPreferences(context,
					"flagCount"));
		}

		if (Utils.hasConnection()) {
			GenericJson genericJson = new GenericJson();
			genericJson.put("uI", kinveyClient.user().getId());

			AsyncCustomEndpoints endPoints = kinveyClient.customEndpoints();

			endPoints.callEndpoint("getFlagResponseCountByAuditor",
					genericJson, new KinveyClientCallback<GenericJson>() {
						@Override
						public void onSuccess(GenericJson o) {
							if (o != null) {

								String count;
								try {
									// A reply without "count" throws here; the error is logged and
									// the cached flag count stays.
									count = new JSONObject(o.toString())
											.getString("count");
									Utils.setSharedPreferences(context,
											"flagCount", count);
									setFlaggedCount(count);
								} catch (Exception ex) {

									Utils.logErrorMessage(
											TAG,
											"error in count fetch: "
													+ ex.toString());

								}

							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Utils.logErrorMessage(TAG,
									"set total: " + throwable.toString());
						}
					});

		}
	}

	private void setOnlineCount(String count) {
		// An empty string is shown as "0". Callers pass only null-checked preference values or
		// JSONObject.getString results.
		if (!count.isEmpty()) {
			onlineCount.setText(count);
		} else {
			onlineCount.setText("0");
		}
	}

	/*
	 * Sync all the data online
	 */
	@OnClick(R.id.sync)
	public void syncOnline() {

		// Without a connection, the sync button is re-enabled and the main list is shown again.
		if (Utils.hasConnection()) {

			if (getActivity() != null) {

				String offline = ResponseHelper
						.readResponseFromOfflineFolder("offline"
								+ kinveyClient.user().getId());
				ArrayList<OfflineResponse> offlineResponse = new ArrayList<OfflineResponse>();
				Gson gson = new Gson();

				// Parsed with default Gson settings, without the lenient reader used in setCount.
				// No file leaves the empty list.
				if (offline != null && !offline.isEmpty()) {
					Type type = new TypeToken<ArrayList<OfflineResponse>>() {
					}.getType();
					offlineResponse = gson.fromJson(offline, type);
				}

				// The list size decides whether the background service is started.
				syncAllOfflineData(offlineResponse);

			}

		} else {

			if (getActivity() != null) {

				syncState(getString(R.string.sync_online), true);

				Utils.showCenteredToast(getActivity(),
						getString(R.string.internet_error));
			}
		}
	}

	/*
	 * start sync service
	 */
	private void startSyncService() {

		// SyncServiceBackground does the actual upload; this fragment only starts it.
		Intent intent = new Intent(getActivity(), SyncServiceBackground.class);
		getActivity().startService(intent);

	}

	/*
	 * sync state
	 */
	private void syncState(String name, boolean status) {

		// status true enables the button, shows the scroll view and hides the sync notice; false
		// does the reverse.
		if (getActivity() != null) {
			sync.setText(name);
			sync.setEnabled(status);
			if (status) {

				scrollLayout.setVisibility(View.VISIBLE);
				syncNotifyLayout.setVisibility(View.GONE);
			} else {

				syncNotifyLayout.setVisibility(View.VISIBLE);
				scrollLayout.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * sync all the data
	 */
	private void syncAllOfflineData(ArrayList<OfflineResponse> offline) {

		if (Utils.hasConnection()) {

			// With responses waiting, the service is started. With none, the offline count is
			// reset to 0 and the sync UI is restored.
			if (offline.size() > 0) {
				Utils.showCenteredToast(getActivity(),
						getString(R.string.start_sync));

				startSyncService();
			} else {

				setOfflineCount("0");

				if (getActivity() != null) {
					syncCount.setText("");
				}

				Utils.showCenteredToast(getActivity(),
						getString(R.string.syncing));

				syncState(getString(R.string.sync_online), true);

			}
		} else {

			syncState(getString(R.string.sync_online), true);

		}

	}

	/*
	 * set offline count
	 */
	private void setOfflineCount(String offlinetext) {
		offlineCount.setText(offlinetext);
	}

	/*
	 * edit image for profile
	 */
	@OnClick(R.id.imageView_profile_image)
	public void editImage() {
		// mDialog is null until LoadProfile finishes, so taps before then are ignored.
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/*
	 * set up change dp dialog
	 */
	private void setUpChangeDP() {

		String[] sources = new String[] { "Select From Camera",
				"Select From Gallery" };

		ArrayAdapter<String> sourceAddapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.select_dialog_item, sources);

		if (getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("Select Image");
			builder.setAdapter(sourceAddapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							// Position 0 is the camera and any other position is the gallery,
							// matching the order of sources.
							if (item == 0) {

								startCamera();
								dialog.cancel();

							} else {

								startFilePicker();
								dialog.cancel();
							}
						}
					});

			mDialog = builder.create();
		}

	}

	/*
	 * start camera
	 */
	private void startCamera() {

		final Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// A fixed file name under external storage, so each capture overwrites the previous
		// avatar.jpg.
		File file = new File(
				Environment.getExternalStorageDirectory(),
				"ScCollect/Pictures/avatar.jpg");

		mImageCaptureUri = Uri.fromFile(file);

		// EXTRA_OUTPUT tells the camera app where to write the image. onActivityResult reads the
		// file from mImageCaptureUri rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				mImageCaptureUri);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/*
	 * start filepicker for image
	 */
	public void startFilePicker() {
		Intent intent = new Intent();

		intent.setType("image/*");
		// A pick action for any image type, wrapped in a chooser. The chosen URI comes back
		// through data.getData().
		intent.setAction(Intent.ACTION_PICK);

		startActivityForResult(Intent.createChooser(intent,
				"Complete action using"), PICK_FROM_FILE);
	}

	@Override
	public void onResume() {
		super.onResume();

		mConnectionClassManager.register(mListener);

		// Both refreshes are posted to the main-thread handler and run DELAY (150 ms) after
		// resume.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//set counts

				count();

				setTotal();

			}
		}, DELAY);

	}

	/**
	 * Offline count from the stored file, flag count from cache then server, draft count from
	 * SurveyHelper.
	 */
	private void count() {

		setCount();

		setFlagCount();

		setDraftCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel, shows the failure toast whatever
		// the request code.
		if (resultCode != Activity.RESULT_OK) {

			Utils.showCenteredToast(getActivity(),
					"Unable to update profile picture");

		} else if (requestCode == PICK_FROM_FILE) {

			loading = ProgressDialog.show(getActivity(), "",
					"Uploading Image", true);

			// The name is the user id, an underscore, the current epoch millis and ".jpg". For
			// example, id "u1" at 1234 gives "u1_1234.jpg". It later serves as both the file name
			// and the file id.
			String filename = kinveyClient.user().getId()
					+ "_"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg";

			// mImageCaptureUri is set only by startCamera. It is used directly as the path only
			// when it starts with this content prefix; otherwise the gallery result's URI is
			// resolved.
			if ((mImageCaptureUri != null)
					&& (mImageCaptureUri.toString()
					.startsWith("content://com.google.android.apps.photos.content"))) {
				path = mImageCaptureUri.toString();
				Log.i("Kinvey - Client", "Picassa image");
			} else {

				Uri _uri = data.getData();

				if (getActivity() != null) {
					// Resolves the picked content URI to a file path through the DATA column,
					// reading the first row.
					Cursor cursor = getActivity().getContentResolver().query(_uri,
							new String[] { MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();

						path = cursor.getString(0);

						if (path != null && !path.isEmpty()) {
							ImageUtil.galleryAddPic(path, getActivity());

							// The image is decoded, rotated and written to a file named filename.
							// Only when every step succeeds is it shown and uploaded; each failure
							// branch dismisses loading and shows an error.
							bitmap = ImageUtil.setBitmapOptions(
									bitmap, path);

							Bitmap out = ImageUtil.getRotation(
									bitmap, path);

							if (out != null) {
								File file = ImageUtil
										.convertBitmapToFile(
												filename, out,
												getActivity());
								if (file != null) {
									image.setImageBitmap(out);
									sendPicture(file, filename);
								} else {
									loading.dismiss();
									Utils.showCenteredToast2(
											context,
											getString(R.string.error));
								}
							} else {

								loading.dismiss();
								Utils.showCenteredToast2(context,
										getString(R.string.error));

							}
						} else {
							loading.dismiss();
							Utils.showCenteredToast2(context,
									getString(R.string.error));
						}
						// Reached after every branch inside the non-null cursor case, so the
						// cursor is always closed there.
						cursor.close();
					} else {

						loading.dismiss();
						Utils.showCenteredToast2(context,
								getString(R.string.error));

					}
				} else {
					loading.dismiss();
					Utils.showCenteredToast2(context,
							getString(R.string.error));
				}
			}

		} else if (requestCode == PICK_FROM_CAMERA) {

			if (mImageCaptureUri != null) {

				loading = ProgressDialog.show(getActivity(), "",
						"Uploading Image", true);

				String filename = kinveyClient.user().getId()
						+ "_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";

				// getPath gives the filesystem path of the file URI built in startCamera.
				path = mImageCaptureUri.getPath();
				ImageUtil.galleryAddPic(path, getActivity());

				bitmap = ImageUtil.setBitmapOptions(bitmap, path);

				Bitmap out = ImageUtil.getRotation(bitmap, path);

				if (out != null) {
					File file = ImageUtil.convertBitmapToFile(filename, out,
							getActivity());
					if (file != null) {
						image.setImageBitmap(out);
						sendPicture(file, filename);
					} else {
						loading.dismiss();
						Utils.showCenteredToast2(context,
								getString(R.string.error));
					}
				} else {

					loading.dismiss();
					Utils.showCenteredToast2(context,
							getString(R.string.error));
				}

			} else {
				// No capture URI means startCamera did not run in this instance, so there is no
				// file to read.
				Utils.showCenteredToast(getActivity(),
						"Some issue with your device, please try again");
			}
		}
	}

	/*
	 * upload image
	 */
	private void sendPicture(File file, String filename) {

		FileMetaData fileMetaData = new FileMetaData();
		// The file is public, and its name and id are both filename, so downloadFile(filename) can
		// find it afterwards.
		fileMetaData.setPublic(true);
		fileMetaData.setFileName(filename);
		fileMetaData.setId(filename);

		// mediaController is normally set by LoadProfile. It is built here if it is still null,
		// because the upload listener's onSuccess also uses it.
		if (mediaController != null) {
			mediaController.uploadFile(fileMetaData, file,
					uploaderProgressListener(filename));
		} else {
			mediaController = new MediaController(context);
			mediaController.uploadFile(fileMetaData, file,
					uploaderProgressListener(filename));
		}

	}

	private UploaderProgressListener uploaderProgressListener(
			final String filename) {

		return new UploaderProgressListener() {
			@Override
			public void progressChanged(MediaHttpUploader mediaHttpUploader)
					throws IOException {

				Log.i(TAG, "upload progress: " + mediaHttpUploader.getUploadState());
			}

			@Override
			public void onSuccess(FileMetaData fileMetaData) {

				// Second step of the chain: after the upload, the metadata is fetched by filename
				// to obtain the download URL.
				loading.setMessage("Uploaded! updating image");

				mediaController.downloadFile(filename, kinveyClientCallback());
			}

			@Override
			public void onFailure(Throwable throwable) {
				loading.dismiss();

				Utils.logErrorMessage("profile frag, user file upload",
						"update failed");
			}
		};
	}

	private KinveyClientCallback<FileMetaData> kinveyClientCallback() {

		return new KinveyClientCallback<FileMetaData>() {
			@Override
			public void onSuccess(FileMetaData fileMetaData) {

				if (fileMetaData != null) {
					String url = fileMetaData.getDownloadURL();
					String fileName = fileMetaData.getFileName();

					// Third step: fetch the current user so the URL can be written onto it.
					userController.getUserData(userImageCallback(url, fileName));

				}

			}

			@Override
			public void onFailure(Throwable throwable) {
				loading.dismiss();
			}
		};
	}

	private KinveyUserCallback userImageCallback(final String url,
			final String fileName) {
		return new KinveyUserCallback() {
			@Override
			public void onSuccess(User user) {

				// Writes the download URL under "iU" and the file name under "ig" before saving
				// the user. setProfileValues reads an "iU" value from preferences.
				user.set("iU", url);

				user.set("ig", fileName);

				userController.updateUser(user, userUpdatedCallback());
			}

			@Override
			public void onFailure(Throwable throwable) {
				loading.dismiss();
			}
		};
	}

	private KinveyUserCallback userUpdatedCallback() {

		return new KinveyUserCallback() {
			@Override
			public void onSuccess(User user) {

				// Last step of the chain; the only place the upload dialog is dismissed on
				// success.
				loading.dismiss();
				if (getActivity() != null) {
					Utils.showCenteredToast(getActivity(),
							"Profile Picture Updated");

				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				loading.dismiss();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();

		mConnectionClassManager.remove(mListener);
	}

	/*
	 * set speed
	 */
	private void getCurrentSpeed() {

		// Each measurement needs a new task, because an AsyncTask instance can execute only once.
		new DownloadImage().execute(mURL);
	}

	private class DownloadImage extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Sampling brackets the download, so the bytes it moves are what the manager rates.
			mDeviceBandwidthSampler.startSampling();
		}

		@Override
		protected Void doInBackground(String... url) {
			String imageURL = url[0];
			try {

				InputStream input = new URL(imageURL).openStream();
				try {
					// Bytes are read and discarded; only the transfer itself matters for the
					// measurement.
					byte[] buffer = new byte[1024];
					while (input.read(buffer) != -1)
						;// Do Nothing.
				} finally {
					input.close();
				}
			} catch (IOException e) {
				Utils.logErrorMessage(TAG,
						"connection: Error while downloading image.");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mDeviceBandwidthSampler.stopSampling();
			// Retry for up to 10 times until we find a ConnectionClass.
			if (mConnectionClass == ConnectionQuality.UNKNOWN
					&& mTries < 10) {
				mTries++;
				new DownloadImage().execute(mURL);
			}
			if (!mDeviceBandwidthSampler.isSampling()) {
			}
		}
	}

	/**
	 * Counts retry downloads started by DownloadImage.onPostExecute.
	 */
	private int mTries = 0;

	private class ConnectionChangedListener
			implements
			ConnectionClassManager.ConnectionClassStateChangeListener {

		@Override
		public void onBandwidthStateChange(final ConnectionQuality bandwidthState) {

			// Stored first so DownloadImage stops retrying once a quality is known.
			mConnectionClass = bandwidthState;

			if (getActivity() != null) {
				// The TextView is updated through runOnUiThread because views may be changed only
				// on the main thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String quality = "Quality: "
								+ mConnectionClassManager
								.getCurrentBandwidthQuality().toString();
						speed.setText(quality);
					}
				});
			}

		}
	}

	/*
	 * set draft count
	 */
	private void setDraftCount() {
		// The draft count is shown straight from SurveyHelper.getDraftSize, with no cache or
		// server call.
		String draft = String.valueOf(SurveyHelper.getDraftSize());
		draftCount.setText(draft);
	}

	private void setFlaggedCount(String count) {
		// Same rule as setOnlineCount: an empty string is shown as "0".
		if (!count.isEmpty()) {
			flagCount.setText(count);
		} else {
			flagCount.setText("0");
		}
	}

	/**
	 * Only resets this view: restores the sync button and clears syncCount. The shown code sends
	 * nothing to SyncServiceBackground.
	 */
	@OnClick(R.id.sync_cancel)
	public void syncCancel() {

		if (getActivity() != null) {
			syncState(getString(R.string.sync_online), true);
			syncCount.setText("");
		}
	}
}
