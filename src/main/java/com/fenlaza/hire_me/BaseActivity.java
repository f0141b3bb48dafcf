/*
 * Adds nothing to BaseCompatActivity, so screens that extend it get only that class's behaviour.
 */
package com.fenlaza.hire_me;

public class BaseActivity extends BaseCompatActivity {
}
