/*
 * Runs one HTTP request on a background thread through JSONParser.makeHttpRequest and passes the
 * response text to a callback on the UI thread. Call extConnectToServera to set the url, method,
 * params and callback before execute(). The arguments given to execute() are ignored. Any
 * exception, including a null response, ends with null being passed to callFinished. callFailed is
 * never invoked here.
 */
package com.soldelia.httpconnect;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

public class ConnectToServer extends AsyncTask<JSONObject, String, String> {

    private String url;
    private JSONObject params;
    private Callback callback;
    private String method;

    /**
     * Default hooks do nothing, so subclasses override only what they need; callFinished receives
     * null after a failed request.
     */
    public static class Callback {
        public void callFinished(String result) {}

        public boolean callFailed(Exception e) {return true;}
    }

    public void extConnectToServera(Callback httpResponseImpl,String url ,
                                    JSONObject params, String method ) {
        this.url=url;
        this.params=params;
        this.callback=httpResponseImpl;
        this.method=method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(JSONObject...args) {
        JSONObject json = null;


        try {
            System.out.println("url :"+url);
            JSONParser jsonParser = new JSONParser();
            json = jsonParser.makeHttpRequest(url, method, params);
            // A null response throws NullPointerException here, which is caught so null is
            // returned.
            Log.d("All Products: ", json.toString());
        } catch (NullPointerException ne) {
            Log.e("Doinbg error", ne.getMessage());
        } catch (Exception e) {
            Log.e("Doinbg error", e.getMessage());
        }

        // a failed request leaves json unset
        return json == null ? null : json.toString();

    }
    protected void onPostExecute(final String file_url) {
        try {
            // Exceptions thrown by the callback are printed and swallowed rather than propagating
            // on the UI thread.
            callback.callFinished(file_url);
        } catch (Exception e) {
            System.out.println("onpost"+e);
        }

    }




}
