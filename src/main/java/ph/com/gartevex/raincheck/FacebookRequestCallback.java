/*
 * Handles the response to a Facebook post request made for ShareFBActivity. It tries to read the
 * posted object's id, then shows a toast. On error the activity stays open; on success it logs a
 * Flurry event and finishes the activity.
 */
package ph.com.gartevex.raincheck;

import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookRequestCallback implements Request.Callback {
    final ShareFBActivity activity;

    FacebookRequestCallback(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(final Response response) {
        System.out.println("requestcallback#####");

        // The id is read only as a check and its value is dropped. Any exception here, such as one
        // from a missing graph object, is only logged, so the outcome rests on getError below.
        try {
            GraphObject graphObject = response.getGraphObject();
            JSONObject jsonObject = graphObject.getInnerJSONObject();
            jsonObject.getString("id");
        } catch (JSONException e) {
            Log.i("Facebook AndroidShare",
                    "JSON error " + e.getMessage());
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // Only the success path closes the screen, so after an error the user can try sharing
        // again.
        if (response.getError() != null) {
            Toast.makeText(activity.getApplicationContext().getApplicationContext(),
                    "Please check your internet connection",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.getApplicationContext().getApplicationContext(),
                    "Successfully Posted in Facebook.",
                    Toast.LENGTH_LONG).show();
            FlurryAgent.logEvent("ShareSuccessfulFacebookPost");
            activity.finish();
        }
    }
}
