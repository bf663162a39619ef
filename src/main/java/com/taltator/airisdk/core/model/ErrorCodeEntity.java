/*
 * Holds a parsed error table as a list of entries, each pairing a code string with its message and
 * display type. The list has a getter but no setter.
 */
package com.taltator.airisdk.core.model;

import java.util.ArrayList;

/**
 * The error-message table: one entry per code, with its message and how it is shown (type).
 */
public class ErrorCodeEntity {

    /**
     * Stays null when no list was parsed, so callers must check before iterating.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * The code is kept as text in codestr, so matching it against an int code needs a conversion
     * first.
     */
    public static class DataBean {
        private String codestr;
        private String codemessage;
        private String type;

        public String getCodestr() {
            return codestr;
        }

        public void setCodestr(String codestr) {
            this.codestr = codestr;
        }

        public String getCodemessage() {
            return codemessage;
        }

        public void setCodemessage(String codemessage) {
            this.codemessage = codemessage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
