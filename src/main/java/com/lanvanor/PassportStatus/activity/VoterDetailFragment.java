/*
 * Fetches a list of records from a remote /getdata endpoint and shows them in a vertical list,
 * with a banner ad in the layout. onCreateView inflates and sets up the views, then either shows a
 * retry dialog when offline or reads the stored push token from the "GCM" preferences and passes
 * it to fetchData as a request header. The response handler branches on responseState.update: 0
 * fills the list from responseData, and any other value refreshes the stored push token. The token
 * field is shared by onCreateView and the retry dialog, and both refill it before fetching.
 */
package com.lanvanor.PassportStatus.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.lanvanor.PassportStatus.R;
import com.lanvanor.PassportStatus.model.Bean;
import com.lanvanor.mylibrary.Notification.Push.PushConstants;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import unnamed.ApiHelper;
import unnamed.BeanAdapter;
import unnamed.JsonResponseListener;
import unnamed.Networking;
import unnamed.PreferenceHelper;
import unnamed.RequestError;
import unnamed.RequestPriority;

public class VoterDetailFragment extends Fragment {


	/**
	 * Created in initViews and shown for the whole request, so fetchData depends on initViews
	 * having run first.
	 */
	private ProgressDialog progressDialog;
	private LinearLayoutManager layoutManager;



	private View rootView;
	private RecyclerView recyclerView;
	private BeanAdapter adapter;

	/**
	 * The stored push token, read before each fetch.
	 */
	String token;
	
	private PreferenceHelper preferenceHelper;


	/**
	 * Called from onCreateView right after inflation and before any fetch, because fetchData uses
	 * the progressDialog and recyclerView created here.
	 */
	private void initViews() {

		preferenceHelper=new PreferenceHelper(getActivity());

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");

		AdSettings.addTestDevice("");
		AdView adView=new AdView(getActivity(), getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
		LinearLayout ad_linear2=rootView.findViewById(R.id.ad_linear2);
		ad_linear2.addView(adView);
		adView.loadAd();

		recyclerView=rootView.findViewById(R.id.recyclerView_VoterDetailFragment);
		recyclerView.setHasFixedSize(true);

		layoutManager=new LinearLayoutManager(getContext());

		recyclerView.setLayoutManager(layoutManager);
		
	}

	/**
	 * The progress dialog cannot be cancelled and is dismissed on both error and response. On
	 * error nothing else is shown. Once the fragment has left its activity, answers are dropped.
	 */
	private void fetchData(final String token) {
		progressDialog.show();

		// The URL is the helper's base plus the path. The id, turned into a string, and the app
		// key go in the form body, and the token goes in a header named by
		// PushConstants.tokenParam.
		Networking.newRequest(ApiHelper.buildUrl("/getdata"))
				.addBodyParameter(PushConstants.idParam, "" + PushConstants.id)
				.addBodyParameter(PushConstants.appKeyParam, "YOUR_APP_KEY")
				.addBodyParameter("order", "order")
				.addHeader(PushConstants.tokenParam, token)
				.setPriority(RequestPriority.MEDIUM)
				.build()
				.getAsJson(new JsonResponseListener() {

					@Override
					public void onError(RequestError anError) {

						if (getActivity() == null) return;
						progressDialog.dismiss();

					}



					@Override
					public void onResponse(JSONObject response) {

						if (getActivity() == null) return;
						progressDialog.dismiss();


						try {
							// Any missing key or wrong type in the JSON, or a Gson parse failure,
							// drops into the catch below.
							JSONObject responseState = response
									.getJSONObject("responseState");

							int result = responseState.getInt("update");

							switch (result) {


								// Example: {"responseState":{"update":0},"responseData":[...]} is
								// parsed by Gson into Bean objects, which are wrapped in a mutable
								// ArrayList behind a fresh adapter that replaces any earlier one.
								case 0:

									String responseDataArray = response.getJSONArray("responseData").toString();

									Bean[] beansArray = new GsonBuilder().create().fromJson(responseDataArray, Bean[].class);


									ArrayList<Bean> beans = new ArrayList<Bean>(Arrays.asList(beansArray));

									adapter = new BeanAdapter(getActivity(), beans);

									recyclerView.setAdapter(adapter);
									break;

								// Any non-zero update value leaves the list as it was and instead
								// checks the stored push token against the current Firebase token.
								default:

									String newToken = FirebaseInstanceId.getInstance().getToken();

									SharedPreferences prefs = getActivity().getSharedPreferences("GCM", getActivity().MODE_PRIVATE);
									SharedPreferences.Editor edit = prefs.edit();



									// A null current token stores and sends the literal "1234". A
									// real token is stored and sent only when the stored value is
									// that literal or empty. Example: stored "1234" and current
									// "abc" stores and sends "abc", while stored "xyz" and current
									// "abc" changes nothing.
									if (newToken == null) {



										// no push token yet: register a placeholder
										ApiHelper.sendToken(getActivity(), "1234");

										edit.putString(PushConstants.fcmTokenKey, "1234");

										edit.commit();

									} else {

										if(prefs.getString(PushConstants.fcmTokenKey, "").equals("1234") && newToken != null) {


											edit.putString(PushConstants.fcmTokenKey, newToken);

											edit.commit();

											ApiHelper.sendToken(getActivity(), newToken);



										} else if(prefs.getString(PushConstants.fcmTokenKey, "").equals("") && newToken != null){


											edit.putString(PushConstants.fcmTokenKey, newToken);

											edit.commit();

											ApiHelper.sendToken(getActivity(), newToken);

										}

									}

									break;
							}


						} catch (Exception e) {

							// Every exception in the block above ends here, so a malformed body
							// and a missing responseData give the same toast.
							Toast.makeText(getActivity(), "No Response", Toast.LENGTH_SHORT).show();

						}



					}


				});
	}

	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}






	/**
	 * The dialog cannot be cancelled. Retry checks the network again: while still offline it opens
	 * another dialog of the same kind, so the user can retry any number of times.
	 */
	private void showRetryDialog() {

		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

		builder.setTitle("No Internet Connection");

		builder.setCancelable(false);

		builder.setMessage("Please check your internet connection and try again.");

		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});



		builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				if (!isNetworkAvailable(getActivity())) {
					showRetryDialog();
				} else {
					// Reads the token again from preferences instead of reusing the field, so a
					// token saved by an earlier response's default branch is picked up.
					token = getActivity().getSharedPreferences("GCM", getActivity().MODE_PRIVATE).getString(PushConstants.fcmTokenKey, "");
					fetchData(token);
				}


			}
		});



		AlertDialog dialog=builder.create();

		dialog.show();
		// The dialog's buttons exist only once it has been shown, so they are coloured after
		// show().
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
				.setTextColor(
						getResources()
								.getColor(R.color.colorPrimary));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(
						getResources()
								.getColor(R.color.colorPrimary));


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container but not attached to it (false), so the fragment machinery
		// can add it.
		rootView=inflater.inflate(R.layout.voter_detail_fragment, container, false);
		initViews();

		if (!isNetworkAvailable(getActivity())) {

			showRetryDialog();

		} else {



			SharedPreferences prefs = getActivity().getSharedPreferences("GCM",
					getActivity().MODE_PRIVATE);
			prefs.edit();

		 // The default when no token has been stored is still sent as the header value.
		 token = prefs.getString(PushConstants.fcmTokenKey, "");

			fetchData(token);

		}
		
		return rootView;
	}
	
	


}
