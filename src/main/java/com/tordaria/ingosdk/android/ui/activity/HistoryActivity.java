/*
 * Loads one page of the customer's deposits and lists them. initOnCreate sends
 * GetTransactionHistory, and the success callback passes the list to showTransactions.
 * showTransactions fills the adapter and, when a transaction id came in the intent, opens the
 * first matching deposit. Both a row tap and that automatic step go through showDetail, which
 * passes the whole TransactionData to HistoryTransactionDetailActivity.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetTransactionHistoryRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's deposits (GetTransactionHistory); a deposit opens its details. Opened for
 * a transaction (extra transactionId), it goes on to that deposit's details once it is listed.
 */
public class HistoryActivity extends AbstractIngoActivity {

    /**
     * Only this one page is requested, so deposits past it are never listed, and a transaction id
     * among them opens nothing.
     */
    private static final int PAGE_SIZE = 50;

    LinearLayout root;
    ImageView logo;
    ListView list;
    TextView empty;

    /**
     * The id of the deposit to open once it is listed; it is null when the intent lacks the extra,
     * and then nothing opens by itself.
     */
    private String transactionId;

    @Override
    protected void gatherViews() {
        root = findViewById(R.id.activity_history_root);
        logo = findViewById(R.id.activity_history_logo);
        list = findViewById(R.id.activity_history_list);
        empty = findViewById(R.id.activity_history_empty);
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();
        applyContentBranding(root, logo);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setActionBarTitle(getString(R.string.activity_history_title));
        // setContentView fills the view fields through gatherViews, so the listener below and
        // showTransactions need it to run first.
        setContentView(R.layout.activity_history);

        transactionId = getIntent().getStringExtra("com.tordaria.ingosdk.android.extratransactionId");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is the TransactionData the adapter holds for
                // that row.
                showDetail((TransactionData) parent.getItemAtPosition(position));
            }
        });

        GetTransactionHistoryRequest request = new GetTransactionHistoryRequest();
        request.pageSize = PAGE_SIZE;
        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                List<TransactionData> transactions = ((TransactionSearchResponse) response).transactions;
                // A missing list is replaced by an empty one, so showTransactions can test isEmpty
                // and the adapter never gets null.
                showTransactions(transactions == null ? new ArrayList<TransactionData>() : transactions);
            }
        }, request);
    }

    private void showTransactions(List<TransactionData> transactions) {
        // The empty-state text is visible only when there are no deposits; otherwise it is removed
        // from the layout.
        empty.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new TransactionAdapter(transactions));

        // The match uses equals on the given id, so a deposit with a null id never matches. The
        // break stops at the first match, so at most one detail screen opens.
        if (transactionId != null) {
            for (TransactionData transaction : transactions) {
                if (transactionId.equals(transaction.transactionId)) {
                    showDetail(transaction);
                    break;
                }
            }
        }
    }

    private void showDetail(TransactionData transaction) {
        Intent detail = new Intent(this, HistoryTransactionDetailActivity.class);
        // The whole TransactionData travels as an intent extra, so it must stay a type that
        // putExtra accepts.
        detail.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", transaction);
        startActivity(detail);
    }

    /**
     * One row a deposit: status icon, header, destination, amount and load date.
     */
    private class TransactionAdapter extends ArrayAdapter<TransactionData> {

        TransactionAdapter(List<TransactionData> transactions) {
            super(HistoryActivity.this, R.layout.history_list_item, transactions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. A new row is inflated against the list without being
            // attached, because the list adds it itself.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, parent, false);
            TransactionData transaction = getItem(position);

            // The icon, spinner and calendar views are set from the deposit's state, processing
            // status, load status and type id, plus its expected load date parsed from an ISO 8601
            // string.
            HistoryUtils.setImageViewDrawableBasedOnStateAndStatus((ImageView) row.findViewById(R.id.history_list_item_image),
                    (ProgressBar) row.findViewById(R.id.history_list_item_spinner),
                    (CalendarTextView) row.findViewById(R.id.history_list_item_calendar),
                    transaction.state, transaction.processingStatus, transaction.loadStatus, transaction.mobileTransactionTypeId,
                    DateUtils.dateFromISO8601DateString(transaction.expectedLoadDate));
            // The header, sub-header, amount and load date rows are each filled from the same
            // TransactionData.
            HistoryUtils.setTransactionHeader((TextView) row.findViewById(R.id.history_list_item_header), transaction);
            HistoryUtils.setTransactionSubHeader((TextView) row.findViewById(R.id.history_list_item_sub_header), transaction);
            HistoryUtils.setTransactionAmount((TextView) row.findViewById(R.id.history_list_item_amount), transaction);
            HistoryUtils.populateLoadDateTextView(HistoryActivity.this, (TextView) row.findViewById(R.id.history_list_item_date), transaction, true);
            return row;
        }
    }
}
