/*
 * Shows a title and an empty list, then posts a servers request with an empty form. OkHttp answers
 * on a background thread, so each result is posted back to the UI thread. The response is read as
 * an object whose servers array holds entries with name and id. Names fill the list, and a tapped
 * row's id is saved as the last server before the activity finishes.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The platform's game servers; picking one saves it as the last server and ends the activity
 * with RESULT_OK.
 */
public class ServerDialogFragment extends BaseDialogFragment {

    public static ServerDialogFragment newInstance() {
        return new ServerDialogFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.lbl_choose_server));
        final ListView list = new ListView(getActivity());
        mRoot.addView(list);
        // Kept in a local so the callbacks can reach the activity's UI thread.
        final Activity activity = getActivity();
        new OkHttpClient().newCall(MgSdkOkHttp3RequestFactory.getInstance(activity).newApiRequest("servers"))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call aCall, IOException aException) {
                        // A failure only adds a message below the empty list; nothing retries.
                        activity.runOnUiThread(() -> addText(getString(R.string.lbl_connection_problem)));
                    }

                    @Override
                    public void onResponse(Call aCall, Response aResponse) throws IOException {
                        JsonArray servers = JsonParser.parseString(aResponse.body().string()).getAsJsonObject()
                                .getAsJsonArray("servers");
                        // Views may be touched only on the UI thread.
                        activity.runOnUiThread(() -> show(list, servers));
                    }
                });
    }

    private void show(ListView aList, final JsonArray aServers) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < aServers.size(); i++) {
            // Row i shows servers[i].name, so list positions and array indexes match.
            adapter.add(aServers.get(i).getAsJsonObject().get("name").getAsString());
        }
        aList.setAdapter(adapter);
        aList.setOnItemClickListener((aParent, aView, aPosition, aId) -> {
            // Position 2, for example, saves the id of the third server.
            SharedPreferencesManager.getInstance(getActivity())
                    .saveLastServer(aServers.get(aPosition).getAsJsonObject().get("id").getAsString());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });
    }
}
