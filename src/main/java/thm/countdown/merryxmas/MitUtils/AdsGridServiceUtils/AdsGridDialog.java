/*
 * Shows an exit-confirmation dialog with a grid of other apps fetched from a server, and reports
 * downloads and clicks back to that server. showExitDialog inflates the dialog, keeps its grid and
 * caption layout in fields, resets the ads list and, when a network is available, calls
 * refreshAds. That queues a POST whose reply flows through parseAds into ads and then showAds,
 * which fills the grid and sends each tap to recordClick and AdsLauncher. Every server address is
 * built from baseUrl, which the constructor takes from LoadMakSekure. parseAdsList and adsRequest
 * let other code reuse the same request and parsing without the dialog.
 */
package thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thm.countdown.merryxmas.MitUtils.AdsLauncher;
import thm.countdown.merryxmas.MitUtils.LoadMakSekure;
import thm.countdown.merryxmas.R;

public class AdsGridDialog {

    private LoadMakSekure adsService;
    private Activity activity;
    /**
     * Last value of the reply's success field; only 1 lets parsing and display go on. It keeps its
     * previous value when a reply can't be parsed at all.
     */
    private int status = 0;
    private String lastResponse = "";
    /**
     * Set by recordClick and read by that request's getParams when the form body is built.
     */
    private String clickedPackage = "";
    //URL ROOT
    private String baseUrl = "";
    /**
     * Apps from the latest reply, in server order; it must be non-null before parseAds runs, which
     * showExitDialog and parseAdsList ensure by replacing it with an empty list.
     */
    private ArrayList<AdsItem> ads;
    LinearLayout adsTextLayout;
    /**
     * Key of the first-run flag in the preferences file named after the app's package.
     */
    private static String installPrefKey = "install_pref";
    private GridView adsGrid;

    /**
     * Only stores the activity and resolves the server root; no view is built and no request is
     * sent until showExitDialog or the package-level helpers are called.
     */
    public AdsGridDialog(Activity activity){
        this.activity = activity;
        adsService = new LoadMakSekure(this.activity);
        baseUrl = adsService.MitAdsService();

    }

    private void refreshAds() {
        // hasRunBefore stores the flag on its first call, so the download count is reported from the
        // second refresh onward, never on the very first one.
        if (hasRunBefore()) {

            updateDownloadCount();
        }
        fetchAds();
    }


    //parsing function
    private void parseAds(String response){

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when success is missing or not a number, which skips the list and goes
            // to the catch; showAds still runs afterwards.
            status = jsonObject.getInt("success");

            if(status == 1){
                // Parsing json array response
                // loop through each json object
                JSONArray apps = jsonObject.getJSONArray("data");

                // Items are appended, so a reply with three apps adds three entries after whatever
                // ads already held; both callers start from an empty list.
                for (int i = 0; i < apps.length(); i++) {

                    JSONObject app = apps.getJSONObject(i);
                    String appName = app.getString("app_name");
                    String packageName = app.getString("package_name");
                    String appIcon = app.getString("app_icon");

                    AdsItem item = new AdsItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setAppIcon(appIcon);

                    ads.add(item);
                    // The same list is passed after each append, so the last call hands over the
                    // full list.
                    AdsItem.setItems(ads);
                }
            }

        } catch (JSONException e) {
            // A missing field in one entry stops the loop there, so the entries parsed before it
            // stay in ads.
            e.printStackTrace();
        }

        // Runs after both success and failure; showAds checks status and size itself.
        showAds();
    }


    /**
     * Parses a getad.php answer as the dialog does: the apps, or null when none came. AdsLoader
     * uses it.
     */
    ArrayList<AdsItem> parseAdsList(String response) {
        // A fresh list keeps results from an earlier parse out of this one.
        ads = new ArrayList<>();
        parseAds(response);
        // Example: success 1 with an empty data array gives null, just as success 0 does.
        return status == 1 && ads.size() > 0 ? ads : null;
    }


    // Returns the stored install flag and stores it on the first call
    private boolean hasRunBefore() {
        // The preferences file is private and named after the app's package, so the flag lasts
        // across launches.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        boolean hasRunBefore = prefs.getBoolean(installPrefKey, false);
        if (!hasRunBefore) {
            // apply writes in the background, but later reads in this process see the new value at
            // once.
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }

        return hasRunBefore;
    }



    private void fetchAds() {
        try {
            // The listener runs when Volley delivers the reply, after showExitDialog has returned,
            // so parseAds finds the grid fields already set.
            StringRequest strReq = adsRequest(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAds(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request is only logged, leaving the grid as the layout defined it.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            });

            //Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** The POST to getad.php that lists the apps; AdsLoader sends it too. */
    StringRequest adsRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The endpoint name is appended directly to baseUrl, with no separator added here.
        String URL_AdsLoad = baseUrl + "getad.php";

        return new StringRequest(Request.Method.POST, URL_AdsLoad, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server receives this app's own package name and the fixed adtype value as
                // form fields.
                params.put("packagename", activity.getPackageName());
                params.put("adtype", "3");
                return params;
            }

            @Override
            public String getBodyContentType(){
                // Matches the form encoding Volley uses for the getParams map.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
    }


    private void showAds() {
        // Example: success 1 with two apps shows both views and a two-cell grid; success 0 or an
        // empty list leaves them untouched.
        boolean isAvailable = status == 1 && ads.size() > 0;

        if (isAvailable) {
            // adsGrid is null until showExitDialog has inflated the dialog, so a parse done before
            // any dialog was shown displays nothing.
            if (adsGrid != null) {
                //Visible Ads
                adsGrid.setVisibility(View.VISIBLE);
                adsTextLayout.setVisibility(View.VISIBLE);
                // creating GridView Adapter object and pushing data set into it
                AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
                adsGrid.setAdapter(adapter);
                adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The position indexes ads directly, which holds because the adapter was
                        // built from this same list.
                        String name = ads.get(position).getPackageName();
                        recordClick(name);

                        // The click report is only queued, so the app opens without waiting for
                        // it.
                        AdsLauncher.open(activity, name);
                    }
                });


            }
        }
    }


    private void updateDownloadCount(){
        try{
            // Only the package name is posted; the reply goes to lastResponse and errors are
            // ignored.
            String urlUpdate = baseUrl + "updatedownloadcount.php";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    urlUpdate, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    return params;

                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            //Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq);




        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showExitDialog() {
        final Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        ImageView imgNo = (ImageView) view.findViewById(R.id.btn_no_backadsdialog);
        ImageView imgYes = (ImageView) view.findViewById(R.id.btn_yes_backadsdialog);

        // These views are kept in fields because the ad reply arrives later and showAds fills them
        // then.
        adsTextLayout=(LinearLayout)view.findViewById(R.id.layout_adstext);

        adsGrid=(GridView)view.findViewById(R.id.ads_gridview);


        dialog.setContentView(view);
        // With cancelling and outside touches disabled, the dialog closes only through the two
        // image buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        assert window != null;
        // Copying the current attributes means only width and height change: the dialog spans the
        // screen width and wraps its content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);



        // Reset on every showing, so a second back press starts a fresh list instead of adding to
        // the previous one.
        ads = new ArrayList<>();

        // Without a network no request is made and the grid keeps its layout state.
        if (NetworkUtils.isNetworkAvailable())
            refreshAds();



        imgNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        imgYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishing the activity here is how the app exits, since MainActivity's back
                // handler only opens this dialog.
                activity.finish();
            }
        });
    }


    public void recordClick(final String cliked){
        clickedPackage = cliked;
        try{
            // Posts both this app's package and the tapped one; replies and errors are handled as
            // for the download count.
            String  urlUpdate = baseUrl + "updatecount.php";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    urlUpdate, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", clickedPackage);
                    return params;

                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            //Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }






}
