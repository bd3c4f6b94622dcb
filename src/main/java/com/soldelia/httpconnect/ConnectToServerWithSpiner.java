/*
 * Performs the same background request as ConnectToServer, but shows a blocking progress dialog
 * from onPreExecute until onPostExecute. Call extConnectToServer before execute(), and give it a
 * Context that can host a dialog, such as an activity. pDialog is created and shown in
 * onPreExecute and dismissed in onPostExecute; both run on the UI thread, so the dialog is only
 * touched there. If the request fails, callFinished receives null.
 */
package com.soldelia.httpconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

public class ConnectToServerWithSpiner extends AsyncTask<JSONObject, String, String> {

    private String url;
    private JSONObject params;
    private Callback callback;
    private String method;
    private Context context;

    public static class Callback {
        public void callFinished(String result) {
        }

        public boolean callFailed(Exception e) {
            return true;
        }
    }

    public void extConnectToServer(Context context, Callback httpResponseImpl, String url,
                                   JSONObject params, String method ) {
        this.url=url;
        this.params=params;
        this.context=context;
        this.callback=httpResponseImpl;
        this.method=method;
    }
    /**
     * Stays null until onPreExecute runs.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Uses the context stored by extConnectToServer, so that call must come first.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading. Please wait...");
        pDialog.setIndeterminate(false);
        // Because the dialog is not cancelable, the user cannot close it, and it stays up until
        // the task finishes.
        pDialog.setCancelable(false);
        pDialog.show();
    }
    @Override
    protected String doInBackground(JSONObject...args) {
        JSONObject json = null;
        try {
            JSONParser jsonParser = new JSONParser();
            json = jsonParser.makeHttpRequest(url, method, params);
            // Unlike ConnectToServer, the NullPointerException from a null response is swallowed
            // without logging.
            Log.d("All Products: ", json.toString());
        } catch (NullPointerException ne) {
         } catch (Exception e) {
            Log.e("Doinbg error", e.getMessage());
        }

        // a failed request leaves json unset
        return json == null ? null : json.toString();

    }
    protected void onPostExecute(final String result) {
        // The dialog is closed before the callback runs, so it closes even if the callback throws.
        // Its window is gone when the activity was destroyed meanwhile, and dismiss then throws.
        try {
            pDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w("onPostExecute", "dialog window already gone", e);
        }
        try {
            // result is null whenever doInBackground caught an exception.
            callback.callFinished(result);
        } catch (Exception e) {
            Log.e("onPostExecute", "callback failed", e);
        }


    }




}
