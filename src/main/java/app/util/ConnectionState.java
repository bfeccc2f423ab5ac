/*
 * Mutable holder for a connection's status, text, enabled flag, code, level and activity; every
 * field is public, so the setters sit alongside direct assignment.
 */
package app.util;

import android.app.Activity;

public class ConnectionState {

    public int status = 0;
    public String text = "";
    public boolean enabled = false;
    public int code;
    public int level;
    public Activity activity;

    public void setText(String text){
        this.text = text;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public void setCode(int code){
        this.code = code;
    }

}
