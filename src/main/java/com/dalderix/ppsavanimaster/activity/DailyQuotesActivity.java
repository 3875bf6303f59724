/*
 * Loads the daily quotes once through APIServer.getDailtQuotes and shows them in a list view.
 * initialize builds a SimpleAdapter over quoteList before setView attaches it, and setData then
 * starts the request or shows the network error. Each reply clears quoteList and either refills it
 * with one map per quote or writes the server's message into txt_no_data. txt_no_data is the
 * list's empty view, so that message appears only while the list is empty. Failures and offline
 * starts share one dialog whose retry calls getQuotes again.
 */
package com.dalderix.ppsavanimaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalderix.ppsavanimaster.R;
import com.dalderix.ppsavanimaster.api.APIResponse;
import com.dalderix.ppsavanimaster.api.APIServer;
import com.dalderix.ppsavanimaster.global.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily quotes from getDailtQuotes, newest first as the server sends them: quote, author
 * and date.
 */
public class DailyQuotesActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    ProgressDialog pd;

    ImageView imgv_back;
    TextView txt_title, txt_no_data;
    ListView lstv_quotes;

    /**
     * Each map holds the keys "quote", "author" and "date", which the adapter maps to txt_quote,
     * txt_author and txt_date in order.
     */
    ArrayList<HashMap<String, String>> quoteList = new ArrayList<>();
    SimpleAdapter quoteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quotes);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        // Created here, before setView, because setView attaches it to the list view.
        quoteAdapter = new SimpleAdapter(context, quoteList, R.layout.row_daily_quote,
                new String[]{"quote", "author", "date"}, new int[]{R.id.txt_quote, R.id.txt_author, R.id.txt_date});
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_title = findViewById(R.id.txt_title);
        txt_no_data = findViewById(R.id.txt_no_data);
        lstv_quotes = findViewById(R.id.lstv_quotes);
        lstv_quotes.setAdapter(quoteAdapter);
        // The list view shows txt_no_data while quoteList is empty: before the first reply, and
        // after a reply that is not a success.
        lstv_quotes.setEmptyView(txt_no_data);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.DailyQuotes));
        // Offline, no request is made and the dialog offers a retry instead.
        if (Utility.isNetworkAvailable(context)) {
            getQuotes();
        } else {
            errDialogTryAgain(true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then Utility.gotoBack.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * Needs "type" "sucess"; otherwise the server's message stands in the empty list.
     */
    private void getQuotes() {
        pd = Utility.showProgressDialog(context);
        apiServer.getDailtQuotes(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Cleared first, so a reply that is not a success empties the list and lets
                    // the empty view with the message show.
                    quoteList.clear();
                    // The type is compared ignoring case, so "Sucess" passes as well.
                    if (jsonObject.getString("type").equalsIgnoreCase("sucess")) {
                        JSONArray quotes = jsonObject.getJSONArray("quotes");
                        for (int i = 0; i < quotes.length(); i++) {
                            HashMap<String, String> quote = new HashMap<>();
                            quote.put("quote", quotes.getJSONObject(i).getString("quote"));
                            // The author gets a "- " prefix: an author "X" is shown as "- X".
                            quote.put("author", "- " + quotes.getJSONObject(i).getString("author"));
                            // The server's date passes through Utility.setDateMainFormate before
                            // display.
                            quote.put("date", Utility.setDateMainFormate(quotes.getJSONObject(i).getString("date")));
                            quoteList.add(quote);
                        }
                    } else {
                        txt_no_data.setText(jsonObject.getString("message"));
                    }
                    // The refresh runs in both branches, so a cleared list is redrawn as empty
                    // too.
                    quoteAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the JSON handling, even when parsing threw.
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                // A failed request shows the server-error message; its retry repeats the same
                // request.
                errDialogTryAgain(false);
            }
        });
    }

    /**
     * OK only closes the non-cancelable dialog. Try again reloads when online, or reopens the
     * dialog with the same network flag.
     */
    public void errDialogTryAgain(final boolean network) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (network) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getQuotes();
                } else {
                    errDialogTryAgain(network);
                }
            }
        });
        builder.show();
    }
}
