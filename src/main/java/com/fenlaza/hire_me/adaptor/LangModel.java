/*
 * Holds a language's display name, its code and a checked flag, read and written only through
 * plain getters and setters.
 */
package com.fenlaza.hire_me.adaptor;

/** One language of the language list. */
public class LangModel {

    private String name;
    private String code;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The getter and setter keep the lowercase "is" of the field name as written.
     */
    public boolean getisChecked() {
        return isChecked;
    }

    public void setisChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
