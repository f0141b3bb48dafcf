/*
 * Shows one wallet transaction, received as the "transaction" extra that WalletAdapter puts in the
 * intent. Trip payments show the paid-success text and hide the driver layout. Other types show
 * the money-added text, reveal the recharge layout and hide the user layout. The amount, date,
 * order id and wallet transaction id are then filled in, and the cancel button finishes the
 * activity.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaza.hire_me.utils.Utils;

public class WalletDetails extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);
        View decorView = getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // This call sets the whole set of system UI flags, so the light status bar flag replaces
        // any flags set before.
        decorView.setSystemUiVisibility(uiOptions);

        Controller controller = (Controller)getApplicationContext();
        final ImageButton cancel = (ImageButton) findViewById(R.id.recancel);
        final TextView status = (TextView) findViewById(R.id.paid_text);
        final TextView amt = (TextView) findViewById(R.id.amt);
        final TextView date = (TextView) findViewById(R.id.date);
        final TextView name = (TextView) findViewById(R.id.name);
        final TextView order_id = (TextView) findViewById(R.id.order_id);
        final TextView txn_id = (TextView) findViewById(R.id.txn_id);
        final TextView add_txn_id = (TextView) findViewById(R.id.add_txn_id);

        final RelativeLayout toptxn = (RelativeLayout) findViewById(R.id.recharge_layout);
        final RelativeLayout lastrec = (RelativeLayout) findViewById(R.id.driver_layout);
        final RelativeLayout fromuser = (RelativeLayout) findViewById(R.id.user_layout);
        Intent intent = getIntent();
        // The extra must be present and must carry user transactions. Otherwise the next line
        // throws. WalletAdapter starts this activity only for rows that have them.
        TransactionList transactionList = (TransactionList)intent.getSerializableExtra("transaction");
        if(transactionList.getUserTransactions().getTrans_type().equalsIgnoreCase("Trip")) {
            status.setText(Localizer.getLocalizerString("k_r16_s9_amt_paid_success"));
            lastrec.setVisibility(View.GONE);
        }else {
            status.setText(Localizer.getLocalizerString("p_25_s12_money_added_successfully"));
            toptxn.setVisibility(View.VISIBLE);
            fromuser.setVisibility(View.GONE);
        }
        add_txn_id.setText(Localizer.getLocalizerString("k_r14_s7_wallet_txn_id")+transactionList.getTrans_user_id());
        // The amount is formatted with an empty city id.
        amt.setText(controller.formatAmmountWithCurrencyUnit(transactionList.getAmount(),""));
        date.setText(Utils.convertServerDateToAppLocalDate(transactionList.getCreated()));
        order_id.setText(Localizer.getLocalizerString("k_r15_s7_ordr_id")+transactionList.getUserTransactions().getTransaction_id());
        // The wallet transaction id appears twice: after its label above and on its own here.
        txn_id.setText(transactionList.getTrans_user_id());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
