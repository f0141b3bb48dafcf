/*
 * Read-only holder of one wallet transaction. Amount, balance and timestamp are strings, so
 * callers parse them. Nested payment details sit in UserTransactions, which is also Serializable,
 * so the whole object can be serialized.
 */
package com.fenlaza.hire_me;

import java.io.Serializable;

public class TransactionList implements Serializable {

    private String trans_user_id;
    private String trans_type;
    private String amount;
    private String current_bal;
    private String created;
    private UserTransactions userTransactions;

    public String getTrans_user_id() {
        return trans_user_id;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrent_bal() {
        return current_bal;
    }

    public String getCreated() {
        return created;
    }

    public UserTransactions getUserTransactions() {
        return userTransactions;
    }
}
