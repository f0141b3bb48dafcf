/*
 * Read-only holder of a transaction's id, type, trip id and payment mode, all kept as strings.
 * Being Serializable lets it travel inside TransactionList.
 */
package com.fenlaza.hire_me;

import java.io.Serializable;

public class UserTransactions implements Serializable {

    private String transaction_id;
    private String trans_type;
    private String trip_id;
    private String trans_pay_mode;

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getTrans_pay_mode() {
        return trans_pay_mode;
    }
}
