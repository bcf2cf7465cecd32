/*
 * An activity shown as a dialog that lists recommended apps in a three-column grid and offers yes,
 * no and rate actions. onCreate sets the layout and the status bar colour, initViews then wires
 * the buttons and the RecyclerView, and only after that does loadRecommendedApps fill the grid.
 * Nothing is fetched here: the list is read from the static RecomendedAppsActivity.appList and
 * filtered to entries whose type is "2". Choosing yes stores true under the helper's confirmedKey
 * before closing, while no closes without storing anything.
 */
package com.lanvanor.PassportStatus.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvanor.PassportStatus.R;
import com.lanvanor.PassportStatus.model.RecomendedAppModel;

import java.util.ArrayList;

import unnamed.PreferenceHelper;
import unnamed.RecomendedAppsAdapter;

public class RecomendedAppsDialog extends AppCompatActivity {
    private TextView yesButton;
    private TextView noButton;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private RecomendedAppsAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<RecomendedAppModel> recommendedApps;
    private PreferenceHelper preferenceHelper;


    /**
     * Without a network the grid is hidden. With a network but a null or empty shared list, the
     * grid stays visible with no adapter. Example: a shared list typed 1, 2, 2, 3 gives an adapter
     * over the two type-"2" entries, kept in their original order.
     */
    private void loadRecommendedApps() {

        if (!isNetworkAvailable(getApplicationContext())) {

            recyclerView.setVisibility(View.GONE);

        } else {

            if (RecomendedAppsActivity.appList != null && RecomendedAppsActivity.appList.size() > 0) {

                recommendedApps = RecomendedAppsActivity.appList;

                ArrayList<RecomendedAppModel> list = new ArrayList<>();


                // only apps of type "2" are shown in this dialog
                for (int i = 0; i < recommendedApps.size(); i++) {

                    if (recommendedApps.get(i).getType().equals("2")) {


                        list.add(recommendedApps.get(i));
                    }
                }

                // The filter fills a new list on each call, so the shared appList itself is not
                // changed.
                adapter = new RecomendedAppsAdapter(this, list);
                recyclerView.setAdapter(adapter);


            }
        }
    }



    /**
     * Counts a network as available when the active one is connected or connecting; with no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }










    /**
     * Must run after setContentView, since every findViewById here reads the dialog layout. It
     * also creates preferenceHelper before any yes click can use it.
     */
    private void initViews() {

        preferenceHelper = new PreferenceHelper(this);


        yesButton = findViewById(R.id.txtYes);
        noButton = findViewById(R.id.txtNo);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Writes the confirmation flag before finish() closes the activity, so code that
                // later reads confirmedKey sees true.
                preferenceHelper.putBoolean(preferenceHelper.confirmedKey, true);


                finish();
            }
        });


        recyclerView = findViewById(R.id.recyclerView_Recomended);



        recyclerView.setHasFixedSize(true);

        // Three columns per row. This grid manager is the one attached below, so items fill each
        // row left to right and wrap after every third.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(gridLayoutManager);

        progressDialog = new ProgressDialog(this);

        yesButton = findViewById(R.id.txtYes);
        noButton = findViewById(R.id.txtNo);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                preferenceHelper.putBoolean(preferenceHelper.confirmedKey, true);


                finish();
            }
        });




        TextView txtRate = findViewById(R.id.txtRate);


        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Opens this app's own store page through the market: scheme; with no store app, nothing opens.
                intent.setData(Uri.parse("market://details?id="+getApplicationContext().getPackageName()));

                // The exception is caught and ignored, so a tap with nothing to handle the link
                // leaves the dialog as it was instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }




            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // The layout must be set before any findViewById, including the lookup of the main
        // container just below.
        setContentView(R.layout.recomended_apps_dialog);


        LinearLayout layout = findViewById(R.id.linearMain_RecomendedActivity);

        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

        layout.setLayoutParams(layoutParams);



        Window window = getWindow();



        // On devices below Android 6.0 (M) this is skipped and the status bar keeps its theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // initViews has to come before loadRecommendedApps, which calls setVisibility and
        // setAdapter on the recyclerView assigned there.
        initViews();

        loadRecommendedApps();

    }
}
